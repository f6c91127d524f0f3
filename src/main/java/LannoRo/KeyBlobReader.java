package LannoRo;

/**
 * Reads the values of a key blob: each is a 4-byte length and that many bytes, as PacketBuffer
 * reads them.
 */
class KeyBlobReader extends PacketBuffer {
	byte[] readBytes() {
		return readPrefixedBytes();
	}
}
