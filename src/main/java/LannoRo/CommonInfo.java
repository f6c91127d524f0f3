package LannoRo;

/**
 * Input descriptions of the settings RestRequest honours, for the ops' info().
 */
public class CommonInfo {
	public static final String httpInputs =
		"<input name='Timeout'        desc='The time in seconds to wait for the server; 0 waits without limit.' default='60' />";
	public static final String proxyInputs =
		"<input name='ProxyServer'    desc='The host name or IP address of an HTTP proxy to send requests through.' />" +
		"<input name='ProxyPort'      desc='The port of the HTTP proxy.' default='80' />";
	public static final String firewallInputs =
		"<input name='FirewallServer' desc='The host name or IP address of a SOCKS firewall to connect through.' />" +
		"<input name='FirewallPort'   desc='The port of the SOCKS firewall.' default='1080' />";
	public static final String sslInputs =
		"<input name='SSLServerCert'  desc='Set to * to accept any server certificate; otherwise the Java trust store decides.' />";
	public static final String otherInputs =
		"<input name='XeroServer'     desc='An origin such as http://127.0.0.1:8089 that replaces https://api.xero.com in every URL.' />";
}
