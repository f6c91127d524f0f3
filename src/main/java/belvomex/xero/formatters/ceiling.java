/*
 * Rounds a numeric attribute value up to the nearest whole number and returns it formatted by
 * Util.formatDouble.
 */
package belvomex.xero.formatters;

import LannoRo.Util;

import belvomex.xero.RSBException;
import belvomex.xero.RSBFormatter;

public class ceiling 
    extends SingleValueNotNullFormatter 
    implements RSBFormatter
{  
  public String info() {
    return "<rsb:info title='[rss:attr | " + Util.getName(this) + "()]' " + 
              "desc='Returns the smallest integer greater than or equal to a numeric attribute value.'>" +
           "<ns prefix=Math             name=http://www.belvomex.com/formatters/math />" +
           "<output desc='The smallest integer greater than or equal to the specified attribute value.'/>" +
           "</rsb:info>";
  }
  
  @Override
  public String format(String sValue, String[] input) throws RSBException {
    return Util.formatDouble(Math.ceil(Util.toDouble(sValue, 0.0)));
  }
}
