/*
 * Formats the attribute value as US-dollar currency with NumberFormat for Locale.US. The number of
 * decimal places comes from the optional first parameter and defaults to 2.
 */
package belvomex.xero.formatters;

import LannoRo.Util;

import java.text.NumberFormat;
import java.util.Locale;

import belvomex.xero.RSBException;
import belvomex.xero.RSBFormatter;

public class currency 
    extends SingleValueNotNullFormatter 
    implements RSBFormatter  
{
	 public String info() {
    return "<rsb:info title='[rss:attr | currency([count])]' " + 
              "desc='Returns the numeric value formatted as currency.'>" +
           "<ns prefix=String         name=http://www.belvomex.com/formatters/string />" +
           "<input name='count' desc='Indicates how many places to the right of the decimal are displayed.' default='2'/>" +
           "<output desc='The original value, formatted as currency.'/>" +
           "</rsb:info>";
  }
  
  @Override
  public String format(String sValue, String[] input) throws RSBException {
    int count = 2;
    if(input != null) {
      if (input.length > 0) {
        // A count that is not a number also falls back to 2.
        count = Util.toInt(input[0], 2);
      }
    }
    
      // An unparseable value becomes 0.0 and, with the default count, is formatted as "$0.00".
      double numberToformat = Util.toDouble(sValue, 0.0);
      NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
      // A negative count leaves the fraction digits at the instance's own settings. Otherwise
      // minimum and maximum are both set, so "1234.5" with count 2 gives "$1,234.50" and count 0
      // shows no decimals.
      if(count >= 0) {
        format.setMaximumFractionDigits(count);
        format.setMinimumFractionDigits(count);
      }

      return format.format(numberToformat);          
  }
}
