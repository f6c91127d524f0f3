/*
 * This command-line entry point has two modes. The first runs one named formatter on a value and
 * prints the result. The second runs one named operation and prints every value of every attribute
 * of each returned item, with a blank line after each item and a count at the end. For an
 * operation, the -c pairs go into the language service's shared _connection item and the later
 * name=value arguments build the input. StringUtils.mergeConnection combines the two before
 * RSBContext.getFeed runs the op.
 */
package belvomex.jdbc.xero;

import LannoRo.StringUtils;

import belvomex.xero.RSBContext;
import belvomex.xero.RSBException;
import belvomex.xero.RSBItem;
import belvomex.xero.RSBLanguageService;

/**
 * The example start: runs one op by name, or applies one formatter by name.
 * <pre>
 * Example [-c "Name=Value;..."] OPERATION [name=value ...]
 * Example -f FORMATTER VALUE [PARAM ...]
 * </pre>
 */
public class Example {
  public static void main(String[] args) {
    try {
      if (args.length >= 2 && args[0].equals("-f")) {
        // The parameters are the arguments after the value. For "-f lfind banana an 2" they are
        // {"an","2"}. With only "-f lfind", the length is 0 and the copy starts at index 2, so
        // nothing is copied.
        String[] params = new String[Math.max(0, args.length - 3)];
        System.arraycopy(args, Math.min(3, args.length), params, 0, params.length);
        // A missing value is passed to the formatter as "".
        System.out.println(RSBContext.getFormatter(args[1]).format(args.length > 2 ? args[2] : "", params));
        return;
      }
      RSBLanguageService languageService = new RSBLanguageService();
      int first = 0;
      if (args.length >= 2 && args[0].equals("-c")) {
        for (String pair : args[1].split(";")) setPair(languageService.getItem("_connection"), pair);
        first = 2;
      }
      if (args.length <= first) {
        System.err.println("Usage: Example [-c \"Name=Value;...\"] OPERATION [name=value ...]\n"
            + "       Example -f FORMATTER VALUE [PARAM ...]");
        // Exit code 2 means a usage error, and exit code 1 means an RSBException.
        System.exit(2);
      }
      RSBItem input = new RSBItem();
      // Index first holds the operation name, so its arguments start one position later.
      for (int i = first + 1; i < args.length; i++) setPair(input, args[i]);
      StringUtils.mergeConnection(input, languageService.getItem("_connection"));
      RSBItem[] items = new RSBContext(languageService).getFeed(args[first], input);
      for (RSBItem item : items) {
        for (String name : item.listAttrs()) {
          for (int i = 0; i < item.getAttrCount(name); i++) System.out.println(name + ": " + item.getAttr(name, i));
        }
        System.out.println();
      }
      System.out.println(items.length + " item(s)");
    } catch (RSBException ex) {
      System.err.println("Error " + ex);
      System.exit(1);
    }
  }

  private static void setPair(RSBItem item, String pair) {
    int eq = pair.indexOf('=');
    // A pair without '=' or with nothing before it is ignored. Only the name is trimmed. Text
    // after the first '=' is kept as it is, so "a=b=c" sets a to "b=c".
    if (eq > 0) item.setAttr(pair.substring(0, eq).trim(), pair.substring(eq + 1));
  }
}
