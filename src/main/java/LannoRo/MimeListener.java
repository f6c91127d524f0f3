package LannoRo;

/**
 * Receives the events of a {@link MimeMessage}.
 */
public interface MimeListener {
	/** One header of a part (index -1 for the root part), with its cleaned value. */
	void onData(int partIdx, String type, byte[] data);

	/** Progress of a parse or write, in percent. */
	void onProgress(int percent);
}
