/*
 * Encodes and decodes one subjectAltName entry and keeps its text form in parsedValue. The low
 * four bits of the tag select the name type. Text names are written as raw bytes, while an IP
 * address is written as four octets and shown in dotted form.
 */
package LannoRo;

class SubjectAltName extends AsnObject {
	String parsedValue = "";
	
	public SubjectAltName() {
		super();
		tag = 0xa0;
	}
	
	@Override
	public void encode(AsnEncoder asnencoder) throws AsnException {
		AsnEncoder entryEncoder = new AsnEncoder();
		entryEncoder.writeTag(tag);
		// Only low nibbles 1, 2, 6 and 7 are encoded; any other throws, including the 0 left by
		// the default tag 0xa0.
		switch (tag & 0x0f) {
		case 1:	// RFC 822 email name
		case 2:	// DNS name
		case 6:	// Uniform resource identifier
			entryEncoder.writeContent(TextUtil.getBytes(parsedValue));
			break;
		case 7:	// IP address
			String[] ip = TextUtil.split(parsedValue, ".");
			if (ip.length != 4) {
				throw new AsnException(parsedValue + " not supported");
			}
			byte[] newdata = new byte[4];
			// Each part is masked to one byte, so "300" becomes 44; a non-numeric part throws
			// NumberFormatException.
			newdata[0] = (byte)(Integer.parseInt(ip[0]) & 0xff);
			newdata[1] = (byte)(Integer.parseInt(ip[1]) & 0xff);
			newdata[2] = (byte)(Integer.parseInt(ip[2]) & 0xff);
			newdata[3] = (byte)(Integer.parseInt(ip[3]) & 0xff);
			entryEncoder.writeContent(newdata);
			break;
		default:
			throw new AsnException("SubjectAltName:" + tag + " not supported.");
		}
		asnencoder.writeRaw(entryEncoder.toBytes());
	}
	
	@Override
	public int decode(byte[] data, int startPos) {
		// Past the end of data, nothing is read and startPos comes back unchanged.
		if (startPos >= data.length) {
			return startPos;
		}
		int originalStart = startPos;
		// Read raw id byte.
		int id = readTag(data, startPos);
		int typeid = id & 0x0f;
		// Initialize arbitrary ASN node object by id type.
		AsnObject content = null;
		switch (typeid) {
		case 0:
			content = new OtherNameNode();
			break;
		case 1:
			content = new AsnStringNode();
			break;
		case 2:
			content = new AsnStringNode();
			break;
		case 6:
			content = new AsnStringNode();
			break;
		case 7:
			content = new AsnOctetString();
			break;
		default:
			content = new AsnObject();
			break;
		}
		// Read raw id byte again and put it into the node object.
		tag = (typeid | 0x80);
		// The tag set just above keeps only the type nibble under 0x80, so id 0xa0 gives 0x80 and
		// 0x87 stays 0x87; the node itself gets the full raw id.
		content.setTag(readTag(data, startPos));
		// Let the node decode its content.
		startPos = content.decode(data, startPos);
		// A node that failed to decode makes this return the original start, meaning nothing was
		// consumed.
		if (!content.decoded) {
			return originalStart;
		}
		// Extract string
		if ((typeid == 0) && (((OtherNameNode)content).typeId.oid.equals("1.3.6.1.4.1.311.20.2.3"))) {
			byte[] othername = ((OtherNameNode)content).value.inner.data;
			int j = 0;
			// The text ends at the first zero byte, so bytes 0x61 0x62 0x00 0x63 give j = 2, and
			// only the first two bytes are converted.
			while ((j < othername.length) && (othername[j] != 0)) {
				j += 1;
			}
			parsedValue = TextUtil.fromBytes(othername, 0, j);
		} else if (typeid == 7) {
			if (content.data.length != 4) {
				throw new AsnException(446, "Error decoding.");
			}
			// Masking with 0xff prints byte 0xC0 as 192 instead of -64.
			parsedValue = (content.data[0] & 0xff) + "." + (content.data[1] & 0xff) + "." + (content.data[2] & 0xff) + "." + (content.data[3] & 0xff);
		} else {
			parsedValue = TextUtil.fromBytes(content.data);
		}
		startOffset = content.startOffset;
		endOffset = content.endOffset;
		return finishDecode(data, startPos);
	}
}
