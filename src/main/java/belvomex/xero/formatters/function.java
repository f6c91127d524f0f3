package belvomex.xero.formatters;

import belvomex.xero.RSBException;
import belvomex.xero.RSBFormatter;

/**
 * Base of the SQL-style functions NAME(args): the attribute value is not used, only the
 * parameters.
 */
public abstract class function implements RSBFormatter {
  public abstract String format(String[] params) throws RSBException;

  public String format(String value, String[] params) throws RSBException {
    return format(params);
  }
}
