import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import belvomex.xero.RSBContext;
import belvomex.xero.RSBException;
import belvomex.xero.RSBItem;
import belvomex.xero.RSBLanguageService;

/**
 * Tables, SQL and stored procedures, through the ops started by name.
 */
public class XeroSqlTest {
  private RSBLanguageService ls = new RSBLanguageService();

  private RSBItem[] run(String op, String... pairs) throws RSBException {
    RSBItem input = new RSBItem();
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

  private static RSBItem column(RSBItem[] columns, String name) {
    for (RSBItem c : columns) if (c.getAttr("columnName").equals(name)) return c;
    fail("No column " + name);
    return null;
  }

  @Test
  public void getTablesListsEveryTableScript() throws Exception {
    RSBItem[] tables = run("xeroadoGetTables");
    assertEquals(18, tables.length);
    assertEquals("Accounts", tables[0].getAttr("rss:title"));
    assertEquals("Create and query accounts for a Xero organisation.", tables[0].getAttr("rss:description"));
    assertEquals("sys_connect", tables[15].getAttr("rss:title"));
  }

  @Test
  public void getTableColumnsGivesTheInfoAttrs() throws Exception {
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
    assertEquals("UPDATE is not supported by the Xero API for Accounts.", error("UPDATE Accounts SET Name = 'x' WHERE AccountId = '1'"));
    assertTrue(error("DELETE FROM Invoices WHERE InvoiceId = '1'").startsWith("DELETE is not supported.  To DELETE, send an update"));
    assertEquals("INVOICES.RSD has no method GETDELETED.", error("GETDELETED FROM Invoices WHERE InvoiceId = '1'"));
    assertEquals("Missing required column: Type", error("INSERT INTO Accounts (Code, Name) VALUES ('200', 'Sales')"));
  }

  @Test
  public void syntaxErrorsAreReported() {
    assertEquals("SQL syntax error near position 10: Expected FROM but found 'Accounts'.", error("SELECT * Accounts"));
    assertEquals("SQL syntax error near position 1: Expected SELECT, INSERT, UPDATE, DELETE, EXEC or GETDELETED but found 'SELEC'.", error("SELEC * FROM Accounts"));
    assertEquals("SQL syntax error near position 32: Unterminated string.", error("SELECT * FROM Accounts WHERE x='a"));
    assertEquals("SQL syntax error near position 17: Expected table name before WHERE keyword.", error("GETDELETED FROM WHERE x = 1"));
    assertEquals("SQL syntax error near position 35: Expected a comparison operator but found 'LIKE'.", error("SELECT * FROM Accounts WHERE Name LIKE 'a'"));
    assertEquals("SQL syntax error near position 31: Expected , but found ')'.", error("INSERT INTO T (a, b) VALUES (1)"));
    assertEquals("Unknown stored procedure: Nope", error("EXEC Nope"));
  }
}
