package LannoRo;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Enumeration;

import belvomex.xero.RSBException;

/**
 * Signs text with RSA-SHA1 using the private key of a certificate in a key store file. The certificate is
 * the one whose subject (full DN or CN) or alias matches, or the first with a key for "*".
 */
public class CertificateSigner {
	/**
	 * Encoding of the signature; the signature is always Base64 (0).
	 */
	private int encoding = 0;
	private String input = "";
	private byte[] data = new byte[0];
	private String certStore = "";
	private String certStoreType = "";
	private String certStorePassword = "";
	private String certSubject = "*";
	private String signature = null;

	public void setInput(String value) {
		input = StringUtils.valueOrDefault(value, "");
	}

	public void setEncoding(int value) {
		encoding = value;
	}

	public void setCertStore(String value) {
		certStore = value;
	}

	public void setCertStoreType(String value) {
		certStoreType = value;
	}

	public void setCertStorePassword(String value) {
		certStorePassword = value;
	}

	public void setCertSubject(String value) {
		certSubject = value;
	}

	/**
	 * Takes the input as the UTF-8 bytes to sign and drops any earlier signature.
	 */
	public void prepare() {
		data = Strings.getBytes(input);
		signature = null;
	}

	public void sign() throws RSBException {
		if (StringUtils.isNullOrEmpty(certStore))
			throw new RSBException("CertificateSigner", "CertificateStore must be set to sign with RSA-SHA1.");
		try {
			String type = certStoreType.toUpperCase();
			KeyStore store = KeyStore.getInstance(type.equals("") || type.startsWith("PFX") || type.equals("P12") ? "PKCS12" : certStoreType);
			char[] password = certStorePassword.toCharArray();
			FileInputStream in = new FileInputStream(certStore);
			try {
				store.load(in, password);
			} finally {
				in.close();
			}
			PrivateKey key = null;
			for (Enumeration<String> aliases = store.aliases(); key == null && aliases.hasMoreElements();) {
				String alias = aliases.nextElement();
				if (store.isKeyEntry(alias) && matches(alias, (X509Certificate) store.getCertificate(alias)))
					key = (PrivateKey) store.getKey(alias, password);
			}
			if (key == null)
				throw new RSBException("CertificateSigner", "No certificate with a private key matches the subject " + certSubject + " in " + certStore + ".");
			Signature rsa = Signature.getInstance("SHA1withRSA");
			rsa.initSign(key);
			rsa.update(data);
			signature = Base64.getEncoder().encodeToString(rsa.sign());
		} catch (RSBException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new RSBException("CertificateSigner", "Cannot sign with " + certStore + ": " + StringUtils.getMessage(ex));
		}
	}

	public String getSignature() {
		return signature;
	}

	private boolean matches(String alias, X509Certificate cert) {
		if (certSubject.equals("*") || certSubject.equalsIgnoreCase(alias))
			return true;
		if (cert == null)
			return false;
		String dn = cert.getSubjectX500Principal().getName();
		return certSubject.equalsIgnoreCase(dn) || dn.toUpperCase().matches("(.*,)?\\s*CN=" + java.util.regex.Pattern.quote(certSubject.toUpperCase()) + "\\s*(,.*)?");
	}
}
