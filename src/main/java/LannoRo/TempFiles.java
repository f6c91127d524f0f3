package LannoRo;

import java.io.File;
import java.io.IOException;

/**
 * Temporary files.
 */
public class TempFiles {
	/** A new empty temporary file in dir, or in the system's temp directory when dir is empty. */
	public static File create(String dir) throws IOException {
		return File.createTempFile("mime", ".tmp", dir == null || dir.length() == 0 ? null : new File(dir));
	}
}
