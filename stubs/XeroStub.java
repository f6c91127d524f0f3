// Stand-in for the Xero API (/api.xro/2.0) and its OAuth 1.0a sign-in (/oauth/*), listening on 127.0.0.1 only: `java stubs/XeroStub.java PORT` runs it, tests start it in-process with XeroStub.start(0).
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Records live in memory, seeded with a few of each read-only resource. Lists come as
 * &lt;Response&gt;&lt;Resources&gt;&lt;Resource&gt;, honouring where (Field=="value" AND ...), order, page (100 a page),
 * includeArchived and If-Modified-Since; PUT creates, POST updates by {Record}ID or creates. Sign-in approves at
 * once: a request token bound to a loopback callback has that callback called, as a browser would.
 */
public class XeroStub implements HttpHandler {
  private static final int PAGE_SIZE = 100;
  private static final String SEED = "<Seed>"
      + "<Organisations><Organisation><OrganisationID>b2c8ff1e-1a57-4b3e-9f1a-2d6c4f0e9a11</OrganisationID><Name>Demo Company (NZ)</Name>"
      + "<LegalName>Demo Company (NZ) Limited</LegalName><BaseCurrency>NZD</BaseCurrency><CountryCode>NZ</CountryCode>"
      + "<OrganisationType>COMPANY</OrganisationType><ShortCode>!23eYt</ShortCode><FinancialYearEndDay>31</FinancialYearEndDay>"
      + "<FinancialYearEndMonth>3</FinancialYearEndMonth></Organisation></Organisations>"
      + "<Users><User><UserID>7cf47fe2-c3dd-4c6b-9895-7ba767ba529c</UserID><EmailAddress>john.smith@example.com</EmailAddress>"
      + "<FirstName>John</FirstName><LastName>Smith</LastName><UpdatedDateUTC>2021-05-14T01:44:26.747</UpdatedDateUTC>"
      + "<IsSubscriber>true</IsSubscriber><OrganisationRole>ADMIN</OrganisationRole></User>"
      + "<User><UserID>1e1b8c3b-3d9a-4d8e-a1a8-51b2ad0b6f07</UserID><EmailAddress>jane.doe@example.com</EmailAddress>"
      + "<FirstName>Jane</FirstName><LastName>Doe</LastName><UpdatedDateUTC>2022-08-02T10:12:00</UpdatedDateUTC>"
      + "<IsSubscriber>false</IsSubscriber><OrganisationRole>STANDARD</OrganisationRole></User></Users>"
      + "<Currencies><Currency><Code>NZD</Code><Description>New Zealand Dollar</Description></Currency>"
      + "<Currency><Code>USD</Code><Description>United States Dollar</Description></Currency></Currencies>"
      + "<BrandingThemes><BrandingTheme><BrandingThemeID>dfe23d27-a3a6-4ef3-a5ca-b9e02b142dde</BrandingThemeID><Name>Standard</Name>"
      + "<SortOrder>0</SortOrder><CreatedDateUTC>2020-07-24T02:20:44.883</CreatedDateUTC></BrandingTheme>"
      + "<BrandingTheme><BrandingThemeID>4c82c365-35cb-467f-bb11-dce1f2f2f67c</BrandingThemeID><Name>Special Projects</Name>"
      + "<SortOrder>1</SortOrder><CreatedDateUTC>2021-01-12T22:10:05</CreatedDateUTC></BrandingTheme></BrandingThemes>"
      + "<TrackingCategories><TrackingCategory><TrackingCategoryID>351953c4-8127-4009-88c3-f9cd8c9cbe9f</TrackingCategoryID>"
      + "<Name>Region</Name><Status>ACTIVE</Status><Options>"
      + "<Option><TrackingOptionID>ae777a87-5ef3-4fa0-a4f0-d10e1f13073a</TrackingOptionID><Name>Eastside</Name><Status>ACTIVE</Status></Option>"
      + "<Option><TrackingOptionID>f0a2e1f1-3c5e-4cb1-a2f2-9a4e2d1b2c3d</TrackingOptionID><Name>Westside</Name><Status>ACTIVE</Status></Option>"
      + "</Options></TrackingCategory></TrackingCategories>"
      + "<Journals><Journal><JournalID>0d2f4b43-9c1b-4a9b-bf5a-2b4f2b8d5e61</JournalID><JournalDate>2022-03-01T00:00:00</JournalDate>"
      + "<JournalNumber>1</JournalNumber><CreatedDateUTC>2022-03-01T08:00:00</CreatedDateUTC><JournalLines>"
      + "<JournalLine><JournalLineID>5d2b5a1e-0c3b-4c5a-9e2b-1a2b3c4d5e6f</JournalLineID><AccountID>ceef66a5-a545-413b-9312-78a53caadbc4</AccountID>"
      + "<AccountCode>200</AccountCode><AccountType>REVENUE</AccountType><AccountName>Sales</AccountName><NetAmount>-100.00</NetAmount>"
      + "<GrossAmount>-115.00</GrossAmount><TaxAmount>-15.00</TaxAmount></JournalLine>"
      + "<JournalLine><JournalLineID>6e3c6b2f-1d4c-4d6b-8f3c-2b3c4d5e6f70</JournalLineID><AccountID>3d09fd49-434d-4c18-a57b-831663ab70d2</AccountID>"
      + "<AccountCode>610</AccountCode><AccountType>CURRENT</AccountType><AccountName>Accounts Receivable</AccountName><NetAmount>115.00</NetAmount>"
      + "<GrossAmount>115.00</GrossAmount><TaxAmount>0.00</TaxAmount></JournalLine></JournalLines></Journal>"
      + "<Journal><JournalID>1e3f5c54-ad2c-4bac-8f6b-3c5a3c9e6f72</JournalID><JournalDate>2022-04-01T00:00:00</JournalDate>"
      + "<JournalNumber>2</JournalNumber><CreatedDateUTC>2022-04-01T08:00:00</CreatedDateUTC><JournalLines>"
      + "<JournalLine><JournalLineID>7f4d7c30-2e5d-4e7c-9a4d-3c4d5e6f7081</JournalLineID><AccountID>ceef66a5-a545-413b-9312-78a53caadbc4</AccountID>"
      + "<AccountCode>200</AccountCode><AccountType>REVENUE</AccountType><AccountName>Sales</AccountName><NetAmount>-40.00</NetAmount>"
      + "<GrossAmount>-46.00</GrossAmount><TaxAmount>-6.00</TaxAmount></JournalLine></JournalLines></Journal></Journals>"
      + "<Accounts><Account><AccountID>ceef66a5-a545-413b-9312-78a53caadbc4</AccountID><Code>200</Code><Name>Sales</Name><Type>REVENUE</Type>"
      + "<TaxType>OUTPUT2</TaxType><Status>ACTIVE</Status><UpdatedDateUTC>2021-01-10T09:00:00</UpdatedDateUTC></Account>"
      + "<Account><AccountID>3d09fd49-434d-4c18-a57b-831663ab70d2</AccountID><Code>610</Code><Name>Accounts Receivable</Name><Type>CURRENT</Type>"
      + "<TaxType>NONE</TaxType><Status>ACTIVE</Status><UpdatedDateUTC>2022-06-01T12:30:00</UpdatedDateUTC></Account>"
      + "<Account><AccountID>8e3a1f4b-7c2d-4e5f-a6b7-c8d9e0f1a2b3</AccountID><Code>499</Code><Name>Old Expenses</Name><Type>EXPENSE</Type>"
      + "<TaxType>INPUT2</TaxType><Status>ARCHIVED</Status><UpdatedDateUTC>2023-03-15T16:45:00</UpdatedDateUTC></Account></Accounts>"
      + "<Contacts><Contact><ContactID>bd2270c3-8706-4c11-9cfb-000b551c3f51</ContactID><ContactStatus>ACTIVE</ContactStatus><Name>ABC Limited</Name>"
      + "<EmailAddress>info@abc.example.com</EmailAddress><Addresses><Address><AddressType>POBOX</AddressType><City>Wellington</City></Address>"
      + "<Address><AddressType>STREET</AddressType><City>Auckland</City></Address></Addresses>"
      + phones("1234567")
      + "<UpdatedDateUTC>2021-02-03T04:05:06</UpdatedDateUTC></Contact>"
      + "<Contact><ContactID>a6c8e0f2-1b3d-4f5a-8c7e-9d0b1a2c3e4f</ContactID><ContactStatus>ACTIVE</ContactStatus><Name>Bayside Club</Name>"
      + "<EmailAddress>secretary@bayside.example.com</EmailAddress>" + phones("") + "<UpdatedDateUTC>2022-09-10T11:00:00</UpdatedDateUTC></Contact></Contacts>"
      + "<Invoices><Invoice><InvoiceID>243216c5-369e-4056-ac67-05388f86dc81</InvoiceID><Type>ACCREC</Type><InvoiceNumber>INV-0001</InvoiceNumber>"
      + "<Contact><ContactID>bd2270c3-8706-4c11-9cfb-000b551c3f51</ContactID><Name>ABC Limited</Name></Contact>"
      + "<Date>2022-05-01T00:00:00</Date><DueDate>2022-05-31T00:00:00</DueDate><Status>AUTHORISED</Status><LineItems>"
      + "<LineItem><Description>Consulting</Description><Quantity>2.0000</Quantity><UnitAmount>100.00</UnitAmount><AccountCode>200</AccountCode><LineAmount>200.00</LineAmount></LineItem>"
      + "<LineItem><Description>Travel</Description><Quantity>1.0000</Quantity><UnitAmount>50.00</UnitAmount><AccountCode>200</AccountCode><LineAmount>50.00</LineAmount></LineItem>"
      + "</LineItems><Total>250.00</Total><UpdatedDateUTC>2022-05-01T10:00:00</UpdatedDateUTC></Invoice>"
      + "<Invoice><InvoiceID>0032a4b6-9bd3-4c5e-8f7a-1b2c3d4e5f60</InvoiceID><Type>ACCPAY</Type><InvoiceNumber>BILL-0001</InvoiceNumber>"
      + "<Contact><ContactID>a6c8e0f2-1b3d-4f5a-8c7e-9d0b1a2c3e4f</ContactID><Name>Bayside Club</Name></Contact>"
      + "<Date>2022-10-01T00:00:00</Date><DueDate>2022-10-15T00:00:00</DueDate><Status>DRAFT</Status><LineItems>"
      + "<LineItem><Description>Membership</Description><Quantity>1.0000</Quantity><UnitAmount>80.00</UnitAmount><AccountCode>200</AccountCode><LineAmount>80.00</LineAmount></LineItem>"
      + "</LineItems><Total>80.00</Total><UpdatedDateUTC>2022-10-01T10:00:00</UpdatedDateUTC></Invoice></Invoices>"
      + "</Seed>";
  /** Fields a new record of the resource must have. */
  private static final String[][] REQUIRED = { { "accounts", "Code", "Name", "Type" }, { "contacts", "Name" },
      { "invoices", "Type", "Contact" }, { "items", "Code" }, { "creditnotes", "Type", "Contact" },
      { "banktransactions", "Type", "Contact", "BankAccount" }, { "payments", "Invoice", "Account", "Amount" } };

