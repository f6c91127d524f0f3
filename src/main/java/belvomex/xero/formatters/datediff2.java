/*
 * Implements a SQL-style DATEDIFF formatter taking exactly three arguments: a date part name, a
 * start date and an end date. Both dates are parsed first. Then the lower-cased part name is
 * looked up in PART_CODES and dispatched through a switch. Only day, hour, minute, second and
 * millisecond produce a result, computed by calling between on the end date with the start date
 * and the matching XeroDateTime unit. Every other recognised part throws an RSBException, and an
 * unknown name throws XeroException.
 */
package belvomex.xero.formatters;

import LannoRo.XeroDateTime;
import LannoRo.StringUtils;
import LannoRo.XeroException;

import java.util.Hashtable;

import belvomex.xero.RSBException;
import belvomex.xero.RSBFormatter;

public class datediff2 extends function implements RSBFormatter {
   /**
    * These codes must match the Integer values put into PART_CODES in the static block, since the
    * switch compares against these constants.
    */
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
    * Lower-case spelling to part code; written only in the static block and read in format.
    */
   private static Hashtable PART_CODES = new Hashtable();

   public String info() {
      return "<rsb:info title='DATEDIFF ( datepart , startdate , enddate )' desc='Returns the difference (a signed integer) of the specified time interval between the specified start date and end date.'><ns prefix=SqlDate         name=http://www.belvomex.com/formatters/string /><input name='datepart' desc='The part of the date that is the time interval of the difference between the start date and end date. The valid values and abbreviations are day (dd, d), hour (hh), minute (mi, n), second (ss, s), and millisecond (ms).' req=true/><input name='startdate' desc='The datetime expression of the start date.' req=true/><input name='enddate' desc='The datetime expression of the end date.' req=true/><output desc='The difference (integer).' xs:type='int'/></rsb:info>";
   }

   @Override
   public String format(String[] args) throws RSBException {
      // Any count but three fails before any parsing, so args[0] to args[2] exist below.
      if (args.length != 3) {
         throw new RSBException(StringUtils.getName(this), "You must set three parameters.");
      } else {
         XeroDateTime startDate;
         try {
            // Each date has its own try, so the message names the argument that failed to parse.
            startDate = XeroDateTime.parse(args[1]);
         } catch (Exception e) {
            throw new RSBException(StringUtils.getName(this), "The value is not a valid datetime. Provided: [" + args[1] + "].");
         }

         XeroDateTime endDate;
         try {
            endDate = XeroDateTime.parse(args[2]);
         } catch (Exception e) {
            throw new RSBException(StringUtils.getName(this), "The value is not a valid datetime. Provided: [" + args[2] + "].");
         }

         // A null part name becomes "", which is never a key and ends in the default branch.
         // Lower-casing makes "DD" work like "dd".
         String datePart = args[0] == null ? "" : args[0].toLowerCase();
         int partCode = -1;
         if (PART_CODES.containsKey(datePart)) {
            partCode = (Integer)PART_CODES.get(datePart);
         }

         // The table accepts every part name, including those that throw below, so an unsupported
         // but known name gets its own message instead of the generic one.
         switch (partCode) {
            case YEAR:
               throw new RSBException("datediff", "Year is not yet supported.");
            case QUARTER:
               throw new RSBException("datediff", "Quarter is not yet supported.");
            case MONTH:
               throw new RSBException("datediff", "Month is not yet supported.");
            case DAY_OF_YEAR:
               throw new RSBException("datediff", "Dayofyear is not yet supported.");
            case DAY:
               // The end date is the receiver and the start date the argument. The result is
               // turned into text by concatenating it with an empty string.
               return "" + endDate.between(startDate, XeroDateTime.DAYS);
            case WEEK:
               throw new RSBException("datediff", "Week is not yet supported.");
            case WEEKDAY:
               throw new RSBException("datediff", "Weekday is not yet supported.");
            case HOUR:
               return "" + endDate.between(startDate, XeroDateTime.HOURS);
            case MINUTE:
               return "" + endDate.between(startDate, XeroDateTime.MINUTES);
            case SECOND:
               return "" + endDate.between(startDate, XeroDateTime.SECONDS);
            case MILLISECOND:
               return "" + endDate.between(startDate, XeroDateTime.MILLISECONDS);
            case MICROSECOND:
               throw new RSBException("datediff", "Microsecond is not yet supported.");
            case NANOSECOND:
               throw new RSBException("datediff", "Nanosecond is not yet supported.");
            default:
               // Only null, empty or unlisted names get here; this throws XeroException, not
               // RSBException.
               throw new XeroException("Invalid date part string. [" + datePart + "].");
         }
      }
   }

   static {
      // These are the same spellings and codes as in the other date formatters. Each value equals
      // the constant of its part; for example, "mi" and "n" both map to 8, like MINUTE.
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
