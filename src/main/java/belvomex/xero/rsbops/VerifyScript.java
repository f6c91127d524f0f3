/*
 * Verifies the digital signature of a script, given either inline data or a file, against a
 * certificate, and pushes one output item holding the result. exec reads the inputs and reads the
 * file only when no data is given. It then initializes a ScriptSignature with the data and calls
 * verify. An exception from verify becomes a FAILURE result with a described reason instead of
 * escaping the operation.
 */
package belvomex.xero.rsbops;

import LannoRo.ScriptSignature;
import LannoRo.FileHelper;
import LannoRo.LicenseException;

import belvomex.xero.RSBContext;
import belvomex.xero.RSBException;
import belvomex.xero.RSBOperation;

public class VerifyScript implements RSBOperation {

	// State kept for this operation...
	String script = null;
	RSBContext context = null;
	public VerifyScript() {
	}

	// The info method provides metadata for the operation..
	public String info() {
		return "<rsb:info desc='Verifies a digital signature of an RSBScript.' treatas='list'>"
				+ "<ns prefix='rsb' name='http://www.belvomex.com/ns?RsbOps/v2/'/>"
				+ "<input name=certificate desc='The file containing the certificate to be used for the verification.'/>"
				+ "<input name=file desc='The filename of the script. If data is specified the filename is ignored.'/>"
				+ "<input name=data desc='The data to be verified.'/>"
				+ "<output name=other desc='Other data (like time stamp etc.) included in the signature.'/>"
				+ "<output name=result desc='Returns SUCCESS if the signature could be matched or returns FAILURE.'/>"
				+ "<output name=hash desc='The computed hash of the script.'/>"
				+ "<output name=reason desc='The reason that caused the verification to fail. On success this attribute has no relevance and should be ignored.'/>"
				+ "</rsb:info>";
	}
	
	public void exec(RSBContext context) throws RSBException {
		this.context = context;
		String result = "SUCCESS";
		String reason = "";
		String data = context.getInput("data");
		String file = context.getInput("file");
		String certificate = context.getInput("certificate");
		
		ScriptSignature sign = null;
		// Both inputs missing is the only rejected case. When both are given, data wins and file
		// is never read.
		if (data == null && file == null) {
			throw new RSBException("rsbVerifyScript",
					"Either data or file must be specified to verify a script.");
		}
		
		if (data == null && file != null)
			data = FileHelper.readFile(context, file);
		
		sign = new ScriptSignature(null);
		sign.initialize(null, null, data, null, null);
		
		// Only verify sits inside the try. Failures from reading the file or from initialize still
		// propagate as exceptions and produce no FAILURE item.
		try {
			// "other" is set only when verify returns, so a failed verification leaves it unset.
			context.setOutput("other", sign.verify(certificate,null));
		} catch (Exception ex) {

			result = "FAILURE";
			reason = LicenseException.describe(ex);
		}

		// result and reason are set on every path that reaches here, with reason left empty on
		// success, and pushItem then emits the single item.
		context.setOutput("result", result);
		context.setOutput("reason", reason);
		context.pushItem();		
	}
}
