/*
 * Buffers bytes read from an InputStream and hands them out as bit fields, least significant bit
 * first; fill compacts away fully consumed bytes before each read, and bitPos and bufLen track the
 * cursor and valid length.
 */
package LannoRo;

import java.io.IOException;
import java.io.InputStream;

class BitBuffer
{
    public BitBuffer()
    {
    }

    public void compact()
    {
        int bytes = bitPos / 8;
        bufLen -= bytes;
        System.arraycopy(buf, bytes, buf, 0, bufLen);
        bitPos %= 8;
    }

    public boolean canReadBytes(int i)
    {
        int j = bufLen - bufLen % i << 3;
        return bitPos >= j;
    }

    public int fill(InputStream is)
        throws IOException
    {
        compact();
        int read = is.read(buf, bufLen, buf.length - bufLen - 1);
        if (read <= 0)
        {
            return read;
        }
        else
        {
            bufLen += read;
            return read;
        }
    }

    public int bitsRemaining()
    {
        return (bufLen - bitPos / 8) * 8 - bitPos % 8;
    }

    public int readBits(int i)
    {
        int pos = bitPos / 8;
        // Joins three bytes little-endian, shifts off the bits already used in the first byte,
        // then masks to i bits; e.g. bitPos 3, i 5 returns bits 3 to 7 of buf[0].
        int val = (buf[pos] & 0xff | (buf[pos + 1] & 0xff) << 8 |
            (buf[pos + 2] & 0xff) << 16) >> bitPos % 8 & ~(-1 << i);
        bitPos += i;
        return val;
    }

    public void alignTo(int align)
    {
        int alignBits = align * 8;
        // Rounds bitPos up to a multiple of align*8 bits; e.g. with align 1, 3 becomes 8 and 8
        // stays 8.
        bitPos = bitPos - 1 + alignBits - (bitPos - 1 + alignBits) % alignBits;
    }

    byte[] buf = new byte[65536];
    int bitPos = 0;
    int bufLen = 0;
}
