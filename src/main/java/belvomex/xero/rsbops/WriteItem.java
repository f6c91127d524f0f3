/*
 * Serializes the current item, through an ItemWriter built from the context, to a file as UTF-8
 * text, then pushes an item naming that file. exec checks that a path was given and refuses an
 * existing file when overwrite is false. It then writes and flushes, and closes the writer before
 * the stream in finally.
 */
package belvomex.xero.rsbops;

import LannoRo.FileHelper;
import LannoRo.ItemWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import belvomex.xero.RSBContext;
import belvomex.xero.RSBException;
import belvomex.xero.RSBOperation;
import belvomex.xero.RSBUtils;

public class WriteItem implements RSBOperation {

	public String info() {
		return "<rsb:info desc='Reads an rsb item from a file.'>"
		+ "<ns prefix='rsb' name='http://www.belvomex.com/ns?RsbOps/v2/'/>"
		+ "<input name=file desc='The path of the file to write the item to.' required='true'/>"
		+ "<input name=overwrite desc='Determines whether to overwrite the file if exists.' def='true' />"
		+ "<input name=format desc='The format of the file to output.' values='XML,JSON,RSS,ATOM,VCARD' def='XML'/>"
		+ "<input name=prefix desc='The prefix used to filter the attributes.' def='*'/>"
		+ "<input name=cardpropertyonly desc='Indicates whether to output vCard pre-defined properties only.' def='false'/>"
		+ "<output name=file desc='The path of the file.'/>" + "</rsb:info>";
	}

	public void exec(RSBContext context) throws RSBException {
		String fileName = context.getInput("file");
		// Check the path
		if (FileHelper.isNullOrEmpty(fileName))
			throw new RSBException("rsb:read",
					"The file name cannot be null.");
		
		boolean overwrite = RSBUtils.getAsBool(context.getInput("overwrite"));
				
		File fe = new File(fileName);
		// The existence check runs before opening. With overwrite true, FileOutputStream in
		// non-append mode truncates the old contents, so the file is replaced rather than
		// extended.
		if (fe.exists() && !overwrite)
			throw new RSBException("rsb:write",
					"File exists and overwrite is set to false.");
		
		// exec reads no format, prefix or cardpropertyonly input itself; only
		// ItemWriter.fromContext receives the context.
		ItemWriter item = ItemWriter.fromContext(context);
		FileOutputStream wfs = null;
		OutputStreamWriter wr = null;
		try {
			wfs = new FileOutputStream(fileName , false);
			wr = new OutputStreamWriter(wfs, "UTF-8");
			item.write(wr);
			// Flushing inside the try means buffered characters that fail to reach the file are
			// reported by the catch below rather than lost in the silent close.
			wr.flush();			
		} catch (Exception e) {
			// Any failure while opening, encoding or writing is replaced by this one message, and
			// the original exception is dropped.
			throw new RSBException("rsb:read", "Unable to open the file.");
		} finally {
			// Closing the OutputStreamWriter also closes the underlying stream, so the second
			// close has nothing left to do. Errors while closing are swallowed so they cannot
			// replace an exception already thrown.
			try {
				if (wr != null)
					wr.close();
				if (wfs != null)
					wfs.close();
			} catch (Exception ex) {
				// DO nothing.
			}
		}
		// Reached only after a successful write, so the output file is set only when the item was
		// written.
		context.setOutput("file", fileName);
		context.pushItem();
	}
}
