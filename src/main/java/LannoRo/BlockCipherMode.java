/*
 * Base for block cipher modes. processBytes checks that the input and output slices fit their
 * arrays. It then passes the bytes to processStream when streaming is set; otherwise processInMode
 * sends them to the subclass routine chosen by mode. Subclasses supply all five routines and share
 * the cloned IV and the one-block buffer allocated here.
 */
package LannoRo;

abstract class BlockCipherMode implements CipherEngine {
	protected boolean finished = false;

	protected boolean paddingEnabled = false;

	protected int blockSize = 0;

	protected int keyLength = 0;

	protected byte[] buffer = null;

	protected byte[] iv = null;

	// 1 = ECB, 2 = CBC, 3 = CFB, 4 = OFB
	protected int mode = 2;

	protected int paddingMode = 1;

	/**
	 * When true, processBytes skips the mode dispatch and block rounding and hands every input
	 * byte to processStream.
	 */
	protected boolean streaming = false;

	protected BlockCipherMode(byte[] setIv, int bsize, int klen, int cmode,
			int pmode) {
		blockSize = bsize;
		keyLength = klen;
		mode = cmode;
		paddingMode = pmode;

		// The IV is cloned, so later changes to the caller's array do not reach this object; a
		// null IV stays null.
		iv = setIv != null ? setIv.clone() : null;

		buffer = new byte[blockSize];
	}

	public int getBlockSize() {
		return blockSize;
	}

	/**
	 * Returns the number of bytes consumed. In modes 1 and 2 only whole blocks go on: 37 bytes
	 * with blockSize 16 gives 32, and the caller must submit the other 5 again. In those modes a
	 * blockSize of 0 throws ArithmeticException.
	 */
	public int processBytes(byte[] iArr, int iPosition, int iLength, byte[] oArr, int oPosition)
			throws Exception {
		int l = 0;
		if (iPosition + iLength > iArr.length) {
			throw new Exception(
					"Input offset and length combination goes beyond bounds of array.");
		}
		if (oPosition + iLength > oArr.length) {
			throw new Exception(
					"Output offset and length combination goes beyond bounds of array.");
		}
		if (streaming) {
			processStream(iArr, iPosition, iLength, oArr, oPosition);
			l = iLength;
		} else {
			if ((mode == 3) || (mode == 4)) {
				l = iLength;
			} else {
				l = (iLength / blockSize) * blockSize;
			}
			processInMode(iArr, iPosition, l, oArr, oPosition);
		}
		return l;
	}

	public int processInMode(byte[] iArr, int iPosition, int iLength, byte[] oArr, int oPosition)
			throws Exception {
		if (mode == 2) {
			processCbc(iArr, iPosition, iLength, oArr, oPosition);
		} else if (mode == 1) {
			processEcb(iArr, iPosition, iLength, oArr, oPosition);
		} else if (mode == 3) {
			processCfb(iArr, iPosition, iLength, oArr, oPosition);
		} else if (mode == 4) {
			processOfb(iArr, iPosition, iLength, oArr, oPosition);
		}
		return iLength;
	}

	abstract protected void processCbc(byte[] iArr, int iPosition, int iLength,
			byte[] oArr, int oPosition) throws Exception;

	abstract protected void processEcb(byte[] iArr, int iPosition, int iLength,
			byte[] oArr, int oPosition) throws Exception;

	abstract protected void processCfb(byte[] iArr, int iPosition, int iLength,
			byte[] oArr, int oPosition) throws Exception;

	abstract protected void processOfb(byte[] iArr, int iPosition, int iLength,
			byte[] oArr, int oPosition) throws Exception;

	abstract protected void processStream(byte[] iArr, int iPosition, int iLength,
			byte[] oArr, int oPosition) throws Exception;
}
