/*
 * Covers XeroDateTime parsing of several text formats, formatting with .NET-style pattern letters,
 * conversion to and from ticks, interval arithmetic and the demonstration main. When format gets
 * true as its second argument, times parsed with an offset are shown in UTC.
 */
package LannoRo;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class XeroDateTimeTest {
	@Test
	public void parsesTheListedFormats() throws Exception {
		assertEquals("2012-05-25 13:39:04.016", XeroDateTime.parse("2012-05-25 13:39:04.016").format("yyyy-MM-dd HH:mm:ss.fff"));
		assertEquals("2012-06-09T10:42:45", XeroDateTime.parse("2012-06-09T10:42:45Z").format("s", true));
		// +0700 means local time is seven hours ahead of UTC, so 02:03:05 on the 4th becomes
		// 19:03:05 on the 3rd.
		assertEquals("2001-01-03 19:03:05", XeroDateTime.parse("2001-01-04T02:03:05 +0700").format("yyyy-MM-dd HH:mm:ss", true));
		assertEquals("2007-02-19 22:36", XeroDateTime.parse("2007-02-20T08:36:00+10:00").format("yyyy-MM-dd HH:mm", true));
		assertEquals("2012-05-25 06:15:44", XeroDateTime.parse("Fri, 25 May 2012 14:15:44.650 +0800").format("yyyy-MM-dd HH:mm:ss", true));
		assertEquals("03/04/2012", XeroDateTime.parse("3/4/2012").format("MM/dd/yyyy"));
		// The PM marker adds twelve hours, so 05:06 becomes 17:06.
		assertEquals("2012-03-04 17:06", XeroDateTime.parse("03/04/2012 05:06:07 PM").format("yyyy-MM-dd HH:mm"));
		assertEquals("2012-03-04 17:06", XeroDateTime.parse("03-04-2012 05:06:07 PM").format("yyyy-MM-dd HH:mm"));
		assertEquals("2010-09-27T06:34:07", new XeroDateTime(129300428476875000L, true).format("s"));
		// Ticks count from 0001-01-01T00:00:00 UTC.
		assertEquals(0L, new XeroDateTime(621355968000000000L).getDate().getTime());
		assertEquals(621355968000000000L, new XeroDateTime(new java.util.Date(0)).toTicks());
		assertEquals("05:06", XeroDateTime.parseWithFormat("03/04/2012 05:06:07 AM", "MM/dd/yyyy hh:mm:ss tt").format("HH:mm"));
		try {
			XeroDateTime.parse("no date at all");
			fail();
		} catch (XeroException ex) {
			assertEquals("Error parsing Date value [no date at all].", ex.getMessage());
		}
		try {
			XeroDateTime.parseWithFormat("2012-13-01", "yyyy-MM-dd");
			fail();
		} catch (XeroException ex) {
			assertEquals("Error parsing Date value [2012-13-01].", ex.getMessage());
		}
	}

	@Test
	public void formatsDotNetLetters() {
		XeroDateTime dt = new XeroDateTime(2001, 1, 4, 2, 3, 5);
		assertEquals("Thursday 04 Jan 2001 AD", dt.format("dddd dd MMM yyyy gg"));
		assertEquals("Thu 02:03 AM", dt.format("ddd hh:mm tt"));
		assertEquals("T02:03:05.000", dt.format("'T'HH:mm:ss.fff"));
		assertEquals("2001-01-04T02:03:05", dt.format("s"));
		assertEquals("Thu, 04 Jan 2001", dt.format("R", false).substring(0, 16));
		// The "file" format writes a tick count as text, and the two-argument constructor reads it
		// back to the same instant.
		assertEquals(dt.getDate().getTime(), new XeroDateTime(Long.parseLong(dt.format("file")), true).getDate().getTime());
	}

	@Test
	public void betweenAndAdd() throws Exception {
		XeroDateTime a = new XeroDateTime(2001, 1, 1, 1, 1, 1);
		XeroDateTime b = new XeroDateTime(2001, 1, 4, 2, 3, 5);
		// From 2001-01-01 01:01:01 to 2001-01-04 02:03:05 is 3 days and 1:02:04, that is 259200 +
		// 3724 = 262924 seconds, negative because a is the earlier time.
		assertEquals(-262924L, a.between(b, XeroDateTime.SECONDS));
		assertEquals(3L, b.between(a, XeroDateTime.DAYS));
		// 3 days and 1:02:04 make 73 whole hours, and the leftover minutes are dropped.
		assertEquals(73L, b.between(a, XeroDateTime.HOURS));
		try {
			a.between(b, 9);
			fail();
		} catch (XeroException ex) {
			assertEquals("Unsupport interval type specified.", ex.getMessage());
		}
		a.addYears(1);
		a.addMonths(2);
		a.addDays(3);
		a.addHours(4);
		a.addMinutes(5);
		a.addSeconds(6);
		a.addMilliseconds(7);
		assertEquals("2002-03-04 05:06:07.007", a.format("yyyy-MM-dd HH:mm:ss.fff"));
		XeroDateTime c = new XeroDateTime(2024, 1, 31);
		// Adding a month to January 31 of a leap year clamps to February's last day, the 29th.
		c.addMonths(1);
		assertEquals("2024-02-29", c.format("yyyy-MM-dd"));
		assertTrue(XeroDateTime.isLeapYear(2000));
		assertFalse(XeroDateTime.isLeapYear(1900));
	}

	@Test
	public void mainDemonstrationRuns() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			XeroDateTime.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String text = buf.toString();
		assertTrue(text, text.contains("between -262924"));
		assertTrue(text, text.contains("parse 2007-02-20T08:36:00+10:00 => "));
	}
}
