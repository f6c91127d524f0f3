package LannoRo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.Vector;

/**
 * Builds and parses MIME messages made of a root part and a collection of parts.
 */
public class MimeMessage extends ComponentBase
{
	/**
	 * Encoder and decoder for the part bodies.
	 */
	private TransferCodec codec = new TransferCodec(null, new Object());

	/**
	 * The action currently running; 0 when idle.
	 */
	private int actionState = 0;

	/**
	 * The last action that was run.
	 */
	private int lastAction = 0;

	/**
	 * The boundary prefix; by default, it's "boundary".
	 */
	private String boundaryPrefix = "boundary";

	/**
	 * The maximum number of parts to read from a stream.
	 */
	private int maxParts = 100;

	/**
	 * Indicates whether to surround the boundary with quoted strings.
	 */
	private boolean dontQuoteBoundary = false;

	/**
	 * Controls whether the root headers are written out with the message.
	 */
	private boolean includeHeaders = false;

	/**
	 * Controls whether a blank line is allowed or not before headers.
	 */
	private boolean allowBlankLineBeforeHeaders = false;

	/**
	 * Raw header bytes of the part being parsed.
	 */
	private byte[] headerBytes = MimeMessage.EMPTY_BYTES;

	/**
	 * Used only for parser mode.
	 */
	private byte[] sourceBytes = MimeMessage.EMPTY_BYTES;

	/**
	 * Used in case we need it for percentages.
	 */
	private long totalLength = 0;

	/**
	 * Used when posting percentages.
	 */
	private int percentDone = 0;

	/**
	 * Set this to be true in order to leave headers unfolded.
	 */
	private boolean dontFoldHeaders = false;

	/**
	 * Passed to the quoted printable decoder.
	 */
	private boolean ignoreInvalidQPEncoding = false;

	/**
	 * When true, a preamble is included in the message.
	 */
	private boolean emitPreamble = true;

	/**
	 * Directory used for temporary files when part data is loaded into files.
	 */
	private String tempFilePath = "";

	/**
	 * The parts of the message.
	 */
	private Vector parts = new Vector();

	/**
	 * This is the root part of the MIME message.
	 */
	private MimePart rootPart = null;


	// Input/output streams for use when working in streaming mode.
	private InputStream sourceStream = null;			/* Input data               */
	private OutputStream outputStream = null;			/* Output data              */

	/**
	 * Receives header and progress events.
	 */
	private MimeListener listener = null;

	/**
	 * Controls whether we enforce that the MIME-Version is 1.0 or not.
	 */
	private boolean requireVersionHeader = false;

	// Used to set the boundary.
	private static Random random = new Random();

	/**
	 * Japanese charset auto detection flag.
	 */
	private boolean autoJapaneseCharset = false;

    /**
     * Indicates whether to allow messages to be processed with missing boundaries.
     */
    private boolean allowMissingBoundary = false;

    /**
     * File name sanitizing flag.
     */
    private boolean sanitizeFilename = false;

	/**
	 * Creates a message; an owner that is a {@link MimeListener} receives its events.
	 *
	 * @param owner The event receiver, if any.
	 * @param sync Passed to the base class.
	 */
	public MimeMessage(Object owner, Object sync)
	{
		// The sync object is handed to the base class, which exposes it as syncLock for the action
		// guard and progress streams.
		super(sync);
		// Only an owner that implements MimeListener receives header and progress events; any
		// other owner is ignored.
		if (owner instanceof MimeListener)
			listener = (MimeListener)owner;
		// The root part holds the message headers, the boundary and the raw data that the parse
		// and save actions read and write.
		rootPart = createRootPart();
	}

	/**
	 * Set this to be true in order to leave headers unfolded.
	 *
	 * @param b Defaults to <code>false</code>; set this to be <code>true</code> in order not to fold
	 * headers.
	 */
	public void setDontFoldHeaders(boolean b)
	{
		dontFoldHeaders = b;
	}

	/**
	 * controls whether headers are folded or not.
	 *
	 * @return boolean Returns <code>true</code> if headers are left unfolded; otherwise false.
	 */
	public boolean getDontFoldHeaders()
	{
		return dontFoldHeaders;
	}

	/**
	 * @return boolean Returns true if auto detection of Japanese charset is enabled.
	 */
	public boolean getAutoJapaneseCharset()
	{
		return autoJapaneseCharset;
	}

	/**
	 * @param b boolean Set to true in order to enable auto detection; otherwise false.
	 */
	public void setAutoJapaneseCharset(boolean b)
	{
		autoJapaneseCharset = b;
	}

	/**
	 * Indicates whether to allow messages to be processed with missing boundaries.
	 *
	 * @return boolean Returns true if allowing messages to be processed with missing boundaries;
	 * otherwise false.
	 */
	public boolean getAllowMissingBoundary()
	{
		return allowMissingBoundary;
	}

