package LannoRo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import belvomex.xero.RSBContext;
import belvomex.xero.RSBException;

/**
 * File helpers for the ops.
 */
public class FileHelper extends Util {
	/**
	 * The file's text (UTF-8); a relative path is read from the working folder.
	 */
	public static String readFile(RSBContext context, String file) throws RSBException {
		try {
			return Strings.fromBytes(Files.readAllBytes(new File(file).toPath()));
		} catch (IOException ex) {
			throw new RSBException("rsb:read", "Unable to read the file: " + ex);
		}
	}
}
