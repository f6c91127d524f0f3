/*
 * Builds a date from three integer string arguments (year, month and day) and returns it as a
 * short date string. A wrong argument count, or any argument that Integer.parseInt rejects, ends
 * in an RSBException naming the bad part.
 */
package belvomex.xero.formatters;

import LannoRo.XeroDateTime;
import LannoRo.StringUtils;

import belvomex.xero.RSBException;
import belvomex.xero.RSBFormatter;

public class datefromparts extends function implements RSBFormatter {
   public String info() {
      return "<rsb:info title='DATEFROMPARTS(year, month, day)' desc='Returns the datetime value for the specified year, month, and day.'><ns prefix=SqlDate         name=http://www.belvomex.com/formatters/string /><input name='year' desc='The integer expression specifying the year.' req='true'/><input name='month' desc='The integer expression specifying the month.' req='true'/><input name='day' desc='The integer expression specifying the day.' req='true'/><output desc='The datetime expression for the specified year, month, and day.' xs:type='datetime'/></rsb:info>";
   }

   @Override
   public String format(String[] args) throws RSBException {
      // Exactly three arguments are required; otherwise the else branch throws.
      if (args.length == 3) {
         int year;
         try {
            year = Integer.parseInt(args[0]);
         } catch (Exception e) {
            throw new RSBException(StringUtils.getName(this), "Year is not a valid value.");
         }

         int month;
         try {
            month = Integer.parseInt(args[1]);
         } catch (Exception e) {
            throw new RSBException(StringUtils.getName(this), "Month is not a valid value.");
         }

         int day;
         try {
            day = Integer.parseInt(args[2]);
         } catch (Exception e) {
            throw new RSBException(StringUtils.getName(this), "Day is not a valid value.");
         }

         // The three ints go to the XeroDateTime constructor as they are, with no range check in
         // this method. What a month of 13 or a day of 0 produces is decided by that class.
         return (new XeroDateTime(year, month, day)).toShortDateString();
      } else {
         throw new RSBException(StringUtils.getName(this), "You must set three parameters.");
      }
   }
}
