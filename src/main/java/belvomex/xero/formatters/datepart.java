/*
 * Implements a SQL-style DATEPART formatter that returns a numeric part of a datetime string as
 * text. It takes two or three arguments: the part name, the date, and an optional datefirst
 * setting from 1 to 7. Datefirst defaults to 7 and sets the first day of the week for the week and
 * weekday parts. After parsing the date and checking datefirst, the formatter maps the lower-cased
 * name through PART_CODES and switches on the code. Week numbers come from java.util.Calendar,
 * with ISO weeks using fixed Monday and four-day rules. TZoffset is recognised but throws.
 */
package belvomex.xero.formatters;

import LannoRo.XeroDateTime;
import LannoRo.StringUtils;
import LannoRo.XeroException;

import java.util.Calendar;
import java.util.Hashtable;

import belvomex.xero.RSBException;
import belvomex.xero.RSBFormatter;

public class datepart extends function implements RSBFormatter {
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
   private static final int TZOFFSET = 13;
   /**
    * A code only this formatter has, reached through "iso_week", "isowk" and "isoww".
    */
   private static final int ISO_WEEK = 14;
   /**
    * Lower-case spelling to part code, filled in the static block. Each value must match the
    * constant of the same part.
    */
   private static Hashtable PART_CODES = new Hashtable();

   public String info() {
      return "<rsb:info title='DATEPART(datepart, date [,datefirst])' desc='Returns a character string that represents the specified date part of the specified date.'><ns prefix=SqlDate         name=http://www.belvomex.com/formatters/string /><input name='datepart' desc='The part of the date to return. The valid values and abbreviations are year (yy, yyyy), quarter (qq, q), month (mm, m), dayofyear (dy, y), day (dd, d), week (wk, ww), weekday (dw), hour (hh), minute (mi, n), second (ss, s), millisecond (ms), microsecond (mcs), nanosecond (ns), TZoffset (tz), and ISO_WEEK (isowk,isoww).' req=true/><input name='date' desc='The datetime string.' req=true/><input name='datefirst' desc='The optional datetime string.' /><output desc='The string that represents the specified date part of the specified date.'/></rsb:info>";
   }

   @Override
   public String format(String[] args) throws RSBException {
      if (args.length < 2) {
         throw new RSBException(StringUtils.getName(this), "You must set at least two parameters.");
      } else if (args.length > 3) {
         throw new RSBException(StringUtils.getName(this), "You can set at most three parameters.");
      } else if (args[0] != null && args[0].length() > 0) {
         String dateText = args[1];
         String dateFirstText = "";
         String datePart = args[0].toLowerCase();
         if (args.length > 2) {
            dateFirstText = args[2];
         }

         XeroDateTime date;
         try {
            date = XeroDateTime.parse(dateText);
         } catch (Exception e) {
            throw new RSBException(StringUtils.getName(this), "The value is not a valid datetime string.");
         }

         // 7 is the default, used when the third argument is absent, null or empty.
         int dateFirst = 7;
         boolean valid = false;

         // A parse failure and an out-of-range value both leave valid false, so "0", "8" and "x"
         // all get the same message.
         try {
            if (dateFirstText != null && dateFirstText.length() > 0) {
               dateFirst = Integer.parseInt(dateFirstText);
            }

            if (dateFirst >= 1 && dateFirst <= 7) {
               valid = true;
            }
         } catch (Exception e) {
            valid = false;
         }

         if (!valid) {
            throw new RSBException(StringUtils.getName(this), "The datefirst parameter must be an integer from 1 to 7.");
         } else {
            // datefirst (1 = Monday ... 7 = Sunday) as a Calendar day constant (1 = Sunday ... 7 = Saturday)
            int firstDay = dateFirst % 7 + 1;
            int partCode = -1;
            if (PART_CODES.containsKey(datePart)) {
               partCode = (Integer)PART_CODES.get(datePart);
            }

            switch(partCode) {
               case YEAR:
                  return "" + date.getYear();
               case QUARTER:
                  return "" + ((date.getMonth() - 1) / 3 + 1);
               case MONTH:
                  // Returns getMonth as a number. Datefirst only affects the week and weekday
                  // cases.
                  return "" + date.getMonth();
               case DAY_OF_YEAR:
                  return "" + date.getDayOfYear();
               case DAY:
                  return "" + date.getDay();
               case WEEK: {
                  Calendar calendar = Calendar.getInstance();
                  // firstDay comes from datefirst % 7 + 1. Datefirst 7 gives 7 % 7 + 1 = 1
                  // (Sunday), and datefirst 1 gives 1 % 7 + 1 = 2 (Monday). Minimal days in the
                  // first week still come from the default locale.
                  calendar.setFirstDayOfWeek(firstDay);
                  // Calendar months are zero-based, hence the minus one. The time of day left from
                  // getInstance does not affect the week number.
                  calendar.set(date.getYear(), date.getMonth() - 1, date.getDay());
                  return "" + calendar.get(Calendar.WEEK_OF_YEAR);
               }
               case WEEKDAY:
                  // dayOfWeek is compared with firstDay on one scale and shifted so that firstDay
                  // becomes 1. With firstDay 2 (Monday), a dayOfWeek of 2 gives 2 - 2 + 1 = 1.
                  int dayOfWeek = date.getDayOfWeek() + 1;
                  if (dayOfWeek >= firstDay) {
                     return "" + (dayOfWeek - firstDay + 1);
                  }

                  // Days before firstDay wrap around by adding 7, so any dayOfWeek from 1 to 7
                  // stays within 1 to 7. For example, a dayOfWeek of 1 with firstDay 2 gives 1 - 2
                  // + 8 = 7.
                  return "" + (dayOfWeek - firstDay + 8);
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
               // ISO 8601: weeks start on Monday (2) and week 1 holds the year's first Thursday,
               // whatever datefirst and the locale say.
               case ISO_WEEK: {
                  Calendar calendar = Calendar.getInstance();
                  calendar.setFirstDayOfWeek(Calendar.MONDAY);
                  calendar.setMinimalDaysInFirstWeek(4);
                  calendar.set(date.getYear(), date.getMonth() - 1, date.getDay());
                  return "" + calendar.get(Calendar.WEEK_OF_YEAR);
               }
               default:
                  // Only names not in the table reach here; this throws XeroException, not
                  // RSBException.
                  throw new XeroException("Invalid date part string.");
            }
         }
      } else {
         throw new RSBException(StringUtils.getName(this), "The date part cannot be null.");
      }
   }

   static {
      // Keys are lower case to match datePart. Beyond the shared spellings, "tzoffset" and "tz"
      // give 13, and the three ISO week spellings give 14.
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
      PART_CODES.put("iso_week", new Integer(14));
      PART_CODES.put("isowk", new Integer(14));
      PART_CODES.put("isoww", new Integer(14));
   }
}
