/*
 * Upper-cases the first character of the attribute value when it is a letter and leaves the rest
 * untouched; null or empty input yields "".
 */
package belvomex.xero.formatters;

import LannoRo.Util;

import belvomex.xero.RSBException;
import belvomex.xero.RSBFormatter;

/**
capitalize formatter. Returns the attribute value with its first letter capitalized.
*/
public class capitalize 
    extends SingleValueNotNullFormatter 
    implements RSBFormatter
{  
  public String info() {
    return "<rsb:info title='[rss:attr | capitalize()]' " + 
              "desc='Returns the original attribute value with only its first character capitalized.'>" +
           "<ns prefix=String         name=http://www.belvomex.com/formatters/string />" +
           "<output desc='The attribute value with its first letter capitalized.'/>" +
           "</rsb:info>";
  }
  
  @Override
  public String format(String sValue, String[] input) throws RSBException {
    if(Util.isNullOrEmpty(sValue)) {
      return "";
    }
    
    // Only index 0 is examined, so "1st place" stays unchanged and "hello World" becomes "Hello
    // World"; every later letter keeps its case.
    char firstChar = sValue.charAt(0);
    if (Character.isLetter(firstChar)) {
      firstChar = Character.toUpperCase(firstChar);
    }
    
    // For a one-character value substring(1) is "", so "a" returns "A".
    return firstChar  + sValue.substring(1);     
  }
}
