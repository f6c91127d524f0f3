/*
 * Shifts a date by a signed number of intervals and formats the result. Parameters are read in
 * order: interval name (default Minute), count (default 1), output format and input format. The
 * attribute value is parsed with the input format, one add method chosen by interval name is
 * called on the parsed XeroDateTime, and that same object is formatted. When no output format is
 * given, the input format is reused for output.
 */
package belvomex.xero.formatters;

import LannoRo.XeroDateTime;
import LannoRo.Util;

import belvomex.xero.RSBException;
import belvomex.xero.RSBFormatter;

/**
* dateadd Formatter:    Adds a number of intervals (year, month, day, hour,
*                       minute, second or millisecond) to the date
*/

public class dateadd
    extends SingleValueNotNullFormatter 
    implements RSBFormatter
{

  public String info() {
    return new StringBuilder()
           .append("<rsb:info title='[rss:attr | " + Util.getName(this) + "([interval][, value][, outputformat][, inputformat])]' " + 
              "desc='Returns a string value of the datetime that results from adding the specified number interval (a signed integer) to the specified date part of the date.'>")
           .append("<ns prefix='Date'           name=http://www.belvomex.com/formatters/date />")
           .append("<input name='interval' desc='The interval you want to add.  Specify Year, Month, Day, Hour, Minute, second, millisecond.' default='Minute' values='Year,Month,Day,Hour,Minute,Second,Millisecond'/>")
           .append("<input name='value' desc='The number of intervals you want to add. Can either be positive for dates in the future or negative for dates in the past.' default='1'/>")
           .append("<input name='outputformat' desc='The output format specifier. Valid specifiers include d(short date pattern), D(long date pattern), f(long date/short time pattern), ")
           .append("F(long date/time pattern), g(general short date/time pattern), G(general short date/long time pattern), r or R(RFC1123 pattern), s(sortable date/time pattern),")
           .append(" t(short time pattern), T(long time pattern), file(windows file time), 'MM/dd/yy', etc.' />")
           .append("<input name='inputformat' desc='The input format specifier. Default is autodetected.'>")
           .append("<output desc='String representation of the modified date and time.'/>")
           .append("</rsb:info>")
           .toString();
  }
      
  @Override
  public String format(String sValue, String[] input) throws RSBException {  
    try {
      String interval = "Minute";
      
      int value = 1;
      String outputFormat = null;
      String inputformat  = null;
      if (input != null) {
        if (input.length > 0) {
          // Util.valueOrDefault is given Minute as the fallback for this slot.
          interval = Util.valueOrDefault(input[0], "Minute");
        }
  
        if (input.length > 1) {
          // A count that Util.toInt cannot read becomes 1, so "abc" still adds one interval.
          value = Util.toInt(input[1], 1);
        }
  
        if (input.length > 2) {
          outputFormat = input[2];
        }
     
        if (input.length > 3) {
          inputformat = input[3];
        }
        
        // This fallback sits inside the null check, so with a null parameter array both formats
        // stay null.
        if (Util.isNullOrEmpty(outputFormat)) {
          outputFormat = inputformat;
        }
      }
      
      // XeroDateTime.now() is passed as parseDate's second argument; the parsed object is what the
      // add calls below operate on.
      XeroDateTime aDate = Util.parseDate(sValue, XeroDateTime.now(), inputformat);
      // Lower-casing makes the match case-insensitive, so "DAY", "Day" and "day" all select
      // addDays.
      String sInterval = interval.toLowerCase();
      
      // Exactly one branch runs; for example, interval "Month" with value -3 calls addMonths(-3).
      // An unrecognised name such as "week" throws, and that exception is caught and rewrapped
      // below.
      if (sInterval.equals("year"))
        aDate.addYears(value);
      else if (sInterval.equals("month"))
        aDate.addMonths(value);
      else if (sInterval.equals("day"))
        aDate.addDays(value);
      else if (sInterval.equals("hour"))
        aDate.addHours(value);
      else if (sInterval.equals("minute"))
        aDate.addMinutes(value);
      else if (sInterval.equals("second"))
        aDate.addSeconds(value);
      else if (sInterval.equals("millisecond"))
        aDate.addMilliseconds(value);
      else 
         throw new RSBException(Util.getName(this), "Wrong interval specified.");
     
      
      // The add call's return value is not used; aDate itself is formatted with outputFormat,
      // which may be null when neither format was supplied.
      return aDate.format(outputFormat);
    } 
    catch(Exception ex) {
      // Every failure, including the unknown-interval exception thrown above, is rethrown with
      // this formatter's name and the Util.getMessage text.
      throw new RSBException(Util.getName(this), Util.getMessage(ex));
    }
  }
}
