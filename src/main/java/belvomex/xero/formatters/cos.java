/*
 * SQL-style COS function that parses the first parameter as an angle in radians and returns
 * Math.cos of it in Java's default double-to-string form.
 */
package belvomex.xero.formatters;

import LannoRo.SqlMath;

import belvomex.xero.RSBException;
import belvomex.xero.RSBFormatter;

/******************************************************************
cos Formatter:        Returns the cosine of an angle in radians
******************************************************************/

public class cos
    extends function 
    implements RSBFormatter
{  
  public String info() {
    return "<rsb:info title='COS ( float_expression )' desc='Returns the trigonometric cosine of the specified angle in radians in the specified expression.'>" +
           "<ns prefix=SqlMath        name=http://www.belvomex.com/formatters/string />" +
           "<input name='float_expression' desc='The float expression of the specified angle in radians.' required='true' />" +
           "<output desc='The trigonometric cosine of the angle.' xs:type='double'/>" +
           "</rsb:info>";
  }

	 @Override
	 public String format(String[] input) throws RSBException {
    // Parameters after the first are ignored; none at all throws.
    if (input.length < 1)
      throw new RSBException("COS", "You must set at least one parameter.");
    // One-element out-parameter filled by tryParseDouble.
    double[] x = new double[1];
    if (!SqlMath.tryParseDouble(input[0], x))
      SqlMath.invalidArgument("COS", input[0]);
    // String concatenation uses Double.toString, so an angle of 0 yields "1.0" and an angle of π
    // yields "-1.0".
    return "" + Math.cos(x[0]);
  }  
}
