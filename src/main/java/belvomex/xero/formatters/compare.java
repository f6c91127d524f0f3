/*
 * Parses the attribute value and an optional comparison date, which defaults to the current time,
 * into XeroDateTime objects. It returns the result of compareTo between them as a string. An
 * optional second parameter supplies one input format used for both parses. Any exception raised
 * while parsing or comparing is rethrown as an RSBException carrying this formatter's name.
 */
package belvomex.xero.formatters;

import LannoRo.XeroDateTime;
import LannoRo.Util;

import belvomex.xero.RSBException;
import belvomex.xero.RSBFormatter;

/**
Compares the date in the attribute value with the date given as 
parameter (default now) and returns a signed number.
*/

public class compare 
    extends SingleValueNotNullFormatter 
    implements RSBFormatter
{  

  public String info() {
    return "<rsb:info title='[rss:attr | " + Util.getName(this) + "([value][, inputformat])]' " + 
              "desc='Returns a signed number indicating the relative values of dates represented by the attribute value " +
                    "and parameter value.'>" +
           "<ns prefix='Date'           name=http://www.belvomex.com/formatters/date />" +
           "<input name='value' desc='String representation of the date that will be compared with the attribute value. " +
                    "Default is now.'/>" +
           "<input name='inputformat' desc='The input format specifier. Default is autodetected.'>" +
           "<output desc='A signed number that will be less than 0 if date represented by attribute value is after the " +
                         "date represented by parameter value, 0 if they are they same, greater than 0 if  if date represented " +
                         "by attribute value is before the date represented by parameter value.'/>" +
           "</rsb:info>";
  }
  
  @Override
  public String format(String sValue, String[] input) throws RSBException {  
    try {
      // Default comparison date, kept when no first parameter is given or when it is null or
      // empty.
      XeroDateTime compareDate = XeroDateTime.now();
        
      String inputformat = null;
      
      if(input != null) {
        // The format is read even when the first parameter is empty, so it still governs how the
        // attribute value is parsed.
        if (input.length > 1) inputformat = input[1];
        if (input.length > 0 && !Util.isNullOrEmpty(input[0])) {
          compareDate = XeroDateTime.parseWithFormat(input[0], inputformat);
        }
      }
      
      // The same inputformat applies here, and XeroDateTime.now() is passed as Util.parseDate's
      // second argument.
      XeroDateTime valueDate = Util.parseDate(sValue, XeroDateTime.now(), inputformat);
     
      // The attribute date is compared against the parameter date, in that order.
      return Util.valueOf(valueDate.compareTo(compareDate));
    }
    catch(Exception ex) {
      // Wrapping gives callers a single exception type, while Util.getMessage keeps the original
      // message text.
      throw new RSBException(Util.getName(this), Util.getMessage(ex));
    }
  }
}
