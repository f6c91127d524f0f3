/*
 * Runs the named ops through RSBContext.getFeed against a local HTTP server started once for the
 * class, so each test builds an input item, calls an op and checks the returned items or the error
 * text. Every call gets XeroServer set to that server, then the given credentials, then the op's
 * own pairs; receive also adds Resource and a RepeatElement path built from the resource name. All
 * tests in the class share the server, which is stopped after the last one. The auth tests cover
 * the authorization URL, app and web token exchange, refresh, and RSA-SHA1 signing, which is
 * checked against the keystore's public key.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import LannoRo.OAuthUtils;
import belvomex.xero.RSBContext;
import belvomex.xero.RSBException;
import belvomex.xero.RSBItem;
import belvomex.xero.RSBLanguageService;

/**
 * The Xero ops started by name against the stand-in started in-process.
 */
public class XeroOpsTest {
  /**
   * The one server for the whole class, started in startStub and stopped in stopStub.
   */
  private static XeroStub stub;
  /**
   * Base URL of that server, built once its port is known; run passes it as XeroServer.
   */
  private static String server;
  /**
   * name=value pairs for the client and access token, used by the data calls; run splits each at
   * its first '='.
   */
  private static final String[] CREDENTIALS = { "OAuthClientId=app", "OAuthClientSecret=secret", "OAuthAccessToken=token", "OAuthAccessTokenSecret=tokensecret" };

  @BeforeClass
  public static void startStub() throws Exception {
    // The port is read back from the server rather than fixed here.
    stub = XeroStub.start(0);
    server = "http://127.0.0.1:" + stub.getPort();
  }

  @AfterClass
  public static void stopStub() {
    stub.stop();
  }

