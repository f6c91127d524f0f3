/*
 * SQL-style CEILING function that parses its first parameter as a double and returns
 * SqlMath.ceiling of it as a string; parameters after the first are ignored.
 */
package belvomex.xero.formatters;

import LannoRo.SqlMath;

import belvomex.xero.RSBException;
import belvomex.xero.RSBFormatter;

public class ceiling2
    extends function 
    implements RSBFormatter
{  
  public String info() {
    return "<rsb:info title='CEILING ( numeric_expression )' desc='Returns the smallest integer greater than or equal to the specified numeric expression.'>" +
           "<ns prefix=SqlMath        name=http://www.belvomex.com/formatters/string />" +  
           "<input name='numeric_expression' desc='The expression of an indeterminate numeric data type except for the bit data type.' required='true' />" +
           "<output desc='The smallest integer greater than or equal to the specified numeric expression.' xs:type='int'/>" +  
           "</rsb:info>";
  }

	 @Override
	 public String format(String[] input) throws RSBException {
    // An empty parameter array is rejected before input[0] is read.
    if (input.length < 1)
      throw new RSBException("CEILING", "You must set at least one parameter.");
    // One-element array used as an out-parameter that tryParseDouble fills with the parsed number.
    double[] x = new double[1];
    // On a parse failure the raw argument is handed to SqlMath.invalidArgument together with the
    // function name.
    if (!SqlMath.tryParseDouble(input[0], x))
      SqlMath.invalidArgument("CEILING", input[0]);
    return "" + SqlMath.ceiling(x[0]);
  }
}
