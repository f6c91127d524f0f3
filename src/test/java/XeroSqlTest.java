/*
 * Runs SQL statements, table listings, column info and stored procedures through the named xeroado
 * ops against a local HTTP server started before each test and stopped after it. Connection
 * attributes live on the language service's _connection item, so run passes only the op's own name
 * and value pairs, and sql puts a statement in xeroadoExecuteStatement's query attribute. Each
 * result row is an RSBItem whose attributes are the table's columns; line-item tables give one row
 * per line, with an Id of lineNumber|recordId. Errors are checked by message, both those from the
 * SQL parser, with a position counted from 1, and those from the table scripts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import belvomex.xero.RSBContext;
import belvomex.xero.RSBException;
import belvomex.xero.RSBItem;
import belvomex.xero.RSBLanguageService;

/**
 * Tables, SQL and stored procedures, through the ops started by name against the stand-in started
 * in-process.
 */
public class XeroSqlTest {
  /**
   * Id of an invoice already held by the server, with two lines, Consulting and Travel.
   */
  private static final String INVOICE = "243216c5-369e-4056-ac67-05388f86dc81";
  /**
   * Started in connect and stopped in stopStub around each test.
   */
  private XeroStub stub;
  /**
   * One language service per test instance; its _connection item holds the server address and
   * credentials that the ops read.
   */
  private RSBLanguageService ls = new RSBLanguageService();

  @Before
  public void connect() throws Exception {
    stub = XeroStub.start(0);
    // Attributes set on this item stay for later calls in the same test, which the sys_connect
    // test relies on when it clears one.
    RSBItem conn = ls.getItem("_connection");
    conn.setAttr("XeroServer", "http://127.0.0.1:" + stub.getPort());
    conn.setAttr("OAuthClientId", "app");
    conn.setAttr("OAuthClientSecret", "secret");
    conn.setAttr("OAuthAccessToken", "token");
    conn.setAttr("OAuthAccessTokenSecret", "tokensecret");
  }

  @After
  public void stopStub() {
    stub.stop();
  }

  private RSBItem[] run(String op, String... pairs) throws RSBException {
    RSBItem input = new RSBItem();
    // Arguments alternate name and value, so an odd count throws at pairs[i + 1].
    for (int i = 0; i < pairs.length; i += 2) input.setAttr(pairs[i], pairs[i + 1]);
    return new RSBContext(ls).getFeed(op, input);
  }

  private RSBItem[] sql(String query) throws RSBException {
    return run("xeroadoExecuteStatement", "query", query);
  }

  private String error(String query) {
    try {
      sql(query);
    } catch (RSBException ex) {
      return ex.getMessage();
    }
    fail("No error for " + query);
    return null;
  }

  /**
   * The values of the attribute in every item, joined by commas.
   */
  private static String values(RSBItem[] items, String name) {
    StringBuilder sb = new StringBuilder();
    for (RSBItem item : items) sb.append(sb.length() > 0 ? "," : "").append(item.getAttr(name));
    return sb.toString();
  }

  /**
   * Finds the column info item whose columnName matches exactly, including case, and fails the
   * test if there is none.
   */
  private static RSBItem column(RSBItem[] columns, String name) {
    for (RSBItem c : columns) if (c.getAttr("columnName").equals(name)) return c;
    fail("No column " + name);
    return null;
  }

  @Test
  public void getTablesListsEveryTableScript() throws Exception {
    // Each table script becomes one item with rss:title and rss:description: 18 in all, with
    // Accounts first and sys_connect sixteenth.
    RSBItem[] tables = run("xeroadoGetTables");
    assertEquals(18, tables.length);
    assertEquals("Accounts", tables[0].getAttr("rss:title"));
    assertEquals("Create and query accounts for a Xero organisation.", tables[0].getAttr("rss:description"));
    assertEquals("sys_connect", tables[15].getAttr("rss:title"));
  }

