/*
 * Computes the difference between the formatted value and a second date, in days, hours, minutes,
 * seconds or milliseconds, and returns it as text. Optional arguments give the unit name, the
 * second date and an input format. Without them, the unit is minutes and the second date is the
 * current time. Any failure, including parse errors, is rethrown as an RSBException carrying the
 * original message.
 */
package belvomex.xero.formatters;

import LannoRo.XeroDateTime;
import LannoRo.StringUtils;

import belvomex.xero.RSBException;
import belvomex.xero.RSBFormatter;

public class datediff extends SingleValueNotNullFormatter implements RSBFormatter {
   public String info() {
      StringBuilder builder = new StringBuilder();
      builder.append("<rsb:info title='[rss:attr | ").append(StringUtils.getName(this)).append("([interval][, value][, inputformat])]").append("' desc='Returns the difference (in units specified by the first parameter) ").append("between now and the date specified by the second parameter.'>").append("<ns prefix='Date'           name=http://www.belvomex.com/formatters/date />").append("<input name='interval' desc='The interval you want the result in. Specify day, hour, minute, second, or millisecond.'").append(" default='Minute' values='Day,Hour,Minute,Second,Millisecond'/>").append("<input name='value' desc='String representation of the date to compare with attribute value. Default is now.'/>").append("<input name='inputformat' desc='The input format specifier. Default is autodetected.'>").append("<output desc='The difference between the two dates.'/>").append("</rsb:info>");
      return builder.toString();
   }

   @Override
   public String format(String value, String[] args) throws RSBException {
      try {
         // These defaults apply when args is null or shorter: unit "Minute", comparison date now,
         // and no explicit input format.
         String interval = "Minute";
         String inputFormat = null;
         XeroDateTime compareDate = XeroDateTime.now();
         if (args != null) {
            if (args.length > 0) {
               interval = StringUtils.defaultIfEmpty(args[0], "Minute");
            }

            // The input format is read before the second date is parsed, so args[2] applies to
            // args[1] as well as to the value below.
            if (args.length > 2) {
               inputFormat = args[2];
            }

            if (args.length > 1) {
               compareDate = XeroDateTime.parseWithFormat(args[1], inputFormat);
            }
         }

         // Matching is case-insensitive. Any other name leaves unit at -1, which is passed to
         // between unchanged.
         String intervalName = interval.toLowerCase();
         int unit = -1;
         if (intervalName.equals("day")) {
            unit = XeroDateTime.DAYS;
         } else if (intervalName.equals("hour")) {
            unit = XeroDateTime.HOURS;
         } else if (intervalName.equals("minute")) {
            unit = XeroDateTime.MINUTES;
         } else if (intervalName.equals("second")) {
            unit = XeroDateTime.SECONDS;
         } else if (intervalName.equals("millisecond")) {
            unit = XeroDateTime.MILLISECONDS;
         }

         // The formatted value is parsed with the same input format, and between is called on it
         // with the comparison date as the argument.
         return StringUtils.valueOf(StringUtils.parseDate(value, XeroDateTime.now(), inputFormat).between(compareDate, unit));
      } catch (Exception e) {
         throw new RSBException(StringUtils.getName(this), StringUtils.getMessage(e));
      }
   }
}
