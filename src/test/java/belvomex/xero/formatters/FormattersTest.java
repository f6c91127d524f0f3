/*
 * Looks up formatters by name through RSBContext.getFormatter and checks either their output or,
 * through error, the exception text. Each formatter takes a value plus a list of parameters. The
 * '2'-suffixed and SQL-style functions are given an empty value and read their input from the
 * parameters. A formatter that is listed but unsupported, or a name that is not listed at all,
 * raises an RSBException.
 */
package belvomex.xero.formatters;

import static org.junit.Assert.*;

import org.junit.Test;

import belvomex.xero.RSBContext;
import belvomex.xero.RSBException;

public class FormattersTest {
  private static String f(String name, String value, String... params) throws RSBException {
    return RSBContext.getFormatter(name).format(value, params);
  }

  /**
   * Compares toString instead of getMessage because that text starts with the formatter's name in
   * brackets; a formatter that returns normally fails the test.
   */
  private static String error(String name, String value, String... params) {
    try {
      f(name, value, params);
    } catch (RSBException ex) {
      return ex.toString();
    }
    fail(name + " did not throw");
    // fail always throws, so this return is only there for the compiler.
    return null;
  }

  @Test
  public void stringFormatters() throws Exception {
    assertEquals("aGVsbG8=", f("base64encode", "hello"));
    assertEquals("", f("base64encode", ""));
    assertEquals("HELLO", f("capitalize", "hELLO"));
    // Only the first character is upper-cased and the rest kept as is ("hELLO" becomes "HELLO"),
    // so a leading digit leaves the text unchanged.
    assertEquals("1abc", f("capitalize", "1abc"));
    // A letter after '(', a space or '.' starts a new word, but one after a tab does not, so "jkl"
    // stays lower case.
    assertEquals("(Abc Def.Ghi\tjkl", f("capitalizeall", "(abc def.ghi\tjkl"));
    // The odd pad character goes on the left: width 10 leaves 7 to fill, 4 before and 3 after;
    // width 6 with '*' fills 3 as 2 and 1; a width below the length returns the text unchanged.
    assertEquals("    abc   ", f("center", "abc", "10"));
    assertEquals("**abc*", f("center", "abc", "6", "*"));
    assertEquals("abc", f("center", "abc", "2"));
    assertEquals("[center] You must set one parameter.", error("center", "abc"));
    assertEquals("abc", f("concat", "", "a", "b", "c"));
    assertEquals("true", f("contains", "hello", "ell"));
    // With two more parameters the result is the third for a match and the fourth otherwise; "x"
    // is absent, so "no".
    assertEquals("no", f("contains", "hello", "x", "yes", "no"));
    assertEquals("[contains] You must set at least one parameter.", error("contains", "hello"));
    // Matches are counted without overlap: "aa" fits twice in "aaaa", not three times.
    assertEquals("2", f("count", "aaaa", "aa"));
    assertEquals("[count] You must set at least one parameter.", error("count", "aaaa"));
    // The default is two decimals with a dollar sign and thousands separators; the parameter sets
    // the decimals, so 1234.56 rounds to 1,234.6.
    assertEquals("$1,234.50", f("currency", "1234.5"));
    assertEquals("$1,234.6", f("currency", "1234.56", "1"));
    assertEquals("[captcha] This formatter is not supported currently.", error("captcha", "x"));
  }

  @Test
  public void findAndCharFunctions() throws Exception {
    // The result is the zero-based index of the match, or -1 when absent; the optional second
    // parameter is the start, and the 'l' at index 3 is found from 3.
    assertEquals("3", f("lfind", "hello", "lo"));
    assertEquals("3", f("lfind", "hello", "l", "3"));
    assertEquals("-1", f("lfind", "hello", "z"));
    assertEquals("[lfind] You must set at least one parameter.", error("lfind", "hello"));
    // charindex reads target, text and an optional start from the parameters, and answers
    // zero-based like lfind: the first 'l' of "hello" is at 2, and the one found from 3 is at 3.
    assertEquals("2", f("charindex", "", "l", "hello"));
    assertEquals("3", f("charindex", "", "l", "hello", "3"));
    assertEquals("[charindex] You must set at least two parameters.", error("charindex", "", "l"));
    assertEquals("[charindex] You can set at most three parameters.", error("charindex", "", "a", "b", "c", "d"));
    assertEquals("A", f("char2", "", "65"));
    // Code 65 gives "A", but 256 gives null instead of an error.
    assertNull(f("char2", "", "256"));
    // The '2'-suffixed math and char functions report errors under the SQL name in capitals, here
    // CHAR.
    assertEquals("[CHAR] You must set one parameter.", error("char2", ""));
  }

  @Test
  public void mathFunctions() throws Exception {
    // Rounds toward positive infinity, so -2.5 gives -2; text that is not a number gives "0" here,
    // while ceiling2 raises an error for it.
    assertEquals("3", f("ceiling", "2.1"));
    assertEquals("-2", f("ceiling", "-2.5"));
    assertEquals("0", f("ceiling", "abc"));
    assertEquals("3", f("ceiling2", "", "2.1"));
    assertEquals("[CEILING] Invalid argument: [abc].", error("ceiling2", "", "abc"));
    assertEquals("[CEILING] You must set at least one parameter.", error("ceiling2", ""));
    // cos returns Java's double text ("1.0"), and cot of 0 yields "Infinity" instead of an error.
    assertEquals("1.0", f("cos", "", "0"));
    assertEquals("[COS] Invalid argument: [x].", error("cos", "", "x"));
    assertEquals("Infinity", f("cot", "", "0"));
    assertEquals("[COT] You must set one parameter.", error("cot", ""));
  }

