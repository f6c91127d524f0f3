package LannoRo;

import java.util.Hashtable;

import belvomex.xero.RSBContext;

/**
 * The settings and tokens of one OAuth 1.0a client; OAuthUtils runs the requests with it.
 */
public class OAuthClient {
	private String clientId;
	private String clientSecret;
	private String accessToken;
	private String accessTokenSecret;
	private String refreshToken;
	private String callbackURL;
	/**
	 * Xero's endpoints unless set; GetUserAuthorizationURL sets only the authorization URL.
	 */
	private String requestTokenURL = "https://api.xero.com/oauth/RequestToken";
	private String authorizationURL = "https://api.xero.com/oauth/Authorize";
	private String accessTokenURL = "https://api.xero.com/oauth/AccessToken";
	private String oauthVersion = "1.0";
	private String signatureMethod = "HMAC-SHA1";
	private String successMessage = "";
	private String failureMessage = "";
	private Hashtable responseParameters = new Hashtable();

	/**
	 * A client with the credentials and tokens of the inputs (client_id or OAuthClientId, client_secret or
	 * OAuthClientSecret, OAuthAccessToken, OAuthAccessTokenSecret)
	 */
	public static OAuthClient fromContext(RSBContext context) {
		OAuthClient client = new OAuthClient();
		client.clientId = StringUtils.defaultIfEmpty(context.getInput("client_id"), context.getInput("OAuthClientId"));
		client.clientSecret = StringUtils.defaultIfEmpty(context.getInput("client_secret"), context.getInput("OAuthClientSecret"));
		client.accessToken = context.getInput("OAuthAccessToken");
		client.accessTokenSecret = context.getInput("OAuthAccessTokenSecret");
		return client;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String value) {
		clientId = value;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public void setClientSecret(String value) {
		clientSecret = value;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String value) {
		accessToken = value;
	}

	public String getAccessTokenSecret() {
		return accessTokenSecret;
	}

	public void setAccessTokenSecret(String value) {
		accessTokenSecret = value;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String value) {
		refreshToken = value;
	}

	public String getCallbackURL() {
		return callbackURL;
	}

	public void setCallbackURL(String value) {
		callbackURL = value;
	}

	public String getRequestTokenURL() {
		return requestTokenURL;
	}

	public void setRequestTokenURL(String value) {
		requestTokenURL = value;
	}

	public String getAuthorizationURL() {
		return authorizationURL;
	}

	public void setAuthorizationURL(String value) {
		authorizationURL = value;
	}

	public String getAccessTokenURL() {
		return accessTokenURL;
	}

	public void setAccessTokenURL(String value) {
		accessTokenURL = value;
	}

	public String getOAuthVersion() {
		return oauthVersion;
	}

	public void setOAuthVersion(String value) {
		oauthVersion = value;
	}

	public String getSignatureMethod() {
		return signatureMethod;
	}

	public void setSignatureMethod(String value) {
		signatureMethod = value;
	}

	public String getSuccessMessage() {
		return successMessage;
	}

	public void setSuccessMessage(String value) {
		successMessage = value;
	}

	public String getFailureMessage() {
		return failureMessage;
	}

	public void setFailureMessage(String value) {
		failureMessage = value;
	}

	/**
	 * Every parameter of the last token answer.
	 */
	public Hashtable getResponseParameters() {
		return responseParameters;
	}

	public void setResponseParameters(Hashtable value) {
		responseParameters = value;
	}
}
