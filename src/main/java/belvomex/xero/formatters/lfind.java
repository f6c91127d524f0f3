/*
 * A formatter that returns, as text, the index of the first occurrence of the first parameter in
 * the attribute value. The search begins at an optional start index given as the second parameter.
 */
package belvomex.xero.formatters;

import LannoRo.Util;

import belvomex.xero.RSBException;
import belvomex.xero.RSBFormatter;

/**
 * lfind formatter. Returns the 0-based index of the first parameter in the attribute value.
 */
public class lfind 
    extends SingleValueNotNullFormatter 
    implements RSBFormatter
{
  public String info() {
    return "<rsb:info title='[rss:attr | " + Util.getName(this) + "(value[, start])]' " + 
              "desc='Returns the 0-based index of the first occurrence of the parameter value in the attribute value, or -1.'>" +
           "<ns prefix=String         name=http://www.belvomex.com/formatters/string />" +
           "<input name='value' desc='The string to find in the attribute value.' required='true' />" +
           "<input name='start' desc='The index to start searching from.' default='0' />" +
           "<output desc='The index of the value, or -1 if it is not found.'/>" +
           "</rsb:info>";
  }

  @Override
  public String format(String sValue, String[] input) throws RSBException {
    // A call without parameters has nothing to search for, so it is rejected.
    if (input.length < 1)
       throw new RSBException(Util.getName(this), "You must set at least one parameter.");

    int start = 0;
    if (input.length > 1) {
      // The second argument, 0, is the fallback that toInt receives for this parameter.
      start = Util.toInt(input[1], 0);
    }

    // String.indexOf treats a negative start as 0 and returns -1 past the end. For example,
    // "banana" with "an" from 2 gives "3", and from 5 gives "-1".
    return Util.valueOf(sValue.indexOf(input[0], start));
  }
}
