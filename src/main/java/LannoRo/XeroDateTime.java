/*
 * Holds one mutable date-time as a GregorianCalendar in the default zone, with 1-based months,
 * tick conversions, arithmetic, comparison, formatting and parsing. Parsing goes through parse to
 * parseWithTimeZone, which runs a fixed chain of fallbacks and calls parseWithFormatAndTimeZone.
 * That method rewrites the trailing offset with normalizeOffset and turns the f/z/ddd/t style
 * pattern into a SimpleDateFormat one with toJavaPattern. Each success is recorded in the static
 * FORMAT_BY_LENGTH cache, which parseWithTimeZone reads before walking FORMATS. Formatting maps
 * one-letter codes to locale styles or fixed patterns and sends any other pattern through the same
 * toJavaPattern. The cache is the only static state that is written.
 */
package LannoRo;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

import belvomex.xero.RSBException;

/**
 * Each instance owns one calendar; the add methods change it in place, while toUtc and nowUtc
 * return new instances.
 */
public class XeroDateTime
{
	/**
	 * Set by every constructor, so no method checks it for null; every constructor builds it with
	 * the JVM's default time zone and locale.
	 */
	private GregorianCalendar calendar = null;

	/**
	 * Interval selectors for between; any other int makes between throw.
	 */
	public static final int DAYS = 0;
	public static final int HOURS = 1;
	public static final int MINUTES = 2;
	public static final int SECONDS = 3;
	public static final int MILLISECONDS = 4;
	/**
	 * toJavaPattern turns zzz into ZZZ, so toString prints a numeric offset such as +0700.
	 */
	private static String DEFAULT_FORMAT = "yyyy-MM-dd'T'HH:mm:ss zzz";
	/**
	 * Tried in array order by parseWithTimeZone, and the first strict parse that succeeds wins.
	 * DateFormat.parse(String) may leave trailing text unread, so an earlier, shorter pattern can
	 * accept a longer string. Tokens such as f, zzzz and ddd only become SimpleDateFormat patterns
	 * through toJavaPattern.
	 */
	protected static final String[] FORMATS = new String[] { 
			"ddd, dd MMM yyyy HH:mm:ss.fffffff zzzz", "ddd, dd MMM yyyy HH:mm:ss.ffffff zzzz", "ddd, dd MMM yyyy HH:mm:ss.fffff zzzz", "ddd, dd MMM yyyy HH:mm:ss.ffff zzzz", "ddd, dd MMM yyyy HH:mm:ss.fff zzzz", "ddd, dd MMM yyyy HH:mm:ss.ff zzzz", "ddd, dd MMM yyyy HH:mm:ss.f zzzz", "ddd, dd MMM yyyy HH:mm:ss.f zzz", "ddd, dd MMM yyyy HH:mm:ss.f zz",
			"ddd, dd MMM yyyy HH:mm:ss zzzz", "ddd, dd MMM yyyy HH:mm:ss zzz", "ddd, dd MMM yyyy HH:mm:ss zz",
			"ddd, dd MMM yy HH:mm:ss.fffffff zzzz", "ddd, dd MMM yy HH:mm:ss.ffffff zzzz", "ddd, dd MMM yy HH:mm:ss.fffff zzzz", "ddd, dd MMM yy HH:mm:ss.ffff zzzz", "ddd, dd MMM yy HH:mm:ss.fff zzzz", "ddd, dd MMM yy HH:mm:ss.fff zzz", "ddd, dd MMM yy HH:mm:ss.fff zz", "ddd, dd MMM yy HH:mm:ss.ff zzzz", "ddd, dd MMM yy HH:mm:ss.f zzzz",
			"ddd, dd MMM yy HH:mm:ss zzzz", "ddd, dd MMM yy HH:mm:ss zzz", "ddd, dd MMM yy HH:mm:ss zz",
			"ddd, d MMM yyyy HH:mm:ss.fffffff zzzz", "ddd, d MMM yyyy HH:mm:ss.ffffff zzzz", "ddd, d MMM yyyy HH:mm:ss.fffff zzzz", "ddd, d MMM yyyy HH:mm:ss.ffff zzzz", "ddd, d MMM yyyy HH:mm:ss.fff zzzz", "ddd, d MMM yyyy HH:mm:ss.fff zzz", "ddd, d MMM yyyy HH:mm:ss.fff zz", "ddd, d MMM yyyy HH:mm:ss.ff zzzz", "ddd, d MMM yyyy HH:mm:ss.f zzzz",
			"ddd, d MMM yyyy HH:mm:ss zzzz", "ddd, d MMM yyyy HH:mm:ss zzz", "ddd, d MMM yyyy HH:mm:ss zz",
			"ddd, d MMM yy HH:mm:ss.fffffff zzzz", "ddd, d MMM yy HH:mm:ss.ffffff zzzz", "ddd, d MMM yy HH:mm:ss.fffff zzzz", "ddd, d MMM yy HH:mm:ss.ffff zzzz", "ddd, d MMM yy HH:mm:ss.fff zzzz", "ddd, d MMM yy HH:mm:ss.fff zzz", "ddd, d MMM yy HH:mm:ss.fff zz", "ddd, d MMM yy HH:mm:ss.ff zzzz", "ddd, d MMM yy HH:mm:ss.f zzzz",
			"ddd, d MMM yy HH:mm:ss zzzz", "ddd, d MMM yy HH:mm:ss zzz", "ddd, d MMM yy HH:mm:ss zz",
			"ddd dd MMM yyyy HH:mm:ss zzzz", "ddd dd MMM yyyy HH:mm:ss zzz", "ddd dd MMM yyyy HH:mm:ss zz", "ddd dd MMM yyyy HH:mm:ss z", "ddd dd MMM yyyy HH:mm:ss",
			"ddd, dd MMM yy HH:mm zzzz", "ddd, dd MMM yy HH:mm zzz", "ddd, dd MMM yy HH:mm zz", "ddd, dd MMM yy HH:mm z", "ddd, dd MMM yy HH:mm:ss zzzz", "ddd, dd MMM yy HH:mm:ss zzz", "ddd, dd MMM yy HH:mm:ss zz", "ddd, dd MMM yy HH:mm:ss z", "ddd, dd MMM yyyy HH:mm:ss zzzz", "ddd, dd MMM yyyy HH:mm:ss zzz", "ddd, dd MMM yyyy HH:mm:ss zz", "ddd, dd MMM yyyy HH:mm:ss z", "ddd, dd MMM yy HH:mm:ss zzz", "ddd, dd MMM yy HH:mm:ss zz", "ddd, dd MMM yy HH:mm:ss z", "ddd, dd MMM yy HH:mm:ss", "ddd, MMM dd yy HH:mm:ss zzz", "ddd, MMM dd yy HH:mm:ss zz", "ddd, MMM dd yy HH:mm:ss z", "ddd, MMM dd yy HH:mm:ss",
			"dd MMM yyyy HH:mm:ss zzzz", "dd MMM yyyy HH:mm:ss zzz", "dd MMM yyyy HH:mm:ss zz", "dd MMM yyyy HH:mm:ss z", "dd MMM yyyy HH:mm zzzz", "dd MMM yyyy HH:mm zzz", "dd MMM yyyy HH:mm zz", "dd MMM yyyy HH:mm z", "dd MMM yy HH:mm:ss zzz", "dd MMM yy HH:mm:ss zz", "dd MMM yy HH:mm:ss z", "dd MMM yy HH:mm zzzz", "dd MMM yy HH:mm zzz", "dd MMM yy HH:mm zz", "dd MMM yy HH:mm z",
			"yyyy-MM-dd'T'HH:mm:ss zzzz", "yyyy-MM-dd'T'HH:mm:ss zzz", "yyyy-MM-dd'T'HH:mm:ss zz", "yyyy-MM-dd'T'HH:mm:ss z", "yyyy-MM-dd'T'HH:mm:ss'Z'", 
			"yyyy-MM-dd'T'HH:mm:sszzzz", "yyyy-MM-dd'T'HH:mm:sszzz", "yyyy-MM-dd'T'HH:mm:sszz", "yyyy-MM-dd'T'HH:mm:ssz", 
			"yyyy-MM-dd'T'HH:mm:ss.fffzzzz", "yyyy-MM-dd'T'HH:mm:ss.fffzzz", "yyyy-MM-dd'T'HH:mm:ss.fffzz", "yyyy-MM-dd'T'HH:mm:ss.fffz", "yyyy-MM-dd'T'HH:mm:ss.fff'Z'", "yyyy-MM-dd'T'HH:mm:ss.fff", 
			"yyyy-MM-dd'T'HH:mm:ss", 
			"yyyy-MM-dd'T'HHmmss.fffzzzz", "yyyy-MM-dd'T'HHmmss.fffzzz", "yyyy-MM-dd'T'HHmmss.fffzz", "yyyy-MM-dd'T'HHmmss.fffz", "yyyy-MM-dd'T'HHmmss.fff",
			"yyyy-MM-dd'T'HH:mmzzzz", "yyyy-MM-dd'T'HH:mmzzz", "yyyy-MM-dd'T'HH:mmzz", "yyyy-MM-dd'T'HH:mmz", "yyyy-MM-dd'T'HH:mm'Z'", "yyyy-MM-dd'T'HH:mm",
			"yyyy-MM-dd hh:mm:ss a", "MM/dd/yy hh:mm:ss a", "MM/dd/yy HH:mm:ss t", "MM/dd/yy HH:mm:ss", "MM/dd/yy", 
			"MM/dd/yyyy hh:mm:ss a", "MM/dd/yyyy HH:mm:ss t", "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy", "MMM dd, yyyy",  
			"yyyy-MM-dd HH:mm:ss.fff", "yyyy-MM-dd HH:mm:ss'Z'", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss zzz", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd",
			"MM-dd-yy hh:mm:ss a", "MM-dd-yy HH:mm:ss t", "MM-dd-yy HH:mm:ss", "MM-dd-yy", "MM-dd-yyyy hh:mm:ss a", "MM-dd-yyyy HH:mm:ss t", "MM-dd-yyyy HH:mm:ss", "MM-dd-yyyy", "EEE MMM d HH:mm:ss zzz yyyy"  
	};

