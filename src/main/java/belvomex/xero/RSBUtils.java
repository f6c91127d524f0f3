package belvomex.xero;

/**
 * Value helpers for the ops.
 */
public class RSBUtils {
  /**
   * True for true, yes or 1 in any case; false for false, no, 0 and anything else, null included.
   */
  public static boolean getAsBool(String value) {
    String v = value == null ? "" : value.trim().toLowerCase();
    return v.equals("true") || v.equals("yes") || v.equals("1");
  }
}