  @Test
  public void getTableColumnsGivesTheInfoAttrs() throws Exception {
    // The table name is matched without regard to case, so accounts finds the Accounts script; the
    // key column is read-only, and other:xPath holds the element name, AccountID, spelled
    // differently from the column name.
    RSBItem[] accounts = run("xeroadoGetTableColumns", "query:table", "accounts");
    assertEquals(16, accounts.length);
    RSBItem id = column(accounts, "AccountId");
    assertEquals("True", id.getAttr("isKey"));
    assertEquals("True", id.getAttr("isReadOnly"));
    assertEquals("AccountID", id.getAttr("other:xPath"));
    RSBItem code = column(accounts, "Code");
    assertEquals("string", code.getAttr("datatype"));
    assertEquals("True", code.getAttr("required"));
    assertEquals("False", code.getAttr("isList"));

    RSBItem[] invoices = run("xeroadoGetTableColumns", "query:table", "Invoices");
    // A column under a repeated element is marked isList and its xPath spans
    // LineItems/LineItem/Description, while the invoice key carries other:xeroId = true and is not
    // a list.
    RSBItem line = column(invoices, "LineItem_Description");
    assertEquals("True", line.getAttr("isList"));
    assertEquals("LineItems/LineItem/Description", line.getAttr("other:xPath"));
    assertEquals("true", column(invoices, "InvoiceId").getAttr("other:xeroId"));
    assertEquals("False", column(invoices, "InvoiceId").getAttr("isList"));
  }

  @Test
  public void getTableColumnsOfAnUnknownTableFails() {
    try {
      run("xeroadoGetTableColumns", "query:table", "Nope");
      fail();
    } catch (RSBException ex) {
      assertEquals("Unknown table: Nope", ex.getMessage());
    }
  }

  @Test
  public void statementsRefusedByTheirScripts() {
    // Each refusal comes from the table's script: Accounts forbids UPDATE, Invoices forbids DELETE
    // and points to another route, and the Invoices script, named in upper case, has no GETDELETED
    // method.
    assertEquals("UPDATE is not supported by the Xero API for Accounts.", error("UPDATE Accounts SET Name = 'x' WHERE AccountId = '1'"));
    assertTrue(error("DELETE FROM Invoices WHERE InvoiceId = '1'").startsWith("DELETE is not supported.  To DELETE, send an update"));
    assertEquals("INVOICES.RSD has no method GETDELETED.", error("GETDELETED FROM Invoices WHERE InvoiceId = '1'"));
    // A required column left out of an INSERT is named in the error.
    assertEquals("Missing required column: Type", error("INSERT INTO Accounts (Code, Name) VALUES ('200', 'Sales')"));
  }

  @Test
  public void syntaxErrorsAreReported() {
    // Positions count characters from 1, and Accounts starts at character 10 of "SELECT *
    // Accounts".
    assertEquals("SQL syntax error near position 10: Expected FROM but found 'Accounts'.", error("SELECT * Accounts"));
    assertEquals("SQL syntax error near position 1: Expected SELECT, INSERT, UPDATE, DELETE, EXEC or GETDELETED but found 'SELEC'.", error("SELEC * FROM Accounts"));
    // Position 32 is the opening quote of 'a, the string that never closes.
    assertEquals("SQL syntax error near position 32: Unterminated string.", error("SELECT * FROM Accounts WHERE x='a"));
    // WHERE begins at character 17, right where the table name was expected.
    assertEquals("SQL syntax error near position 17: Expected table name before WHERE keyword.", error("GETDELETED FROM WHERE x = 1"));
    // LIKE is not one of the comparison operators; it begins at character 35.
    assertEquals("SQL syntax error near position 35: Expected a comparison operator but found 'LIKE'.", error("SELECT * FROM Accounts WHERE Name LIKE 'a'"));
    // Two columns need two values, so a comma is expected after 1, and ')' is found at 31; the
    // syntax check fails before the unknown table T is looked up.
    assertEquals("SQL syntax error near position 31: Expected , but found ')'.", error("INSERT INTO T (a, b) VALUES (1)"));
    // An unknown procedure name after EXEC is reported as such, not as a syntax error.
    assertEquals("Unknown stored procedure: Nope", error("EXEC Nope"));
  }

