/*
 * Produces the OAuth 1.0 user authorization URL for the client built from the context. The same
 * step is also used by Auth in its APP mode. exec outputs the URL together with the client's token
 * and token secret as AuthToken and AuthKey. Those two values are read only after getUserAuthURL
 * has run on the same client. The static helper sets the version, the authorization endpoint and
 * the callback from the redirect_uri input, then asks OAuthUtils for the URL.
 */
package belvomex.xeroops;

import LannoRo.OAuthClient;
import LannoRo.OAuthUtils;

import belvomex.xero.RSBContext;
import belvomex.xero.RSBException;
import belvomex.xero.RSBOperation;

public class GetUserAuthorizationURL implements RSBOperation
{

  //------------------------------------------

  public String info()
  {
    StringBuilder sb = new StringBuilder();

    sb.append("<rsb:info desc='Generate user authorization url.'>");
    sb.append( Core.namespaceDeclaration);
    sb.append("<input name='client_id'     required='true' desc='The Client Id of the application.'/>");
    sb.append("<input name='client_secret' required='true' desc='The Client Id of the application.'/>");
    sb.append("<input name='redirect_uri'  desc='Determines where the response is sent after the user has approved the application\'s access.'/>");
    sb.append("<output name='url'          desc='The user authorization URL returned by the server.'/>");
    sb.append("<output name='AuthToken'    desc='A token used as input for the GetOAuthAccessToken stored procedure to verify the request and get the OAuth Access Token.'/>");
    sb.append("<output name='AuthKey'      desc='A key used as input for the GetOAuthAccessToken stored procedure to verify the request and get the OAuth Access Token.'/>");
    sb.append("</rsb:info>");

    return sb.toString();
  }

  //------------------------------------------

  public void exec(RSBContext context) throws RSBException
  {
    OAuthClient oauthClient;

    oauthClient = OAuthClient.fromContext(context);
    // The URL is produced first, so the token and secret read on the next lines come from the
    // client after that call.
    context.setOutput("url", getUserAuthURL(oauthClient, context));
    context.setOutput("AuthToken", oauthClient.getAccessToken());
    context.setOutput("AuthKey", oauthClient.getAccessTokenSecret());
    // One item is pushed with the url, AuthToken and AuthKey outputs.
    context.pushItem();
  }

  //------------------------------------------

  public static String getUserAuthURL(OAuthClient oauthClient, RSBContext context) throws RSBException
  {
    oauthClient.setOAuthVersion("1.0");
    oauthClient.setAuthorizationURL("https://api.xero.com/oauth/Authorize");
    // When Auth calls this in APP mode, the callback set here is overwritten right afterwards with
    // its fixed local callback.
    oauthClient.setCallbackURL(context.getInput("redirect_uri"));

    return OAuthUtils.getAuthorizationURL(oauthClient, context, true);
  }
}
