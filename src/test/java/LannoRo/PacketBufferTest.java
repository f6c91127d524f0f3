/*
 * Checks that PacketBuffer writes a sequence of typed values and reads them back in the same
 * order, ending exactly at the end of the bytes. Reading one byte more raises CryptoException with
 * "Packet too short.".
 */
package LannoRo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class PacketBufferTest {
	@Test
	public void writesAndReadsBack() {
		PacketBuffer out = new PacketBuffer();
		out.writeByte(-7);
		out.writeBoolean(true);
		out.writeShort(-2);
		out.writeInt(0x01020304);
		// The value -5L << 40 needs high-order bytes, so all eight bytes must round-trip.
		out.writeLong(-5L << 40);
		out.writeString("Grüße");
		out.writeString("ab\0cd");
		out.writeByte(5);
		// The two bytes are preceded by a length prefix, which readPrefixedBytes uses to know how
		// many to return.
		out.writeLengthPrefixedBytes(new byte[] { 9, 8 });
		// Offset 4 equals 1 byte, plus 1 boolean byte, plus 2 short bytes.
		byte[] bytes = out.toByteArray();
		// Big-endian: the int's bytes follow the byte, the boolean and the short.
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, new PacketBuffer(bytes).getBytes(4, 4));

		PacketBuffer in = new PacketBuffer(bytes);
		assertEquals(-7, in.readByte());
		assertTrue(in.readBoolean());
		assertEquals(-2, in.readShort());
		assertEquals(0x01020304, in.readInt());
		// readInteger(8) reads the eight bytes written by writeLong as one signed long.
		assertEquals(-5L << 40, in.readInteger(8));
		assertEquals("Grüße", in.readString());
		// Nothing after a null character is written, and the terminator still follows.
		assertEquals("ab", in.readString());
		assertEquals(5, in.readByte());
		assertArrayEquals(new byte[] { 9, 8 }, in.readPrefixedBytes());
		// A final position equal to the length shows that no padding or stray bytes were written.
		assertEquals(bytes.length, in.getPosition());
		try {
			in.readByte();
			fail("read past the end");
		} catch (CryptoException ex) {
			assertEquals("Packet too short.", ex.getMessage());
		}
	}
}