	/**
	 * When set, a part without a closing boundary is kept instead of failing the parse.
	 *
	 * @param b boolean Set to true in order to allow processing of MimeMessages with missing
	 * boundary terminators.
	 */
	public void setAllowMissingBoundary(boolean b)
	{
		allowMissingBoundary = b;
	}


	/**
	 * @return boolean Returns true if file sanitization is enabled; otherwise false.
	 */
	public boolean getSanitizeFilename()
	{
		return sanitizeFilename;
	}


	/**
	 * @param b boolean Set to true in order to enable checking of bad file names.
	 */
	public void setSanitizeFilename(boolean b)
	{
		sanitizeFilename = b;
	}

	/**
	 * This is the central function that either sets or returns parameters controlling the
	 * behavior of the {@link MimeMessage}.
	 *
	 * @param param {@link Parameter} The parameter value, passed by reference.
	 *
	 * @return The current value when reading a parameter; otherwise an empty string.
	 *
	 * @throws DecodingException
	 */
	@Override
	protected String getSetParameter(Parameter param)
	throws DecodingException
	{
		if (param.is("TempFilePath"))
		{
			if (param.isGet())
				return getTempFilePath();
			else
				setTempFilePath(param.getString());
		}
		else
		if (param.is("MaxParts"))
		{
			if (param.isGet())
				return "" + getMaxParts();
			else
				setMaxParts(param.getInt());
		}
		else
		if (param.is("IncludeHeaders"))
		{
			if (param.isGet())
				return "" + includeHeaders;
			else
				includeHeaders = param.getBoolean();
		}
		else
		if (param.is("RequireVersionHeader"))
		{
			if (param.isGet())
				return "" + requireVersionHeader;
			else
				requireVersionHeader = param.getBoolean();
		}
		else
		if (param.is("DontFoldHeaders"))
		{
			if (param.isGet())
				return "" + getDontFoldHeaders();
			else
				setDontFoldHeaders(param.getBoolean());
		}
		else
		if (param.is("FoldHeaders"))
		{
			if (param.isGet())
				return "" + !getDontFoldHeaders();
			else
				setDontFoldHeaders(!param.getBoolean());
		}
		else
		if (param.is("DontQuoteBoundary"))
		{
			if (param.isGet())
				return "" + getDontQuoteBoundary();
			else
				setDontQuoteBoundary(param.getBoolean());
		}
		else
		if (param.is("AllowBlankLineBeforeHeaders"))
		{
			if (param.isGet())
				return "" + getAllowBlankLineBeforeHeaders();
			else
				setAllowBlankLineBeforeHeaders(param.getBoolean());
		}
		else
		if (param.is("IgnoreInvalidQPEncoding"))
		{
			if (param.isGet())
				return "" + ignoreInvalidQPEncoding;
			else
				ignoreInvalidQPEncoding = param.getBoolean();
		}
		else
		if (param.is("AutoJapaneseCharset"))
		{
			if (param.isGet())
				return "" + getAutoJapaneseCharset();
			else
				setAutoJapaneseCharset(param.getBoolean());
		}
		else
		if (param.is("AllowMissingBoundary"))
		{
			if (param.isGet())
				return "" + getAllowMissingBoundary();
			else
				setAllowMissingBoundary(param.getBoolean());
		}
		else
		if (param.is("SanitizeFilename"))
		{
			if (param.isGet())
				return "" + getSanitizeFilename();
			else
				setSanitizeFilename(param.getBoolean());
		}
		else
			return super.getSetParameter(param);

		return "";
	}

	/**
	 * The maximum number of parts that should be parsed;
	 * by default, this is set to 100.
	 *
	 * @param max Passing -1 means there is no limit.
	 */
	public void setMaxParts(int max)
	{
		maxParts = max;
		// Lowering the limit drops the parts beyond it at once; -1 keeps every part.
		if (parts.size() > max && max != -1)
			parts.setSize(max);
	}

	/**
	 * Gets the maximum number of parts that should be parsed;
	 * by default, this is set to 100.
	 */
	public int getMaxParts()
	{
		return maxParts;
	}

	/**
	 * Basically clears out the Parts collection, so you can start
	 * rebuilding a mime message from scratch.
	 */
	public void clearParts()
	{
		parts.clear();
		// A new root part replaces the old one, so its data, headers, boundary and content type
		// are lost as well.
		rootPart = createRootPart();
	}

	/**
	 * Writes the message into the data bytes of the root part.
	 *
	 * @throws DecodingException
	 */
	public void saveToBytes()
	throws DecodingException
	{
		runAction(4);
	}