  @Test
  public void selectReadsTheTable() throws Exception {
    RSBItem[] all = sql("SELECT * FROM Accounts");
    // Only two accounts come back, 200 and 610, in the server's order.
    assertEquals("200,610", values(all, "Code"));
    assertEquals("ceef66a5-a545-413b-9312-78a53caadbc4", all[0].getAttr("AccountId"));
    assertEquals("REVENUE", all[0].getAttr("Type"));
    assertEquals("Accounts Receivable", values(sql("SELECT * FROM Accounts WHERE AccountId = '3d09fd49-434d-4c18-a57b-831663ab70d2'"), "Name"));
    assertEquals("610", values(sql("SELECT * FROM Accounts WHERE Type = 'CURRENT'"), "Code"));
    assertEquals("Sales,Accounts Receivable", values(sql("SELECT * FROM Accounts ORDER BY Name DESC"), "Name"));
    // LIMIT and OFFSET apply after ordering: with 200 and 610, OFFSET 1 keeps 610, and in
    // descending order OFFSET 1 keeps 200.
    assertEquals("610", values(sql("SELECT * FROM Accounts LIMIT 1 OFFSET 1"), "Code"));
    assertEquals("200", values(sql("SELECT Code FROM Accounts ORDER BY Code DESC LIMIT 1 OFFSET 1"), "Code"));
    // The bracketed table name is accepted, code matches Code without regard to case, and
    // attributes come out in select order with the column's own spelling; Code >= 300 leaves only
    // 610.
    RSBItem[] listed = sql("SELECT Name, code FROM [Accounts] WHERE Code >= 300");
    assertEquals(1, listed.length);
    assertEquals("Name,Code", String.join(",", listed[0].listAttrs()));
  }

  /**
   * The pattern that reads an op's info() for input defaults must not recurse per character: ReceiveData's info overflowed small stacks.
   */
  @Test
  public void selectRunsOnASmallStack() throws Exception {
    // Runs one SELECT on a thread asked for a 256 KB stack and passes back either the result or
    // the thrown error through the array, so a StackOverflowError shows up as a failed comparison.
    final Object[] result = new Object[1];
    Thread t = new Thread(null, new Runnable() {
      public void run() {
        try {
          result[0] = values(sql("SELECT Code FROM Accounts WHERE Type = 'REVENUE'"), "Code");
        } catch (Throwable ex) {
          result[0] = ex;
        }
      }
    }, "small-stack", 256 * 1024);
    t.start();
    // join waits for the thread, so result[0] is set before the assertion reads it.
    t.join();
    assertEquals("200", result[0]);
  }

  @Test
  public void selectReadsReadOnlyTables() throws Exception {
    RSBItem[] org = sql("SELECT * FROM Organisation");
    assertEquals("Demo Company (NZ)", values(org, "Name"));
    assertEquals("NZD", values(org, "BaseCurrency"));
    RSBItem[] options = sql("SELECT * FROM TrackingCategories");
    // TrackingCategories gives one row per option, so Id is option position|category id and each
    // row repeats the category id.
    assertEquals("Eastside,Westside", values(options, "OptionName"));
    assertEquals("1|351953c4-8127-4009-88c3-f9cd8c9cbe9f,2|351953c4-8127-4009-88c3-f9cd8c9cbe9f", values(options, "Id"));
    assertEquals("351953c4-8127-4009-88c3-f9cd8c9cbe9f", options[1].getAttr("TrackingCategoryId"));
    assertEquals("United States Dollar", values(sql("SELECT * FROM Currencies WHERE Code = 'USD'"), "Description"));
    // A filter on a non-key column such as ShortCode still finds the single organisation.
    assertEquals("Demo Company (NZ)", values(sql("SELECT * FROM Organisation WHERE ShortCode = '!23eYt'"), "Name"));
  }

