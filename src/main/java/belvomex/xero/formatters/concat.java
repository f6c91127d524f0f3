/*
 * SQL-style CONCAT function that joins all parameters in order with an empty separator through
 * Util.join.
 */
package belvomex.xero.formatters;

import LannoRo.Util;

import belvomex.xero.RSBException;
import belvomex.xero.RSBFormatter;

public class concat
    extends function 
    implements RSBFormatter
{  
  public String info() {
    return "<rsb:info title='CONCAT(string_value1, string_value2 [, string_valueN])' desc='Returns the string that is the concatenation of two or more string values.'>" + 
           "<ns prefix=SqlString         name=http://www.belvomex.com/formatters/string />" +
           "<input name='string_value1' desc='The first string to be concatenated.' req=true/>" +
           "<input name='string_value2' desc='The second string to be concatenated.' req=true/>" +
           "<input name='*' desc='The arbitrary number of strings to be concatenated.' />" +
           "<output desc='The concatenated string.' />" +
           "</rsb:info>";
  }
  
/*
  CONCAT ( string_value1, string_value2 [ ,string_valueN ] )
  
  Joins all parameters without a separator.
  */
  
  @Override
  public String format(String[] input) throws RSBException {
    // There is no arity check here: whatever count of parameters arrives, including one or zero,
    // goes straight to Util.join; ("a", "b", "c") gives "abc".
    return Util.join("", input);
  }
}