	/**
	 * Writes the message to a stream.
	 *
	 * @param ous The stream to write to
	 * @throws DecodingException
	 */
	public void writeToStream(OutputStream ous)
	throws DecodingException
	{
		// The write action closes this stream when it finishes, even though the caller supplied
		// it.
		this.outputStream = ous;
		runAction(7);
	}

	/**
	 * Parses the message from a stream, the counterpart of {@link #writeToStream}. The stream
	 * stays open, as part data is read from it later.
	 *
	 * @param ins The stream to read from
	 * @throws DecodingException
	 */
	public void readFromStream(InputStream ins)
	throws DecodingException
	{
		this.sourceStream = ins;
		runAction(6);
	}

	/**
	 * Set the temporary file path.
	 *
	 * @param tempFilePath Directory to store temporary files in.
	 */
	public void setTempFilePath(String tempFilePath)
	{
		this.tempFilePath = Strings.normalizePath(tempFilePath);
	}

	/**
	 * This is the directory that temp files are stored into.
	 *
	 * @return The current temporary path
	 */
	public String getTempFilePath()
	{
		return tempFilePath;
	}

	public String getBoundary()
	{
		return rootPart.getBoundary();
	}
	public void setBoundary(String s)
	throws DecodingException
	{
		rootPart.setBoundary(s);
	}
	public void setContentType(String s)
	throws DecodingException
	{
		// Setting the same content type again leaves the root part untouched.
		if (s.equals(rootPart.getContentType()))
			return;

		rootPart.setContentType(s);
	}
	public byte[] getData()
	{
		// After parsing from a file or from bytes, the root data is loaded first.
		if (lastAction == 2 || lastAction == 1)
		{
			try
			{
				// Decodes the root body from the parse source into data; every call decodes it
				// again.
				loadPartData(rootPart, false);
			}
			catch (DecodingException dx)
			{
				// A failed decode yields an empty array rather than an exception.
				return EMPTY_BYTES;
			}
		}

		return rootPart.data;
	}
	public void setData(byte[] data)
	throws DecodingException
	{
		// Null is stored as an empty array, so later reads never see null.
		rootPart.data = data != null ? data : EMPTY_BYTES;
	}
	public String getContentType()
	{
		return rootPart.getContentTypeHeader();
	}

	/**
	 * If true, boundaries in the MIME boundary structure aren't surrounded by quoted strings.
	 *
	 * @return boolean Returns true if boundaries are not quoted, otherwise false.
	 */
	public boolean getDontQuoteBoundary()
	{
		return dontQuoteBoundary;
	}
	/**
	 * If true, boundaries in the MIME boundary structure aren't surrounded by quoted strings.
	 *
	 * @param b boolean Set to true in order to not quote boundaries, otherwise set to false (the default).
	 */
	public void setDontQuoteBoundary(boolean b)
	{
		dontQuoteBoundary = b;
	}

	/**
	 * Controls whether a blank line is allowed or not before headers in a part.
	 *
	 * @return boolean Returns true if a blank line is allowed before headers; otherwise false.
	 */
	public boolean getAllowBlankLineBeforeHeaders()
	{
		return allowBlankLineBeforeHeaders;
	}

	/**
	 * Set this to true if you will accept MIME messages that have a blank line before headers in a new piece.
	 *
	 * @param b boolean Set to true to allow a blank line in front of headers in a part of the MIME message.
	 */
	public void setAllowBlankLineBeforeHeaders(boolean b)
	{
		allowBlankLineBeforeHeaders = b;
	}

	/**
	 * The <code>Vector</code> collection of {@link MimePart} entries in this {@link MimeMessage}.
	 *
	 * @return A vector collection of parts.
	 */
	public Vector getParts()
	{
		return parts;
	}

	/**
	 * Performs a zero-based lookup of a part.
	 *
	 * @param partIdx Zero-based part index.
	 *
	 * @return The mimepart at the zero-based location.
	 */
	public MimePart getPart(int partIdx)
	throws DecodingException
	{
		// Every per-part setter below goes through here, so a bad index always fails with code
		// 202.
		if (partIdx < 0 || partIdx >= parts.size())
			throw new DecodingException(202, "MIMEPart index was outside the bounds of the array.");

		return (MimePart)parts.get(partIdx);
	}

	/**
	 * Sets the type for a zero-based part index.
	 *
	 * @param partIdx Zero-based part index.
	 * @param s The type.
	 */
	public void setPartType(int partIdx, String s)
	throws DecodingException
	{
		getPart(partIdx).setType(s);
	}

	/**
	 * Sets the content type for a zero-based part index.
	 *
	 * @param partIdx Zero based part index.
	 * @param s The content type.
	 */
	public void setPartContentType(int partIdx, String s)
	throws DecodingException
	{
		getPart(partIdx).setContentType(s);
	}