  /**
   * Each pair is split at its first '=' only, so a value such as Type=="REVENUE" keeps its own '='
   * signs; a pair with no '=' would make substring throw.
   */
  private static RSBItem[] run(String op, String[] credentials, String... pairs) throws RSBException {
    RSBItem input = new RSBItem();
    input.setAttr("XeroServer", server);
    for (String[] list : new String[][] { credentials, pairs }) {
      for (String pair : list) input.setAttr(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
    }
    return new RSBContext(new RSBLanguageService()).getFeed(op, input);
  }

  /**
   * RepeatElement becomes /Response/<resource>/<singular>, where a trailing "ies" turns into "y"
   * and then a trailing "s" is dropped: Accounts gives Account, Invoices gives Invoice and
   * Categories would give Category.
   */
  private static RSBItem[] receive(String resource, String... pairs) throws RSBException {
    List<String> all = new ArrayList<String>();
    Collections.addAll(all, "Resource=" + resource, "RepeatElement=/Response/" + resource + "/" + resource.replaceAll("ies$", "y").replaceAll("s$", ""));
    Collections.addAll(all, pairs);
    return run("xeroReceiveData", CREDENTIALS, all.toArray(new String[0]));
  }

  /**
   * Runs the op expecting it to throw and returns the exception message; a call that succeeds
   * fails the test, and the last return exists only for the compiler.
   */
  private static String error(String op, String[] credentials, String... pairs) {
    try {
      run(op, credentials, pairs);
    } catch (RSBException ex) {
      return ex.getMessage();
    }
    fail("no error");
    return null;
  }

  /**
   * Joins one attribute from each item with commas in item order; an item without the attribute
   * adds the text null.
   */
  private static String values(RSBItem[] items, String name) {
    StringBuilder sb = new StringBuilder();
    for (RSBItem item : items) sb.append(sb.length() > 0 ? "," : "").append(item.getAttr(name));
    return sb.toString();
  }

  @Test
  public void receivesAWholeResourceInOrderWithoutArchivedRecords() throws Exception {
    // Without includeArchived only two accounts come back; with it a third, code 499, appears, and
    // the flag is accepted as TRUE here and as true below.
    assertEquals("Sales,Accounts Receivable", values(receive("Accounts", "Order=Name DESC"), "Name"));
    assertEquals("200,499,610", values(receive("Accounts", "Order=Code", "includeArchived=TRUE"), "Code"));
    // Where takes the server's own filter syntax, with == and double-quoted strings, not SQL.
    assertEquals("Sales", values(receive("Accounts", "Where=Type==\"REVENUE\" AND Status==\"ACTIVE\""), "Name"));
  }

  @Test
  public void receivesOneRecordByResourceId() throws Exception {
    // ResourceId asks for one record by its id; the answer still repeats under
    // /Response/Contacts/Contact, so it yields one item.
    RSBItem[] items = receive("Contacts", "ResourceId=a6c8e0f2-1b3d-4f5a-8c7e-9d0b1a2c3e4f");
    assertEquals(1, items.length);
    assertEquals("Bayside Club", items[0].getAttr("Name"));
  }

  @Test
  public void pushesMaxOutputItemsAfterTheOffset() throws Exception {
    // With codes in the order 200, 499, 610, OutputOffset=1 skips 200 and MaxOutputItems=1 stops
    // after 499.
    assertEquals("499", values(receive("Accounts", "Order=Code", "includeArchived=true", "OutputOffset=1", "MaxOutputItems=1"), "Code"));
  }

  @Test
  public void givesNextPageWhenAPageHoldsAHundredRecords() throws Exception {
    List<String> pairs = new ArrayList<String>();
    Collections.addAll(pairs, "Resource=Items", "Operation=INSERT");
    // Paths and values repeat under the # suffix and pair up in order, one code per item, I1000
    // through I1149, which sort as text in the same order they are inserted.
    for (int i = 0; i < 150; i++) Collections.addAll(pairs, "xmlRequestPath#=/Items/Item[" + i + "]/Code", "xmlRequestPathValue#=I" + (1000 + i));
    run("xeroSendData", CREDENTIALS, pairs.toArray(new String[0]));

    RSBItem[] first = receive("Items", "Page=1", "Order=Code");
    assertEquals(100, first.length);
    // Only the last item of a full page carries nextPage, naming the page after it; the second
    // page, with only 50 items, carries none.
    assertEquals("2", first[99].getAttr("nextPage"));
    assertNull(first[98].getAttr("nextPage"));
    RSBItem[] second = receive("Items", "Page=2", "Order=Code");
    assertEquals(50, second.length);
    // Page 2 starts after the first 100 codes, at I1100.
    assertEquals("I1100", second[0].getAttr("Code"));
    assertNull(second[49].getAttr("nextPage"));
  }

  @Test
  public void sendsModifiedAfterAsIfModifiedSince() throws Exception {
    // ModifiedAfter narrows the users to those changed after the given time, which here is just
    // one.
    assertEquals("jane.doe@example.com", values(receive("Users", "ModifiedAfter=2022-01-01T00:00:00"), "EmailAddress"));
  }

  @Test
  public void readsAGivenResponseXmlWithoutAnyRequest() throws Exception {
    String xml = "<Response><Contacts><Contact><Name>A</Name><Addresses><Address><City>X</City></Address><Address><City>Y</City></Address></Addresses>"
        + "<Phones><Phone><PhoneNumber>1</PhoneNumber></Phone><Phone><PhoneNumber>2</PhoneNumber></Phone></Phones></Contact>"
        + "<Contact><Name>B</Name></Contact></Contacts></Response>";
    // No XeroServer or credentials are set: because responseXML is given, the op reads that text
    // and sends no request.
    RSBItem input = new RSBItem();
    input.setAttr("responseXML", xml);
    // The trailing slash on RepeatElement still selects each Contact.
    input.setAttr("RepeatElement", "/Response/Contacts/Contact/");
    // A path and an attribute name, both under #, pair up to copy one node into a named attribute;
    // Address[1] is zero-based, so it is the second city, Y. A record without that node, like B,
    // gets no such attribute.
    input.setAttr("xmlResponsePath#", "/Response/Contacts/Contact/Addresses/Address[1]/City");
    input.setAttr("xmlResponseAttrName#", "SecondCity");
    // The array path collects every PhoneNumber of a record under Numbers as a multi-valued
    // attribute, read by index with getAttr(name, i).
    input.setAttr("xmlArrayResponsePath#", "/Response/Contacts/Contact/Phones/Phone/PhoneNumber");
    input.setAttr("xmlArrayResponseAttrName#", "Numbers");
    RSBItem[] items = new RSBContext(new RSBLanguageService()).getFeed("xeroReceiveData", input);
    assertEquals(2, items.length);
    assertEquals("Y", items[0].getAttr("SecondCity"));
    // Nested elements with no path of their own are flattened by joining element names with
    // underscores, and the first value is kept: Addresses_Address_City is X, not Y.
    assertEquals("X", items[0].getAttr("Addresses_Address_City"));
    assertEquals(2, items[0].getAttrCount("Numbers"));
    assertEquals("2", items[0].getAttr("Numbers", 1));
    assertEquals("B", items[1].getAttr("Name"));
    assertNull(items[1].getAttr("SecondCity"));
  }

  @Test
  public void givesOneItemPerInvoiceLineWithTheInvoiceValues() throws Exception {
    // SubRepeatElement gives one item per LineItem, and each item also keeps its invoice's fields,
    // so both lines of INV-0001 carry that number; the response path then reads each line's own
    // Description.
    RSBItem[] items = receive("Invoices", "SubRepeatElement=/Response/Invoices/Invoice/LineItems/LineItem",
        "xmlResponsePath#=/Response/Invoices/Invoice/LineItems/LineItem/Description", "xmlResponseAttrName#=LineDescription");
    assertEquals("Consulting,Travel,Membership", values(items, "LineDescription"));
    assertEquals("INV-0001,INV-0001,BILL-0001", values(items, "InvoiceNumber"));
    assertEquals("250.00", items[1].getAttr("Total"));
  }

  @Test
  public void turnsAnApiExceptionIntoErrorNumberAndMessage() {
    // An error body from the server becomes "number:message", here 16 and the filter text, while a
    // bare HTTP failure gives a message that starts with its status.
    String message = error("xeroReceiveData", CREDENTIALS, "Resource=Accounts", "RepeatElement=/Response/Accounts/Account", "Where=Name ~ 1");
    assertEquals("16:Could not parse the where filter: Name ~ 1", message);
    assertTrue(error("xeroReceiveData", CREDENTIALS, "Resource=Accounts/none").startsWith("HTTP 404"));
  }

  @Test
  public void insertsWithPutAndUpdatesWithPost() throws Exception {
    // The two paths start at /Response/Contacts/Contact and at /Contact, yet both land on the same
    // new contact, as the read below shows; the & in a value survives the round trip.
    RSBItem[] created = run("xeroSendData", CREDENTIALS, "Resource=Contacts", "Operation=INSERT",
        "xmlRequestPath#=/Response/Contacts/Contact/Name", "xmlRequestPathValue#=Harbour & Co",
        "xmlRequestPath#=/Contact/Addresses/Address[1]/City", "xmlRequestPathValue#=Nelson");
    assertEquals("true", created[0].getAttr("success"));
    // The new ContactID is taken from the raw response XML with a non-greedy match, then used as
    // the update key and as ResourceId.
    Matcher id = Pattern.compile("<ContactID>(.*?)</ContactID>").matcher(created[0].getAttr("responseXml"));
    assertTrue(id.find());

    run("xeroSendData", CREDENTIALS, "Resource=Contacts", "Operation=update",
        "xmlRequestPath#=/Contact/ContactID", "xmlRequestPathValue#=" + id.group(1),
        "xmlRequestPath#=/Contact/EmailAddress", "xmlRequestPathValue#=hi@harbour.example.com");
    RSBItem[] read = receive("Contacts", "ResourceId=" + id.group(1), "xmlResponsePath#=/Response/Contacts/Contact/Addresses/Address[1]/City", "xmlResponseAttrName#=City");
    assertEquals("Harbour & Co", read[0].getAttr("Name"));
    assertEquals("hi@harbour.example.com", read[0].getAttr("EmailAddress"));
    assertEquals("Nelson", read[0].getAttr("City"));
  }

  @Test
  public void rejectsPathsWithoutValues() {
    // The number of xmlRequestPath entries must equal the number of xmlRequestPathValue entries.
    assertEquals("You must specify an xmlRequestPath for each xmlRequestPathValue, and vice versa.",
        error("xeroSendData", CREDENTIALS, "Resource=Contacts", "Operation=INSERT", "xmlRequestPath#=/Contact/Name"));
  }

  @Test
  public void reportsTheValidationErrorOfTheServer() {
    // Without a Name the server sends a validation error, which is passed on as number:message.
    assertEquals("10:The Contact Name must be specified.", error("xeroSendData", CREDENTIALS, "Resource=Contacts", "Operation=INSERT",
        "xmlRequestPath#=/Contact/EmailAddress", "xmlRequestPathValue#=a@b.example.com"));
  }

  @Test
  public void givesTheAuthorizationUrlWithTheRequestToken() throws Exception {
    // With no stored credentials, client_id and client_secret are given instead; the url ends with
    // the request token that is also returned as AuthToken, and AuthKey comes back non-empty.
    RSBItem out = run("xeroGetUserAuthorizationURL", new String[0], "client_id=app", "client_secret=secret")[0];
    assertEquals(server + "/oauth/Authorize?oauth_token=" + out.getAttr("AuthToken"), out.getAttr("url"));
    assertTrue(out.getAttr("AuthKey").length() > 0);
  }

  /**
   * A token answer must carry all five attributes, each non-empty, including XeroMUID.
   */
  private static void assertTokens(RSBItem out) {
    for (String name : new String[] { "OAuthAccessToken", "OAuthAccessTokenSecret", "OAuthRefreshToken", "ExpiresIn", "XeroMUID" }) {
      assertTrue(name, out.getAttr(name) != null && out.getAttr(name).length() > 0);
    }
  }

  @Test
  public void authorizesAnAppThroughTheLoopbackCallback() throws Exception {
    // With authmode=APP no AuthToken or verifier is passed, because the op obtains the tokens
    // itself; this server grants 1800 seconds.
    RSBItem out = run("xeroAuth", new String[0], "OAuthClientId=app", "OAuthClientSecret=secret", "authmode=APP")[0];
    assertTokens(out);
    assertEquals("1800", out.getAttr("ExpiresIn"));
  }

  @Test
  public void exchangesARequestTokenAndRefreshesInWebMode() throws Exception {
    String[] client = { "OAuthClientId=app", "OAuthClientSecret=secret" };
    RSBItem url = run("xeroGetUserAuthorizationURL", client, "redirect_uri=http://example.com/callback")[0];
    // Redirects are not followed, so that Location can be read: it sends the browser to
    // redirect_uri with oauth_token and oauth_verifier, and the verifier is everything after its
    // 15-character "oauth_verifier=" prefix.
    HttpURLConnection conn = (HttpURLConnection) new URL(url.getAttr("url")).openConnection();
    conn.setInstanceFollowRedirects(false);
    String location = conn.getHeaderField("Location");
    assertTrue(location, location.startsWith("http://example.com/callback?oauth_token=" + url.getAttr("AuthToken")));
    String verifier = location.substring(location.indexOf("oauth_verifier=") + 15);

    // AuthToken, AuthKey and oauth_verifier together exchange the request token for access tokens;
    // AuthToken on its own fails, and the message names the other two.
    RSBItem first = run("xeroAuth", client, "AuthToken=" + url.getAttr("AuthToken"), "AuthKey=" + url.getAttr("AuthKey"), "oauth_verifier=" + verifier)[0];
    assertTokens(first);
    // A refresh sends the refresh token together with the current access pair and must return a
    // different access token.
    RSBItem renewed = run("xeroAuth", client, "OAuthRefreshToken=" + first.getAttr("OAuthRefreshToken"),
        "OAuthAccessToken=" + first.getAttr("OAuthAccessToken"), "OAuthAccessTokenSecret=" + first.getAttr("OAuthAccessTokenSecret"))[0];
    assertTokens(renewed);
    assertTrue(!renewed.getAttr("OAuthAccessToken").equals(first.getAttr("OAuthAccessToken")));
    // Sending a refresh token that has already been used is rejected with token_rejected.
    assertTrue(error("xeroAuth", client, "OAuthRefreshToken=" + first.getAttr("OAuthRefreshToken")).contains("token_rejected"));
    assertTrue(error("xeroAuth", client, "AuthToken=x").contains("[AuthKey, oauth_verifier]"));
  }

  @Test
  public void signsPrivateAppRequestsWithRsaSha1() throws Exception {
    // createTempFile only reserves a name; the file is deleted so keytool writes a new store at
    // that path instead of finding an empty file.
    File store = File.createTempFile("xero", ".p12");
    store.delete();
    // keytool from the running JDK makes a 2048-bit RSA key pair with alias app and subject
    // CN=Private App, protected by the password secret; exit code 0 means it succeeded.
    Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "app", "-keyalg", "RSA",
        "-keysize", "2048", "-dname", "CN=Private App", "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "secret", "-keypass", "secret")
        .redirectErrorStream(true).start();
    assertEquals(0, keytool.waitFor());
    // PRIVATE mode signs with the key found by store path, type, password and subject, so no
    // access token secret is given.
    String[] credentials = { "OAuthClientId=app", "OAuthClientSecret=secret", "OAuthAccessToken=app", "XeroAppAuthentication=PRIVATE",
        "CertificateStore=" + store.getPath(), "CertificateStoreType=PKCS12", "CertificateStorePassword=secret", "CertificateSubject=Private App" };
    RSBItem[] items = run("xeroReceiveData", credentials, "Resource=Organisation", "RepeatElement=/Response/Organisations/Organisation");
    assertEquals("Demo Company (NZ)", items[0].getAttr("Name"));

    List<String> params = new ArrayList<String>();
    String signature = null;
    // The last Authorization header the server saw is split into name="value" pairs;
    // oauth_signature is percent-decoded and set aside, and the other pairs make up the base
    // string.
    Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(stub.lastAuthorization);
    while (m.find()) {
      if (m.group(1).equals("oauth_signature")) signature = OAuthUtils.decode(m.group(2));
      else params.add(m.group(1) + "=" + m.group(2));
    }
    assertTrue(params.contains("oauth_signature_method=RSA-SHA1"));
    // The pairs are still percent-encoded as they were sent, so sorting and joining them with &
    // rebuilds the encoded parameter string of the OAuth 1.0 base string.
    Collections.sort(params);
    StringBuilder base = new StringBuilder();
    for (String p : params) base.append(base.length() > 0 ? "&" : "").append(p);
    KeyStore keys = KeyStore.getInstance("PKCS12");
    keys.load(new FileInputStream(store), "secret".toCharArray());
    Signature rsa = Signature.getInstance("SHA1withRSA");
    rsa.initVerify(keys.getCertificate("app").getPublicKey());
    // The base string is METHOD&URL&params, each part encoded, and the URL is the public API
    // address, not the local server's.
    rsa.update(("GET&" + OAuthUtils.encode("https://api.xero.com/api.xro/2.0/Organisation") + "&" + OAuthUtils.encode(base.toString())).getBytes("UTF-8"));
    // The check passes only if the keystore's private key signed that base string with
    // SHA1withRSA.
    assertTrue(rsa.verify(Base64.getDecoder().decode(signature)));
    store.delete();

    // PUBLIC mode, by contrast, requires OAuthAccessTokenSecret.
    assertEquals("OAuthAccessTokenSecret must be set.", error("xeroReceiveData", new String[] { "OAuthClientId=app", "OAuthClientSecret=secret",
        "OAuthAccessToken=token", "XeroAppAuthentication=PUBLIC" }, "Resource=Accounts"));
  }
}
