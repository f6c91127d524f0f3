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
		int count;
		if (content.length < 0x80)
			count = 0;
		else if (content.length < 0x100)
			count = 1;
		else if (content.length < 0x10000)
			count = 2;
		else if (content.length < 0x1000000)
			count = 3;
		else
			count = 4;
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
