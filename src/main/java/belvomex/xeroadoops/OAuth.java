/*
 * Stored procedure that adjusts the item on both sides of the OAuth call made by the
 * StoredProcedures base class. execImpl runs before the call and turns input names into request
 * attribute names, uppercasing several values. fireItemImpl runs for each returned item before the
 * base class pushes it, renaming response attributes to output names and clearing the
 * xero:-prefixed originals.
 */
package belvomex.xeroadoops;

import LannoRo.StringUtils;

import belvomex.xero.RSBException;
import belvomex.xero.RSBItem;

/**
 * Implementation for OAuth.
 * 
 *
 */
public class OAuth extends StoredProcedures {

	// This method maps the inputs to the OAuth request attributes.
	@Override
	protected void execImpl(RSBItem item) throws RSBException {
	 	// Example: an AuthMode of "app" becomes authmode "APP", which then matches the APP check
	 	// below.
	 	if (!StringUtils.isNullOrEmpty(item.getAttr("AuthMode")))
			item.setAttr("authmode", item.getAttr("AuthMode").toUpperCase());

		// The callback URL is copied with its case unchanged, unlike the uppercased values around
		// it.
		if (!StringUtils.isNullOrEmpty(item.getAttr("CallbackURL")))
			item.setAttr("redirect_uri", item.getAttr("CallbackURL"));

		if (!StringUtils.isNullOrEmpty(item.getAttr("ApprovalPrompt")))
			item.setAttr("approval_prompt", item.getAttr("ApprovalPrompt").toUpperCase());

		if (!StringUtils.isNullOrEmpty(item.getAttr("ResponseType")))
			item.setAttr("response_type", item.getAttr("ResponseType").toUpperCase());

		// This value may be overridden next: an authmode of APP replaces any access_type set here
		// with OFFLINE, whatever AccessType said.
		if (!StringUtils.isNullOrEmpty(item.getAttr("AccessType")))
			item.setAttr("access_type", item.getAttr("AccessType").toUpperCase());
		
		// the "APP" authentication mode forces the access type to
		// "offline".
		if (!StringUtils.isNullOrEmpty(item.getAttr("authmode")) && item.getAttr("authmode").equalsIgnoreCase("APP"))
			item.setAttr("access_type", "OFFLINE");
		
		// OAuthRefreshToken may come from the input or from the connection copied in
		// setupConnection, and is passed on as refreshToken.
		if (!StringUtils.isNullOrEmpty(item.getAttr("OAuthRefreshToken"))) {
			item.setAttr("refreshToken", item.getAttr("OAuthRefreshToken"));
		}
	}
	
	// This method maps the response attributes to the output names.
	@Override
	protected void fireItemImpl(RSBItem item) throws RSBException {
		//Adjust the output item.
		if (!StringUtils.isNullOrEmpty(item.getAttr("authtoken"))) {
			// The value is copied to its output name first, then xero:authtoken is cleared. The
			// other three response fields below follow the same pattern.
			item.setAttr("OAuthAccessToken", item.getAttr("authtoken"));
			item.clearAttrs("xero:authtoken");
		}
		
		if (!StringUtils.isNullOrEmpty(item.getAttr("refresh_token"))) {
			item.setAttr("OAuthRefreshToken", item.getAttr("refresh_token"));
			item.clearAttrs("xero:refresh_token");
		}
		
		// expires_in is passed through as the same string, with no unit conversion.
		if (!StringUtils.isNullOrEmpty(item.getAttr("expires_in"))) {
			item.setAttr("ExpiresIn", item.getAttr("expires_in"));
			item.clearAttrs("xero:expires_in");
		}
		
		if (!StringUtils.isNullOrEmpty(item.getAttr("url"))) {
			item.setAttr("URL", item.getAttr("url"));
			item.clearAttrs("xero:url");
		}
	}
}
