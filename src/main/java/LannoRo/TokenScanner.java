package LannoRo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Reads a stream up to delimiters (a boundary, the end of a header block), keeping or discarding
 * the bytes before them, and reports the position reached and whether the delimiter was found.
 */
public class TokenScanner {
	private final InputStream in;
	private final byte[] delimiter;
	private final byte[] buf = new byte[8192];
	private int pos = 0;
	private int len = 0;
	private long position = 0;
	private long consumed = 0;
	private boolean discard = false;
	private boolean found = false;
	private byte[] pending = null;

	/**
	 * @param delimiter The delimiter that {@link #getToken} reads up to.
	 */
	public TokenScanner(InputStream in, byte[] delimiter) {
		this.in = in;
		this.delimiter = delimiter;
	}

	/** When true, {@link #scanTo} drops the bytes it passes; otherwise they become the next token. */
	public void setDiscard(boolean discard) {
		this.discard = discard;
	}

	/** Reads past the next delimiter, or to the end of the stream when there is none. */
	public void scanTo(byte[] delim) throws DecodingException {
		ByteBuilder kept = discard ? null : new ByteBuilder();
		byte[] ring = new byte[delim.length];
		long n = 0;
		found = delim.length == 0;
		int c;
		while (!found && (c = read()) >= 0) {
			ring[(int)(n++ % delim.length)] = (byte)c;
			if (kept != null) kept.write(c);
			found = n >= delim.length && matches(ring, n, delim);
		}
		pending = null;
		if (kept != null) {
			pending = kept.toByteArray();
			if (found) pending = Arrays.copyOf(pending, pending.length - delim.length);
		}
	}

	private static boolean matches(byte[] ring, long n, byte[] delim) {
		for (int i = 0; i < delim.length; i++)
			if (ring[(int)((n + i) % delim.length)] != delim[i]) return false;
		return true;
	}

	/**
	 * The bytes kept by the last {@link #scanTo}, or else the bytes up to the next default
	 * delimiter, which is passed.
	 */
	public byte[] getToken() throws DecodingException {
		if (pending == null) {
			boolean keep = discard;
			discard = false;
			scanTo(delimiter);
			discard = keep;
		}
		byte[] token = pending;
		pending = null;
		return token;
	}

	/** Passes the spaces and tabs (the folding white space of the codec) that come next. */
	public void skipPast(HeaderCodec codec) throws DecodingException {
		while (peek() >= 0 && codec.isSpace(peek())) read();
	}

	/** Bytes passed since the start. */
	public long getPosition() {
		return position;
	}

	/** Bytes read from the stream, including those read ahead. */
	public long getConsumed() {
		return consumed;
	}

	public boolean isFound() {
		return found;
	}

	private int peek() throws DecodingException {
		if (pos == len) {
			try {
				len = in.read(buf, 0, buf.length);
			} catch (IOException ex) {
				throw new DecodingException(ex);
			}
			pos = 0;
			if (len <= 0) {
				len = 0;
				return -1;
			}
			consumed += len;
		}
		return buf[pos] & 0xff;
	}

	private int read() throws DecodingException {
		int c = peek();
		if (c >= 0) {
			pos++;
			position++;
		}
		return c;
	}
}
