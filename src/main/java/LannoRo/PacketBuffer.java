package LannoRo;

/**
 * An open-end buffer for storing packet data.
 * Assemble a data packet using the write methods such as <code>writeInt()</code>, which write data
 * progressively as you make multiple calls.  On the receiving end, pass in an existing buffer
 * into the constructor and use the read methods.
 */
public class PacketBuffer
{
	protected byte[] data = ByteUtils.EMPTY;
	protected int length = 0;
	protected IntCodec codec = null;
	protected int position = 0;

	/**
	 * createCodec runs during construction, before a subclass's own fields are set.
	 */
	PacketBuffer()
	{
		codec = createCodec();
	}

	/**
	 * Creates a PacketBuffer from an existing block of bytes.
	 *
	 * @param buf The buf
	 * @param offset The offset
	 * @param size The size of the block being referenced.
	 */
	PacketBuffer(byte[] buf, int offset, int size)
	{
		this();
		setDataRange(buf, offset, size);
	}

	/**
	 * Creates a PacketBuffer from an existing block of bytes.  The entire array is referenced.
	 *
	 * @param buf The buf
	 */
	PacketBuffer(byte[] buf)
	{
		this(buf, 0, buf.length);
	}

	protected IntCodec createCodec()
	{
		return new DefaultIntCodec();
	}

	public void setData(byte[] value)
	{
		data = value;
		length = value.length;
	}

	public void setDataRange(byte[] value, int offset, int count)
	{
		// A whole array is used without copying, so in-place writes also change the caller's
		// array.
		if (offset == 0 && count == value.length)
			setData( value );
		else
			setData( ByteUtils.copyRange(value, offset, count));
	}

	/**
	 * Uses an absolute index and ignores the read position.
	 */
	public byte getByte(int index)
	{
		return data[index];
	}

	/**
	 * putShort and putInt overwrite bytes in place and never grow the buffer.
	 */
	public void putShort(int index, long value)
	{
		codec.write(value, data, index, 2);
	}
	public void putInt(int index, long value)
	{
		codec.write(value, data, index, 4);
	}

	public byte[] getBytes(int offset, int count)
	{
		return ByteUtils.copyRange(data, offset, count);
	}

	public int size()
	{
		return length;
	}

	public int getPosition()
	{
		return position;
	}

	public byte[] toByteArray()
	{
		// When the buffer is full, the internal array itself is returned rather than a copy.
		if (length == data.length)
			return data;
		else
			return ByteUtils.copyRange(data, 0, length);
	}

	public byte[] getRawData()
	{
		return data;
	}

	protected void ensureCapacity(int extra)
	{
		// Grows to exactly position + extra bytes, keeping only the bytes before position.
		int newLength = extra + position - data.length;
		if (newLength > 0)
		{
			byte[] newData = new byte[data.length + newLength];
			System.arraycopy(data, 0, newData, 0, position);
			data = newData;
		}
	}

	public void writeBytes(byte[] value)
	{
		appendBytes(value, 0, value.length);
	}

	public void appendBytes(byte[] value, int start, int length)
	{
		ensureCapacity(length);
		System.arraycopy(value, start, data, position, length);
		position += length;
		this.length += length;
	}

	public void writeString(String value)
	{
		byte[] strBytes = ByteUtils.getBytes(value);

		// If a null terminator exists, then it won't count.
		int tokenSize = 0;

		// If the string has a null, then we don't count anything after that.
		for (tokenSize=0; tokenSize<strBytes.length; tokenSize++)
		{
			if (strBytes[tokenSize] == 0)
				break;
		}


		// Emit the source bytes up to, but NOT including, the null terminator.
		appendBytes(strBytes, 0, tokenSize);

		writeByte(0);
	}

	public void writeBoolean(boolean value)
	{
		writeSingleByte( ((value ? (byte)1 : (byte)0)) );
	}

	public void writeByte(int value)
	{
		writeSingleByte((byte)value);
	}

	public void writeSingleByte(byte value)
	{
		ensureCapacity(1);
		data[position++] = value;
		this.length++;
	}

	public void writeShort(int value)
	{
		writeInteger(value, 2);
	}

	public void writeInt(int value)
	{
		writeInteger(value, 4);
	}

	public void writeLong(long value)
	{
		writeInteger(value, 8);
	}

	// Internal integer encoder.
	private void writeInteger(long value, int length)
	{
		ensureCapacity(length);

		codec.write(value, data, position, length);
		position += length;
		this.length += length;
	}

	/**
	 * Writes a byte array preceeded by an integer containing the length of the data.
	 *
	 * @param data
	 */
	public void writeLengthPrefixedBytes(byte[] data)
	{
		writeSlice(data, 0, data.length);
	}

	public void writeSlice(byte[] data, int offset, int length)
	{
		// Space for the 4-byte length and the bytes is reserved in one step.
		ensureCapacity(4 + length);
		writeInt(length);
		appendBytes(data, offset, length);
	}

	///////////////
	// READERS
	///////////////

	protected void checkAvailable(int bytesNeeded)
	{
		// Reads are bounded by length, not by the size of the array.
		if (position + bytesNeeded > length)
			throw new CryptoException(0, "Packet too short.");
	}

	public int readBytesInto(byte[] buf, int offset, int length)
	{
		// Copies fewer bytes when fewer remain and returns that count instead of failing.
		int bytesToRead = Math.min((this.length - position), length);
		System.arraycopy(data, position, buf, offset, bytesToRead);
		position += bytesToRead;

		// Return the number of bytes read.
		return bytesToRead;
	}

	public byte[] readBytesOfLength(int length)
	{
		checkAvailable(length);

		byte[] newData = new byte[length];
		readBytesInto(newData, 0, length);

		return newData;
	}

	public String readString()
	{
		int nullSearch = position;

		for (; nullSearch<length; nullSearch++)
		{
			if (data[nullSearch] == 0)
				break;
		}

		if (nullSearch > length)
			throw new CryptoException(0, "Could not find null terminator for string.");

		String result = ByteUtils.fromBytes(data, position, nullSearch - position);

		// Advance the position counter.
		position = nullSearch+1;

		// Return the bytes that make up the string. (Minus the null termination).
		return result;
	}

	public boolean readBoolean()
	{
		return readByte() != 0;
	}

	public byte readByte()
	{
		checkAvailable(1);

		return data[position++];
	}

	public long readInteger(int length)
	{
		checkAvailable(length);

		// The codec decides the byte order for all integer reads and writes.
		long result = codec.read(data, position, length);
		position += length;
		return result;
	}

	public short readShort()
	{
		return (short)readInteger(2);
	}

	public int readInt()
	{
		return (int)readInteger(4);
	}

	/////////////////
	// COMPOUNDS
	/////////////////

	public String readPrefixedString()
	{
		return ByteUtils.fromBytes( readPrefixedBytes() );
	}

	public byte[] readPrefixedBytes()
	{
		// A prefix larger than the remaining data fails in checkAvailable with "Packet too short".
		return readBytesOfLength( readInt() );
	}
	public byte[] readBits()
	{
		int numberOfBits = readInt();
		// For example, 9 bits need 2 bytes.
		int numberOfBytes = (numberOfBits + 7) / 8; // round up
		return readBytesOfLength( numberOfBytes );
	}
}