  /** Resources whose table script keys a record by another field than its {Record}ID. */
  private static final String[][] KEYS = { { "currencies", "Code" }, { "organisations", "ShortCode" } };

  private final SecureRandom random = new SecureRandom();
  private final Document data;
  private final Map<String, List<Element>> store = new HashMap<String, List<Element>>();
  private final Map<String, String> collectionNames = new HashMap<String, String>();
  /** request token -> {secret, callback, verifier} */
  private final Map<String, String[]> requestTokens = new HashMap<String, String[]>();
  private final Map<String, String> refreshTokens = new HashMap<String, String>();
  private final String orgMuid = UUID.randomUUID().toString();
  private HttpServer server;
  /** The Authorization header of the last API request, for tests that check its signature. */
  public volatile String lastAuthorization;

  public static void main(String[] args) throws Exception {
    XeroStub stub = start(Integer.parseInt(args[0]));
    System.out.println("Xero stand-in listening on http://127.0.0.1:" + stub.getPort());
  }

  /** A contact's four phones in the order Xero gives them; only the DEFAULT one has the number. */
  private static String phones(String number) {
    StringBuilder sb = new StringBuilder("<Phones>");
    for (String type : new String[] { "DDI", "DEFAULT", "FAX", "MOBILE" }) {
      sb.append("<Phone><PhoneType>").append(type).append("</PhoneType><PhoneNumber>").append(type.equals("DEFAULT") ? number : "").append("</PhoneNumber></Phone>");
    }
    return sb.append("</Phones>").toString();
  }

