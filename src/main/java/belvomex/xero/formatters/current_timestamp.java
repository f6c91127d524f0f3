/*
 * SQL-style CURRENT_TIMESTAMP that refuses any parameter. Otherwise it returns what a shared date
 * formatter produces for an empty value and no parameters.
 */
package belvomex.xero.formatters;

import LannoRo.Util;

import belvomex.xero.RSBException;
import belvomex.xero.RSBFormatter;

/**
CURRENT_TIMESTAMP ( )

Returns the current time stamp, as produced by the date formatter.
*/

public class current_timestamp 
    extends function 
    implements RSBFormatter  
{
  /**
   * Static, so one date instance serves all calls.
   */
  private static final date timestamp = new date();
  
  public String info() {
    return "<rsb:info title='CURRENT_TIMESTAMP()' desc='Returns the current time stamp of the database system as a datetime value. This value is equal to GETDATE and SYSDATETIME.'>" +
           "<ns prefix=SqlDate         name=http://www.belvomex.com/formatters/string />" +
           "<output desc='Returns the current system time stamp as a datetime value.' xs:type='datetime'/>" +
           "</rsb:info>";
  }
   
  @Override
  public String format(String[] input) throws RSBException {
    // Passing any parameter at all makes the call throw.
    if (input.length > 0)
       throw new RSBException(Util.getName(this), "Has accepted.");
    
    return timestamp.format("", new String[] {});
  }
}
