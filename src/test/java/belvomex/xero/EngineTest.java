/*
 * Checks the item and feed core: attribute names match without regard to case, and a trailing '#'
 * adds another value instead of replacing. RSBContext.getFeed runs an operation by name, returns
 * each item it pushed, and rejects names it does not know.
 */
package belvomex.xero;

import static org.junit.Assert.*;

import org.junit.Test;

public class EngineTest {
  @Test
  public void itemNamesIgnoreCaseAndHashAppends() {
    RSBItem item = new RSBItem();
    item.setAttr("Resource", "Accounts");
    item.setAttr("xmlResponsePath#", "/a");
    item.setAttr("XMLRESPONSEPATH#", "/b");
    // Without '#' the value is replaced, yet the name keeps the spelling it was first set with,
    // which listAttrs shows as "Resource".
    item.setAttr("resource", "Invoices");
    assertEquals("Invoices", item.getAttr("RESOURCE"));
    // Both '#' spellings fold into one name with two values, so index 1 is "/b" and index 2, past
    // the end, gives null.
    assertEquals(2, item.getAttrCount("xmlresponsepath"));
    assertEquals("/b", item.getAttr("xmlResponsePath", 1));
    assertNull(item.getAttr("xmlResponsePath", 2));
    assertArrayEquals(new String[] {"Resource", "xmlResponsePath"}, item.listAttrs());
    RSBItem copy = new RSBItem();
    copy.setAttr("xmlresponsepath", "/old");
    // copyFrom replaces the copy's "/old" value instead of adding to it, which leaves exactly the
    // two values from item.
    copy.copyFrom(item);
    assertEquals(2, copy.getAttrCount("xmlResponsePath"));
    copy.clearAttrs("RESOURCE");
    assertNull(copy.getAttr("Resource"));
    assertEquals(1, copy.listAttrs().length);
  }

  @Test
  public void callHandsPushedItemsThroughTheCallback() throws Exception {
    RSBLanguageService languageService = new RSBLanguageService();
    languageService.getItem("_connection").setAttr("Resource", "Accounts");
    RSBItem input = new RSBItem();
    input.setAttr("Operation", "rsbEcho");
    input.setAttr("value#", "a");
    input.setAttr("value#", "b");
    // Echo pushes one item per "value" value. The second item carries the title given to pushItem
    // and the Resource set on the shared "_connection" item, which is found under any case of its
    // name.
    RSBItem[] items = new RSBContext(languageService).getFeed("xeroadoStoredProcedures", input);
    assertEquals(2, items.length);
    assertEquals("a", items[0].getAttr("echo"));
    assertEquals("item 1", items[1].getAttr("rss:title"));
    assertEquals("Accounts", items[1].getAttr("resource"));
    assertSame(languageService.getItem("_CONNECTION"), languageService.getItem("_connection"));
  }

  @Test
  public void unknownOperationsAreErrors() {
    // Names that look like xeroado or rsb operations but match none get the same message as wholly
    // foreign names.
    for (String name : new String[] {"xeroadoNothing", "xeroadoQuery", "other", "rsb"}) {
      try {
        new RSBContext(new RSBLanguageService()).getFeed(name, new RSBItem());
        fail(name);
      } catch (RSBException ex) {
        assertEquals("Unknown operation: " + name, ex.getMessage());
      }
    }
  }
}
