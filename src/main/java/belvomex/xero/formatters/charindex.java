/*
 * SQL-style CHARINDEX function, done by reordering its parameters for a shared lfind formatter.
 * The string to search becomes lfind's value, and the string to find, plus any start position,
 * become lfind's parameters.
 */
package belvomex.xero.formatters;

import LannoRo.Util;

import belvomex.xero.RSBException;
import belvomex.xero.RSBFormatter;

/*
CHARINDEX: returns the starting position of expressionToFind in expressionToSearch,
optionally starting at start_location. The search is done by the lfind formatter.
*/
public class charindex
   extends function 
   implements RSBFormatter        
{
  /**
   * One static instance serves every charindex object and every call, so any state lfind keeps is
   * shared between them.
   */
  private static final lfind finder = new lfind();
  
  public String info() {
    return "<rsb:info title='CHARINDEX(" +
                 "expressionToFind " +
                ",expressionToSearch " +
                "[,start_location ])' " + 
           "desc='Returns the starting position of the specified expression in the character string.'>" + 
           "<ns prefix=SqlString         name=http://www.belvomex.com/formatters/string />" +
           "<input name='expressionToFind' desc='The character expression to find.' req=true/>" +
           "<input name='expressionToSearch' desc='The character expression, typically a column, to search.' req=true/>" +
           "<input name='start_location' desc='The optional character position to start searching for " +
           "expressionToFind in expressionToSearch.'/>" +
           "<output desc='The starting position if found. Otherwise, returns -1.' xs:type='int'/>" +
           "</rsb:info>";
  }
 
  @Override
  public String format(String[] input) throws RSBException {
    // Two or three parameters are allowed; fewer or more throw before lfind is reached.
    if (input.length < 2)
       throw new RSBException(Util.getName(this), "You must set at least two parameters.");
    
    if (input.length > 3)
       throw new RSBException(Util.getName(this), "You can set at most three parameters.");
    
    if(input.length == 2) {
      // CHARINDEX('b', 'abc') becomes finder.format("abc", ["b"]), with the searched string moved
      // into the value slot.
      return finder.format(input[1], new String[] {input[0]});
    }
      
    // The start location is passed on as lfind's second parameter, unchanged and unparsed here.
    return finder.format(input[1], new String[] {input[0], input[2]});
  }
}