	/**
	 * Sets the content-id for a zero-based part index.
	 *
	 * @param partIdx Zero-based part index
	 * @param s Content ID.
	 */
	public void setPartId(int partIdx, String s)
	throws DecodingException
	{
		getPart(partIdx).setContentId(s);
	}

	/**
	 * Set the description for a zero-based part index.
	 *
	 * @param partIdx Zero-based part index
	 * @param s The description text.
	 */
	public void setPartDescription(int partIdx, String s)
	throws DecodingException
	{
		getPart(partIdx).setDescription(s);
	}

	/**
	 * Sets the flags for a zero-based part index.
	 *
	 * @param partIdx Zero-based part index
	 * @param flags The flags
	 */
	public void setPartFlags(int partIdx, int flags)
	throws DecodingException
	{
		getPart(partIdx).setFlags(flags);
	}

	/**
	 * Reads the part data from the parsed source into the part.
	 *
	 * @param partObj The mime part to load data for.
	 * @param sendToFile If <code>true</code>, the data is stored to a file generated by the
	 * function; otherwise, data is stored as bytes.
	 */
	public void loadPartData(MimePart partObj, boolean sendToFile)
	throws DecodingException
	{
		InputStream inputStream = null;
		File file = null;

		boolean closeInput = true;
		int sourcePos = 0;
		try
		{
			// lastAction is the last action run, and the part offsets only fit that action's
			// source; any other value leaves the input null.
			switch (lastAction)
			{
			case 1:
				// Parsed from a file.
				try
				{
					inputStream = new BufferedInputStream(new FileInputStream(Strings.fromBytes(sourceBytes)));
				}
				catch (IOException ix)
				{
					throw new DecodingException(303, "Could not open file \"" + Strings.fromBytes(rootPart.data) + "\".");
				}
				break;

			case 2:
				// Parsed from bytes.
				inputStream = new ByteArrayInputStream(sourceBytes);
				break;

			case 6:
				// Parsed from the source stream; its position is restored afterwards.
				inputStream = sourceStream;
				try
				{
					// The caller's stream is marked so that the finally block can put it back
					// where it was.
					if (sourceStream.markSupported())
						sourceStream.mark(sourceStream.available()+1);
					else
						sourcePos = sourceStream.available();
				}
				catch (IOException ix) {}
				// The caller owns this stream, so the finally block does not close it.
				closeInput = false;

				break;
			}

			// Limits reading to dataLength bytes starting at dataStart, the range that parseStream
			// recorded.
			codec.input = new RangeInputStream(inputStream, partObj.dataStart, partObj.dataLength, closeInput);
			if (sendToFile)
			{
				try
				{
					file = TempFiles.create(tempFilePath);
					codec.output = new BufferedOutputStream(new FileOutputStream(file));
				}
				catch (IOException ix)
				{
					throw new DecodingException(306, "Could not create temporary file.");
				}
			}
			else
				codec.output = new ByteArrayOutputStream();

			try
			{
				// Encoding 1 is decoded as quoted-printable and 2 as base64; any other value is
				// copied unchanged.
				switch (partObj.getEncoding())
				{
				case 1:
					codec.decodeQuotedPrintable(ignoreInvalidQPEncoding);
					break;

				case 2:
					codec.decodeBase64();
					break;

				default:
					{
						int l;
						byte[] buffer = new byte[65536];
						while ((l = codec.input.read(buffer)) > 0)
							codec.output.write(buffer, 0, l);
					}
					break;
				}
			}
			catch (IOException ix)
			{
				throw new DecodingException(304, "Could not write to file.");
			}

			// Save to file now.
			if (sendToFile)
			{
				// The part now points at the temporary file, and its data bytes are left as they
				// were.
				partObj.setLocation(file.getAbsolutePath());
			}
			else
				partObj.data = ((ByteArrayOutputStream)codec.output).toByteArray();
		}
		finally
		{
			// Streams opened here are closed, but the caller's source stream is not.
			if (codec.input != null && 6 != lastAction)
				try
				{
					codec.input.close();
				}
			catch (IOException ix) {}

			if (codec.output != null)
			{
				try
				{
					codec.output.close();
				}
			catch (IOException ix) {}
			}

			if (6 == lastAction && sourceStream != null)
			{
				try
				{
					if (sourceStream.markSupported())
						sourceStream.reset();
					else
						sourceStream.skip(sourceStream.available() - sourcePos);
				}
				catch (IOException ix) {}
			}

			// writePartBody shares this codec, so its streams are cleared after every use.
			codec.input = null;
			codec.output = null;
		}
	}

	/**
	 * Sets the location for a zero-based part index.
	 *
	 * @param partIdx int
	 * @param s String
	 */
	public void setPartLocation(int partIdx, String s)
	throws DecodingException
	{
		getPart(partIdx).setLocation(s);
	}