  @Test
  public void insertAndUpdateSendTheRecord() throws Exception {
    // INSERT returns the created record as one item, and the id the server assigned can be read as
    // AccountId.
    RSBItem[] created = sql("INSERT INTO Accounts (Code, Name, Type) VALUES ('300', 'Other Income', 'OTHERINCOME')");
    assertEquals(1, created.length);
    assertEquals("Other Income", created[0].getAttr("Name"));
    String id = created[0].getAttr("AccountId");
    assertEquals("300", values(sql("SELECT Code FROM Accounts WHERE AccountId = '" + id + "'"), "Code"));

    // UPDATE returns the whole updated record, so the unchanged Name comes back as well.
    RSBItem[] updated = sql("UPDATE Contacts SET EmailAddress = 'new@abc.example.com' WHERE ContactId = 'bd2270c3-8706-4c11-9cfb-000b551c3f51'");
    assertEquals("new@abc.example.com", values(updated, "EmailAddress"));
    assertEquals("ABC Limited", values(updated, "Name"));
    assertEquals("new@abc.example.com", values(sql("SELECT EmailAddress FROM Contacts WHERE Name = 'ABC Limited'"), "EmailAddress"));
    RSBItem[] phones = sql("SELECT DDI_PhoneNumber, Default_PhoneNumber FROM Contacts WHERE Name = 'ABC Limited'");
    // Phones are spread into columns by type: DDI_PhoneNumber is present but empty, and
    // Default_PhoneNumber holds the number.
    assertEquals(",1234567", phones[0].getAttr("DDI_PhoneNumber") + "," + phones[0].getAttr("Default_PhoneNumber"));

    // A Name filter cannot stand in for the key, and the contact list below stays as it was.
    assertEquals("UPDATE needs the key column ContactId or Id in WHERE.", error("UPDATE Contacts SET Name = 'Ghost Co' WHERE Name = 'Nobody Here'"));
    assertEquals("ABC Limited,Bayside Club", values(sql("SELECT Name FROM Contacts"), "Name"));
    // A payment names one of InvoiceId or InvoiceNumber and one of AccountId or AccountCode.
    assertEquals("10", values(sql("INSERT INTO Payments (InvoiceId, AccountCode, Amount) VALUES ('" + INVOICE + "', '200', '10')"), "Amount"));
  }

  @Test
  public void insertWritesPlainLineColumnsAndNestedNames() throws Exception {
    RSBItem[] invoice = sql("INSERT INTO Invoices (Type, ContactName, LineItem_Description) VALUES ('ACCPAY', 'Bayside Club', 'Catering')");
    assertEquals("1|" + invoice[0].getAttr("InvoiceId"), values(invoice, "Id"));
    assertEquals("Catering", values(invoice, "LineItem_Description"));
    RSBItem[] note = sql("INSERT INTO CreditNotes (Type, Contact_Name, LineItem_Description#1, LineItem_UnitAmount#1) VALUES ('ACCRECCREDIT', 'ABC Limited', 'Refund', '20')");
    assertEquals("ABC Limited", values(sql("SELECT Contact_Name FROM CreditNotes WHERE CreditNoteId = '" + note[0].getAttr("CreditNoteId") + "'"), "Contact_Name"));
  }

  @Test
  public void invoiceLinesAreRowsWithIndexedIds() throws Exception {
    RSBItem[] created = sql("INSERT INTO Invoices (Type, ContactName, LineItem_Description#1, LineItem_Quantity#1, LineItem_Description#2, LineItem_Quantity#2)"
        + " VALUES ('ACCREC', 'ABC Limited', 'Design', 3, 'Hosting', 1)");
    assertEquals("Design,Hosting", values(created, "LineItem_Description"));
    String id = created[0].getAttr("InvoiceId");
    sql("UPDATE Invoices SET Reference = 'R1', LineItem_Description#2 = 'Hosting (year)' WHERE InvoiceId = '" + id + "'");
    RSBItem[] lines = sql("SELECT Id, Reference, LineItem_Description, LineItem_Quantity FROM Invoices WHERE InvoiceId = '" + id + "'");
    assertEquals("1|" + id + ",2|" + id, values(lines, "Id"));
    assertEquals("Design,Hosting (year)", values(lines, "LineItem_Description"));
    assertEquals("3,1", values(lines, "LineItem_Quantity"));
    assertEquals("R1,R1", values(lines, "Reference"));
  }

