/*
 * Stores any Saveable as record 1 of the record store named by getRecordName. save serialises
 * through writeState, then replaces record 1 or adds it when the store is empty; load reads record
 * 1 back through readState. Every exception is swallowed, so a missing store or bad data leaves
 * the object unchanged or partly read. Both methods still close the store. hasRecord reports only
 * whether the store exists.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class RecordStorage {
	public static void load(Saveable saveable) {
		String rsName = saveable.getRecordName();
		RecordStore store = null;
		try {
			// Opening without create throws for a missing store, so load returns with the object
			// untouched.
			store = RecordStore.openRecordStore(rsName, false);
			byte[] rb = store.getRecord(1);
			
			ByteArrayInputStream bais = new ByteArrayInputStream(rb);
			
			DataInputStream dis = new DataInputStream(bais);
			
			saveable.readState(dis);
			
			dis.close();
			bais.close();
		} catch (Exception e) {
		} finally {
			close(store);
		}
	}
	public static void save(Saveable saveable) {
		String rsName = saveable.getRecordName();
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(rsName, true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			
			saveable.writeState(dos);
			
			byte[] b = baos.toByteArray();
			
			// A new store gets its first added record as ID 1, which is the ID load reads.
			if(b != null) {
				if(store.getNumRecords() > 0)
					store.setRecord(1, b, 0, b.length);
				else
					store.addRecord(b, 0, b.length);
			}
			dos.close();
			baos.close();
		} catch (Exception e) {
		} finally {
			close(store);
		}
	}
	/**
	 * Closes the store that load or save opened, also when reading or writing it failed.
	 */
	private static void close(RecordStore store) {
		try {
			if(store != null)
				store.closeRecordStore();
		} catch (Exception e) {
		}
	}
	public static boolean hasRecord(Saveable saveable) {
		String rsName = saveable.getRecordName();
		try {
			// Opening without create succeeds only when the store already exists.
			RecordStore store = RecordStore.openRecordStore(rsName, false);
			if(store != null) {
				store.closeRecordStore();
				return true;				
			}			
		} catch (Exception e) {			
		}
		return false;
	}
}
