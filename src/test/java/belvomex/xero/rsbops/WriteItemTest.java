/*
 * Tests the rsbWriteItem op, which writes its input item's attributes to the named file as XML,
 * JSON, RSS, Atom or vCard. Each test builds an input from name=value strings, runs the op through
 * getFeed and reads the file back as UTF-8. The checks cover escaping, repeated values, prefix
 * filtering, the default format and the overwrite switch.
 */
package belvomex.xero.rsbops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import belvomex.xero.RSBContext;
import belvomex.xero.RSBException;
import belvomex.xero.RSBItem;
import belvomex.xero.RSBLanguageService;

public class WriteItemTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private static RSBItem item(String... pairs) {
    RSBItem item = new RSBItem();
    // Splits at the first '=', so a value may itself contain '=', and "file=" yields an empty
    // value; a string without '=' throws.
    for (String pair : pairs) item.setAttr(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
    return item;
  }

  private String write(RSBItem input) throws Exception {
    RSBItem[] out = new RSBContext(new RSBLanguageService()).getFeed("rsbWriteItem", input);
    // The op reports the file it wrote as the "file" attribute of its first output item.
    assertEquals(input.getAttr("file"), out[0].getAttr("file"));
    return new String(Files.readAllBytes(new File(input.getAttr("file")).toPath()), StandardCharsets.UTF_8);
  }

  private String writeContact(String format, String... more) throws Exception {
    RSBItem input = item("file=" + new File(tmp.getRoot(), "item." + format).getPath(), "format=" + format,
        "name=Bob & <Co>", "email=bob@example.com", "vcard:fn=Bob Smith", "rss:title=Hello \"Bob\"", "xero:id=42", "xero:id#=43");
    // Extra pairs are merged in with copyFrom, which replaces any attribute of the same name
    // instead of adding to it.
    for (String pair : more) input.copyFrom(item(pair));
    return write(input);
  }

  private static void assertWellFormed(String xml) throws Exception {
    // Parsing throws on output that is not well-formed XML, which fails the test.
    DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(xml)));
  }

  @Test
  public void writesEachFormat() throws Exception {
    String xml = writeContact("XML");
    assertWellFormed(xml);
    assertTrue(xml, xml.contains("<attr name=\"name\">Bob &amp; &lt;Co&gt;</attr>"));
    // A repeated attribute becomes repeated elements in XML and an array in JSON.
    assertTrue(xml.contains("<attr name=\"xero:id\">42</attr>\n  <attr name=\"xero:id\">43</attr>"));
    assertFalse("the op's own inputs are not written", xml.contains("format"));

    String json = writeContact("json");
    assertTrue(json, json.contains("\"rss:title\": \"Hello \\\"Bob\\\"\",\n"));
    assertTrue(json.contains("\"xero:id\": [\"42\", \"43\"]\n}"));

    String rss = writeContact("RSS");
    assertWellFormed(rss);
    assertTrue(rss, rss.contains("<rss version=\"2.0\""));
    // In RSS the rss:title attribute becomes the item's title element, with its quotes escaped,
    // and plain attributes become rsb:attr elements.
    assertTrue(rss.contains("<item>") && rss.contains("  <title>Hello &quot;Bob&quot;</title>"));
    assertTrue(rss.contains("<rsb:attr name=\"email\">bob@example.com</rsb:attr>"));

    String atom = writeContact("ATOM", "atom:id=urn:x:1");
    assertWellFormed(atom);
    assertTrue(atom, atom.contains("<feed xmlns=\"http://www.w3.org/2005/Atom\""));
    // atom:id becomes the entry's id, and an updated element is added to the entry.
    assertTrue(atom.contains("<entry>") && atom.contains("  <id>urn:x:1</id>") && atom.contains("  <updated>"));

    String vcard = writeContact("VCARD");
    // vCard lines end in CRLF. vcard:fn becomes FN and email maps to EMAIL, while name becomes
    // X-NAME and xero:id becomes X-XERO-ID. With cardpropertyonly the X- lines are dropped.
    assertTrue(vcard, vcard.startsWith("BEGIN:VCARD\r\nVERSION:3.0\r\n") && vcard.endsWith("END:VCARD\r\n"));
    assertTrue(vcard.contains("\r\nFN:Bob Smith\r\n") && vcard.contains("\r\nEMAIL:bob@example.com\r\n"));
    assertTrue(vcard.contains("\r\nX-NAME:Bob & <Co>\r\n") && vcard.contains("\r\nX-XERO-ID:43\r\n"));
    assertEquals("BEGIN:VCARD\r\nVERSION:3.0\r\nEMAIL:bob@example.com\r\nFN:Bob Smith\r\nEND:VCARD\r\n",
        writeContact("VCARD", "cardpropertyonly=true"));
  }

  @Test
  public void prefixKeepsOnlyThatPrefixsAttributes() throws Exception {
    String json = writeContact("JSON", "prefix=XERO");
    // Only xero: attributes remain; "XERO" and "xero:" give the same output, so both the case and
    // the trailing colon are optional.
    assertEquals("{\n  \"xero:id\": [\"42\", \"43\"]\n}\n", json);
    assertEquals(json, writeContact("JSON", "prefix=xero:"));
  }

  @Test
  public void overwritesByDefaultAndRefusesWithOverwriteFalse() throws Exception {
    File file = tmp.newFile("existing.xml");
    Files.write(file.toPath(), "old".getBytes(StandardCharsets.UTF_8));
    RSBItem input = item("file=" + file.getPath(), "name=Bob");
    String written = write(input);
    // No format is set, so the file is written as XML, and the existing file is replaced because
    // no overwrite value was given.
    assertTrue(written, written.startsWith("<?xml") && written.contains(">Bob</attr>"));
    assertNull("the caller's item gets no defaults", input.getAttr("overwrite"));
    // false, No and 0 all count as no; the op throws and the file keeps its old content.
    for (String no : new String[] {"false", "No", "0"}) {
      Files.write(file.toPath(), "old".getBytes(StandardCharsets.UTF_8));
      try {
        write(item("file=" + file.getPath(), "name=Bob", "overwrite=" + no));
        fail("overwrite=" + no + " wrote over the file");
      } catch (RSBException ex) {
        assertTrue(ex.getMessage().contains("overwrite"));
      }
      assertEquals("old", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
  }

  @Test
  public void refusesAnEmptyFileName() throws Exception {
    try {
      // An empty file attribute is refused with the same "cannot be null" message.
      write(item("file=", "name=Bob"));
      fail("an empty file name was accepted");
    } catch (RSBException ex) {
      assertEquals("The file name cannot be null.", ex.getMessage());
    }
  }
}
