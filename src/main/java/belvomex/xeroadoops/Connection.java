/*
 * Copies connection settings from the language service's "_connection" item onto the item that a
 * stored procedure passes to its operation. Each known attribute is copied only when non-empty.
 * This covers the resource, repeat element, app authentication, connection object, OAuth tokens
 * and client credentials, and certificate store settings. StringUtils.mergeConnection then runs
 * with both items. StoredProcedures.exec calls this after copying the input item and before
 * execImpl, so subclass hooks already see these attributes.
 */
package belvomex.xeroadoops;

import LannoRo.StringUtils;

import belvomex.xero.RSBContext;
import belvomex.xero.RSBException;
import belvomex.xero.RSBItem;
import belvomex.xero.RSBLanguageService;

public class Connection {

	/**
	 * The context must return an RSBLanguageService for "language.service", or the cast throws
	 * ClassCastException. If getItem returns null, the first getAttr throws NullPointerException.
	 */
	public static void setupConnection(RSBContext context, RSBItem item) throws RSBException {
	 	// Get the language service..
	  RSBLanguageService lngserv = (RSBLanguageService) context.getService("language.service");

	  // get the connection item..
	  RSBItem conn = lngserv.getItem("_connection");
	  
	  // A null or empty connection value is skipped, so it never clears a value the item already
	  // carries. For example, an item with resource "a" and a connection Resource of "" keeps "a".
	  if (!StringUtils.isNullOrEmpty(conn.getAttr("Resource")))
		  item.setAttr("resource", conn.getAttr("Resource"));

	  if (!StringUtils.isNullOrEmpty(conn.getAttr("RepeatElement")))
		  item.setAttr("repeatelement", conn.getAttr("RepeatElement"));
	  
	  if (!StringUtils.isNullOrEmpty(conn.getAttr("XeroAppAuthentication")))
		  item.setAttr("XeroAppAuthentication", conn.getAttr("XeroAppAuthentication"));
		  
	  // Target names differ in case. Resource, RepeatElement and ConnectionObject become
	  // lowercase, while XeroAppAuthentication and the OAuth and certificate names keep their
	  // spelling.
	  if (!StringUtils.isNullOrEmpty(conn.getAttr("ConnectionObject")))
		  item.setAttr("connectionobject", conn.getAttr("ConnectionObject"));
		// if we have a token.
	  if (!StringUtils.isNullOrEmpty(conn.getAttr("OAuthAccessToken")))
		  item.setAttr("OAuthAccessToken", conn.getAttr("OAuthAccessToken"));
		
		// if we have a token secret.
	  if (!StringUtils.isNullOrEmpty(conn.getAttr("OAuthAccessTokenSecret")))
		  item.setAttr("OAuthAccessTokenSecret", conn.getAttr("OAuthAccessTokenSecret"));
		
		// if we have a client id.
	  if (!StringUtils.isNullOrEmpty(conn.getAttr("OAuthClientId")))
		  item.setAttr("OAuthClientId", conn.getAttr("OAuthClientId"));
	  
	  // if we have a client secret.
	  if (!StringUtils.isNullOrEmpty(conn.getAttr("OAuthClientSecret")))
		  item.setAttr("OAuthClientSecret", conn.getAttr("OAuthClientSecret"));
	  	
	  // if we have a refresh token.
	  if (!StringUtils.isNullOrEmpty(conn.getAttr("OAuthRefreshToken")))
		  item.setAttr("OAuthRefreshToken", conn.getAttr("OAuthRefreshToken"));
	  	
		// Certificate store.
		if (!StringUtils.isNullOrEmpty(conn.getAttr("CertificateStore")))
			item.setAttr("CertificateStore", conn.getAttr("CertificateStore"));

		// Certificate store type.
		if (!StringUtils.isNullOrEmpty(conn.getAttr("CertificateStoreType")))
			item.setAttr("CertificateStoreType", conn.getAttr("CertificateStoreType"));

		// Certificate store password.
		if (!StringUtils.isNullOrEmpty(conn.getAttr("CertificateStorePassword")))
			item.setAttr("CertificateStorePassword", conn.getAttr("CertificateStorePassword"));

		// Certificate subject.
		if (!StringUtils.isNullOrEmpty(conn.getAttr("CertificateSubject")))
			item.setAttr("CertificateSubject", conn.getAttr("CertificateSubject"));

	  
		// The merge runs last, after every explicit copy above.
		StringUtils.mergeConnection(item, conn);		
	}
	
}
