/*
 * Implements a SQL-style DATEADD formatter. It checks for three or four string arguments, parses
 * an integer amount and a datetime, and maps the case-insensitive date part name to a code through
 * the shared PART_CODES table. The matching add call is then applied to the date. The result is
 * the shifted date as its default text, or formatted with the optional fourth argument. Quarters
 * and weeks are turned into months and days by multiplying the amount, while day of year, day and
 * weekday all add plain days. Microsecond and nanosecond names are recognised but end in an
 * exception, as does any unknown name.
 */
package belvomex.xero.formatters;

import LannoRo.XeroDateTime;
import LannoRo.StringUtils;
import LannoRo.XeroException;

import java.util.Hashtable;

import belvomex.xero.RSBException;
import belvomex.xero.RSBFormatter;

public class dateadd2 extends function implements RSBFormatter {
   private static final int YEAR = 0;
   private static final int QUARTER = 1;
   private static final int MONTH = 2;
   private static final int DAY_OF_YEAR = 3;
   private static final int DAY = 4;
   private static final int WEEK = 5;
   private static final int WEEKDAY = 6;
   private static final int HOUR = 7;
   private static final int MINUTE = 8;
   private static final int SECOND = 9;
   private static final int MILLISECOND = 10;
   private static final int MICROSECOND = 11;
   private static final int NANOSECOND = 12;
   /**
    * Maps every accepted lower-case spelling, full name or abbreviation, to one of the codes
    * above. It is filled once in the static block and only read afterwards.
    */
   private static Hashtable PART_CODES = new Hashtable();

   public String info() {
      return "<rsb:info title='DATEADD (datepart , number , date [, dateformat])' desc='Returns the datetime value that results from adding the specified number (a signed integer) to the specified date part of the date.'><ns prefix=SqlDate         name=http://www.belvomex.com/formatters/string /><input name='datepart' desc='The part of the date to add the specified number to. The valid values and abbreviations are year (yy, yyyy), quarter (qq, q), month (mm, m), dayofyear (dy, y), day (dd, d), week (wk, ww), weekday (dw), hour (hh), minute (mi, n), second (ss, s), and millisecond (ms).' req=true/><input name='number' desc='The number to be added.' req=true/><input name='date' desc='The expression of the datetime data type.' /><input name='dateformat' desc='The optional output date format.' /><output desc='The new date.' xs:type='date'/></rsb:info>";
   }

