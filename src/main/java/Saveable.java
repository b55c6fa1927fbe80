/*
 * Contract for RecordStorage: a record store name plus paired writeState and readState, where
 * readState must read fields in the order writeState wrote them.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

public interface Saveable {
	String getRecordName();
	void writeState(DataOutputStream dataOutputStream) throws Exception;
	void readState(DataInputStream dataInputStream) throws Exception;
}
