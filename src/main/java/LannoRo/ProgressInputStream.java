package LannoRo;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reports reading progress to a {@link MimeMessage}: from one percent to another as the expected
 * number of bytes is read, and the last one at the end of the stream.
 */
public class ProgressInputStream extends FilterInputStream {
	private final long size;
	private final int from;
	private final int to;
	private final MimeMessage owner;
	private final Object sync;
	private long count = 0;
	private int last = -1;

	public ProgressInputStream(InputStream in, long size, int from, int to, MimeMessage owner, Object sync) {
		super(in);
		this.size = size;
		this.from = from;
		this.to = to;
		this.owner = owner;
		this.sync = sync;
	}

	@Override
	public int read() throws IOException {
		int c = super.read();
		advance(c < 0 ? -1 : 1);
		return c;
	}

	@Override
	public int read(byte[] b, int off, int n) throws IOException {
		int r = super.read(b, off, n);
		advance(r);
		return r;
	}

	@Override
	public boolean markSupported() {
		return false;
	}

	private void advance(int r) {
		if (r > 0) count += r;
		int p = r < 0 || size <= 0 ? to : (int)Math.min(to, from + (to - from) * count / size);
		if (p == last) return;
		last = p;
		synchronized (sync) {
			owner.fireProgress(p);
		}
	}
}