   @Override
   public String format(String[] args) throws RSBException {
      // The argument count is checked first, so args[1] and args[2] below are always present; a
      // fourth argument is optional.
      if (args.length < 3) {
         throw new RSBException(StringUtils.getName(this), "You must set at least three parameters.");
      } else if (args.length > 4) {
         throw new RSBException(StringUtils.getName(this), "You can set at most four parameters.");
      } else {
         int amount;
         try {
            // Integer.parseInt rejects null, blanks, decimals and values beyond the int range,
            // such as "1.5" or "2147483648". Any of these is reported as a non-integer amount.
            amount = Integer.parseInt(args[1]);
         } catch (Exception e) {
            throw new RSBException(StringUtils.getName(this), "You must provide an integer. Provided: [" + args[1] + "].");
         }

         XeroDateTime date;
         try {
            date = XeroDateTime.parse(args[2]);
         } catch (Exception e) {
            throw new RSBException(StringUtils.getName(this), "The value is not a valid datetime string. Provided: [" + args[2] + "].");
         }

         String outputFormat = null;
         // Only a fourth argument sets the output format. With three arguments it stays null and
         // the last line uses the date's default text.
         if (args.length > 3) {
            outputFormat = args[3];
         }

         // The part name is handled after the amount and date, so a bad amount or date is reported
         // even when the name is also wrong. A null name becomes the empty string, which has no
         // entry and so reaches the default branch. Lower-casing makes "YYYY" match "yyyy".
         String datePart = args[0] == null ? "" : args[0].toLowerCase();
         int partCode = -1;
         if (PART_CODES.containsKey(datePart)) {
            partCode = (Integer)PART_CODES.get(datePart);
         }

         // Case labels are the constants above, whose values must stay in step with
         // PART_CODES.
         switch (partCode) {
            case YEAR:
               date.addYears(amount);
               break;
            case QUARTER:
               // A quarter is three months: an amount of -2 moves the date back 6 months.
               date.addMonths(3 * amount);
               break;
            case MONTH:
               date.addMonths(amount);
               break;
            // Day of year, day and weekday are treated alike here, each adding whole days.
            case DAY_OF_YEAR:
               date.addDays(amount);
               break;
            case DAY:
               date.addDays(amount);
               break;
            case WEEK:
               // Weeks become days: an amount of 3 adds 21 days.
               date.addDays(7 * amount);
               break;
            case WEEKDAY:
               date.addDays(amount);
               break;
            case HOUR:
               date.addHours(amount);
               break;
            case MINUTE:
               date.addMinutes(amount);
               break;
            case SECOND:
               date.addSeconds(amount);
               break;
            case MILLISECOND:
               date.addMilliseconds(amount);
               break;
            case MICROSECOND:
               // These part names are recognised but not applied; they fail with an RSBException
               // instead of falling through to default.
               throw new RSBException("dateadd", "Microsecond is not yet supported.");
            case NANOSECOND:
               throw new RSBException("dateadd", "Nanosecond is not yet supported.");
            default:
               // Reached for null, empty or unrecognised part names. Unlike the other failures,
               // this throws XeroException.
               throw new XeroException("Invalid date part string. [" + datePart + "].");
         }

         // Each add call above acts on date and its return value is not kept, so this formats the
         // same object the switch worked on.
         return outputFormat == null ? date.toString() : date.format(outputFormat);
      }
   }

   static {
      // Keys are lower case to match the lowered lookup in format. Each Integer value must equal
      // the constant of the same part; for example, all three year spellings map to 0, like YEAR.
      PART_CODES.put("year", new Integer(0));
      PART_CODES.put("yy", new Integer(0));
      PART_CODES.put("yyyy", new Integer(0));
      PART_CODES.put("quarter", new Integer(1));
      PART_CODES.put("qq", new Integer(1));
      PART_CODES.put("q", new Integer(1));
      PART_CODES.put("month", new Integer(2));
      PART_CODES.put("mm", new Integer(2));
      PART_CODES.put("m", new Integer(2));
      PART_CODES.put("dayofyear", new Integer(3));
      PART_CODES.put("dy", new Integer(3));
      PART_CODES.put("y", new Integer(3));
      PART_CODES.put("day", new Integer(4));
      PART_CODES.put("dd", new Integer(4));
      PART_CODES.put("d", new Integer(4));
      PART_CODES.put("week", new Integer(5));
      PART_CODES.put("wk", new Integer(5));
      PART_CODES.put("ww", new Integer(5));
      PART_CODES.put("weekday", new Integer(6));
      PART_CODES.put("dw", new Integer(6));
      PART_CODES.put("hour", new Integer(7));
      PART_CODES.put("hh", new Integer(7));
      PART_CODES.put("minute", new Integer(8));
      PART_CODES.put("mi", new Integer(8));
      PART_CODES.put("n", new Integer(8));
      PART_CODES.put("second", new Integer(9));
      PART_CODES.put("ss", new Integer(9));
      PART_CODES.put("s", new Integer(9));
      PART_CODES.put("millisecond", new Integer(10));
      PART_CODES.put("ms", new Integer(10));
      PART_CODES.put("microsecond", new Integer(11));
      PART_CODES.put("mcs", new Integer(11));
      PART_CODES.put("nanosecond", new Integer(12));
      PART_CODES.put("ns", new Integer(12));
   }
}