	/**
	 * Maps an Integer string length to a format string that parsed a string of that length.
	 * parseWithFormatAndTimeZone writes it after each success, and parseWithTimeZone's fallback
	 * reads it before any other pattern.
	 */
	protected static Hashtable FORMAT_BY_LENGTH = new Hashtable();

	/**
	 * The current instant in the default zone; now() relies on this.
	 */
	public XeroDateTime()
	{
		this.calendar = new GregorianCalendar();
	}

	public XeroDateTime(long ticks)
	{
		this(ticks, false);
	}

	/**
	 * Both tick conversions divide by 10000 first, so any sub-millisecond part of ticks is
	 * dropped; isFileTime only chooses which fixed offset is subtracted.
	 */
	public XeroDateTime(long ticks, boolean isFileTime)
	{
		this.calendar = new GregorianCalendar();

		if (isFileTime)
			this.calendar.setTimeInMillis(fileTimeToMillis(ticks));
		else
			this.calendar.setTimeInMillis(ticksToMillis(ticks));
	}

	public XeroDateTime(Date date)
	{
		this.calendar = new GregorianCalendar();
		this.calendar.setTime(date);
	}

	/**
	 * The month is 1-based here and shifted to Calendar's 0-based month. The calendar is lenient,
	 * so new XeroDateTime(2001, 13, 1) rolls over to January 2002.
	 */
	public XeroDateTime(int year, int month, int day)
	{
		this.calendar = new GregorianCalendar(year, month - 1, day);
	}

