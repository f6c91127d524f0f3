/*
 * SQL-style CHAR function that turns one integer code from 0 to 255 into a one-character string.
 */
package belvomex.xero.formatters;

import belvomex.xero.RSBException;
import belvomex.xero.RSBFormatter;

public class char2
    extends function 
    implements RSBFormatter
{  
  public String info() {
    return "<rsb:info title='CHAR(integer_expression)' desc='Converts the integer ASCII code to the corresponding character.'>" +
           "<ns prefix=SqlString         name=http://www.belvomex.com/formatters/string />" +
           "<input name='integer_expression' desc='The integer from 0 through 255.' req=true />" +
           "<output desc='The character corresponding to the specified ASCII code. A value of null is returned if the integer is not in the range from 0 to 255.'/>" +
           "</rsb:info>";
  }
      
  /*
  CHAR ( integer_expression )
  
  Converts an integer ASCII code from 0 through 255 to the corresponding
  character; returns null for values outside that range.
  */
  @Override
  public String format(String[] input) throws RSBException {
    // Exactly one parameter is accepted; zero or two both throw.
    if (input.length != 1)
      throw new RSBException("CHAR", "You must set one parameter.");
    // A null parameter gives a string holding the NUL character rather than null.
    if (input[0] == null)
      return "\0";
    // Starts at -1, so a value Integer.parseInt rejects, such as "abc" or "6.5", falls into the
    // out-of-range branch below and returns null.
    int code = -1;
    try {
      code = Integer.parseInt(input[0]);
    } catch (Exception ex) { }
    if (code < 0 || code > 255)
      return null; 
    // "65" gives "A", while "256" or "-1" return null above.
    return "" + (char)code;
  }
}