	/**
	 * Reads the zero-based part data into a byte array.
	 *
	 * @param partIdx Zero-based part index
	 *
	 * @return The mimepart data.
	 */
	public byte[] getPartData(int partIdx)
	throws DecodingException
	{
		return getPart(partIdx).getData();
	}

	/**
	 * Sets the zero-based part data.
	 *
	 * @param partIdx Zero-based part index
	 * @param data  The content of the target part.
	 */
	public void setPartData(int partIdx, byte[] data)
	throws DecodingException
	{
		getPart(partIdx).setData(data);
	}

	/**
	 * Sets the zero-based part header.
	 *
	 * @param partIdx Zero-based part index
	 * @param  header The header value
	 */
	public void setPartHeader(int partIdx, String header)
	throws DecodingException
	{
		getPart(partIdx).setHeader(header);
	}

	/**
	 * Gets the zero-based part raw data size.
	 *
	 * @param partIdx Zero-based part index
	 *
	 * @return The size of the part in bytes.
	 */
	public int getPartSize(int partIdx)
	{
		return getPart(partIdx).getSize();
	}

	/**
	 * Throws out extra parts.
	 *
	 * @param partIdx Every zero-based part index from partIdx will be removed.
	 */
	public void truncateParts(int partIdx)
	throws DecodingException
	{
		if (partIdx < 0 || (maxParts != -1 && partIdx >= maxParts))
			throw new DecodingException(280, "Invalid PartIdx index.");

		// Vector.setSize removes the parts from partIdx on; an index past the end pads the vector
		// with null entries.
		parts.setSize(partIdx);
	}

	/**
	 * Fills the {@link MimeMessage} from a MIME source stream.
	 *
	 * @param ins The InputStream to read from.
	 *
	 * @throws DecodingException
	 */
	void parseStream(InputStream ins, long max)
	throws DecodingException
	{
		String delimiter;
		MimePart tempPart;
		// Progress for the whole parse runs from 0 to 100, with max as the expected length.
		TokenScanner scanner = new TokenScanner(new ProgressInputStream(ins, max, 0, 100, this, syncLock), HEADER_END);

		// Marked so that the stream can be returned to its start when parsing ends.
		if (ins.markSupported())
		{
			try
			{

				// Test for available byte count.
				ins.mark(ins.available()+1);
			}
			catch (IOException ix)
			{
				throw new DecodingException(ix);
			}
		}

		// If the action prepared no header bytes, the first token up to HEADER_END becomes the
		// root headers, ended by CRLF.
		if (headerBytes.length == 0)
		{
			ByteBuilder br = new ByteBuilder();
			br.write(scanner.getToken());
			br.append(CRLF);

			headerBytes = br.toByteArray();
		}

		// Load the root header values.
		parseHeaders(rootPart);

		// Enforce MIME-Version header if turned on.
		if (requireVersionHeader)
		{
			// A missing MIME-Version header leaves this empty, and the check below then fails.
			String version = "";
			Vector headers = rootPart.getHeaders();
			for (int i=0; i<headers.size(); i++)
			{
				HeaderField pair = (HeaderField)headers.elementAt(i);
				if (pair.isNamed("MIME-Version"))
				{
					// Parenthesised comments are removed, so "1.0 (x)" compares as "1.0".
					version = Regex.replaceAll(pair.getValue(),  "(\\([^\\)]*\\))", "").trim();
					break;
				}
			}

			if (!version.equals("1.0"))
				throw new DecodingException(281, "Unknown MIME Version.");
		}

		// Offsets are positions in the scanned stream, counted from where parsing began.
		rootPart.dataStart = scanner.getPosition();

		// If no boundary is found, then we assume that it's only a root part, and we're done.
		// The size of the part will always be the full length.
		if (getBoundary().length() != 0)
		{
			scanner.setDiscard(true);
			scanner.scanTo(Strings.getBytes("--" + getBoundary()));
			scanner.skipPast(headerCodec);

			// The root body stops before the first delimiter; for boundary "b1", the 4 bytes of
			// "--b1" are subtracted.
			rootPart.dataLength = scanner.getPosition() - rootPart.dataStart - (getBoundary().length() + 2);
			delimiter = "--" + getBoundary();

			// A maxParts of -1 means no limit; otherwise any parts past the limit are left
			// unparsed.
			while (maxParts == -1 || parts.size() < maxParts)
			{
				scanner.setDiscard(false);
				scanner.scanTo(HEADER_END);
				byte[] token = scanner.getToken();
				// When a blank line is allowed, the next token is used instead. Unless it is a
				// closing "--" or already starts with CRLF, a CRLF is put in front so that the
				// check below reads it as headers.
				if (token.length == 0 && getAllowBlankLineBeforeHeaders())
				{
					token = scanner.getToken();

					if (token.length > 0 && !ByteBuilder.startsWith(token, Strings.getBytes("--")) && !ByteBuilder.startsWith(token, CRLF))
					{
						ByteBuilder br = new ByteBuilder(CRLF);
						br.append(token);
						token = br.toByteArray();
					}
				}

				// A token that starts with "--" follows the closing delimiter and ends the part
				// list.
				if (ByteBuilder.startsWith( token, Strings.getBytes("--")))
					break;

				tempPart = createPart();

				// The headers follow the CRLF that ends the boundary line.
				if (ByteBuilder.startsWith( token, CRLF))
				{
					// Drops the leading CRLF and ends the headers with CRLF for parseHeaders.
					ByteBuilder br = new ByteBuilder();
					br.writeRange(token, 2, token.length-2);
					br.append(CRLF);

					headerBytes = br.toByteArray();
				}
				else
					headerBytes = EMPTY_BYTES;

				// A token without a leading CRLF gives the part no headers, because headerBytes
				// is empty.
				parseHeaders(tempPart);

				// The part data starts after its headers.
				tempPart.dataStart = scanner.getPosition();

				// Seek past the next boundary.
				scanner.setDiscard(true);
				scanner.scanTo(Strings.encode(delimiter));
				if (scanner.isFound())
				{
					// Excludes the delimiter and two more bytes; for boundary "b1", this takes 6
					// bytes off.
					tempPart.dataLength = (scanner.getPosition() - tempPart.dataStart - (delimiter.length() + 2));
				}
				else
				{
					if (getAllowMissingBoundary())
					{
						// Without a closing delimiter, the last part runs to where scanning
						// stopped, and parsing ends.
						tempPart.dataLength = (scanner.getPosition() - tempPart.dataStart);
						addPart(tempPart);
						break;
					}
					else
						throw new DecodingException(282, "No MIME-boundary found.");
				}

				addPart(tempPart);
			}
		}
		else
		{
			// With no boundary, the root is the whole body up to max and is also the only part.
			rootPart.dataLength = (max - rootPart.dataStart);
			parts.add(rootPart);
		}

		// Now seek back..
		try
		{
			// Returns the stream to where parsing began, so that the recorded offsets can be used
			// to read part data later.
			if (ins.markSupported())
				ins.reset();
			else
				ins.skip(-scanner.getConsumed());
		}
		catch (IOException ix)
		{
			throw new DecodingException(ix);
		}
	}

