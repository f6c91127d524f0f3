/*
 * Declares a write-only packet sink for bytes, shorts, ints, byte arrays and raw bytes, values
 * paired with names, and a flush.
 */
package LannoRo;

public interface PacketSink
{
    public abstract void writeByte(int b);

    public abstract void writeNamedInt(int num, String name);

    public abstract void writeTriple(String name, int num, String name2);

    public abstract void writeByteArray(byte[] bytes);

    public abstract void writeNamedValue(int num, String name);

    public abstract void writeShort(int x);

    public abstract void writeInt(int i);

    public abstract void writeNamedString(int num, String name);

    public abstract void flush();

    public abstract void writeRaw(byte[] bytes);

    /**
     * The parameter is an int, so values written here stay within the int range.
     */
    public abstract void writeLong(int x);

    public abstract void writeFlag(int num);
}
