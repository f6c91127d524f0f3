/*
 * Output interface for writing a response. Each method emits one element, identified by an integer
 * tag, a name, or a name with an index. The element carries a string, a flag array, a number or a
 * binary payload. Implementations decide how the elements are rendered.
 */
package LannoRo;

public abstract interface ResponseHandler {
	public abstract void writeNamedString(int tag, String name);

	public abstract void writeIndexedString(String name, int index,
			String value);

	public abstract void writeStatusString(int tag, String name);

	public abstract void writeCode(int tag);

	public abstract void writeTaggedString(int tag, String name);

	public abstract void writeKeyValue(String key, String value);

	public abstract void writeFlags(String name, boolean[] values);

	public abstract void writeEntry(String tag, String serial, String modified,
			String message, String reserved, boolean removed);

	public abstract void writeIndexedPair(String name, int index, String value);

	public abstract void writeNumber(int tag);

	public abstract void writeBinary(int tag, long length, int skipLen,
			byte[] value);
}
