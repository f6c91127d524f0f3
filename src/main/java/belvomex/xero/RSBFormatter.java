package belvomex.xero;

/**
 * A formatter, found by its class name in belvomex.xero.formatters.
 */
public interface RSBFormatter {
  String info();
  String format(String value, String[] params) throws RSBException;
}
