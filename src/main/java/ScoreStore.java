/*
 * Keeps five int scores in record 1 of the "leidian" record store. The constructor creates the
 * store with five zeros if it is missing, so loadScores and saveScores can open it without
 * creating it. saveScores runs one bubble pass from the end and then writes every value in order.
 * loadScores returns five values, with zeros for any it could not read.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class ScoreStore {
	
	private String recordName;
	
	public ScoreStore() {
		recordName = "leidian";
		ensureStore();
	}
	
	public final void saveScores(int[] values) {
		// One backward pass sorts a descending list with one new score appended last, and it
		// changes the caller's array. Example: {500,300,100,0,400} becomes {500,400,300,100,0}.
		for(int i = values.length - 2; i >= 0; i--) {
			if(values[i + 1] > values[i]) {
				int tmp = values[i + 1];
				values[i + 1] = values[i];
				values[i] = tmp;
			}
		}
		
		try {
			RecordStore store = RecordStore.openRecordStore(recordName, false);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			for(int i = 0; i < values.length; i++) {
				dos.writeInt(values[i]);
			}
			byte[] b = baos.toByteArray();
			
			// Overwrites the record made by ensureStore with values.length ints, while loadScores
			// reads only five.
			if(b != null)
				store.setRecord(1, b, 0, b.length);
			if(store != null)
				store.closeRecordStore();
			dos.close();
			baos.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private final void ensureStore() {
		RecordStore store = null;
		try {
			// If the store opens, it already exists and is left as it is.
			store = RecordStore.openRecordStore(recordName, false);
			if(store != null) {
				store.closeRecordStore();				
				return;
			}			
		} catch (Exception e) {			
		}
		try {
			store = RecordStore.openRecordStore(recordName, true);
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			// Five zero ints, 20 bytes, match the five ints loadScores reads.
			for(int i = 0; i < 5; i++) {
				dos.writeInt(0);
			}
			byte[] b = baos.toByteArray();
			store.addRecord(b, 0, b.length);
			
			store.closeRecordStore();
			dos.close();
			baos.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public final int[] loadScores() {		
		int[] values = new int[5];
		try {
			RecordStore store = RecordStore.openRecordStore(recordName, false);
			byte[] rb = store.getRecord(1);
			
			ByteArrayInputStream bais = new ByteArrayInputStream(rb);
			
			DataInputStream dis = new DataInputStream(bais);
			
			for (int i = 0; i < values.length; i++) {
				// If reading fails partway, the values read so far are kept and the rest stay
				// zero.
				values[i] = dis.readInt(); 
			}
			
			if(store != null)
				store.closeRecordStore();
			dis.close();
			bais.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return values;
	}
}
