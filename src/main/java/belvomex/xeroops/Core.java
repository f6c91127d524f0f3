/*
 * Base for the data operations: it holds the context, auth mode, resource name, request and OAuth
 * client that subclasses fill in and share. It also supplies the static fragments that subclasses
 * embed in their info() descriptions and the API base URL they append resource names to.
 * getAuthorizationString turns the credential inputs into an Authorization header value for one
 * URL and HTTP method. Callers must set context and authMode first, because the method reads both
 * before doing anything else.
 */
package belvomex.xeroops;

import LannoRo.OperationBase;
import LannoRo.OAuthClient;
import LannoRo.CertificateSigner;
import LannoRo.StringUtils;
import LannoRo.OAuthUtils;
import LannoRo.CommonInfo;
import LannoRo.OAuthSignature;
import LannoRo.RestRequest;

import belvomex.xero.RSBContext;
import belvomex.xero.RSBException;

public class Core extends OperationBase
{

  //------------------------------------------
  // Instance variable definitions
  //------------------------------------------

  protected String       resourceName;
  /**
   * Created by each subclass's exec for the single request it sends.
   */
  protected RestRequest  httpRequest;
  /**
   * Replaced by a new client on every getAuthorizationString call.
   */
  protected OAuthClient  oauthClient;
  /**
   * Assigned at the start of a subclass's exec; getAuthorizationString reads every credential
   * input through it.
   */
  protected RSBContext   context;
  /**
   * Compared case-insensitively with PRIVATE; every other value, such as PUBLIC or PARTNER, takes
   * the shared OAuth header path.
   */
  protected String       authMode;

  //------------------------------------------
  // Class constants definitions
  //------------------------------------------

  protected static String namespaceDeclaration = "<ns prefix='xero' name='http://www.belvomex.com/ns?XeroOps/v1/' />";
  /**
   * Request URLs are this prefix plus the resource name, e.g. resource Invoices gives the prefix
   * followed by "Invoices".
   */
  protected static String apiBaseUrl           = "https://api.xero.com/api.xro/2.0/";
  /**
   * Built once when the class loads, by joining the common HTTP, proxy, firewall, SSL and other
   * input descriptors for subclass info() output.
   */
  protected static String commonInfoElements   = CommonInfo.httpInputs +
                                                              CommonInfo.proxyInputs +
                                                              CommonInfo.firewallInputs +
                                                              CommonInfo.sslInputs +
                                                              CommonInfo.otherInputs;
  /**
   * Descriptors for the four credential inputs read by getAuthorizationString, embedded in the
   * subclasses' info() text.
   */
  protected static String authInputElements    = "<input name='OAuthAccessToken'       desc='The access token returned after performing OAuth authentication.' />" +
                                                "<input name='OAuthAccessTokenSecret' desc='The access token secret returned after performing OAuth authentication.' />" +
                                                "<input name='OAuthClientId'          desc='The application Client Id provided by Xero.' />" +
                                                "<input name='OAuthClientSecret'      desc='The application Client Secret provided by Xero.' />";

  //------------------------------------------

  public String getAuthorizationString(String url, String method)
    throws RSBException
  {
    // Missing inputs become empty strings, so each check below treats null and empty alike.
    String clientId = StringUtils.valueOrDefault(this.context.getInput("OAuthClientId"), "");
    String clientSecret = StringUtils.valueOrDefault(this.context.getInput("OAuthClientSecret"), "");
    String token = StringUtils.valueOrDefault(this.context.getInput("OAuthAccessToken"), "");
    String tokenSecret = StringUtils.valueOrDefault(this.context.getInput("OAuthAccessTokenSecret"), "");

    // Client id, secret and token are common for all API Application authentication methods
    if (StringUtils.isNullOrEmpty(clientId))
    {
      throw new RSBException("XeroOpsGetData", "OAuthClientId must be set.");
    }

    if (StringUtils.isNullOrEmpty(clientSecret))
    {
      throw new RSBException("XeroOpsGetData", "OAuthClientSecret must be set.");
    }

    if (StringUtils.isNullOrEmpty(token))
    {
      throw new RSBException("XeroOpsGetData", "OAuthAccessToken must be set.");
    }

    // An empty token secret is rejected unless the mode is PRIVATE, where a certificate signature
    // takes the place of the secret.
    if (StringUtils.isNullOrEmpty(tokenSecret))
    {
      if (!this.authMode.equalsIgnoreCase("PRIVATE"))
      {
        throw new RSBException("XeroOpsGetData", "OAuthAccessTokenSecret must be set.");
      }
    }

    // Build the OAuth client with the credentials
    this.oauthClient = new OAuthClient();
    this.oauthClient.setClientId(clientId);
    this.oauthClient.setClientSecret(clientSecret);
    this.oauthClient.setAccessToken(token);
    this.oauthClient.setAccessTokenSecret(tokenSecret);

    // Apply certificate to authenticate
    if (this.authMode.equalsIgnoreCase("PRIVATE"))
    {
      // PRIVATE mode signs the request base string with a certificate using RSA-SHA1 instead of
      // building the header from the secrets.
      this.oauthClient.setSignatureMethod("RSA-SHA1");

      OAuthSignature oauthSignature = new OAuthSignature();
      oauthSignature.setConsumerKey(this.oauthClient.getClientId());
      oauthSignature.setConsumerSecret(this.oauthClient.getClientSecret());
      oauthSignature.setSignatureMethod(this.oauthClient.getSignatureMethod());
      oauthSignature.setVersion(this.oauthClient.getOAuthVersion());
      oauthSignature.setToken(this.oauthClient.getAccessToken());
      oauthSignature.setTokenSecret(this.oauthClient.getAccessTokenSecret());
      // The six oauth_ parameters, including a fresh nonce and timestamp from the signature
      // object, go into the signature base together with the method and URL.
      oauthSignature.addParameter("oauth_consumer_key",     oauthSignature.getConsumerKey());
      oauthSignature.addParameter("oauth_nonce",             oauthSignature.getNonce());
      oauthSignature.addParameter("oauth_signature_method",  oauthSignature.getSignatureMethod());
      oauthSignature.addParameter("oauth_timestamp",         "" + oauthSignature.getTimestamp());
      oauthSignature.addParameter("oauth_token",             oauthSignature.getToken());
      oauthSignature.addParameter("oauth_version",           oauthSignature.getVersion());

      CertificateSigner signer = new CertificateSigner();
      // The base string covers the method and the full URL, query string included, so the url
      // argument must be exactly the URL the request is sent to.
      signer.setInput(oauthSignature.getSignatureBase(method, url));
      signer.setEncoding(0);
      signer.prepare();

      signer.setCertStore(StringUtils.valueOrDefault(this.context.getInput("CertificateStore"), ""));
      signer.setCertStoreType(StringUtils.valueOrDefault(this.context.getInput("CertificateStoreType"), ""));
      signer.setCertStorePassword(StringUtils.valueOrDefault(this.context.getInput("CertificateStorePassword"), ""));
      // Store, store type and password default to empty, and the subject defaults to "*" when
      // CertificateSubject is not given.
      signer.setCertSubject(StringUtils.valueOrDefault(this.context.getInput("CertificateSubject"), "*"));

      signer.sign();

      // The certificate signature replaces any computed one before the header is rendered for the
      // same method and URL.
      oauthSignature.setSignature(signer.getSignature());

      return oauthSignature.getAuthorizationHeader(method, url);
    }
    else//public or partner
    {
      // Public and partner modes get their header from the configured client's id, secret, token
      // and token secret.
      return OAuthUtils.getAuthorizationHeader(this.oauthClient, method, url);
    }
  }
}
