package LannoRo;

/**
 * One DER element: a tag, a length and the content bytes. decode reads the element at a position
 * when its tag is this object's tag.
 */
class AsnObject {
	int tag = 0;

	byte[] data = ByteUtils.EMPTY;

	boolean decoded = false;

	/** The range of the content bytes in the array last decoded. */
	int startOffset = 0;

	int endOffset = 0;

	void setTag(int tag) {
		this.tag = tag;
	}

	public void encode(AsnEncoder asnencoder) throws AsnException {
		asnencoder.writeTag(tag);
		asnencoder.writeContent(data);
	}

	/**
	 * Returns the position after the element, or startPos when it has another tag or runs past the
	 * end of the array.
	 */
	public int decode(byte[] data, int startPos) {
		if (startPos + 2 > data.length || readTag(data, startPos) != tag)
			return startPos;
		int pos = startPos + 2;
		long length = data[startPos + 1] & 0xff;
		if (length > 0x7f) {
			int count = (int)length & 0x7f;
			if (count > 4 || pos + count > data.length)
				return startPos;
			length = 0;
			for (int i = 0; i < count; i++)
				length = (length << 8) | (data[pos++] & 0xff);
		}
		if (pos + length > data.length)
			return startPos;
		startOffset = pos;
		endOffset = pos + (int)length;
		this.data = ByteUtils.copyRange(data, pos, (int)length);
		return finishDecode(data, endOffset);
	}

	static int readTag(byte[] data, int pos) {
		return data[pos] & 0xff;
	}

	/**
	 * Marks this object decoded and returns the position after it.
	 */
	int finishDecode(byte[] data, int endPos) {
		decoded = true;
		return endPos;
	}
}
