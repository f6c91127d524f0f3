package LannoRo;

/**
 * Builds DER bytes: each element is its tag, then its content preceded by the content's length.
 */
class AsnEncoder extends PacketBuffer {
	void writeTag(int tag) {
		writeByte(tag);
	}

	/**
	 * Writes the length (one byte below 128, else 0x80 + the number of length bytes, then them)
	 * and the content.
	 */
	void writeContent(byte[] content) {
		int count = content.length < 0x80 ? 0 : content.length < 0x100 ? 1 : content.length < 0x10000 ? 2 : content.length < 0x1000000 ? 3 : 4;
		if (count == 0)
			writeByte(content.length);
		else {
			writeByte(0x80 | count);
			for (int i = count - 1; i >= 0; i--)
				writeByte(content.length >>> (8 * i));
		}
		writeBytes(content);
	}

	void writeRaw(byte[] raw) {
		writeBytes(raw);
	}

	byte[] toBytes() {
		return toByteArray();
	}
}