  @Test
  public void manualJournalLinesKeepTheirTracking() throws Exception {
    RSBItem[] journal = sql("INSERT INTO ManualJournals (Narration, JournalLine_LineAmount#1, JournalLine_AccountCode#1, JournalLine_TrackingCategory1_Id#1,"
        + " JournalLine_LineAmount#2, JournalLine_AccountCode#2, JournalLine_TrackingCategory1_Id#2) VALUES ('Move', '10', '200', 'cat-a', '-10', '610', 'cat-b')");
    String id = journal[0].getAttr("ManualJournalId");
    sql("UPDATE ManualJournals SET JournalLine_TrackingCategory1_Id = 'cat-c' WHERE Id = '2|" + id + "'");
    assertEquals("cat-a,cat-c", values(sql("SELECT JournalLine_TrackingCategory1_Id FROM ManualJournals WHERE ManualJournalId = '" + id + "'"), "JournalLine_TrackingCategory1_Id"));
  }

  @Test
  public void getDataRunsTheLineItemQueryOfXero() throws Exception {
    // xeroadoGetData takes the same query text, here with a double-quoted value and a bracketed
    // table name, and returns both lines of the invoice.
    RSBItem[] lines = run("xeroadoGetData", "query", "SELECT * FROM [Invoices] WHERE InvoiceId=\"" + INVOICE + "\"");
    assertEquals("1|" + INVOICE + ",2|" + INVOICE, values(lines, "Id"));
    assertEquals("Consulting,Travel", values(lines, "LineItem_Description"));
    assertEquals("2|" + INVOICE, values(sql("SELECT Id FROM Invoices LIMIT 1 OFFSET 1"), "Id"));
  }

  @Test
  public void sysConnectNeedsCredentials() throws Exception {
    // sys_connect returns no rows while the connection is complete and fails with the missing
    // attribute's name otherwise.
    assertEquals(0, sql("SELECT * FROM sys_connect").length);
    // clearAttrs on the shared _connection item removes the client id for this test's later calls.
    ls.getItem("_connection").clearAttrs("OAuthClientId");
    assertEquals("OAuthClientId must be set.", error("SELECT * FROM sys_connect"));
  }

  @Test
  public void storedProceduresGiveTheirDeclaredOutputs() throws Exception {
    // Procedure arguments follow the name as name = value pairs; the URL output points at this
    // test's server port.
    RSBItem[] url = sql("EXEC GetOAuthAuthorizationURL CallbackURL = 'http://127.0.0.1:1/cb'");
    assertEquals("URL", url[0].listAttrs()[0]);
    assertTrue(url[0].getAttr("URL").startsWith("http://127.0.0.1:" + stub.getPort() + "/oauth/Authorize?oauth_token="));

    RSBItem[] token = sql("EXEC GetOAuthAccessToken AuthMode = 'APP'");
    // Each procedure returns only its declared outputs, in declared order; the refresh leaves out
    // the token secret.
    assertEquals("OAuthAccessToken,OAuthAccessTokenSecret,OAuthRefreshToken,ExpiresIn", String.join(",", token[0].listAttrs()));
    RSBItem[] refreshed = sql("EXEC RefreshOAuthAccessToken OAuthRefreshToken = '" + token[0].getAttr("OAuthRefreshToken") + "'");
    assertEquals("OAuthAccessToken,OAuthRefreshToken,ExpiresIn", String.join(",", refreshed[0].listAttrs()));
    assertTrue(!refreshed[0].getAttr("OAuthAccessToken").equals(token[0].getAttr("OAuthAccessToken")));
    // A refresh token that has already been spent is rejected.
    assertTrue(error("EXEC RefreshOAuthAccessToken OAuthRefreshToken = '" + token[0].getAttr("OAuthRefreshToken") + "'").contains("token_rejected"));
  }
}