	/**
	 * hour is the 0 to 23 hour of day; milliseconds start at zero.
	 */
	public XeroDateTime(int year, int month, int day, int hour, int minute, int second)
	{
		this.calendar = new GregorianCalendar(year, month - 1, day, hour, minute, second);
	}

	/**
	 * Builds on the six-field form, whose milliseconds are zero, then sets them; leniency lets
	 * 1500 carry over into one extra second.
	 */
	public XeroDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond)
	{
		this.calendar = new GregorianCalendar(year, month - 1, day, hour, minute, second);
		this.calendar.set(Calendar.MILLISECOND, millisecond);

	}

	/**
	 * A trailing Z selects GMT for every later parsing step. Patterns with a literal 'Z' do not
	 * read a zone themselves, so this flag is what makes 2012-06-09T10:42:45Z a UTC time.
	 */
	public static XeroDateTime parse(String value) throws RSBException
	{
		if(value.endsWith("Z"))
			return parseWithTimeZone(value, true);
		else 
			return parseWithTimeZone(value, false);
	}

	public static XeroDateTime parse(String value, boolean universal, boolean cultureSpecific) throws RSBException
	{
		return parseWithTimeZone(value, universal);
	}
	
	/**
	 * A null or empty value yields the current time rather than an error. Otherwise each step
	 * below runs only after all earlier ones failed. universal puts every formatter on GMT, so
	 * text without a zone is read as UTC.
	 */
	public static XeroDateTime parseWithTimeZone(String value,boolean universal) throws RSBException
	{
		XeroDateTime dt = null;

		if (StringUtils.isNullOrEmpty(value)) {
			dt = now();
		}
		else {
			try {
				
				// The first attempt uses the default locale with MEDIUM date and time styles, and
				// it is lenient.
				DateFormat formatter = DateFormat.getDateTimeInstance();
				
				if(universal)
					formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
				
				dt = new XeroDateTime(formatter.parse(value));
			}
			catch (Exception e) {
				// Looks up, by the raw value's length, a format that earlier succeeded on a string
				// of that length; a hit that still fails falls through to the next step.
				String foundFmt = (String)FORMAT_BY_LENGTH.get(value.length());
				if (!StringUtils.isNullOrEmpty(foundFmt)) {
					try {
						return parseWithFormatAndTimeZone(value, foundFmt, universal);
					}
					catch (RSBException rsbe)
					{}
				}
				try {
					// An all-digit value is read as file-time ticks, but only when it is positive;
					// zero and negatives go on to the pattern list.
					if(StringUtils.isNumeric(value)) {
						long ticks = StringUtils.toLong(value, -1L);
						if(ticks > 0) {
							return new XeroDateTime(ticks, true);
						}
					}
				}
				catch (Exception e1)
				{}
				// Each FORMATS entry costs a new SimpleDateFormat and, on failure, an exception,
				// so a value that matches none of them passes through the whole array before the
				// locale styles.
				for (int i = 0; i < FORMATS.length; i++) {
					try {
						return parseWithFormatAndTimeZone(value, FORMATS[i], universal);
					}
					catch (RSBException rsbe1)
					{}
				}

				// DateFormat.SHORT is 3 and FULL is 0, so the nested loops try all 16 date and
				// time style pairs, from SHORT/SHORT down to FULL/FULL, in the default locale.
				for (int i = DateFormat.SHORT; i >= DateFormat.FULL; i--) {
					for (int j = DateFormat.SHORT; j >= DateFormat.FULL; j--) {
						try {
							DateFormat formatter = DateFormat.getDateTimeInstance(i, j);
							
							if(universal)
								formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
							
							return new XeroDateTime(formatter.parse(value));
						}
						catch (ParseException pe1)
						{}
					}
				}
				// Date-only styles, SHORT first; the parsed time of day is midnight in the
				// formatter's zone.
				for (int i = DateFormat.SHORT; i >= DateFormat.FULL; i--) {
					try {
						DateFormat formatter = DateFormat.getDateInstance(i);
						
						if(universal)
							formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
						
						return new XeroDateTime(formatter.parse(value));
					}
					catch (ParseException pe1)
					{}
				}
				// Time-only styles; DateFormat fills the missing date fields with January 1, 1970.
				for (int j = DateFormat.SHORT; j >= DateFormat.FULL; j--) {
					try {
						DateFormat formatter = DateFormat.getTimeInstance(j);
						
						if(universal)
							formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
						
						return new XeroDateTime(formatter.parse(value));
					}
					catch (ParseException pe1)
					{}
				}
				// Reached only after every step failed; the message carries the original text.
				throw new XeroException("Error parsing Date value [" + value + "].");
			}
		}
		return dt;
	}

	/**
	 * Parses in the default time zone, not GMT.
	 */
	public static XeroDateTime parseWithFormat(String dtstr, String format) throws RSBException
	{
		return parseWithFormatAndTimeZone(dtstr, format, false);
	}
	
	/**
	 * An empty format hands the value to the full fallback chain. Otherwise the value is trimmed
	 * and its offset normalized, the format is converted, and the value is parsed strictly. Any
	 * failure, including an invalid pattern, becomes one XeroException that quotes the normalized
	 * text.
	 */
	public static XeroDateTime parseWithFormatAndTimeZone(String dtstr, String format, boolean universal) throws RSBException
	{
		XeroDateTime dt = null;
		SimpleDateFormat formatter = null;

		if (StringUtils.isNullOrEmpty(format))
			return parseWithTimeZone(dtstr, universal);
		try {
			dtstr = normalizeOffset(dtstr);
			formatter = new SimpleDateFormat(toJavaPattern(format));
			// Strict mode rejects out-of-range fields such as month 13 instead of rolling them
			// over, which lets the FORMATS loop move on to the next pattern.
			formatter.setLenient(false);
			
			if(universal)
				formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			dt = new XeroDateTime(formatter.parse(dtstr));
			// The write is skipped only when this length is already a key and this format is
			// already stored under some length; otherwise the entry for the normalized length is
			// set or replaced. For 2001-01-04T02:03:05 +0700 the key is 25.
			if (!(FORMAT_BY_LENGTH.containsKey(dtstr.length()) && FORMAT_BY_LENGTH.containsValue(format))) {
				FORMAT_BY_LENGTH.put(dtstr.length(), format);
			}
			return dt;
		}
		catch (Exception e) {
			throw new XeroException("Error parsing Date value [" + dtstr + "].");
		}
	}

	public static XeroDateTime now()
	{
		return new XeroDateTime();
	}

	/**
	 * Applies the same shift as toUtc to the current time.
	 */
	public static XeroDateTime nowUtc()
	{
		return new XeroDateTime().toUtc();
	}

	/**
	 * Applies the Gregorian rule to years 1 to 9999, and any other year throws. 2004 is a leap
	 * year, 1900 is not because it divides by 100 but not by 400, and 2000 is.
	 */
	public static boolean isLeapYear(int year) throws RSBException
	{
		if ((year < 1) || (year > 9999))
			throw new XeroException("The year is out of range. (0 < year < 9999)");
		if (year % 4 != 0)
			return false;
		if (year % 100 == 0)
			return year % 400 == 0;
		return true;
	}

	/**
	 * Calendar.add carries into larger fields, so one day added to December 31 gives January 1 of
	 * the next year.
	 */
	public void addDays(int days)
	{
		this.calendar.add(Calendar.DAY_OF_YEAR, days);
	}

	public void addHours(int hours)
	{
		this.calendar.add(Calendar.HOUR_OF_DAY, hours);
	}

	public void addMilliseconds(int milliseconds)
	{
		this.calendar.add(Calendar.MILLISECOND, milliseconds);
	}

	public void addMinutes(int minutes)
	{
		this.calendar.add(Calendar.MINUTE, minutes);
	}

	/**
	 * Calendar.add clamps the day, so January 31 plus one month is February 28, or 29 in a leap
	 * year.
	 */
	public void addMonths(int months)
	{
		this.calendar.add(Calendar.MONTH, months);
	}

	public void addSeconds(int seconds)
	{
		this.calendar.add(Calendar.SECOND, seconds);
	}

	public void addYears(int years)
	{
		this.calendar.add(Calendar.YEAR, years);
	}

	/**
	 * Compares the instants only, returning negative, zero or positive as this is earlier than,
	 * equal to or later than value.
	 */
	public int compareTo(XeroDateTime value)
	{
		return this.calendar.compareTo(value.calendar);
	}

	/**
	 * Unlike compareTo, Calendar.equals also compares calendar settings such as the time zone and
	 * leniency, not just the instant.
	 */
	public boolean isSameAs(XeroDateTime dt)
	{
		return this.calendar.equals(dt.calendar);
	}

	/**
	 * Subtracts dt from this and truncates toward zero. dt4 (2001-01-01 01:01:01) minus dt6
	 * (2001-01-04 02:03:05) is -262924 seconds, or -3 in DAYS, since -3.04 truncates. Days are
	 * fixed 86400000 ms blocks, not calendar days.
	 */
	public long between(XeroDateTime dt,int interval) throws XeroException
	{
		long tsdiff = this.calendar.getTimeInMillis() - dt.calendar.getTimeInMillis();

		switch (interval)
		{
			case DAYS :
				return tsdiff / 1000L / 60L / 60L / 24L;
		    case HOURS :
		    	return tsdiff / 1000L / 60L / 60L;
	        case MINUTES :
	        	return tsdiff / 1000L / 60L;
		    case SECONDS :
		    	return tsdiff / 1000L;
		    case MILLISECONDS :
		    	return tsdiff;
		    // Unknown interval values leave the switch and reach the throw below.
		    default :
		    	
	       }

		throw new XeroException("Unsupport interval type specified.");
	}

	/**
	 * Formats in the default zone.
	 */
	public String format(String formatString)
	{
		return format(formatString, false);
	}
	
	/**
	 * One-letter codes are checked before pattern conversion, so a lone d, D, f, F, g, G, s, t, T,
	 * u, U, r or R cannot act as a custom pattern.
	 */
	public String format(String formatString, boolean universal)
	{
		// An empty format prints DEFAULT_FORMAT, e.g. 2001-01-04T02:03:05 +0700 in a +07:00 zone.
		if (StringUtils.isNullOrEmpty(formatString))
			formatString = DEFAULT_FORMAT;
		
		DateFormat formatter;
		// Single letters match case-sensitively except r, which also accepts R; the words short
		// and full match in any case.
		if ((formatString.equals("d")) || (formatString.equalsIgnoreCase("short")))
			formatter = DateFormat.getDateInstance(DateFormat.SHORT);
		else if ((formatString.equals("D")) || (formatString.equalsIgnoreCase("full")))
			formatter = DateFormat.getDateInstance(DateFormat.FULL);
		else if (formatString.equals("f"))
			formatter = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT);
		else if (formatString.equals("F"))
			formatter = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.MEDIUM);
		else if (formatString.equals("g"))
			formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
		else if (formatString.equals("G"))
			formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
		else if (formatString.equalsIgnoreCase("r"))
		{
			// English symbols keep day and month names independent of the default locale, and the
			// zone is forced to GMT whatever universal says.
			formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", new DateFormatSymbols(Locale.ENGLISH));
			formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		}
		else if (formatString.equals("s"))
			formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		else if (formatString.equals("t"))
			formatter = DateFormat.getTimeInstance(DateFormat.SHORT);
		else if (formatString.equals("T"))
			formatter = DateFormat.getTimeInstance(DateFormat.MEDIUM);
		else if (formatString.equals("u"))
		{
			// Prints a literal Z after the GMT fields.
			formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss'Z'");
			formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		}
		else if (formatString.equals("U"))
		{
			formatter = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.MEDIUM);
			formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		}
		else
		{
			// file, in any case, skips formatting and returns the instant as file-time ticks, so
			// universal has no effect on it.
			if (formatString.toLowerCase().equals("file"))
				return StringUtils.valueOf(millisToFileTime(this.calendar.getTimeInMillis()));
			// formatString is reassigned so that the colon check below sees the converted pattern.
			// For example, yyyy-MM-dd'T'HH:mm:sszzz arrives here and becomes
			// yyyy-MM-dd'T'HH:mm:ssZZZ.
			formatString = toJavaPattern(formatString);
			formatter = new SimpleDateFormat(formatString);
		}

		// Applied after the branch is chosen, so universal also moves the locale styles and s to
		// GMT.
		if(universal)
			formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		String str = formatter.format(this.calendar.getTime());
		// insert a colon into the trailing RFC 822 offset (+hhmm -> +hh:mm)
		if (formatString.equals("yyyy-MM-dd'T'HH:mm:sszzz") || formatString.equals("yyyy-MM-dd'T'HH:mm:ssZZZ")) {
			// For example, 2007-02-20T08:36:00+1000 becomes 2007-02-20T08:36:00+10:00, because the
			// last two characters are taken as the minutes.
			str = str.substring(0, str.length() - 2) + ":" + str.substring(str.length() - 2);
		}
		return str;
	}

	@Override
	public String toString()
	{
		return format(DEFAULT_FORMAT);
	}

	/**
	 * Moves the instant back by the default zone's raw and daylight offsets in effect at this
	 * instant, so the new object's local fields show the UTC wall time. 14:00 in a +08:00 zone
	 * without DST becomes 06:00. The result is a different instant, and this object is unchanged.
	 */
	public XeroDateTime toUtc()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(this.calendar.getTime());
		calendar.add(Calendar.MILLISECOND, -(calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)));

		return new XeroDateTime(calendar.getTime());
	}

	/**
	 * These four wrap format's locale styles: D and d are FULL and SHORT dates, T and t are MEDIUM
	 * and SHORT times.
	 */
	public String toLongDateString()
	{
		return format("D");
	}

	public String toShortDateString()
	{
		return format("d");
	}

	public String toLongTimeString()
	{
		return format("T");
	}

	public String toShortTimeString()
	{
		return format("t");
	}

	/**
	 * The inverse of the one-argument constructor. Ticks made here have no sub-millisecond part,
	 * so converting to ticks and back keeps the instant, which main checks with isSameAs.
	 */
	public long toTicks()
	{
		return millisToTicks(this.calendar.getTimeInMillis());
	}

	public int getYear()
	{
		return this.calendar.get(Calendar.YEAR);
	}

	/**
	 * Adds 1 back so January is 1, matching the constructors.
	 */
	public int getMonth()
	{
		return this.calendar.get(Calendar.MONTH) + 1;
	}

	public int getDay()
	{
		return this.calendar.get(Calendar.DATE);
	}

	/**
	 * Calendar numbers Sunday as 1, so Sunday becomes 0 and Saturday 6; main's 2011-03-06 instance
	 * gives 0.
	 */
	public int getDayOfWeek()
	{
		return this.calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}
	
	/**
	 * Depends on the first day of the week and the minimal days in the first week, both taken from
	 * the default locale.
	 */
	public int getWeekOfMonth()
	{
		return this.calendar.get(Calendar.WEEK_OF_MONTH);
	}
	
	public int getDayOfYear()
	{
		return this.calendar.get(Calendar.DAY_OF_YEAR) ;
	}

	/**
	 * The actual length of this month in this year: 29 for February 2012, 31 for March.
	 */
	public int getLastDayOfMonth()
	{
		return this.calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
	
	public int getHour()
	{
		return this.calendar.get(Calendar.HOUR_OF_DAY);
	}

	public int getMinute()
	{
		return this.calendar.get(Calendar.MINUTE);
	}

	public int getSecond()
	{
		return this.calendar.get(Calendar.SECOND);
	}

	public int getMillisecond()
	{
		return this.calendar.get(Calendar.MILLISECOND);
	}

	public Date getDate()
	{
		return this.calendar.getTime();
	}

	// Rewrites a trailing time zone offset into the +hhmm form SimpleDateFormat can parse
	private static String normalizeOffset(String dtstr)
	{
		if (StringUtils.isNullOrEmpty(dtstr))
			return dtstr;
		
		// Trimmed first so trailing spaces do not shift the six-character window; the trimmed text
		// is returned even when no rule applies.
		String result = dtstr.trim();

		// Only text longer than 10 characters is examined, which also keeps the GMT check, 9
		// characters from the end, inside the string.
		if (result.length() > 10) {
			// The branches below are keyed on where the sign and colon sit within these last six
			// characters.
			String zstr = result.substring(result.length() - 6);
			int plusAt = zstr.lastIndexOf("+");
			int minusAt = zstr.lastIndexOf("-");
			int colonAt = zstr.lastIndexOf(":");
			String r = null;
			// A sign at index 4 leaves one hour digit and no minutes: :05 +7 becomes :05 +0700.
			if ((plusAt == 4) || (minusAt == 4)) {
				r = zstr.substring(0, 5) + "0" + zstr.substring(5) + "00";
				result = result.substring(0, result.length() - 6) + r;
			}
			else if ((plusAt == 3) || (minusAt == 3)) {
				r = zstr + "00";
				result = result.substring(0, result.length() - 6) + r;
			}
			else if (((plusAt == 1) || (minusAt == 1)) && (colonAt == 3)) {
				r = zstr.substring(0, 2) + "0" + zstr.substring(2, 3) + zstr.substring(4);
				result = result.substring(0, result.length() - 6) + r;
			}
			else if (((plusAt == 0) || (minusAt == 0)) && (colonAt == 3) && ("GMT".equals(result.substring(result.length() - 9, result.length() - 6)) == false)) {
				r = zstr.substring(0, 3) + zstr.substring(4);
				result = result.substring(0, result.length() - 6) + r;
			}
		}

		return result;
	}

	// Maps .NET style format specifiers to SimpleDateFormat ones, leaving quoted text untouched
	private static String toJavaPattern(String f)
	{
		if (StringUtils.isNullOrEmpty(f))
			return f;

		StringBuffer converted = new StringBuffer();

		int i = -1;
		boolean outOfQuote = true;
		int lastQuote = 0;int nextQuote = 0;

		// Splits the pattern at each single quote, alternating between outside and inside
		// segments; each segment starts with the quote that opened it, so quotes are copied
		// through. For yyyy-MM-dd'T'HH:mm:ss'Z', the outside segments yyyy-MM-dd, 'HH:mm:ss and '
		// are converted, while 'T and 'Z are copied unchanged.
		do
		{
			// Quotes must pair up: with an odd count, the last inside segment ends at -1 and
			// substring throws.
			i = f.indexOf("'", i + 1);
			nextQuote = i;

			if (outOfQuote) {
				if (i == -1)
					nextQuote = f.length();
				// The replacements run in this order, so dddd is tried before ddd. ss.fff zzzz
				// becomes ss.SSS ZZZZ, tt becomes aa, and gg becomes GG, while dd and d stay
				// day-of-month.
				converted.append(f.substring(lastQuote, nextQuote)
						.replaceAll("f", "S")
						.replaceAll("z", "Z")
						.replaceAll("dddd", "EEEE")
						.replaceAll("ddd", "EEE")
						.replaceAll("t", "a")
						.replaceAll("g", "G"));
				outOfQuote = false;
			} else {
				converted.append(f.substring(lastQuote, nextQuote));
				outOfQuote = true;
			}

			lastQuote = nextQuote;
		}
		while (i > -1);

		return converted.toString();
	}

	/**
	 * Divides at 10000 ticks per millisecond, truncating, then subtracts a fixed offset to give
	 * the value setTimeInMillis takes.
	 */
	private static long ticksToMillis(long ticks)
	{
		return ticks / 10000L - 62135596800000L;
	}

	/**
	 * The product fits in a long only while milliseconds plus 62135596800000 is at most
	 * 922337203685477.
	 */
	private static long millisToTicks(long milliseconds)
	{
		return 10000L * (milliseconds + 62135596800000L);
	}

	/**
	 * Same 10000-per-millisecond scale with a different offset: main's 129300428476875000 gives
	 * 12930042847687 after truncating, then 1285569247687 ms.
	 */
	private static long fileTimeToMillis(long ticks)
	{
		return ticks / 10000L - 11644473600000L;
	}

	private static long millisToFileTime(long milliseconds)
	{
		return 10000L * (milliseconds + 11644473600000L);
	}

	/**
	 * Demonstration that prints to standard output. One try block wraps everything after the first
	 * print, so the first exception prints its message and skips the rest.
	 */
	public static void main(String[] args) {
		
		XeroDateTime dt = XeroDateTime.now();
		System.out.println(dt.toString());		
		try  {			
			XeroDateTime dt2 = new XeroDateTime(2001, 1, 1, 1, 1, 1);
			dt2.addYears(1);
			dt2.addMonths(2);
			dt2.addDays(3);
			dt2.addHours(4);
			dt2.addMinutes(5);
			dt2.addSeconds(6);
			dt2.addMilliseconds(7);
			System.out.println(dt2.toString());

			XeroDateTime dt3 = XeroDateTime.now();
			System.out.println(dt2.compareTo(dt3));

			// 200 divides by 100 but not by 400, so it prints false; 2004 prints true.
			System.out.println("isLeapYear200 " + XeroDateTime.isLeapYear(200));
			System.out.println("isLeapYear2004 " + XeroDateTime.isLeapYear(2004));

			System.out.println("toLongDate " + dt2.toLongDateString());
			System.out.println("toShortDate " + dt2.toShortDateString());
			System.out.println("toLongTime " + dt2.toLongTimeString());
			System.out.println("toShortTime " + dt2.toShortTimeString());

			XeroDateTime dt4 = new XeroDateTime(2001, 1, 1, 1, 1, 1);
			XeroDateTime dt5 = new XeroDateTime(2001, 1, 1, 1, 1, 1);
			System.out.println(dt4.compareTo(dt5));
			System.out.println(dt4.isSameAs(dt5));

			XeroDateTime dt6 = new XeroDateTime(2001, 1, 4, 2, 3, 5);

			// Prints -262924, since dt4 is earlier than dt6.
			System.out.println("between " + dt4.between(dt6, SECONDS));
			System.out.println("d " + dt6.format("d"));
			System.out.println("D " + dt6.format("D"));
			System.out.println("f " + dt6.format("f"));
			System.out.println("F " + dt6.format("F"));
			System.out.println("g " + dt6.format("g"));
			System.out.println("G " + dt6.format("G"));
			System.out.println("R " + dt6.format("R"));
			System.out.println("s " + dt6.format("s"));
			System.out.println("t " + dt6.format("t"));
			System.out.println("T " + dt6.format("T"));
			System.out.println("u " + dt6.format("u"));
			System.out.println("U " + dt6.format("U"));

			System.out.println("yyyy-MM-dd HH:mm:ss z " + dt6.format("yyyy-MM-dd HH:mm:ss z"));
			System.out.println("yyyy-MM-dd HH:mm:ss.fff " + dt.format("yyyy-MM-dd HH:mm:ss.fff"));
			System.out.println("ddd, yyyy-MM-dd HH:mm:ss " + dt.format("ddd, yyyy-MM-dd HH:mm:ss"));
			System.out.println("ddd, dd MMM yyyy HH:mm:ss.ff zzzz " + dt.format("ddd, dd MMM yyyy HH:mm:ss.ff zzzz"));
			System.out.println("yyyy-MM-dd HH:mm tt " + dt.format("yyyy-MM-dd HH:mm tt"));
			System.out.println("gg yyyy-MM-dd " + dt.format("gg yyyy-MM-dd"));
			System.out.println("file " + dt6.format("file"));

			XeroDateTime dtFromTicks = new XeroDateTime(129300428476875000L, true);
			System.out.println("fticks fdt " + dtFromTicks.format("s"));

			long ticks = dt6.toTicks();
			System.out.println("ticks " + ticks);

			XeroDateTime dt3FromTicks = new XeroDateTime(ticks);
			System.out.println(dt3FromTicks.toString() + " | " + dt6.isSameAs(dt3FromTicks));

			System.out.println("dt3.getYear() " + dt3FromTicks.getYear());
			System.out.println("dt3.getMonth() " + dt3FromTicks.getMonth());
			System.out.println("dt3.getDay() " + dt3FromTicks.getDay());
			System.out.println("dt3.getDayOfWeek() " + dt3FromTicks.getDayOfWeek());
			System.out.println("dt3.getDayOfYear() " + dt3FromTicks.getDayOfYear());
			System.out.println("dt3.getHour() " + dt3FromTicks.getHour());
			System.out.println("dt3.getMinute() " + dt3FromTicks.getMinute());
			System.out.println("dt3.getSecond() " + dt3FromTicks.getSecond());
			System.out.println("dt3.getMillisecond() " + dt3FromTicks.getMillisecond());
			
			XeroDateTime dtSunday = new XeroDateTime(2011, 3, 6);
			System.out.println(dtSunday.toString());

			System.out.println("getDayOfWeek " + dtSunday.getDayOfWeek());
			System.out.println("getWeekOfMonth " + dtSunday.getWeekOfMonth());
			System.out.println("getLastDayOfMonth " + dtSunday.getLastDayOfMonth());
			
			// normalizeOffset leaves +0700 alone, zzz becomes ZZZ, and the format is cached under
			// length 25.
			XeroDateTime dt7 = XeroDateTime.parseWithFormat("2001-01-04T02:03:05 +0700", "yyyy-MM-dd'T'HH:mm:ss zzz");
			System.out.println("parse format 2001-01-04T02:03:05 +0700 => " + dt7.format("yyyy-MM-dd'T'HH:mm:ss 'f' zzz"));

			XeroDateTime dt7a = XeroDateTime.parseWithFormat("Fri, 2012-05-25 13:39:04.016", "ddd, yyyy-MM-dd HH:mm:ss.fff");
			System.out.println("parse format Fri, 2012-05-25 13:39:54.016 => " + dt7a.format("ddd, yyyy-MM-dd HH:mm:ss.fff"));

			XeroDateTime dt7b = XeroDateTime.parseWithFormat("Fri, 25 May 2012 14:15:44.650 +0800", "ddd, dd MMM yyyy HH:mm:ss.fff zzzz");
			System.out.println("parse format Fri, 25 May 2012 14:15:44.650 +0800 => " + dt7b.format("ddd, dd MMM yyyy HH:mm:ss.fff zzzz"));

			// The trailing +07:00 is rewritten to +0700 before the pattern yyyy/MM/dd HH:mm:ss ZZZ
			// parses it.
			XeroDateTime dt7c = XeroDateTime.parseWithFormat("2001/01/04 02:03:05 +07:00", "yyyy/MM/dd HH:mm:ss zzz");
			System.out.println("parse format 2001/01/04 02:03:05 +07:00 => " + dt7c.format("yyyy/MM/dd HH:mm:ss zzz"));		
			
			XeroDateTime dt7d = XeroDateTime.parseWithFormat("2001/01/04 02:03:05 EST", "yyyy/MM/dd HH:mm:ss zzz");
			System.out.println("parse format 2001/01/04 02:03:05 EST => " + dt7d.format("yyyy/MM/dd HH:mm:ss zzz"));
			
			XeroDateTime dt7e = XeroDateTime.parseWithFormat("3/4/2012", "M/d/yyyy");
			System.out.println("parse format 3/4/2012 => " + dt7e.format("M/d/yyyy"));
			
			XeroDateTime dt7f = XeroDateTime.parseWithFormat("03/04/2012 05:06:07 AM", "MM/dd/yyyy HH:mm:ss tt");
			System.out.println("parse format 03/04/2012 05:06:07 AM => " + dt7f.format("MM/dd/yyyy HH:mm:ss tt"));
			
			// Same length as dt7's string, so if the default-locale parse fails, the format cached
			// by dt7 is tried next.
			XeroDateTime dt8 = XeroDateTime.parse("2001-01-04T02:03:05 +0700");
			System.out.println("parse 2001-01-04T02:03:05 +0700 => " + dt8.format("yyyy-MM-dd'T'HH:mm:ss 'f' zzz"));			

			XeroDateTime dt8a = XeroDateTime.parse("2012-05-25 13:39:04.016");
			System.out.println("parse 2012-05-25 13:39:54.016 => " + dt8a.format("yyyy-MM-dd HH:mm:ss.fff"));
			
			XeroDateTime dt8b = XeroDateTime.parse("Fri, 25 May 2012 14:15:44.650 +0800");
			System.out.println("parse Fri, 25 May 2012 14:15:44.650 +0800 => " + dt8b.format("ddd, dd MMM yyyy HH:mm:ss.fff zzzz"));
			
			XeroDateTime dt8c = XeroDateTime.parse("2001/01/04 02:03:05 +07:00");
			System.out.println("parse 2001/01/04 02:03:05 +07:00 => " + dt8c.format("yyyy/MM/dd HH:mm:ss zzz", true));	
			
			XeroDateTime dt8d = XeroDateTime.parse("2001/01/04 02:03:05 EST");
			System.out.println("parse 2001/01/04 02:03:05 EST => " + dt8d.format("yyyy/MM/dd HH:mm:ss zzz"));
			
			XeroDateTime dt8e = XeroDateTime.parse("3-4-2012");
			System.out.println("parse 3-4-2012 => " + dt8e.format("M-d-yyyy"));
			
			XeroDateTime dt8f = XeroDateTime.parse("3/4/2012");
			System.out.println("parse 3/4/2012 => " + dt8f.format("M/d/yyyy"));		
			
			XeroDateTime dt8g = XeroDateTime.parse("7/24/03");
			System.out.println("parse 7/24/03 => " + dt8g.format("MM/dd/yy"));
			
			XeroDateTime dt8h = XeroDateTime.parse("03/04/2012 05:06:07 AM");
			System.out.println("parse 03/04/2012 05:06:07 AM => " + dt8h.format("MM/dd/yyyy HH:mm:ss tt"));
			
			// The value ends in Z, so parse passes universal as true.
			XeroDateTime dt9 = XeroDateTime.parse("2012-06-09T10:42:45Z");
			System.out.println("parse 2012-06-09T10:42:45Z => " + dt9.format("yyyy-MM-dd'T'HH:mm:ss", true) + "Z");
			
			// The +10:00 offset is normalized to +1000 for parsing, and the sszzz format puts a
			// colon back into the printed offset.
			XeroDateTime dt10 = XeroDateTime.parse("2007-02-20T08:36:00+10:00");
			System.out.println("parse 2007-02-20T08:36:00+10:00 => " + dt10.format("yyyy-MM-dd'T'HH:mm:sszzz"));
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}  
	} 
}
