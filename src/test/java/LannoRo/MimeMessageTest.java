/*
 * Exercises MimeMessage round trips and parser settings. A three-part message that is saved to
 * bytes, or written to a file, must parse back to the same headers and decoded data for each part.
 * Parsing is driven by setData followed by runAction: action 2 parses the data itself, and action
 * 1 treats the data as a file path. Settings passed to config change how missing boundaries, blank
 * lines before headers, version headers, part limits and invalid quoted-printable data are
 * handled. A listener receives header and progress events while parsing and while writing.
 */
package LannoRo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class MimeMessageTest {
	/**
	 * This message has root headers, a preamble, a normal first part, and a second part whose
	 * Content-Type comes after a blank line. It ends with a closing boundary.
	 */
	private static final String PARSED = "MIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=\"XY\"\r\n\r\n"
		+ "This is a preamble.\r\n--XY\r\nContent-Type: text/plain\r\n\r\nfirst\r\n"
		+ "--XY\r\n\r\nContent-Type: text/html\r\n\r\n<b>second</b>\r\n--XY--\r\n";

	/**
	 * Settings are applied before the data is set and parsed, so the parse sees them.
	 */
	private static MimeMessage parse(String text, String... settings) throws DecodingException {
		MimeMessage m = new MimeMessage(null, null);
		for (String s : settings)
			m.config(s);
		m.setData(Strings.getBytes(text));
		m.runAction(2);
		return m;
	}

	/**
	 * The three parts are plain ASCII text, UTF-8 text with non-ASCII letters and a long line, and
	 * 300 binary bytes. The cast wraps, so bytes 256 to 299 repeat the values 0 to 43. Each part's
	 * flags equal its index, and part 2 gets a description long enough to be folded.
	 */
	private static MimeMessage threeParts(Object owner) throws DecodingException {
		MimeMessage m = new MimeMessage(owner, null);
		byte[] bin = new byte[300];
		for (int i = 0; i < bin.length; i++)
			bin[i] = (byte)i;
		String[] types = { "text/plain", "text/plain; charset=utf-8", "application/octet-stream" };
		byte[][] data = { Strings.getBytes("Plain text.\r\nSecond line."),
			Strings.getBytes("Grüße aus Köln, café = naïve; a line long enough to need a soft line break somewhere.\r\nEnde "), bin };
		for (int i = 0; i < 3; i++) {
			m.addPart(new MimePart(false, m));
			m.setPartContentType(i, types[i]);
			m.setPartData(i, data[i]);
			m.setPartFlags(i, i);
		}
		m.setPartDescription(2, "Every byte value from 0 to 255 and then some more, in a description long enough to be folded");
		return m;
	}

	/**
	 * The part counts are compared first, then each part's header name/value list and its decoded
	 * data.
	 */
	private static void assertSameParts(MimeMessage expected, MimeMessage actual) throws DecodingException {
		assertEquals(expected.getParts().size(), actual.getParts().size());
		for (int i = 0; i < expected.getParts().size(); i++) {
			assertEquals(headers(expected.getPart(i)), headers(actual.getPart(i)));
			assertArrayEquals(expected.getPartData(i), actual.getPartData(i));
		}
	}

	private static List<String> headers(MimePart part) {
		List<String> list = new ArrayList<String>();
		for (Object f : part.getHeaders())
			list.add(((HeaderField)f).getName() + ": " + ((HeaderField)f).getValue());
		return list;
	}

	@Test
	public void savedBytesParseBackToTheSameParts() throws Exception {
		MimeMessage m = threeParts(null);
		m.saveToBytes();
		String text = Strings.fromBytes(m.getData());
		// The UTF-8 part is saved as quoted-printable, so ü becomes its two bytes =C3=BC. The
		// blank line ends the part's headers.
		assertTrue(text, text.contains("Content-Transfer-Encoding: quoted-printable\r\n\r\nGr=C3=BC=C3=9Fe"));
		// A soft line break "=\r\n" shows that the long quoted-printable line was split.
		assertTrue(text, text.contains("=\r\n"));
		assertTrue(text, text.contains("Content-Description: Every byte"));
		// The long description is folded with a CRLF followed by a space.
		assertTrue(text, text.contains("then some\r\n more, in a description"));

		MimeMessage p = new MimeMessage(null, null);
		// The content type, which carries the boundary parameter, is copied before parsing, so the
		// parser finds the same boundary.
		p.setContentType(m.getContentType());
		p.setData(m.getData());
		p.runAction(2);
		assertEquals(m.getBoundary(), p.getBoundary());
		assertSameParts(m, p);
	}

	@Test
	public void rootHeadersInTheDataPreambleAndBlankLineBeforeHeaders() throws Exception {
		// With this setting, the blank line after the second boundary is skipped, and the
		// Content-Type that follows is read as that part's header.
		MimeMessage m = parse(PARSED, "AllowBlankLineBeforeHeaders=true");
		assertEquals("multipart/mixed; boundary=\"XY\"", m.getContentType());
		// After parsing, the root headers are exposed through getContentType, and getData holds
		// only the preamble.
		assertEquals("This is a preamble.\r\n", Strings.fromBytes(m.getData()));
		assertEquals(2, m.getParts().size());
		assertEquals("text/plain", m.getPart(0).getContentType());
		assertEquals("first", Strings.fromBytes(m.getPartData(0)));
		assertEquals("text/html", m.getPart(1).getContentType());
		assertEquals("<b>second</b>", Strings.fromBytes(m.getPartData(1)));

		// Without the setting, the blank line ends the headers and they are read as data.
		m = parse(PARSED);
		assertEquals("", m.getPart(1).getContentType());
		assertEquals("Content-Type: text/html\r\n\r\n<b>second</b>", Strings.fromBytes(m.getPartData(1)));
	}

	@Test
	public void missingClosingBoundaryIsRefusedUnlessAllowed() throws Exception {
		String text = "Content-Type: multipart/mixed; boundary=XY\r\n\r\n--XY\r\nContent-Type: text/plain\r\n\r\nfirst\r\n"
			+ "--XY\r\nContent-Type: text/plain\r\n\r\nunfinished";
		try {
			parse(text);
			fail();
		} catch (DecodingException ex) {
			// Without the setting, a body that ends without the closing boundary "--XY--" is
			// refused.
			assertEquals("No MIME-boundary found.", ex.getMessage());
		}
		MimeMessage m = parse(text, "AllowMissingBoundary=true");
		// Calling config with only a name reads the setting back as text.
		assertEquals("true", m.config("AllowMissingBoundary"));
		assertEquals(2, m.getParts().size());
		// The unclosed final part keeps its data up to the end of the input.
		assertEquals("unfinished", Strings.fromBytes(m.getPartData(1)));
	}

	@Test
	public void writtenMessageParsesFromAFileAndFromAStream() throws Exception {
		MimeMessage m = threeParts(null);
		// IncludeHeaders writes the root headers too, so the file parses without a content type
		// being set by hand.
		m.config("IncludeHeaders=true");
		File file = File.createTempFile("mime", ".eml");
		file.deleteOnExit();
		m.writeToStream(new FileOutputStream(file));

		MimeMessage fromFile = new MimeMessage(null, null);
		// With action 1, the data is a file path rather than message bytes.
		fromFile.setData(Strings.getBytes(file.getPath()));
		fromFile.runAction(1);
		assertSameParts(m, fromFile);

		FileInputStream in = new FileInputStream(file);
		try {
			MimeMessage fromStream = new MimeMessage(null, null);
			// readFromStream takes the root headers from the stream, so the content type comes
			// back without being copied.
			fromStream.readFromStream(in);
			assertEquals(m.getContentType(), fromStream.getContentType());
			assertSameParts(m, fromStream);
		} finally {
			in.close();
		}
	}

	@Test
	public void maxPartsLimitsThePartsRead() throws Exception {
		MimeMessage m = threeParts(null);
		m.saveToBytes();
		MimeMessage p = new MimeMessage(null, null);
		// MaxParts=2 stops the parse after two parts. The third part, the binary one, is dropped,
		// and the second part still matches.
		p.config("MaxParts=2");
		p.setContentType(m.getContentType());
		p.setData(m.getData());
		p.runAction(2);
		assertEquals(2, p.getParts().size());
		assertArrayEquals(m.getPartData(1), p.getPartData(1));
	}

	@Test
	public void requireVersionHeaderRefusesAMessageWithoutVersion10() throws Exception {
		String body = "\r\n--XY\r\nContent-Type: text/plain\r\n\r\nx\r\n--XY--\r\n";
		try {
			// Without a MIME-Version header, RequireVersionHeader refuses the message.
			parse("Content-Type: multipart/mixed; boundary=XY\r\n" + body, "RequireVersionHeader=true");
			fail();
		} catch (DecodingException ex) {
			assertEquals("Unknown MIME Version.", ex.getMessage());
		}
		// A parenthesised comment after 1.0 still counts as version 1.0.
		MimeMessage m = parse("MIME-Version: 1.0 (a comment)\r\nContent-Type: multipart/mixed; boundary=XY\r\n" + body, "RequireVersionHeader=true");
		assertEquals(1, m.getParts().size());
	}

	@Test
	public void partIndexOutOfRangeFails() throws Exception {
		MimeMessage m = parse(PARSED);
		for (int idx : new int[] { -1, 2 })
			try {
				m.getPartData(idx);
				fail();
			} catch (DecodingException ex) {
				assertEquals("MIMEPart index was outside the bounds of the array.", ex.getMessage());
			}
	}

	@Test
	public void listenerSeesHeaderAndProgressEvents() throws Exception {
		final List<String> headers = new ArrayList<String>();
		final List<Integer> progress = new ArrayList<Integer>();
		MimeListener listener = new MimeListener() {
			public void onData(int partIdx, String type, byte[] data) {
				headers.add(partIdx + " " + type + ": " + Strings.fromBytes(data));
			}

			public void onProgress(int percent) {
				progress.add(percent);
			}
		};
		MimeMessage m = new MimeMessage(listener, null);
		m.setData(Strings.getBytes(PARSED));
		m.runAction(2);
		// Root headers are reported with part index -1. Part 1 reports no header, because without
		// AllowBlankLineBeforeHeaders its Content-Type is read as data.
		assertEquals("[-1 MIME-Version: 1.0, -1 Content-Type: multipart/mixed; boundary=\"XY\", 0 Content-Type: text/plain]",
			headers.toString());
		// The last progress report of a parse is 100.
		assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));

		progress.clear();
		MimeMessage w = threeParts(listener);
		w.writeToStream(new ByteArrayOutputStream());
		// Writing reports more than two progress steps, and the last one is above 90.
		assertTrue(progress.toString(), progress.size() > 2 && progress.get(progress.size() - 1) > 90);
	}

	@Test
	public void invalidQuotedPrintableFailsUnlessIgnored() throws Exception {
		String text = "Content-Type: multipart/mixed; boundary=XY\r\n\r\n--XY\r\nContent-Transfer-Encoding: quoted-printable\r\n\r\n"
			+ "a=3Db=ZZc\r\n--XY--\r\n";
		try {
			parse(text).getPartData(0);
			fail();
		} catch (DecodingException ex) {
			assertEquals("Invalid quoted-printable data.", ex.getMessage());
		}
		// With IgnoreInvalidQPEncoding, "=3D" still decodes to '=', and the invalid "=ZZ" is kept
		// as literal text.
		assertEquals("a=b=ZZc", Strings.fromBytes(parse(text, "IgnoreInvalidQPEncoding=true").getPartData(0)));
	}
}
