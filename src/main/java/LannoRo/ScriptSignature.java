package LannoRo;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks the detached signature a script carries in its last line,
 * <code>&lt;!-- rsb:signature value="BASE64" other="TEXT" --&gt;</code>: SHA256withRSA over every byte
 * before that line, checked with the public key of an X.509 certificate (PEM or DER).
 */
public class ScriptSignature {
	private static final Pattern SIGNATURE_LINE = Pattern.compile(
			"\\s*<!--\\s*rsb:signature\\s+value\\s*=\\s*([\"'])(.*?)\\1(?:\\s+other\\s*=\\s*([\"'])(.*?)\\3)?\\s*-->\\s*");
	private final String algorithm;
	private byte[] script;

	/**
	 * A checker for the signature algorithm, SHA256withRSA when null.
	 */
	public ScriptSignature(String algorithm) {
		this.algorithm = algorithm == null ? "SHA256withRSA" : algorithm;
	}

	/**
	 * Sets the script from its text (data); the file, bytes, value and other are not used.
	 */
	public void initialize(String file, byte[] bytes, String data, String value, String other) {
		this.script = Strings.getBytes(data);
	}

	/**
	 * Checks the signature with the certificate file at the path (certificateData is not used) and
	 * returns the signature's other text; a missing signature line, a bad certificate or a mismatch throws.
	 */
	public String verify(String certificate, byte[] certificateData) throws LicenseException {
		byte[] signed = script;
		int end = signed.length;
		while (end > 0 && Character.isWhitespace(signed[end - 1])) end--;
		int start = end;
		while (start > 0 && signed[start - 1] != '\n') start--;
		Matcher line = SIGNATURE_LINE.matcher(Strings.fromBytes(signed, start, end - start));
		if (!line.matches())
			throw new LicenseException(2, "The script's last line is not a signature line <!-- rsb:signature value=\"...\" other=\"...\" -->.");
		String value = line.group(2);
		String other = line.group(4);
		signed = Arrays.copyOf(signed, start);
		if (StringUtils.isNullOrEmpty(certificate))
			throw new LicenseException(3, "No certificate was given to verify the signature.");
		Certificate cert;
		try (InputStream in = new FileInputStream(certificate)) {
			cert = CertificateFactory.getInstance("X.509").generateCertificate(in);
		} catch (Exception ex) {
			throw new LicenseException(3, "Unable to read the certificate " + certificate + ": " + StringUtils.getMessage(ex));
		}
		boolean match;
		try {
			Signature sig = Signature.getInstance(algorithm);
			sig.initVerify(cert.getPublicKey());
			sig.update(signed);
			match = sig.verify(Base64.getDecoder().decode(value.trim()));
		} catch (GeneralSecurityException | IllegalArgumentException ex) {
			throw new LicenseException(4, "The signature could not be checked: " + StringUtils.getMessage(ex));
		}
		if (!match) throw new LicenseException(4, "The signature does not match the script.");
		return StringUtils.valueOrDefault(other, "");
	}
}
