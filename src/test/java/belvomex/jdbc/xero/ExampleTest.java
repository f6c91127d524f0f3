/*
 * Runs the command-line Example entry point with its standard output captured, and checks one
 * formatter call, one date-difference call and one stored-procedure call that goes through the
 * echo op.
 */
package belvomex.jdbc.xero;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ExampleTest {
  /**
   * Swaps System.out for a UTF-8 buffer while main runs; the finally puts the real stream back
   * even when main throws, so later tests print normally.
   */
  static String run(String... args) throws Exception {
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true, "UTF-8"));
    try {
      Example.main(args);
    } finally {
      System.setOut(out);
    }
    return buf.toString("UTF-8");
  }

  @Test
  public void appliesAFormatterAndRunsAnOp() throws Exception {
    assertEquals("3", run("-f", "ceiling", "2.1").trim());
    assertEquals("60", run("-f", "datediff2", "", "day", "2024-01-01", "2024-03-01").trim());
    String text = run("-c", "Resource=Accounts;XeroServer=http://127.0.0.1:1", "xeroadoStoredProcedures", "Operation=rsbEcho", "value=x");
    assertTrue(text, text.contains("echo: x\n"));
    assertTrue(text, text.contains("XeroServer: http://127.0.0.1:1\n"));
    assertTrue(text, text.endsWith("1 item(s)\n"));
  }
}