	protected MimePart createRootPart()
	{
		return new MimePart(false, this);
	}

	protected MimePart createPart()
	{
		return new MimePart(false, this);
	}

	private String buildHeaders(MimePart pt)
	throws DecodingException
	{
		// A root part with no boundary gets a random one, starting with boundaryPrefix, when the
		// message is written.
		if (pt == rootPart && getBoundary().length() == 0)
			setBoundary(boundaryPrefix +  Strings.encodeHex(Strings.skip(1, Strings.valueOf(random.nextInt()))));

		// A root part without a content type is written as multipart/mixed.
		if (pt == rootPart && pt.getContentType().equals(""))
			pt.setContentType("multipart/mixed");

		StringBuffer s = new StringBuffer();
		int i = 0;

		Vector pairs = pt.getHeaders();

		if (pt == rootPart)
		{
			Vector theaders = pt.getHeaders();

			// MIME-Version 1.0 is inserted first when it is absent, and the change stays in the
			// root part's headers.
			if (!HeaderParser.contains(theaders, "MIME-Version") )
				theaders.insertElementAt(new HeaderField("MIME-Version", "1.0"), 0);
		}

		for (i=0; i<pairs.size(); i++)
		{
			HeaderField pair = (HeaderField)pairs.elementAt(i);

			String sLabel = pair.getName() + ": " ;
			// Folded values wrap at 70 characters; unfolded values go out on a single line.
			if (dontFoldHeaders == false)
				s.append(headerCodec.fold(sLabel, pair.getValue(), 70));
			else
				s.append(sLabel + pair.getValue());

			s.append("\r\n");
		}


		return s.toString();
	}

	private void parseHeaders(MimePart pt)
	{
		String sHeaders;
		// Parses whatever header bytes were stored in headerBytes before this call.
		sHeaders = headerCodec.decode(  headerBytes);

		Vector pairs = new Vector();
		HeaderParser.parse( pairs, sHeaders);

		// Clean up each header value.
		for (int i=0; i<pairs.size(); i++)
		{
			HeaderField pair = (HeaderField)pairs.elementAt(i);
			String s = headerCodec.clean(pair.getValue());
			pair.setValue(s);
		}

		int partIdx = parts.size();

		// The root part headers are reported with index -1.
		if (pt == rootPart)
			partIdx = -1;

		// Listeners see each cleaned value before the part stores the headers.
		for (int i=0; i<pairs.size(); i++)
		{
			HeaderField pair = (HeaderField)pairs.elementAt(i);
			fireDataEvent(partIdx, pair.getName(), Strings.getBytes(pair.getValue()));
		}

		pt.setHeaders(pairs, true, pt == rootPart);
	}

