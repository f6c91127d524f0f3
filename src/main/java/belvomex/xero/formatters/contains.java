/*
 * Reports whether the attribute value contains the first parameter. It returns "true" or "false",
 * or caller-supplied replacements given as the second and third parameters.
 */
package belvomex.xero.formatters;

import LannoRo.Util;

import belvomex.xero.RSBException;
import belvomex.xero.RSBFormatter;

/**
Determines whether the specified string 
value parameter occurs within this string. 
@see java.lang.String#contains.
*/
public class contains
    extends SingleValueNotNullFormatter 
    implements RSBFormatter
{
  public String info() {
    return "<rsb:info title='[rss:attr | " + Util.getName(this) + "(value[, ifcontains][, ifnotcontains])]' " + 
              "desc='Returns " + 
                    "true(or ifcontains) if the attribute value contains the parameter value, " + 
                    "false(or ifnotcontains) otherwise.'>" +
           "<ns prefix=String         name=http://www.belvomex.com/formatters/string />" +
           "<input name='value' desc='The string to find from the attribute value.' required='true' />" +
           "<input name='ifcontains'    desc='The value returned if the attribute value contains the parameter value.' default='true'  />" +
           "<input name='ifnotcontains' desc='The value returned if the attribute value does not contains the parameter value.' default='false' />" + 
           "<output desc='The string true/false or ifcontains/ifnotcontains as described.'/>" +
           "</rsb:info>";
  }
  
  @Override
  public String format(String sValue, String[] input) throws RSBException {
    // Defaults used when the optional second and third parameters are absent.
    String ifcontains = "true";
    String ifnotcontains = "false";

    // The search string is required, so an empty parameter array throws.
    if (input.length < 1)
       throw new RSBException(Util.getName(this), "You must set at least one parameter.");
    

    if (input.length > 1) {
       ifcontains = input[1];
    }
    
    if (input.length > 2) { 
       ifnotcontains = input[2];
    }
    
    // String.indexOf is case-sensitive, so "Hello" does not contain "hello". An empty search
    // string matches at index 0 and always yields ifcontains. For example, ("abc", ["b", "yes",
    // "no"]) returns "yes".
    if(sValue.indexOf(input[0])>=0) {
      return ifcontains;
    }
    
    return ifnotcontains;
  }
}
