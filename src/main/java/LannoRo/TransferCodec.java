package LannoRo;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;

/**
 * Encodes and decodes part bodies from {@link #input} to {@link #output} as quoted-printable or
 * base64; neither stream is closed.
 */
public class TransferCodec extends ComponentBase {
	private static final byte[] SOFT_BREAK = { '=', 13, 10 };

	public InputStream input;
	public OutputStream output;

	/**
	 * @param owner Not kept: the codec raises no events.
	 */
	public TransferCodec(Object owner, Object sync) {
		super(sync);
	}

	/** Base64 in lines of 76 characters joined by CRLF. */
	public void encodeBase64() throws IOException {
		OutputStream enc = Base64.getMimeEncoder().wrap(new FilterOutputStream(output) {
			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
			}

			@Override
			public void close() throws IOException {
				flush();
			}
		});
		copy(input, enc);
		enc.close();
	}

	/** Skips line breaks and any other character outside the base64 alphabet. */
	public void decodeBase64() throws IOException {
		copy(Base64.getMimeDecoder().wrap(input), output);
	}

	/**
	 * Quoted-printable: CRLF stays a line break, other bytes outside printable ASCII, "=" and a
	 * space or tab at a line end become =XX, and lines over 76 characters end in a soft break.
	 */
	public void encodeQuotedPrintable() throws IOException {
		byte[] b = readAll(input);
		ByteBuilder out = new ByteBuilder();
		int col = 0;
		for (int i = 0; i < b.length; i++) {
			int c = b[i] & 0xff;
			if (c == '\r' && i + 1 < b.length && b[i + 1] == '\n') {
				out.append(CRLF);
				col = 0;
				i++;
				continue;
			}
			boolean lineEnd = i + 1 == b.length || (b[i + 1] == '\r' && i + 2 < b.length && b[i + 2] == '\n');
			boolean plain = (c >= 33 && c <= 126 && c != '=') || ((c == ' ' || c == '\t') && !lineEnd);
			int n = plain ? 1 : 3;
			if (col + n > 75) {
				out.append(SOFT_BREAK);
				col = 0;
			}
			if (plain)
				out.write(c);
			else
				out.append(Strings.getBytes(String.format("=%02X", c)));
			col += n;
		}
		output.write(out.toByteArray());
	}

	/**
	 * Undoes {@link #encodeQuotedPrintable}, hex digits in either case; an "=" that starts no
	 * soft break or =XX is kept as it is when ignoreInvalid is set, and fails with code 305
	 * otherwise.
	 */
	public void decodeQuotedPrintable(boolean ignoreInvalid) throws IOException, DecodingException {
		byte[] b = readAll(input);
		ByteBuilder out = new ByteBuilder();
		for (int i = 0; i < b.length; i++) {
			if (b[i] != '=') {
				out.write(b[i]);
				continue;
			}
			if (i + 2 < b.length && b[i + 1] == '\r' && b[i + 2] == '\n')
				i += 2;
			else if (i + 1 < b.length && b[i + 1] == '\n')
				i++;
			else if (i + 2 < b.length && Character.digit(b[i + 1], 16) >= 0 && Character.digit(b[i + 2], 16) >= 0) {
				out.write(Character.digit(b[i + 1], 16) * 16 + Character.digit(b[i + 2], 16));
				i += 2;
			} else if (ignoreInvalid)
				out.write('=');
			else
				throw new DecodingException(305, "Invalid quoted-printable data.");
		}
		output.write(out.toByteArray());
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		copy(in, all);
		return all.toByteArray();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[65536];
		int l;
		while ((l = in.read(buffer)) > 0)
			out.write(buffer, 0, l);
	}
}
