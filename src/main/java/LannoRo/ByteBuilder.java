package LannoRo;

import java.io.ByteArrayOutputStream;

/**
 * A growing byte array.
 */
public class ByteBuilder extends ByteArrayOutputStream {
	public ByteBuilder() {
	}

	public ByteBuilder(byte[] start) {
		write(start);
	}

	@Override
	public void write(byte[] bytes) {
		write(bytes, 0, bytes.length);
	}

	public ByteBuilder append(byte[] bytes) {
		write(bytes);
		return this;
	}

	public void writeRange(byte[] bytes, int start, int length) {
		write(bytes, start, length);
	}

	public static boolean startsWith(byte[] bytes, byte[] prefix) {
		if (bytes.length < prefix.length) return false;
		for (int i = 0; i < prefix.length; i++)
			if (bytes[i] != prefix[i]) return false;
		return true;
	}
}
