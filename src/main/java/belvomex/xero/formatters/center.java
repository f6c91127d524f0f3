package belvomex.xero.formatters;

import LannoRo.Util;

import belvomex.xero.RSBException;
import belvomex.xero.RSBFormatter;

/**
* center formatter. Pads the attribute value on both sides to a given width.
*/
public class center 
    extends SingleValueNotNullFormatter 
    implements RSBFormatter
{  
  public String info() {
    return "<rsb:info title='[rss:attr | center(width[, character])]' " + 
              "desc='Returns the attribute value centered in a string of width specified by the first parameter. " +
                  "Padding is done using the fillchar specified by the second parameter (default is a space).'>" +
           "<ns prefix=String         name=http://www.belvomex.com/formatters/string />" +
           "<input name='width'     desc='The total width of the output string.' required='true'/>" +
           "<input name='character' desc='The character used for padding, if not specified this defaults to a space.' default=' ' />" +
           "<output desc='The centered string.'/>" +
           "</rsb:info>";
  }

 /**
 Centers the attribute value in a string of width specified 
 by the first parameter. 
 Padding is done using the fillchar specified by the second parameter (default is a space)
 */
  @Override
  public String format(String sValue, String[] input) throws RSBException {
    if (input.length < 1)
      throw new RSBException(Util.getName(this), "You must set one parameter.");
    
    char fillCh = ' ';
    // Only the first character of the second parameter is used, so that parameter must not be
    // empty.
    if (input.length > 1) 
       fillCh = input[1].charAt(0);

    // A width that cannot be parsed becomes 0. A width no larger than the value's length returns
    // the value unchanged.
    long width  = Util.toInt(input[0], 0);
    
    String strValue = sValue;
    if(strValue.length() < width) {
      String sBefore = "";
      long lPadding = width - sValue.length();
      long lHalf = ( lPadding/2 );
      for( int i = 0; i<lHalf; i++)
        sBefore += fillCh;
      
      String sExtra = "";
      
      // an odd amount of padding puts the extra fill character on the left
      long lLeft  = (lPadding - lHalf);
      boolean isEqual = (lLeft == lHalf);
      if(!isEqual)
        sExtra += fillCh;
      
      // For width 10 and "abc" there are 7 pads: 3 on each side plus the odd one on the left, so 4
      // go left and 3 go right.
      strValue = sBefore + sExtra + strValue + sBefore;
    }
    
    return strValue;     
  }
}
