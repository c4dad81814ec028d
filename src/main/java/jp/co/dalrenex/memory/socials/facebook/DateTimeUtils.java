/*
 * String and Date conversion helpers: they parse "yyyy-MM-dd HH:mm:ss" or slash-separated dates,
 * format them in Japanese year/month/day style, check yyyy/MM/dd text, split date-time strings at
 * a space and compute an age in whole years. The instance methods share the private full-timestamp
 * parser. The stored Context is not read by any method here. Parse failures are caught inside the
 * methods and turn into null, false, an empty string or the unchanged input, so callers must check
 * what comes back.
 */
package jp.co.dalrenex.memory.socials.facebook;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtils {

	private Context mcontext;

	public DateTimeUtils(Context context) {
		mcontext = context;
	}

	/**
	 * Returns null when the text does not match the full timestamp pattern, for example a date
	 * with no time. Callers that format or read that null throw, and they catch the exception.
	 */
	private Date ConvertToDate(String dateString) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date convertedCurrentDate = null;
		try {
			convertedCurrentDate = dateFormat.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return convertedCurrentDate;
	}

	// chage Date into japanese
	public static String ConvertToJapanDate(Date date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
		String convertedCurrentDate = dateFormat.format(date);

		return convertedCurrentDate;
	}
 
	/**
	 * On any failure the input comes back unchanged: "2024-03-05 10:00:00" gives "2024年03月05日",
	 * but "2024/03/05" is returned as is. A null argument throws before the try.
	 */
	public String ConvertToJapanDate(String date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
		String convertedCurrentDate = date.toString();
				try {
			Date newDate = ConvertToDate(date);
			convertedCurrentDate = dateFormat.format(newDate);
		} catch (Exception e) {
		}

		return convertedCurrentDate;
	}
	
	/**
	 * Empty input is returned without parsing. Otherwise the date is followed by a 12-hour time,
	 * with the locale's AM/PM marker placed before the hour.
	 */
	public String ConvertToJapanDateNewComment(String date) {
		String convertedCurrentDate = date.toString();
		if (!date.equals("")) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 ahh:mm");

			try {
				Date newDate = ConvertToDate(date);
				convertedCurrentDate = dateFormat.format(newDate);
			} catch (Exception e) {
			}
		}

		return convertedCurrentDate;
	}

	/**
	 * The pattern is chosen by the separator, and a dash is checked first. Text that has neither
	 * separator, or that fails to parse, gives null.
	 */
	public Date ParseDate(String day) {
		Date date = null;
		if (day.contains("-")) {
			DateFormat data = new SimpleDateFormat("yyyy-MM-dd");
			try {
				date = data.parse(day);
			} catch (Exception e) {
			}
		} else if (day.contains("/")) {
			DateFormat data = new SimpleDateFormat("yyyy/MM/dd");
			try {
				date = data.parse(day);
			} catch (Exception e) {
			}
		}

		return date;
	}

	/**
	 * This works by a round trip. Parsing is lenient, so "2024/02/30" becomes 1 March and formats
	 * as "2024/03/01", which no longer equals the input and is rejected. Unpadded "2024/3/5" is
	 * rejected the same way.
	 */
	public static boolean isValidDate(String date) {
		String DATE_FORMAT = "yyyy/MM/dd";
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		Date testDate = null;
		try {
			testDate = sdf.parse(date);
		} catch (ParseException e) {
			return false;
		}
		if (!sdf.format(testDate).equals(date)) {
			return false;
		}
		return true;
	}

	/**
	 * Gives null for text that is not in yyyy/MM/dd form. Because parsing is lenient, out-of-range
	 * parts roll over instead of failing.
	 */
	public static Date ConvertStringToDate2(String date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		Date convertedCurrentDate = null;
		try {
			convertedCurrentDate = dateFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return convertedCurrentDate;
	}
	
	public static String CalendarToString(Calendar c) {
		String date = "";
		try {
			// MONTH is Calendar's zero-based value, so 1 is added: 5 March 2024 gives "2024/3/5".
			date = c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1) + "/"
				+ c.get(Calendar.DATE);
		} catch (Exception e) {
		}

		return date;
	}
	
	/**
	 * The output is unpadded: "2024-03-05 10:00:00" gives "2024/3/5". getYear counts from 1900 and
	 * getMonth from zero. Unparseable text gives an empty string.
	 */
	public String ConvertDateStringToString(String mydate) {
		String date = "";
		try {
			Date newDate = ConvertToDate(mydate);
			date = newDate.getYear() + 1900 + "/" + (newDate.getMonth() + 1)
					+ "/" + newDate.getDate();
		} catch (Exception e) {
		}

		return date;
	}

	public static boolean checkDate(String strDate) {
		return isValidDate(strDate);
	}

	public static int getAge(Date d) {
		Calendar dob = Calendar.getInstance();
		Calendar today = Calendar.getInstance();

		dob.setTime(d);

		// One year less when today's month and day come before the birth ones: born 15 Jun 2000,
		// on 1 Mar 2024 gives 23.
		int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
		if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
				&& today.get(Calendar.DATE) < dob.get(Calendar.DATE))) {
			age--;
		}
		return age;
	}
 
	/**
	 * Works like the one-argument overload with a pattern chosen by the caller. An invalid pattern
	 * throws IllegalArgumentException from the constructor, and that is not caught.
	 */
	public static Date ConvertStringToDate2(String date, String fommat) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(fommat);
		Date convertedCurrentDate = null;
		try {
			convertedCurrentDate = dateFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return convertedCurrentDate;
	}
	
	/**
	 * The format argument is used only for parsing. The output always uses yyyyMMdd, then the
	 * AM/PM marker, then the KK hour (0 to 11), so 14:05 becomes "PM02:05" in an English locale.
	 */
	public static String ConvertToJapanDate(String date, String format) {

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd aKK:mm");
		String convertedCurrentDate = date.toString();
		try {
			// Parses with the given format and re-formats with the fixed pattern; text that does
			// not match the format comes back unchanged.
			Date newDate = new SimpleDateFormat(format).parse(convertedCurrentDate);
			convertedCurrentDate = dateFormat.format(newDate);
		} catch (Exception e) {
		}

		return convertedCurrentDate;
	}	
	
	/**
	 * Returns the text before the first space: "2024-03-05 10:00:00" gives "2024-03-05". Text with
	 * no space comes back whole.
	 */
	public static String  getDateString(String datetime) {
		String[] tmp = datetime.split(" ");
		return tmp != null && tmp.length > 0 ? tmp[0] : "";
	}
	
	/**
	 * Returns the second space-separated token, or an empty string when there is no space. Two
	 * spaces in a row also make this token empty.
	 */
	public static String getTimeString(String datetime) {
		String[] tmp = datetime.split(" ");
		return tmp != null && tmp.length > 1 ? tmp[1] : "";
	}
}
