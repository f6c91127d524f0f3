/*
 * Authorizes against the OAuth 1.0 token endpoints with the client id and secret from the inputs,
 * then publishes the resulting access token, token secret and a few response parameters as outputs
 * on one pushed item. The authmode input picks the flow. APP first builds the user authorization
 * URL through GetUserAuthorizationURL.getUserAuthURL and then authorizes with a local callback.
 * Every other value uses the caller's refresh token and callback URL.
 */
package belvomex.xeroops;

import LannoRo.OAuthClient;
import LannoRo.StringUtils;
import LannoRo.OAuthUtils;

import java.util.Enumeration;
import java.util.Hashtable;

import belvomex.xero.RSBContext;
import belvomex.xero.RSBException;
import belvomex.xero.RSBOperation;

public class Auth implements RSBOperation
{

  //------------------------------------------

  public String info()
  {
    StringBuilder sb = new StringBuilder();

    return sb.toString();
  }

  //------------------------------------------

  public void exec(RSBContext context) throws RSBException
  {
    OAuthClient oauthClient;

    // Initialization runs only when needsInitialization reports it, so repeated executions reuse
    // the existing setup.
    if (StringUtils.needsInitialization())
    {
      StringUtils.initialize(context, null);
    }

    oauthClient = OAuthClient.fromContext(context);
    oauthClient.setOAuthVersion("1.0");
    oauthClient.setSuccessMessage("Xero OAuth Authorization Successful!");
    oauthClient.setFailureMessage("Xero OAuth Authorization Failed!");
    oauthClient.setAccessTokenURL("https://api.xero.com/oauth/AccessToken");
    oauthClient.setRequestTokenURL("https://api.xero.com/oauth/RequestToken");
    oauthClient.setClientId(context.getInput("OAuthClientId"));
    oauthClient.setClientSecret(context.getInput("OAuthClientSecret"));

    // Upper-casing makes "app", "App" and "APP" all select the application branch; a missing input
    // becomes "WEB", which, like any other value, falls to the else branch.
    String authMode = StringUtils.valueOrDefault(context.getInput("authmode"), "Web").toUpperCase();

    if (authMode.equals("APP"))
    {
      // Get the authorization URL
      GetUserAuthorizationURL.getUserAuthURL(oauthClient, context);

      // Set a default callback URL for the "application" authorization mode
      oauthClient.setCallbackURL("http://127.0.0.1/");

      // Authorize
      OAuthUtils.authorize(oauthClient, context, true, OAuthUtils.MODE_APP);
    }
    else
    {
      // In this branch the refresh token and callback come straight from the inputs, and mode 0 is
      // passed instead of MODE_APP.
      oauthClient.setRefreshToken(context.getInput("OAuthRefreshToken"));
      oauthClient.setCallbackURL(context.getInput("CallbackURL"));

      OAuthUtils.authorize(oauthClient, context, true, 0);
    }

    String accessToken = oauthClient.getAccessToken();
    
    // A null or empty parameter table skips the loop, leaving only the token outputs below.
    Hashtable retVals = oauthClient.getResponseParameters();

    if (retVals != null)
    {
      if (retVals.size() > 0)
      {
        Enumeration e = retVals.keys();
        String key;

        while (e.hasMoreElements())
        {
          key = (String) e.nextElement();
          // The key is lower-cased before it is matched against the three parameter names below.
          key = key.toLowerCase();

          if (key.equals("refresh_token"))
          {
            context.setOutput("OAuthRefreshToken", (String) retVals.get(key));
          }

          if (key.equals("oauth_expires_in"))
          {
            context.setOutput("ExpiresIn", (String) retVals.get(key));
          }

          if (key.equals("xero_org_muid"))
          {
            context.setOutput("XeroMUID", (String) retVals.get(key));
          }
        }
      }
    }

    // These two outputs are set whether or not any response parameters were found.
    context.setOutput("OAuthAccessToken", accessToken);
    context.setOutput("OAuthAccessTokenSecret", oauthClient.getAccessTokenSecret());

    // One item is pushed, carrying every output set above.
    context.pushItem("Xero authentication", null);
  }
}
