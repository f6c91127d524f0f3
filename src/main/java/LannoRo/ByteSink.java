/*
 * Declares a byte output sink: callers set level, pretty-printing and compression, write raw
 * bytes, single bytes, strings, longs or targets, then flush, finish and close it.
 */
package LannoRo;

import java.io.IOException;

interface ByteSink {
	void setLevel(int level);
	void setPretty(boolean pretty) throws IOException;
	void writeValue(ByteSinkTarget st) throws IOException, LicenseException;
	void flush() throws IOException, LicenseException;
	void setCompressed(boolean compressed);
	void write(byte[] body, int ptr, int length) throws IOException;
	void write(int data) throws IOException;
	void finish() throws IOException, LicenseException;
	void close() throws IOException;
	void writeString(String v);
	void writeLong(long v);
}
