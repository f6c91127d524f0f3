/*
 * A formatter that ignores the attribute value and returns the current date and time. If the first
 * parameter is present and not empty, it is used as the format pattern. Otherwise XeroDateTime's
 * default text form is returned.
 */
package belvomex.xero.formatters;

import LannoRo.Util;
import LannoRo.XeroDateTime;

import belvomex.xero.RSBException;
import belvomex.xero.RSBFormatter;

/**
 * now formatter. Returns the current date and time.
 */
public class now 
    extends SingleValueNotNullFormatter 
    implements RSBFormatter
{
  public String info() {
    return "<rsb:info title='[rss:attr | " + Util.getName(this) + "([format])]' " + 
              "desc='Returns the current date and time.'>" +
           "<ns prefix='Date'           name=http://www.belvomex.com/formatters/date />" +
           "<input name='format' desc='The output format specifier. Default is the general date/time pattern.'/>" +
           "<output desc='The current date and time.'/>" +
           "</rsb:info>";
  }

  @Override
  public String format(String sValue, String[] input) throws RSBException {
    // A null or empty parameter array, or an empty first parameter, falls back to the default
    // form. Any further parameters are ignored.
    if (input != null && input.length > 0 && !Util.isNullOrEmpty(input[0])) {
      return XeroDateTime.now().format(input[0]);
    }
    return XeroDateTime.now().toString();
  }
}
