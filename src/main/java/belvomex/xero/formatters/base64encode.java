/*
 * Encodes the attribute value as base-64 text through Util.base64Encode. Null or empty input
 * returns an empty string instead of being encoded, and info supplies the descriptive markup for
 * the formatter.
 */
package belvomex.xero.formatters;

import LannoRo.Util;

import belvomex.xero.RSBException;
import belvomex.xero.RSBFormatter;

public class base64encode 
    extends SingleValueNotNullFormatter 
    implements RSBFormatter
{  
  public String info() {
    return "<rsb:info title = '[rss:attr | base64encode()]' " + 
              "desc='Converts the attribute value to an base-64-encoded string.'>" +
           "<ns prefix=String         name=http://www.belvomex.com/formatters/string />" +
           "<output desc='The result of base-64 encoding.'/>" +
           "</rsb:info>";
  }
  
  @Override
  public String format(String sValue, String[] input) throws RSBException {
    // Null and empty values short-circuit to "", so Util.base64Encode only ever receives a
    // non-empty string.
    if(Util.isNullOrEmpty(sValue)) {
      return "";
    }
    
    return Util.base64Encode(sValue);     
  }
}
