package LannoRo;

/**
 * A block cipher: its block size, and processing of bytes from one array into another, returning
 * how many were processed.
 */
interface CipherEngine {
	int getBlockSize();

	int processBytes(byte[] iArr, int iPosition, int iLength, byte[] oArr, int oPosition) throws Exception;
}
