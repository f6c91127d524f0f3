package LannoRo;

/**
 * A key blob reader over the given bytes.
 */
class KeyReader extends KeyBlobReader {
	KeyReader(byte[] data) {
		setData(data);
	}
}