  @Test
  public void dateFormatters() throws Exception {
    // The year is read at run time so the checks hold in any year; they can only disagree if the
    // test runs across New Year's midnight.
    String year = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR));
    assertEquals(year, f("now", "", "yyyy"));
    assertTrue(f("date", "").startsWith(year + "-"));
    assertTrue(f("current_timestamp", "").startsWith(year + "-"));
    // current_timestamp takes no parameters, and any parameter given produces this message.
    assertEquals("[current_timestamp] Has accepted.", error("current_timestamp", "", "x"));
    // Interval names ignore case; one day after 31 January is 1 February, twelve months later is
    // 31 January of the next year, and "Week" is refused.
    assertEquals("2024-02-01", f("dateadd", "2024-01-31", "Day", "1", "yyyy-MM-dd"));
    assertEquals("2025-01-31", f("dateadd", "2024-01-31", "MONTH", "12", "yyyy-MM-dd"));
    assertEquals("[dateadd] Wrong interval specified.", error("dateadd", "2024-01-31", "Week"));
    // Two quarters are six months, so 15 January becomes 15 July.
    assertEquals("2024-07-15", f("dateadd2", "", "quarter", "2", "2024-01-15", "yyyy-MM-dd"));
    assertEquals("[dateadd2] You must provide an integer. Provided: [x].", error("dateadd2", "", "day", "x", "2024-01-15"));
    // An unknown date part is reported under "[Xero]" and not under the formatter's name, and
    // microseconds are refused under the name dateadd.
    assertEquals("[Xero] Invalid date part string. [bogus].", error("dateadd2", "", "bogus", "1", "2024-01-15"));
    assertEquals("[dateadd] Microsecond is not yet supported.", error("dateadd2", "", "mcs", "1", "2024-01-15"));
    // The result is the value minus the second date: 2 January minus 1 January is 1 day, and
    // midnight on 1 January minus noon on 2 January is -36 hours.
    assertEquals("1", f("datediff", "2024-01-02", "day", "2024-01-01", "yyyy-MM-dd"));
    assertEquals("-36", f("datediff", "2024-01-01 00:00", "hour", "2024-01-02 12:00", "yyyy-MM-dd HH:mm"));
    // datediff2 takes part, start and end and gives end minus start: 31 days of January plus 29 of
    // leap-year February make 60.
    assertEquals("60", f("datediff2", "", "day", "2024-01-01", "2024-03-01"));
    assertEquals("[datediff2] You must set three parameters.", error("datediff2", "", "day", "2024-01-01"));
    assertEquals("[datediff] Year is not yet supported.", error("datediff2", "", "yy", "2024-01-01", "2024-03-01"));
    // compare gives -1 when the value is earlier and 0 when the two are equal; an unparseable
    // value raises an error instead.
    assertEquals("-1", f("compare", "2020-01-01", "2021-01-01", "yyyy-MM-dd"));
    assertEquals("0", f("compare", "2021-01-01", "2021-01-01", "yyyy-MM-dd"));
    assertTrue(error("compare", "not a date", "2021-01-01", "yyyy-MM-dd").startsWith("[compare] Error parsing Date value"));
    // The expected text comes from LannoRo.XeroDateTime formatted with "d", so datefromparts has
    // to match that formatting exactly.
    assertEquals(new LannoRo.XeroDateTime(2024, 2, 29).format("d"), f("datefromparts", "", "2024", "2", "29"));
    assertEquals("[datefromparts] Month is not a valid value.", error("datefromparts", "", "2024", "x", "1"));
    assertEquals("[datefromparts] You must set three parameters.", error("datefromparts", ""));
    assertEquals("March", f("datename", "", "month", "2024-03-05"));
    assertEquals("1", f("datename", "", "q", "2024-03-05"));
    // An unknown date part gives the "[Xero]" message, while an empty one gets datename's own
    // message.
    assertEquals("[Xero] Invalid date part string.", error("datename", "", "bogus", "2024-03-05"));
    assertEquals("[datename] The date part cannot be null.", error("datename", "", "", "2024-03-05"));
    assertEquals("[datename] You must set two parameters.", error("datename", "", "month"));
    assertEquals("3", f("datepart", "", "month", "2024-03-05"));
    // 5 March 2024 is a Tuesday: with datefirst 1 (Monday first) it is day 2, and without
    // datefirst it is day 3, counting from Sunday.
    assertEquals("2", f("datepart", "", "dw", "2024-03-05", "1"));
    assertEquals("3", f("datepart", "", "dw", "2024-03-05"));
    // Sunday 3 January 2021 lies in the last ISO week of 2020.
    assertEquals("53", f("datepart", "", "isowk", "2021-01-03"));
    // datefirst must lie from 1 to 7, so 9 is refused.
    assertEquals("[datepart] The datefirst parameter must be an integer from 1 to 7.", error("datepart", "", "dw", "2024-03-05", "9"));
    assertEquals("[datepart] The value is not a valid datetime string.", error("datepart", "", "day", "never"));
  }

  @Test
  public void unknownFormatterIsAnError() {
    try {
      // The lookup itself throws, before any format call.
      RSBContext.getFormatter("nosuch");
      fail();
    } catch (RSBException ex) {
      assertEquals("Unknown formatter: nosuch", ex.getMessage());
    }
  }
}
