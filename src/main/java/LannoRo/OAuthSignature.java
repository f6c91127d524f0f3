package LannoRo;

import java.net.URI;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import belvomex.xero.RSBException;

/**
 * An OAuth 1.0a signature: the signature base of a request and its Authorization header. HMAC-SHA1 is
 * computed here; any other method (RSA-SHA1) needs the signature set from outside.
 */
public class OAuthSignature {
	private static final SecureRandom RANDOM = new SecureRandom();

	private String consumerKey = "";
	private String consumerSecret = "";
	private String token = "";
	private String tokenSecret = "";
	private String signatureMethod = "HMAC-SHA1";
	private String version = "1.0";
	private String signature = null;
	private final String nonce = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
	private final long timestamp = System.currentTimeMillis() / 1000;
	private final List<String[]> parameters = new ArrayList<String[]>();

	public String getConsumerKey() {
		return consumerKey;
	}

	public void setConsumerKey(String value) {
		consumerKey = StringUtils.valueOrDefault(value, "");
	}

	public void setConsumerSecret(String value) {
		consumerSecret = StringUtils.valueOrDefault(value, "");
	}

	public String getToken() {
		return token;
	}

	public void setToken(String value) {
		token = StringUtils.valueOrDefault(value, "");
	}

	public void setTokenSecret(String value) {
		tokenSecret = StringUtils.valueOrDefault(value, "");
	}

	public String getSignatureMethod() {
		return signatureMethod;
	}

	public void setSignatureMethod(String value) {
		signatureMethod = value;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String value) {
		version = value;
	}

	public void setSignature(String value) {
		signature = value;
	}

	/**
	 * The same nonce for the whole life of this signature.
	 */
	public String getNonce() {
		return nonce;
	}

	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * Adds a protocol parameter; those named oauth_* go into the Authorization header.
	 */
	public void addParameter(String name, String value) {
		parameters.add(new String[] { name, StringUtils.valueOrDefault(value, "") });
	}

	/**
	 * METHOD&amp;encoded base URL&amp;encoded sorted parameters, the query parameters of the URL included.
	 */
	public String getSignatureBase(String method, String url) throws RSBException {
		List<String> pairs = new ArrayList<String>();
		for (String[] p : parameters)
			pairs.add(OAuthUtils.encode(p[0]) + "=" + OAuthUtils.encode(p[1]));
		URI uri;
		try {
			uri = new URI(url);
		} catch (Exception ex) {
			throw new RSBException("OAuthSignature", "Invalid URL: " + url);
		}
		if (uri.getRawQuery() != null) {
			for (String pair : uri.getRawQuery().split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				pairs.add(OAuthUtils.encode(OAuthUtils.decode(name)) + "=" + OAuthUtils.encode(OAuthUtils.decode(value)));
			}
		}
		Collections.sort(pairs);
		StringBuilder params = new StringBuilder();
		for (String pair : pairs)
			params.append(params.length() > 0 ? "&" : "").append(pair);
		String scheme = uri.getScheme().toLowerCase();
		int port = uri.getPort();
		boolean defaultPort = port == -1 || (scheme.equals("http") && port == 80) || (scheme.equals("https") && port == 443);
		String baseUrl = scheme + "://" + uri.getHost().toLowerCase() + (defaultPort ? "" : ":" + port) + uri.getRawPath();
		return method.toUpperCase() + "&" + OAuthUtils.encode(baseUrl) + "&" + OAuthUtils.encode(params.toString());
	}

	/**
	 * "OAuth " with every oauth_* parameter and the signature, computed with HMAC-SHA1 when not set.
	 */
	public String getAuthorizationHeader(String method, String url) throws RSBException {
		String sig = signature;
		if (sig == null) {
			if (!"HMAC-SHA1".equalsIgnoreCase(signatureMethod))
				throw new RSBException("OAuthSignature", "No signature was set for the method " + signatureMethod + ".");
			try {
				Mac mac = Mac.getInstance("HmacSHA1");
				mac.init(new SecretKeySpec(Strings.getBytes(OAuthUtils.encode(consumerSecret) + "&" + OAuthUtils.encode(tokenSecret)), "HmacSHA1"));
				sig = java.util.Base64.getEncoder().encodeToString(mac.doFinal(Strings.getBytes(getSignatureBase(method, url))));
			} catch (RSBException ex) {
				throw ex;
			} catch (Exception ex) {
				throw new RSBException("OAuthSignature", StringUtils.getMessage(ex));
			}
		}
		StringBuilder header = new StringBuilder("OAuth ");
		for (String[] p : parameters) {
			if (p[0].startsWith("oauth_"))
				header.append(p[0]).append("=\"").append(OAuthUtils.encode(p[1])).append("\", ");
		}
		return header.append("oauth_signature=\"").append(OAuthUtils.encode(sig)).append("\"").toString();
	}
}