	private void writePart(OutputStream ous, int partIdx)
	throws DecodingException
	{
		writePartBody(ous, getPart(partIdx));
	}

	private void writePartBody(OutputStream ous, MimePart pt)
	throws DecodingException
	{
		InputStream ins;
		int dataSize;
		int percent;
		try
		{
			// The body comes from an attached stream first, then from the file at the location,
			// and last from the data bytes.
			if (pt.getInputStream() != null)
				ins = pt.getInputStream();
			else
			if (pt.getLocation().length() > 0)
			{
				try
				{
					ins = new BufferedInputStream(new FileInputStream(pt.getLocation()));
				}
				catch (IOException ix)
				{
					throw new DecodingException(4, "Could not open file \"" + pt.getLocation() + "\" for read.");
				}
			}
			else
				ins = new ByteArrayInputStream(pt.data);

			dataSize = pt.getSize();
			// This part's share of the progress; a 50-byte part with a totalLength of 201 gets 24.
			percent = (int)((long)(dataSize) * 100 / totalLength);
			codec.input = new ProgressInputStream(ins, dataSize, percentDone, percentDone + percent, this, syncLock);
			codec.output = ous;
			percentDone += percent;

			try
			{
				switch (pt.getEncoding())
				{
				case 1:
					codec.encodeQuotedPrintable();
					break;

				case 2:
					codec.encodeBase64();
					break;

				default:
					{
						int l;
						byte[] buffer = new byte[20000];
						while ((l = codec.input.read(buffer)) > 0)
							codec.output.write(buffer, 0, l);
					}
					break;
				}

			}
			catch (IOException ix)
			{
				throw new DecodingException(304, "Could not write to file.");
			}
		}
		finally
		{
			// Closes the body input, including any stream that was attached to the part.
			if (codec.input != null)
				try
				{
					codec.input.close();
				}
			catch (IOException ix) {}

			codec.input = null;
			codec.output = null;
		}
	}

	/**
	 * When processed, the MimeMessage can emit or not emit a preamble part.
	 *
	 * @param b boolean Set to true in order to enable outputting a preamble.
	 */
	void setEmitPreamble(boolean b)
	{
		emitPreamble = b;
	}

	private static void writeBytes(OutputStream ous, byte[] buf)
	throws DecodingException
	{
		writeBytesRange(ous, buf, 0, buf.length);
	}

	private static void writeBytesRange(OutputStream ous, byte[] buf, int start, int length)
	throws DecodingException
	{
		try
		{
			ous.write(buf, start, length);
		}
		catch (Exception fx)
		{
			throw new DecodingException(fx, 304, "Could not write to file.");
		}
	}

	private void writeMessage(OutputStream ous)
	throws DecodingException
	{
		int i;
		byte[] bBoundary;
		String s;

		s = buildHeaders(rootPart);
		// Headers are always built, because building sets the root's boundary, content type and
		// MIME-Version even when the headers are not written.
		if (includeHeaders)
		{
			writeBytes( ous, Strings.encode(s));
		}

		// Without parts, only the root headers are written, and only if they are enabled.
		if (parts.size() <= 0)
			return;

		// Preamble part goes here if one exists.

		// Now, for each part.
		if (emitPreamble)
			writeBytes(ous, CRLF);

		bBoundary = Strings.encode("--" + getBoundary());
		writeBytes(ous, bBoundary);

		percentDone = 0;
		// Starts at 1 so that the percent division in writePartBody never divides by zero.
		totalLength = 1;
		for (i=0; i<getParts().size(); i++)
			totalLength += getPartSize(i);

		for (i=0; i<getParts().size(); i++)
		{
			MimePart pt = getPart(i);
			writeBytes( ous, CRLF);
			s = buildHeaders(pt);
			writeBytes( ous, Strings.encode(s));

			writeBytes( ous, CRLF);
			writePart(ous, i);

			writeBytes( ous, CRLF);
			writeBytes( ous, bBoundary);
		}

		// The closing "--" follows the last delimiter, which gives "--boundary--".
		writeBytes(ous, Strings.encode("--\r\n"));
	}

	/**
	 * Runs one action on the MimeMessage.
	 *
	 * @param actionValue Legal values are:
	 * <table>
	 * <tr><td><strong>1</strong></td><td>Parse from the file named by the data.</td></tr>
	 * <tr><td><strong>2</strong></td><td>Parse from the data bytes.</td></tr>
	 * <tr><td><strong>3</strong></td><td>Save to the file named by the data.</td></tr>
	 * <tr><td><strong>4</strong></td><td>Save to the data bytes.</td></tr>
	 * <tr><td><strong>5</strong></td><td>Clear all parts.</td></tr>
	 * <tr><td><strong>6</strong></td><td>Parse from the source stream.</td></tr>
	 * <tr><td><strong>7</strong></td><td>Write to the output stream.</td></tr>
	 * </table>
	 *
	 * @throws DecodingException
	 */
	public void runAction(int actionValue)
	throws DecodingException
	{
		executeAction(actionValue);
	}

