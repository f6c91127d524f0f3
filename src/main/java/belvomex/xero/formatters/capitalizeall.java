/*
 * Walks the attribute value one character at a time, upper-casing the first letter at the start
 * and the first letter after each separator (space, period, double quote, CR or LF); null or empty
 * input yields "".
 */
package belvomex.xero.formatters;

import LannoRo.Util;

import belvomex.xero.RSBException;
import belvomex.xero.RSBFormatter;

public class capitalizeall 
    extends SingleValueNotNullFormatter 
    implements RSBFormatter
{  
  public String info() {
    return "<rsb:info title='[rss:attr | capitalizeall()]' " + 
              "desc='Returns the original attribute value with the first character of all words capitalized.'>" +
           "<ns prefix=String         name=http://www.belvomex.com/formatters/string />" +
           "<output desc='The attribute value with the first letter of all words capitalized.'/>" +
           "</rsb:info>";
  }
  
  @Override
  public String format(String sValue, String[] input) throws RSBException {
    if(Util.isNullOrEmpty(sValue)) {
      return "";
    }
           
    StringBuffer buf = new StringBuffer();
    char[] chars = sValue.toCharArray();
    // The flag stays true across non-letters, so the first letter after a separator is raised even
    // when punctuation sits between them; "(abc" becomes "(Abc".
    boolean capitalizeNext = true;
    for (int i = 0; i < chars.length; i++) {
      char c = chars[i];
      if (capitalizeNext 
          && Character.isLetter(c)
          ) {
        buf.append(Character.toUpperCase(c));
        capitalizeNext = false;
      }
      else {
        buf.append(c);
      }

      // Checked after appending, so the separator itself is kept and arms the flag for the next
      // letter: "a.b c" gives "A.B C".
      if (c == ' '
          || c == '.'
          || c == '"'
          || c == '\r'
          || c == '\n'
          ) {
        capitalizeNext = true;
      }
    }
    
    return buf.toString();
  }
}
