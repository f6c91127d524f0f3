/*
 * Sends one HTTP request and returns the response text. Callers set headers, content type, charset
 * and body, then call get, put or post, which all go through send. send rewrites the URL with
 * resolveUrl, picks a proxy from the context's inputs, applies the timeout and headers, writes a
 * body for any method but GET, and decodes the answer in the charset the response declares. The
 * body is stored before an error status is thrown, so a caller catching the exception can still
 * read it.
 */
package LannoRo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import belvomex.xero.RSBContext;
import belvomex.xero.RSBException;

/**
 * One HTTP request over HttpURLConnection. It honours the inputs in CommonInfo: Timeout, ProxyServer,
 * FirewallServer, SSLServerCert and XeroServer.
 */
public class RestRequest {
	private static final String XERO_ORIGIN = "https://api.xero.com";

	private final String url;
	private final RSBContext context;
	/**
	 * Kept in order and applied with setRequestProperty, so a later header of the same name
	 * replaces an earlier one.
	 */
	private final ArrayList<String[]> headers = new ArrayList<String[]>();
	private String contentType = null;
	private String charset = "UTF-8";
	private String postData = null;
	private String responseBody = null;

	public RestRequest(String url, RSBContext context) {
		this.url = url;
		this.context = context;
	}

	/**
	 * The URL with its origin https://api.xero.com replaced by the XeroServer input, when that is set.
	 */
	public static String resolveUrl(String url, RSBContext context) {
		// A null context, an empty XeroServer or a URL not starting with the origin (case ignored)
		// leaves the URL as it is.
		String server = context == null ? null : context.getInput("XeroServer");
		if (StringUtils.isNullOrEmpty(server) || url == null || !url.regionMatches(true, 0, XERO_ORIGIN, 0, XERO_ORIGIN.length()))
			return url;
		while (server.endsWith("/"))
			server = server.substring(0, server.length() - 1);
		return server + url.substring(XERO_ORIGIN.length());
	}

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	public void setAuthorization(String value) {
		addHeader("Authorization", value);
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public void setPostData(String postData) {
		this.postData = postData;
	}

	/**
	 * The body of the last answer, also after an error status.
	 */
	public String getResponseBody() {
		return responseBody;
	}

	public String get() throws RSBException {
		return send("GET");
	}

	public String put() throws RSBException {
		return send("PUT");
	}

	public String post() throws RSBException {
		return send("POST");
	}

	private String send(String method) throws RSBException {
		// Cleared first so a failure before the answer is read leaves null rather than the
		// previous request's body.
		responseBody = null;
		String target = resolveUrl(url, context);
		int status;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection(getProxy());
			conn.setRequestMethod(method);
			conn.setInstanceFollowRedirects(true);
			// Timeout is in seconds, with 60 passed to StringUtils.toInt as the default; the same
			// value bounds connecting and each read.
			int timeout = StringUtils.toInt(context.getInput("Timeout"), 60) * 1000;
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			if (conn instanceof HttpsURLConnection && "*".equals(context.getInput("SSLServerCert")))
				trustAnyServer((HttpsURLConnection) conn);
			for (String[] header : headers)
				conn.setRequestProperty(header[0], header[1]);
			if (!method.equals("GET")) {
				// A non-GET without post data sends an empty body; an unknown charset name throws
				// here and is reported by the generic catch below.
				byte[] body = postData == null ? new byte[0] : postData.getBytes(charset);
				if (contentType != null)
					conn.setRequestProperty("Content-Type", contentType + "; charset=" + charset);
				conn.setDoOutput(true);
				// The body length is known beforehand, so it is streamed with that Content-Length
				// rather than buffered by the connection.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			status = conn.getResponseCode();
			// Error statuses carry their body on the error stream, which can be null; reading it
			// before the throw below is what lets getResponseBody return it.
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			responseBody = in == null ? "" : read(in, charsetOf(conn.getContentType()));
			if (status >= 400)
				throw new RSBException("RestRequest", "HTTP " + status + " " + StringUtils.valueOrDefault(conn.getResponseMessage(), ""));
		} catch (RSBException ex) {
			// Passed on as is so the HTTP status message is not wrapped a second time by the catch
			// below.
			throw ex;
		} catch (Exception ex) {
			// Any other failure, such as a bad URL or an I/O error, is reported with the method
			// and the resolved target.
			throw new RSBException("RestRequest", method + " " + target + ": " + StringUtils.getMessage(ex));
		}
		return responseBody;
	}

	private Proxy getProxy() {
		// ProxyServer wins over FirewallServer; the port defaults to 80 for the HTTP proxy and
		// 1080 for SOCKS.
		if (!StringUtils.isNullOrEmpty(context.getInput("ProxyServer")))
			return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(context.getInput("ProxyServer"), StringUtils.toInt(context.getInput("ProxyPort"), 80)));
		if (!StringUtils.isNullOrEmpty(context.getInput("FirewallServer")))
			return new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(context.getInput("FirewallServer"), StringUtils.toInt(context.getInput("FirewallPort"), 1080)));
		return Proxy.NO_PROXY;
	}

	private static void trustAnyServer(HttpsURLConnection conn) throws Exception {
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(null, new TrustManager[] { new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} }, null);
		conn.setSSLSocketFactory(ssl.getSocketFactory());
		conn.setHostnameVerifier(new HostnameVerifier() {
			public boolean verify(String host, SSLSession session) {
				return true;
			}
		});
	}

	private static String charsetOf(String contentType) {
		int i = contentType == null ? -1 : contentType.toLowerCase().indexOf("charset=");
		// Example: application/json; charset="utf-8"; x=y gives utf-8, as the text after charset=
		// loses its quotes and is cut at the next semicolon. No content type or no charset
		// parameter gives UTF-8.
		return i < 0 ? "UTF-8" : contentType.substring(i + 8).replace("\"", "").split(";")[0].trim();
	}

	private static String read(InputStream in, String charset) throws Exception {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		int n;
		// Reads to the end of the stream, then closes it and decodes all bytes at once, so a
		// multibyte character split across chunks still decodes whole.
		while ((n = in.read(chunk)) > 0)
			buffer.write(chunk, 0, n);
		in.close();
		return new String(buffer.toByteArray(), charset);
	}
}
