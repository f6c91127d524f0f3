package LannoRo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.zip.CRC32;

/**
 * The licence primitives of the provider. The maker's signing keys are not in this code: no
 * signature or runtime key is ever accepted and no runtime key is made.
 */
public class ProviderBase extends Strings {
	/** Flags of a licence's class byte (the sixth byte of its key). */
	static final int CLASS_VALID = 0x40, CLASS_EXPIRING = 0x01, CLASS_NOACTIVATION = 0x02,
			CLASS_SINGLECONTROL = 0x04, CLASS_EMBEDDABLE = 0x08;

	/** The status every signature and runtime key check reports: failed. */
	static final int CHECK_FAILED = 1;

	/**
	 * The text of count bytes from offset, up to the first NUL byte.
	 */
	static String getString(byte[] data, int offset, int count) {
		int end = offset;
		while (end < offset + count && end < data.length && data[end] != 0)
			end++;
		return fromBytes(data, offset, end - offset);
	}

	/**
	 * Mixes the two bytes into the 16-byte key block, alternately, so it is not held as plain text.
	 */
	static void scrambleKey(byte[] key, byte first, byte second) {
		for (int i = 0; i < 16 && i < key.length; i++)
			key[i] ^= (i % 2 == 0) ? first : second;
	}

	/**
	 * The maker's licence encoding is not in this code, so no licence can be read: the bytes are
	 * cleared, and every licence is refused as invalid.
	 */
	static void decodeLicense(byte[] data, int mode) {
		java.util.Arrays.fill(data, (byte)0);
	}

	static boolean LIC_CLASS_VALID(byte c) {
		return (c & CLASS_VALID) != 0;
	}

	static boolean LIC_CLASS_EXPIRING(byte c) {
		return (c & CLASS_EXPIRING) != 0;
	}

	static boolean LIC_CLASS_NOACTIVATION(byte c) {
		return (c & CLASS_NOACTIVATION) != 0;
	}

	static boolean LIC_CLASS_SINGLECONTROL(byte c) {
		return (c & CLASS_SINGLECONTROL) != 0;
	}

	static boolean LIC_CLASS_EMBEDDABLE(byte c) {
		return (c & CLASS_EMBEDDABLE) != 0;
	}

	/**
	 * This machine's node id: eight hex digits of the CRC-32 of its first hardware address, or of
	 * its host name when it has none.
	 */
	static String LIC_GETNODEID() {
		CRC32 crc = new CRC32();
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] address = ni.getHardwareAddress();
				if (!ni.isLoopback() && address != null && address.length > 0) {
					crc.update(address);
					return String.format("%08X", crc.getValue());
				}
			}
			crc.update(getBytes(InetAddress.getLocalHost().getHostName()));
		} catch (Exception ex) {
		}
		return String.format("%08X", crc.getValue());
	}

	/**
	 * Checks a licence's signature. The maker's keys are not in this code, so it always fails.
	 */
	static int LIC_VERSIG(byte[] data, byte[] nodeid, byte[] signature, byte[] key) {
		return CHECK_FAILED;
	}

	/**
	 * Checks a runtime key. The maker's keys are not in this code, so it always fails.
	 */
	static int LIC_VERIFY_RTKEY(byte[] runtimeKey, byte[] key, int type) {
		return CHECK_FAILED;
	}

	/**
	 * Would make a runtime key; without the maker's keys it makes none and leaves the output as it
	 * is.
	 */
	static int LIC_MAKE_RTKEY(byte[] output, byte[] licenseKey, byte[] key) {
		return CHECK_FAILED;
	}

	/**
	 * The end date of an expiring licence is in the maker's encoding, which this code can't read:
	 * such a licence counts as expired (9); any other gives 0.
	 */
	static int LIC_CHECK_EXPIRATION(byte[] data) {
		return LIC_CLASS_EXPIRING(data[5]) ? 9 : 0;
	}

	/**
	 * Days left of a licence; its end date can't be read here (see LIC_CHECK_EXPIRATION), so none.
	 */
	static int LIC_DAYS_TO_EXPIRATION(byte[] data) {
		return 0;
	}
}
