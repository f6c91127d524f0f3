/*
 * Counts non-overlapping occurrences of the first parameter in the attribute value by calling
 * String.indexOf repeatedly, and returns the count as a string.
 */
package belvomex.xero.formatters;

import LannoRo.Util;

import belvomex.xero.RSBException;
import belvomex.xero.RSBFormatter;

/**
Returns the number of occurrences of the specified substring.
*/
public class count 
    extends SingleValueNotNullFormatter 
    implements RSBFormatter
{
  public String info() {
    return "<rsb:info title='[rss:attr | count(substring)]' " + 
              "desc='Returns the number of occurrences of a substring specified by the first parameter, in the attribute value.'>" +
           "<ns prefix=String         name=http://www.belvomex.com/formatters/string />" +
           "<input name='substring' desc='The substring to search for in the attribute value.' required='true' />" +
           "<output desc='The number of occurrence of the substring.'/>" +
           "</rsb:info>";
  }
  
  @Override
  public String format(String sValue, String[] input) throws RSBException {
    // The substring parameter is required, so an empty parameter array throws.
    if (input.length < 1)
       throw new RSBException(Util.getName(this), "You must set at least one parameter.");
    
    String substring = input[0];
    
    int iCount = 0;
    int point = 0;
    // The loop guard doubles as the empty check: a null or empty substring skips the loop and
    // returns "0", which also prevents endless matches at the same index.
    while(!Util.isNullOrEmpty(substring)) {
      point = sValue.indexOf(substring, point);
      if(point == -1) break;
      // Resuming after the whole match keeps occurrences non-overlapping, so "aaaa" searched for
      // "aa" counts 2, not 3.
      point += substring.length();
      iCount++;
    }

    return Util.valueOf(iCount);
  }
}