	private void executeAction(int actionValue)
	throws DecodingException
	{

		synchronized (syncLock)
		{

			// Only one action runs at a time; a second call fails with code 284 until the finally
			// block clears the state.
			if (actionState != 0)
				throw new DecodingException(284, "Busy performing current action.");
			else
				actionState = actionValue;
		}

		File fileHandle;
		InputStream inputStream;
		OutputStream outputStream;

		inputStream = null;
		outputStream = null;

		try
		{
			switch (actionValue)
			{

			case 1:
				// Loads raw bits from disk.
				fileHandle = new File( Strings.fromBytes( rootPart.data ));

				// For action 1, the root data holds the file name.
				sourceBytes = rootPart.data;
				// The root header bytes are built from the content type before clearParts replaces
				// the root part.
				if (headerCodec.getCharset().length() > 0)
					headerBytes = HeaderBytes.buildWithCharset( getContentType(), headerCodec.getCharset());
				else
					headerBytes = HeaderBytes.build( getContentType());

				// Manually setup.
				inputStream = new BufferedInputStream(new FileInputStream(Strings.fromBytes( sourceBytes )));

				// clearParts creates a new root part, so the source data is put back right after.
				clearParts();

				rootPart.data = sourceBytes;
				parseStream(inputStream,fileHandle.length());
				break;

			case 2:
				sourceBytes = rootPart.data;

				if (headerCodec.getCharset().length() > 0)
					headerBytes = HeaderBytes.buildWithCharset( getContentType(), headerCodec.getCharset());
				else
					headerBytes = HeaderBytes.build( getContentType());

				inputStream = new ByteArrayInputStream(rootPart.data);

				clearParts();

				rootPart.data = sourceBytes;
				parseStream(inputStream, sourceBytes.length);
				break;

			case 3:
				outputStream = new BufferedOutputStream(new FileOutputStream(Strings.fromBytes(rootPart.data)));
				writeMessage(outputStream);
				break;

			case 4:
				outputStream = new ByteArrayOutputStream();
				writeMessage(outputStream);

				// The written message replaces the root data, so action 2 can parse it back.
				rootPart.data = ((ByteArrayOutputStream)outputStream).toByteArray();
				break;

			case 5:
				clearParts();
				break;

			case 6:
				sourceBytes = rootPart.data;

				if (headerCodec.getCharset().length() > 0)
					headerBytes = HeaderBytes.buildWithCharset( getContentType(), headerCodec.getCharset());
				else
					headerBytes = HeaderBytes.build( getContentType());

				// Use the source stream directly.
				inputStream = this.sourceStream;

				clearParts();

				rootPart.data = sourceBytes;
				// available() supplies the expected length, and the stream stays open for later
				// part loads.
				parseStream(inputStream, inputStream.available());
				break;

			case 7:
				outputStream = this.outputStream;
				writeMessage(outputStream);
				break;
			}
		}
		catch (IOException ix)
		{
			throw new DecodingException(303, "Could not open file.");
		}
		finally
		{
			// The action 6 source stream stays open because loadPartData reads parts from it
			// afterwards.
			if (inputStream != null && 6 != actionValue)
				try
				{
					inputStream.close();
				}
			catch (IOException ex) {}
			if (outputStream != null)
				try
				{
					outputStream.close();
				}
			catch (IOException ex) {}

			inputStream = null;
			outputStream = null;

			// Remember the last action...
			lastAction = actionValue;
			// Cleared in the finally block so that a failed action doesn't leave the message busy;
			// lastAction records the action even when it failed.
			actionState = 0;

		}
	}

	/**
	 * Used to fire off header data events.
	 *
	 * @param partIdx int Part index, or -1 for the root part.
	 * @param type Name of the header.
	 * @param data The header value bytes.
	 */
	public void fireDataEvent(int partIdx, String type, byte[] data)
	{
		if (this.listener != null)
			this.listener.onData(partIdx, type, data);
	}

	/**
	 * Used to fire off progress events.
	 *
	 * @param percent int  Value of the progress.
	 */
	public void fireProgress(int percent)
	{
		if (this.listener != null)
			this.listener.onProgress(percent);
	}

	/**
	 * Adds a new part object to the vector collection, which is accessible by
	 * the {@link MimeMessage#getParts} property.
	 *
	 * @param pt MIME part object to be added.
	 */
	public void addPart(MimePart pt)
	{
		parts.add(pt);
	}
}