  public static XeroStub start(int port) throws Exception {
    XeroStub stub = new XeroStub();
    stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    stub.server.createContext("/", stub);
    stub.server.start();
    return stub;
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  private XeroStub() throws Exception {
    data = parse(SEED);
    for (Element coll : children(data.getDocumentElement(), null)) {
      List<Element> records = new ArrayList<Element>();
      for (Element rec : children(coll, null)) records.add(rec);
      store.put(coll.getTagName().toLowerCase(), records);
      collectionNames.put(coll.getTagName().toLowerCase(), coll.getTagName());
    }
  }

  /**
   * No call limit is kept, so any number of requests succeed; Xero refuses calls beyond its
   * per-minute rate limit.
   */
  public synchronized void handle(HttpExchange ex) {
    try {
      String path = ex.getRequestURI().getRawPath();
      Map<String, String> query = form(ex.getRequestURI().getRawQuery());
      String[] parts = path.split("/");
      if (path.equalsIgnoreCase("/oauth/RequestToken")) requestToken(ex);
      else if (path.equalsIgnoreCase("/oauth/Authorize")) authorize(ex, query);
      else if (path.equalsIgnoreCase("/oauth/AccessToken")) accessToken(ex);
      else if (path.toLowerCase().startsWith("/api.xro/2.0/") && parts.length >= 4 && parts.length <= 5) {
        Map<String, String> oauth = oauthParams(ex);
        lastAuthorization = ex.getRequestHeaders().getFirst("Authorization");
        // The stub checks only that oauth_signature and oauth_consumer_key are present. It never
        // verifies the signature and never looks up oauth_token, so a wrong signature or an
        // unknown or expired token still gets data. Xero verifies the signature and the token and
        // refuses such requests.
        if (oauth == null || !oauth.containsKey("oauth_signature") || !oauth.containsKey("oauth_consumer_key")) {
          send(ex, 401, "text/plain", "oauth_problem=signature_method_rejected&oauth_problem_advice=No%20OAuth%20Authorization%20header");
          return;
        }
        String coll = collectionName(parts[3]);
        String id = parts.length == 5 ? URLDecoder.decode(parts[4], "UTF-8") : null;
        String method = ex.getRequestMethod();
        if (method.equals("GET")) list(ex, coll, id, query);
        else if (method.equals("PUT") || method.equals("POST")) write(ex, coll, method.equals("PUT"));
        else send(ex, 405, "text/plain", "Method not allowed");
      } else {
        send(ex, 404, "text/plain", "The resource you're looking for cannot be found");
      }
    } catch (Exception e) {
      try {
        send(ex, 500, "text/plain", "Stub error: " + e);
      } catch (Exception ignored) {
        // The client is gone.
      }
    }
  }

  // ---- API

  private void list(HttpExchange ex, String coll, String id, Map<String, String> query) throws Exception {
    String rec = recordName(coll);
    List<Element> result = new ArrayList<Element>();
    List<String[]> where = new ArrayList<String[]>();
    if (query.containsKey("where")) {
      // Only == and != comparisons joined by AND are understood, compared as text that ignores
      // case. Xero's where filter also accepts OR, ordering operators and method calls such as
      // Contains, which give a QueryParseException here.
      for (String cond : query.get("where").trim().split("(?i)\\s+AND\\s+")) {
        Matcher m = Pattern.compile("\\s*([\\w.]+)\\s*(==|!=)\\s*(.*?)\\s*").matcher(cond);
        if (!m.matches()) {
          apiException(ex, 16, "QueryParseException", "Could not parse the where filter: " + cond, null);
          return;
        }
        String value = m.group(3).replaceAll("^(?i)guid\\(\"(.*)\"\\)$", "$1").replaceAll("^\"(.*)\"$", "$1");
        where.add(new String[] { m.group(1), m.group(2), value });
      }
    }
    boolean archived = "true".equalsIgnoreCase(query.get("includeArchived"));
    Date since = parseDate(ex.getRequestHeaders().getFirst("If-Modified-Since"));
    for (Element r : records(coll)) {
      if (id != null && !isNamed(coll, r, id)) continue;
      if (id == null && !archived && (field(r, "Status").equals("ARCHIVED") || field(r, rec + "Status").equals("ARCHIVED"))) continue;
      if (since != null) {
        Date updated = parseDate(field(r, "UpdatedDateUTC"));
        if (updated != null && !updated.after(since)) continue;
      }
      boolean keep = true;
      for (String[] w : where) keep &= field(r, w[0].replace('.', '/')).equalsIgnoreCase(w[2]) == w[1].equals("==");
      if (keep) result.add(r);
    }
    if (id != null && result.isEmpty()) {
      send(ex, 404, "text/plain", "The resource you're looking for cannot be found");
      return;
    }
    if (query.containsKey("order")) sort(result, query.get("order"));
    if (query.containsKey("page")) {
      int page = Math.max(1, Integer.parseInt(query.get("page").trim()));
      int from = Math.min(result.size(), (page - 1) * PAGE_SIZE);
      result = result.subList(from, Math.min(result.size(), from + PAGE_SIZE));
    }
    // The Accept header is ignored and the answer is always XML; Xero returns JSON when the
    // request asks for application/json.
    send(ex, 200, "text/xml; charset=utf-8", response(coll, result));
  }

  private void write(HttpExchange ex, String coll, boolean create) throws Exception {
    String rec = recordName(coll);
    String body = new String(readAll(ex.getRequestBody()), "UTF-8").trim();
    Element root;
    try {
      root = parse(body).getDocumentElement();
    } catch (Exception e) {
      apiException(ex, 14, "PostDataInvalidException", "The XML could not be read: " + e.getMessage(), null);
      return;
    }
    List<Element> incoming = root.getTagName().equalsIgnoreCase(coll) ? children(root, null) : Collections.singletonList(root);
    Map<Element, List<String>> errors = new LinkedHashMap<Element, List<String>>();
    for (Element r : incoming) {
      List<String> messages = new ArrayList<String>();
      if (!r.getTagName().equals(rec)) messages.add("Expected a " + rec + " element, not " + r.getTagName() + ".");
      Element existing = create ? null : find(coll, field(r, rec + "ID"));
      // Only the listed fields are checked, and only on new records; Xero applies its full
      // business validation, so writes it would refuse can succeed here.
      for (String[] req : REQUIRED) {
        if (!req[0].equals(coll.toLowerCase()) || existing != null) continue;
        for (int i = 1; i < req.length; i++) {
          if (children(r, req[i]).isEmpty()) messages.add("The " + rec + " " + req[i] + " must be specified.");
        }
      }
      if (!messages.isEmpty()) errors.put(r, messages);
    }
    if (!errors.isEmpty()) {
      apiException(ex, 10, "ValidationException", "A validation exception occurred", errors);
      return;
    }
    List<Element> saved = new ArrayList<Element>();
    String now = utc().format(new Date());
    for (Element r : incoming) {
      Element target = create ? null : find(coll, field(r, rec + "ID"));
      if (target == null) {
        target = data.createElement(rec);
        records(coll).add(target);
        setField(target, rec + "ID", UUID.randomUUID().toString());
      }
      for (Element child : children(r, null)) {
        if (child.getTagName().equals(rec + "ID")) continue;
        for (Element old : children(target, child.getTagName())) target.removeChild(old);
        target.appendChild(data.importNode(child, true));
      }
      setField(target, "UpdatedDateUTC", now);
      saved.add(target);
    }
    send(ex, 200, "text/xml; charset=utf-8", response(coll, saved));
  }

  private String response(String coll, List<Element> records) throws Exception {
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    Element root = doc.createElement("Response");
    doc.appendChild(root);
    appendText(doc, root, "Id", UUID.randomUUID().toString());
    appendText(doc, root, "Status", "OK");
    appendText(doc, root, "ProviderName", "XeroStub");
    appendText(doc, root, "DateTimeUTC", utc().format(new Date()));
    Element list = doc.createElement(coll);
    root.appendChild(list);
    for (Element r : records) list.appendChild(doc.importNode(r, true));
    return serialize(doc);
  }

  private void apiException(HttpExchange ex, int number, String type, String message, Map<Element, List<String>> errors) throws Exception {
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    Element root = doc.createElement("ApiException");
    doc.appendChild(root);
    appendText(doc, root, "ErrorNumber", "" + number);
    appendText(doc, root, "Type", type);
    appendText(doc, root, "Message", message);
    if (errors != null) {
      Element elements = doc.createElement("Elements");
      root.appendChild(elements);
      for (Map.Entry<Element, List<String>> e : errors.entrySet()) {
        Element base = (Element) elements.appendChild(doc.createElement("DataContractBase"));
        Element list = (Element) base.appendChild(doc.createElement("ValidationErrors"));
        for (String m : e.getValue()) appendText(doc, (Element) list.appendChild(doc.createElement("ValidationError")), "Message", m);
        base.appendChild(doc.importNode(e.getKey(), true));
      }
    }
    send(ex, 400, "text/xml; charset=utf-8", serialize(doc));
  }

  private void sort(List<Element> records, String order) {
    final List<String[]> keys = new ArrayList<String[]>();
    for (String part : order.split(",")) {
      String[] words = part.trim().split("\\s+");
      keys.add(new String[] { words[0].replace('.', '/'), words.length > 1 ? words[1] : "ASC" });
    }
    Collections.sort(records, new Comparator<Element>() {
      public int compare(Element a, Element b) {
        for (String[] key : keys) {
          String x = field(a, key[0]), y = field(b, key[0]);
          int c;
          try {
            c = Double.compare(Double.parseDouble(x), Double.parseDouble(y));
          } catch (NumberFormatException e) {
            c = x.compareToIgnoreCase(y);
          }
          if (c != 0) return key[1].equalsIgnoreCase("DESC") ? -c : c;
        }
        return 0;
      }
    });
  }

  private String collectionName(String resource) {
    String key = resource.toLowerCase();
    if (key.equals("organisation")) key = "organisations";
    if (!collectionNames.containsKey(key)) collectionNames.put(key, resource);
    return collectionNames.get(key);
  }

  private static String recordName(String coll) {
    if (coll.endsWith("ies")) return coll.substring(0, coll.length() - 3) + "y";
    return coll.endsWith("s") ? coll.substring(0, coll.length() - 1) : coll;
  }

  private List<Element> records(String coll) {
    List<Element> list = store.get(coll.toLowerCase());
    if (list == null) store.put(coll.toLowerCase(), list = new ArrayList<Element>());
    return list;
  }

  private Element find(String coll, String id) {
    for (Element r : records(coll)) {
      if (id.length() > 0 && isNamed(coll, r, id)) return r;
    }
    return null;
  }

  /** Whether the id is the record's {Record}ID or the field that the table script keys it by. */
  private boolean isNamed(String coll, Element r, String id) {
    boolean named = id.equalsIgnoreCase(field(r, recordName(coll) + "ID"));
    for (String[] key : KEYS) {
      if (key[0].equals(coll.toLowerCase())) named |= id.equalsIgnoreCase(field(r, key[1]));
    }
    return named;
  }

  // ---- sign-in

  private void requestToken(HttpExchange ex) throws Exception {
    Map<String, String> oauth = oauthParams(ex);
    // Any non-empty consumer key is accepted and the request's signature is not checked; Xero
    // rejects a consumer key it has not issued.
    if (oauth == null || oauth.get("oauth_consumer_key") == null || oauth.get("oauth_consumer_key").length() == 0) {
      send(ex, 401, "text/plain", "oauth_problem=consumer_key_unknown");
      return;
    }
    String token = "RT" + hex(10), secret = hex(15), verifier = "" + (1000000 + random.nextInt(9000000));
    String callback = oauth.get("oauth_callback") == null ? "oob" : oauth.get("oauth_callback");
    requestTokens.put(token, new String[] { secret, callback, verifier });
    send(ex, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
    if (!callback.equals("oob")) {
      final String host = new URI(callback).getHost();
      if ("127.0.0.1".equals(host) || "localhost".equalsIgnoreCase(host)) {
        final String approved = withParams(callback, token, verifier);
        Thread browser = new Thread() {
          public void run() {
            try {
              HttpURLConnection conn = (HttpURLConnection) new URL(approved).openConnection();
              conn.getResponseCode();
              conn.disconnect();
            } catch (Exception e) {
              // Nobody listens on the callback.
            }
          }
        };
        browser.setDaemon(true);
        browser.start();
      }
    }
  }

  private void authorize(HttpExchange ex, Map<String, String> query) throws Exception {
    String token = query.get("oauth_token");
    String[] pending = token == null ? null : requestTokens.get(token);
    if (pending == null) {
      send(ex, 400, "text/plain", "oauth_problem=token_rejected");
    } else if (pending[1].equals("oob")) {
      send(ex, 200, "text/plain", "Authorization code: " + pending[2]);
    } else {
      ex.getResponseHeaders().set("Location", withParams(pending[1], token, pending[2]));
      send(ex, 302, "text/plain", "");
    }
  }

  private void accessToken(HttpExchange ex) throws Exception {
    Map<String, String> oauth = oauthParams(ex);
    String token = oauth == null ? null : oauth.get("oauth_token");
    String handle = oauth == null ? null : oauth.get("oauth_session_handle");
    boolean granted = false;
    if (handle != null) {
      granted = refreshTokens.remove(handle) != null;
    } else if (token != null && requestTokens.containsKey(token)) {
      granted = requestTokens.get(token)[2].equals(oauth.get("oauth_verifier"));
      if (granted) requestTokens.remove(token);
    }
    if (!granted) {
      send(ex, 401, "text/plain", "oauth_problem=token_rejected&oauth_problem_advice=The%20token%20or%20verifier%20is%20not%20valid");
      return;
    }
    String access = "AT" + hex(10), refresh = "RF" + hex(10);
    refreshTokens.put(refresh, access);
    send(ex, 200, "text/plain", "oauth_token=" + access + "&oauth_token_secret=" + hex(15) + "&oauth_expires_in=1800"
        + "&refresh_token=" + refresh + "&xero_org_muid=" + orgMuid);
  }

  private static String withParams(String callback, String token, String verifier) throws Exception {
    return callback + (callback.indexOf('?') < 0 ? "?" : "&") + "oauth_token=" + URLEncoder.encode(token, "UTF-8")
        + "&oauth_verifier=" + verifier;
  }

  // ---- helpers

  private static Map<String, String> oauthParams(HttpExchange ex) throws Exception {
    String header = ex.getRequestHeaders().getFirst("Authorization");
    if (header == null || !header.regionMatches(true, 0, "OAuth ", 0, 6)) return null;
    Map<String, String> params = new HashMap<String, String>();
    Matcher m = Pattern.compile("([\\w.-]+)=\"([^\"]*)\"").matcher(header);
    while (m.find()) params.put(m.group(1), URLDecoder.decode(m.group(2).replace("+", "%2B"), "UTF-8"));
    return params;
  }

  private static Map<String, String> form(String raw) throws Exception {
    Map<String, String> params = new HashMap<String, String>();
    if (raw == null) return params;
    for (String pair : raw.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
    }
    return params;
  }

  private static List<Element> children(Node parent, String name) {
    List<Element> list = new ArrayList<Element>();
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && (name == null || ((Element) n).getTagName().equals(name))) list.add((Element) n);
    }
    return list;
  }

