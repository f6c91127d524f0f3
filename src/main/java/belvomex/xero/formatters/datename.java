package belvomex.xero.formatters;

import LannoRo.XeroDateTime;
import LannoRo.StringUtils;
import LannoRo.XeroException;

import java.util.Calendar;
import java.util.Hashtable;

import belvomex.xero.RSBException;
import belvomex.xero.RSBFormatter;

public class datename extends function implements RSBFormatter {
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
    * An extra code beyond the shared ones, mapped from "tzoffset" and "tz".
    */
   private static final int TZOFFSET = 13;
   /**
    * Lower-case spelling to code, filled once in the static block. Its Integer values must match
    * the constants above.
    */
   private static Hashtable PART_CODES = new Hashtable();

   public String info() {
      return "<rsb:info title='DATENAME(datepart , date)' desc='Returns the character string that represents the specified date part of the specified date.'><ns prefix=SqlDate         name=http://www.belvomex.com/formatters/string /><input name='datepart' desc='The part of the date to return. The valid values and abbreviations are year (yy, yyyy), quarter (qq, q), month (mm, m), dayofyear (dy, y), day (dd, d), week (wk, ww), weekday (dw), hour (hh), minute (mi, n), second (ss, s), millisecond (ms), microsecond (mcs), nanosecond (ns), and TZoffset (tz).' req='true'/><input name='date' desc='The datetime expression.' req='true'/><output desc='The string that represents the specified date part of the specified date.' /></rsb:info>";
   }

   @Override
   public String format(String[] args) throws RSBException {
      // Any other count than two is rejected here. A null or empty date part is rejected in the
      // last branch.
      if (args.length != 2) {
         throw new RSBException(StringUtils.getName(this), "You must set two parameters.");
      } else if (args[0] != null && args[0].length() > 0) {
         String dateText = args[1];

         XeroDateTime date;
         try {
            // The date is parsed before the part name is looked up, so a bad date is reported even
            // when the name is unknown.
            date = XeroDateTime.parse(dateText);
         } catch (Exception e) {
            throw new RSBException(StringUtils.getName(this), "The value is not a valid datetime string.");
         }

         int partCode = -1;
         // Both the lookup and the fetch lower-case the name, so "YEAR" and "year" give the same
         // code. An unknown name leaves -1 for the default branch.
         if (PART_CODES.containsKey(args[0].toLowerCase())) {
            partCode = (Integer)PART_CODES.get(args[0].toLowerCase());
         }

         switch(partCode) {
            case YEAR:
               return "" + date.getYear();
            case QUARTER:
               // Months 1-3 give 1, 4-6 give 2, and so on. For August: (8 - 1) / 3 + 1 = 2 + 1 =
               // 3.
               return "" + ((date.getMonth() - 1) / 3 + 1);
            case MONTH:
               return date.format("MMMM");
            case DAY_OF_YEAR:
               return "" + date.getDayOfYear();
            case DAY:
               return "" + date.getDay();
            case WEEK: {
               // week of year of the given date, weeks starting on Sunday
               Calendar calendar = Calendar.getInstance();
               // The minimal days in the first week still come from the
               // default locale, so week numbers around New Year can differ by locale.
               calendar.setFirstDayOfWeek(Calendar.SUNDAY);
               // Calendar months are zero-based, hence the minus one. Only the date fields are
               // set; the time of day left from getInstance does not change the week number.
               calendar.set(date.getYear(), date.getMonth() - 1, date.getDay());
               return "" + calendar.get(Calendar.WEEK_OF_YEAR);
            }
            case WEEKDAY:
               return date.format("dddd");
            case HOUR:
               return "" + date.getHour();
            case MINUTE:
               return "" + date.getMinute();
            case SECOND:
               return "" + date.getSecond();
            case MILLISECOND:
               return "" + date.getMillisecond();
            case MICROSECOND:
               return date.format("ffffff");
            case NANOSECOND:
               return date.format("fffffff00");
            case TZOFFSET:
               throw new RSBException(StringUtils.getName(this), "TZoffset is not yet supported.");
            default:
               // Reached only for non-empty names not in the table. It throws XeroException rather
               // than RSBException.
               throw new XeroException("Invalid date part string.");
         }
      } else {
         throw new RSBException(StringUtils.getName(this), "The date part cannot be null.");
      }
   }

   static {
      // Keys are lower case to match the lowered lookup. "tzoffset" and "tz" add code 13 to the
      // spellings shared with the other formatters.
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
      PART_CODES.put("tzoffset", new Integer(13));
      PART_CODES.put("tz", new Integer(13));
   }
}
