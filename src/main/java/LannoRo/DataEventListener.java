package LannoRo;

/**
 * Receives chunks of data as they arrive.
 */
public interface DataEventListener
{
	/**
	 * Called for each data chunk, along with its size and the total size.
	 */
	void onDataReceived(byte[] data, String dataType, String subject, String from, int chunkSize, int totalSize);

	void onDataReceivedFlag(byte[] data, String dataType, String subject, String from, boolean finished);
}
