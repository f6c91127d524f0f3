package LannoRo;

/**
 * An otherName entry: an object identifier (typeId) and a value wrapped in an explicit [0] tag.
 */
class OtherNameNode extends AsnObject {
	final ObjectId typeId = new ObjectId();

	final Explicit value = new Explicit();

	@Override
	public int decode(byte[] data, int startPos) {
		int end = super.decode(data, startPos);
		decoded = decoded && value.decode(data, typeId.decode(data, startOffset)) == endOffset
				&& typeId.decoded && value.decoded;
		return decoded ? end : startPos;
	}

	/**
	 * An object identifier; oid holds it in dotted form.
	 */
	static class ObjectId extends AsnObject {
		String oid = "";

		ObjectId() {
			tag = 0x06;
		}

		@Override
		public int decode(byte[] data, int startPos) {
			int end = super.decode(data, startPos);
			StringBuilder sb = new StringBuilder();
			long part = 0;
			for (byte b : this.data) {
				part = (part << 7) | (b & 0x7f);
				if ((b & 0x80) != 0)
					continue;
				// The first part holds the first two arcs as 40 * first + second.
				if (sb.length() == 0)
					sb.append(Math.min(part / 40, 2)).append('.').append(part - 40 * Math.min(part / 40, 2));
				else
					sb.append('.').append(part);
				part = 0;
			}
			oid = sb.toString();
			return end;
		}
	}

	/**
	 * A context tag [0] around one inner element.
	 */
	static class Explicit extends AsnObject {
		final AsnObject inner = new AsnObject();

		Explicit() {
			tag = 0xa0;
		}

		@Override
		public int decode(byte[] data, int startPos) {
			int end = super.decode(data, startPos);
			if (decoded && startOffset < endOffset) {
				inner.setTag(readTag(data, startOffset));
				decoded = inner.decode(data, startOffset) == endOffset;
			} else
				decoded = false;
			return decoded ? end : startPos;
		}
	}
}