  /** The text at a path below the record (Contact/Name), or "". */
  private static String field(Element record, String path) {
    Element e = record;
    for (String step : path.split("/")) {
      List<Element> found = children(e, step);
      if (found.isEmpty()) return "";
      e = found.get(0);
    }
    return e.getTextContent().trim();
  }

  private void setField(Element record, String name, String value) {
    for (Element old : children(record, name)) record.removeChild(old);
    appendText(data, record, name, value);
  }

  private static void appendText(Document doc, Element parent, String name, String value) {
    parent.appendChild(doc.createElement(name)).setTextContent(value);
  }

  private static SimpleDateFormat utc() {
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    f.setTimeZone(TimeZone.getTimeZone("UTC"));
    return f;
  }

  private static Date parseDate(String text) {
    if (text == null || text.trim().length() == 0) return null;
    try {
      return utc().parse(text.trim());
    } catch (Exception e) {
      try {
        return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(text.trim());
      } catch (Exception e2) {
        return null;
      }
    }
  }

  private String hex(int bytes) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < bytes; i++) sb.append(String.format("%02X", random.nextInt(256)));
    return sb.toString();
  }

  private static Document parse(String xml) throws Exception {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
  }

  private static String serialize(Document doc) throws Exception {
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.INDENT, "yes");
    t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
    StringWriter out = new StringWriter();
    t.transform(new DOMSource(doc), new StreamResult(out));
    return out.toString();
  }

  private static byte[] readAll(InputStream in) throws Exception {
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    byte[] chunk = new byte[8192];
    for (int n; (n = in.read(chunk)) > 0;) buffer.write(chunk, 0, n);
    return buffer.toByteArray();
  }

  private static void send(HttpExchange ex, int status, String type, String body) throws Exception {
    byte[] bytes = body.getBytes("UTF-8");
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
    OutputStream out = ex.getResponseBody();
    out.write(bytes);
    out.close();
  }
}
