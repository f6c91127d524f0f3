/*
 * Parses the first parameter into a one-element array through SqlMath.tryParseDouble and returns
 * the quotient of Math.cos and Math.sin as a string.
 */
package belvomex.xero.formatters;

import LannoRo.SqlMath;

import belvomex.xero.RSBException;
import belvomex.xero.RSBFormatter;

/**
COT ( float_expression )

Returns the trigonometric cotangent of the angle in radians specified by float_expression,
computed as COS / SIN.
*/
public class cot
    extends function 
    implements RSBFormatter
{  
  public String info() {
    return "<rsb:info title='COT ( float_expression )' desc='Returns the trigonometric cotangent of the angle in radians specified by float_expression.'>" +
           "<ns prefix=SqlMath        name=http://www.belvomex.com/formatters/string />" +
           "<input name='float_expression' desc='The float expression of the angle in radians.' required='true' />" +
           "<output desc='Returns the trigonometric cotangent of the angle in radians.' xs:type='double'/>" +
           "</rsb:info>";
  }

	@Override
	public String format(String[] input) throws RSBException {
    // Only the first parameter is read; extra ones are ignored.
    if (input.length < 1)
		  throw new RSBException("COT", "You must set one parameter.");
    double[] x = new double[1];
    if (!SqlMath.tryParseDouble(input[0], x))
      SqlMath.invalidArgument("COT", input[0]);
    // Java double division does not throw. At x = 0 the sine is 0 and the cosine 1, giving
    // "Infinity"; at x = π/4 both are about 0.7071, giving roughly "1.0".
    return "" + (Math.cos(x[0]) / Math.sin(x[0]));
  } 
}
