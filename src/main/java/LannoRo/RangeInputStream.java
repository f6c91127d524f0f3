package LannoRo;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The bytes of a stream from start on, at most length of them.
 */
public class RangeInputStream extends FilterInputStream {
	private long skip;
	private long left;
	private final boolean closeInner;

	/**
	 * @param closeInner Whether closing this stream closes the stream it reads.
	 */
	public RangeInputStream(InputStream in, long start, long length, boolean closeInner) {
		super(in);
		this.skip = start;
		this.left = length;
		this.closeInner = closeInner;
	}

	@Override
	public int read() throws IOException {
		byte[] one = new byte[1];
		return read(one, 0, 1) <= 0 ? -1 : one[0] & 0xff;
	}

	@Override
	public int read(byte[] b, int off, int n) throws IOException {
		while (skip > 0) {
			long s = in.skip(skip);
			if (s <= 0 && in.read() < 0) return -1;
			skip -= s <= 0 ? 1 : s;
		}
		if (left <= 0) return -1;
		int r = in.read(b, off, (int)Math.min(n, left));
		if (r > 0) left -= r;
		return r;
	}

	@Override
	public boolean markSupported() {
		return false;
	}

	@Override
	public void close() throws IOException {
		if (closeInner) in.close();
	}
}
