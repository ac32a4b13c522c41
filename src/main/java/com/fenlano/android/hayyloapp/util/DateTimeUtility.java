/*
 * Converts between Date and the web service's "yyyy-MM-dd HH:mm:ss" timestamps and turns dates
 * into display strings for several screens. getDateStringWithWebServiceTimestamp is the main path:
 * it parses a current and a target timestamp, picks a formatter by ScreenDateType and, for
 * messages, classifies the gap with getFormatDateType before choosing a relative, "Yesterday" or
 * full-date string. All parsing and formatting in the web-service format goes through one static
 * SimpleDateFormat. Parse failures are caught and printed, leaving null, false or "" as the
 * result.
 */
package com.fenlano.android.hayyloapp.util;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtility {

	public static final String WEBSERVICE_TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Built once with the default locale and time zone, so parsed and formatted timestamps are
	 * read in the device's zone.
	 */
	private final static SimpleDateFormat webServiceTimestampSDF = new SimpleDateFormat(WEBSERVICE_TIMESTAMP_FORMAT);
	
	/**
	 * Size of the gap between a date and the current date, as computed by getFormatDateType.
	 */
	public enum FormatDateType {
		CURRENT_DAY,
		
		YESTERDAY,
		
		OVER
	}
	
	/**
	 * Which screen's layout getDateStringWithWebServiceTimestamp should produce.
	 */
	public enum ScreenDateType {
		REQUEST_LIST,
		
		REQUEST_DETAIL,
		
		MESSAGE
	}
	
	public static String formatDateWithWebServiceTimestampFormat(Date date) {
		return webServiceTimestampSDF.format(date);
	}
	
	public static Date parseDateWithWebServiceTimestampFormat(String timestamp) throws ParseException {
		return webServiceTimestampSDF.parse(timestamp);
	}
	
	public static FormatDateType getFormatDateType(Date currentDate, Date date) { 
		
		long diff = currentDate.getTime() - date.getTime(); 
		
		// Counts whole 24-hour periods, truncated toward zero, not calendar days: 23:00 the day
		// before to 01:00 is 2 hours, so 0 and CURRENT_DAY. A date up to a day in the future also
		// gives 0; 25 hours ahead gives -1 and falls to OVER.
		long diffDays = diff / 86400000;
		
		if (diffDays == 1) {
			return FormatDateType.YESTERDAY;
			
		} else if (diffDays == 0) {
			return FormatDateType.CURRENT_DAY;
		}
		
		return FormatDateType.OVER;
	}
	
	public static boolean allowAddTimes(String currentStartTimestamp, String newStartTimestamp) {
		
		boolean allowNewTime = false;
		try {
			Date currentStartDate = DateTimeUtility.parseDateWithWebServiceTimestampFormat(currentStartTimestamp);
			Date newStartDate = DateTimeUtility.parseDateWithWebServiceTimestampFormat(newStartTimestamp);
			
			long diff = currentStartDate.getTime() - newStartDate.getTime();
			// Only a new start strictly earlier than the current start is allowed; equal times and
			// unparsable input leave false.
			if (diff > 0) {
				allowNewTime = true;
			}
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return allowNewTime;
	}
	
	public static String getAgoDateString(Calendar currentCal, Calendar cal) {

		String dateAgo = null;

		Date dateFrom = cal.getTime();
		Date dateTo = currentCal.getTime();

		long diff = dateTo.getTime() - dateFrom.getTime();

		long diffSeconds = diff / 1000;
		// Minutes and hours are remainders within the next larger unit, so 90 minutes (5,400,000
		// ms) gives diffHours 1 and diffMinutes 30; only the largest nonzero unit is shown, here
		// "1 hr ago".
		long diffMinutes = diff / (60 * 1000) % 60;
		long diffHours = diff / (60 * 60 * 1000) % 24;
		long diffDays = diff / (24 * 60 * 60 * 1000);

		if (diffDays > 0) {

			if (diffDays == 1) {

				dateAgo = diffDays + " day ago ";

			} else {

				dateAgo = diffDays + " days ago ";
			}

		} else if (diffHours > 0) {

			if (diffHours == 1) {
				dateAgo = diffHours + " hr ago";

			} else {
				dateAgo = diffHours + " hrs ago";
			}

		} else if (diffMinutes > 0) {

			if (diffMinutes == 1) {

				dateAgo = diffMinutes + " min ago";

			} else {
				dateAgo = diffMinutes + " mins ago";
			}

		} else if (diffSeconds > 0) {

			dateAgo = diffSeconds + " secs ago";
		} else {
			// A target at or after currentCal makes every unit zero or negative and lands here.
			dateAgo = "Just now";
		}

		return dateAgo;
	}

	/**
	 * Mutates both passed calendars by zeroing the hour, minute, second and millisecond fields,
	 * so only the calendar dates are compared.
	 */
	public static String getAgoDateStringWithoutHour(Calendar dateToCalendar, Calendar cal, String startTempDateText) {

		String dateAgo = startTempDateText;

		dateToCalendar.set(Calendar.HOUR_OF_DAY, 0);
		dateToCalendar.set(Calendar.MINUTE, 0);
		dateToCalendar.set(Calendar.SECOND, 0);
		dateToCalendar.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		Date dateFrom = cal.getTime();
		Date dateTo = dateToCalendar.getTime();

		long diff = dateTo.getTime() - dateFrom.getTime();

		long diffDays = diff / (24 * 60 * 60 * 1000);

		// When cal falls after dateToCalendar, -1 skips both branches and startTempDateText is
		// returned unchanged.
		if (diff < 0) {
			diffDays = -1;
		}
		if (diffDays > 0) {

			if (diffDays == 1) {

				// Appends to the caller's text, so "Mon" with a two-day gap becomes "Mon, 2 days
				// ago"; a zero gap replaces it with "Today".
				dateAgo = String.format("%s, %s", dateAgo, diffDays + " day ago");

			} else {

				dateAgo = String.format("%s, %s", dateAgo, diffDays + " days ago");
			}

		} else if (diffDays >= 0) {

			dateAgo = "Today";
		}

		return dateAgo;
	}

	public static String getYesterdayDateString(Calendar cal) {

		SimpleDateFormat dateFormat = new SimpleDateFormat("h:mma");

		DateFormatSymbols dfs = new DateFormatSymbols(Locale.getDefault());
		// Replaces the locale's AM/PM markers with lowercase ones, so times read like "3:05pm";
		// the other formatters below do the same.
		dfs.setAmPmStrings(new String[] { "am", "pm" });
		dateFormat.setDateFormatSymbols(dfs);

		String yesterdayStr = "Yesterday " + dateFormat.format(cal.getTime());

		return yesterdayStr;
	}
	
	public static Calendar getCalendarWithDate(Date date) {
		
		Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        
        return cal;
	}

	public static String getDateStringForRequestListScreen(Calendar cal) {

		int day = cal.get(Calendar.DAY_OF_MONTH);
		String dayNumberSuffix = getDayNumberSuffix(day);

		// The suffix is quoted so SimpleDateFormat emits it as literal text after the day number;
		// the pattern begins with a space and shows the hour without minutes.
		String dateFormatString = " d'" + dayNumberSuffix + "' MMM yyyy ha";
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormatString);

		DateFormatSymbols dfs = new DateFormatSymbols(Locale.getDefault());
		dfs.setAmPmStrings(new String[] { "am", "pm" });
		sdf.setDateFormatSymbols(dfs);

		Date date = cal.getTime();
		String dateString = sdf.format(date);

		return dateString;
	}
	
	public static String getDateStringForRequestDetailScreen(Calendar cal) {

		int day = cal.get(Calendar.DAY_OF_MONTH);
		String dayNumberSuffix = getDayNumberSuffix(day);

		// Abbreviated weekday, ordinal day, short month, year and hour:minute with am/pm.
		String dateFormatString = "EEE d'" + dayNumberSuffix + "' MMM, yyyy h:mma";
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormatString);

		DateFormatSymbols dfs = new DateFormatSymbols(Locale.getDefault());
		dfs.setAmPmStrings(new String[] { "am", "pm" });
		sdf.setDateFormatSymbols(dfs);

		Date date = cal.getTime();
		String dateString = sdf.format(date);

		return dateString;
	}
	
	public static String getDateStringForMessagesScreen(Calendar cal) {

		int day = cal.get(Calendar.DAY_OF_MONTH);
		String dayNumberSuffix = getDayNumberSuffix(day);

		// Month first, then ordinal day, year and time, used for messages older than a day.
		String dateFormatString = "MMM d'" + dayNumberSuffix + "' yyyy h:mma";
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormatString);

		DateFormatSymbols dfs = new DateFormatSymbols(Locale.getDefault());
		dfs.setAmPmStrings(new String[] { "am", "pm" });
		sdf.setDateFormatSymbols(dfs);

		Date date = cal.getTime();
		String dateString = sdf.format(date);

		return dateString;
	}
	
	public static String getDateStringForReminder(String startTimestamp, String endTimestamp) {
		
		String dateStr = null;
		
		try {
			Date sDate = DateTimeUtility.parseDateWithWebServiceTimestampFormat(startTimestamp);
			Calendar sCal = getCalendarWithDate(sDate);
			
			Date eDate = DateTimeUtility.parseDateWithWebServiceTimestampFormat(endTimestamp);
			Calendar eCal = getCalendarWithDate(eDate);
			
			String dateFormat = "d-MMM yyyy h:mma";
			SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

			DateFormatSymbols dfs = new DateFormatSymbols(Locale.getDefault());
			dfs.setAmPmStrings(new String[] { "am", "pm" });
			sdf.setDateFormatSymbols(dfs);
			
			// The output shows only the start time in "d-MMM yyyy h:mma"; both timestamps must
			// parse or the result is null.
			dateStr = sdf.format(sCal.getTime());
			
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return dateStr;
	}
	
	public static String getDateStringForAddTimeScreen(String sTimestamps) {

		String dateStr = null;

		try {
			Date sDate = DateTimeUtility.parseDateWithWebServiceTimestampFormat(sTimestamps);
			Calendar cal = getCalendarWithDate(sDate);

			String dateFormatString = "EEEE d'" + getDayNumberSuffix(cal.get(Calendar.DAY_OF_MONTH)) + "' MMM yyyy";
			SimpleDateFormat sdf = new SimpleDateFormat(dateFormatString);

			DateFormatSymbols dfs = new DateFormatSymbols(Locale.getDefault());
			dfs.setAmPmStrings(new String[] { "am", "pm" });
			sdf.setDateFormatSymbols(dfs);

			dateStr = sdf.format(cal.getTime());

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return dateStr;
	}
	
	public static String getDateStringForShiftScreen(String startTimestamps) {

		String dateStr = null;

		try {
			Date sDate = DateTimeUtility.parseDateWithWebServiceTimestampFormat(startTimestamps);
			Calendar cal = getCalendarWithDate(sDate);

			// Full weekday name, ordinal day, short month and year, with no time of day.
			String dateFormatString = "EEEE d'" + getDayNumberSuffix(cal.get(Calendar.DAY_OF_MONTH)) + "' MMM yyyy";
			SimpleDateFormat sdf = new SimpleDateFormat(dateFormatString);

			DateFormatSymbols dfs = new DateFormatSymbols(Locale.getDefault());
			dfs.setAmPmStrings(new String[] { "am", "pm" });
			sdf.setDateFormatSymbols(dfs);

			dateStr = sdf.format(cal.getTime());

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return dateStr;
	}
	
	private static String getDayNumberSuffix(int day) {
		
	    // Eleven to thirteen are checked first because their last digits would otherwise give
	    // "st", "nd" and "rd"; for example 22 gives "nd" and 12 gives "th".
	    if (day >= 11 && day <= 13) {
	        return "th";
	    }
	    switch (day % 10) {
	    case 1:  return "st";
	    case 2:  return "nd";
	    case 3:  return "rd";
	    default: return "th";
	    }
	}
	
	public static String getDateStringWithWebServiceTimestamp(
			ScreenDateType screenDateType, 
			String currentDateTimestamps, 
			String messageDateTimestamps) {
		
		String dateString = "";
		
		try {
			Date date = parseDateWithWebServiceTimestampFormat(messageDateTimestamps);
			Date currentDate = parseDateWithWebServiceTimestampFormat(currentDateTimestamps);
			
			Calendar currentCal = getCalendarWithDate(currentDate);
			Calendar cal = getCalendarWithDate(date);
			
			// A null screenDateType makes this switch throw NullPointerException, which the catch
			// below turns into an empty result.
			switch (screenDateType) {
			
			case REQUEST_LIST: {
				dateString = getDateStringForRequestListScreen(cal);
				break;
			}

			case REQUEST_DETAIL: {
				dateString = getDateStringForRequestDetailScreen(cal);
				break;
			}

			case MESSAGE: {
				
				// Classified by elapsed 24-hour periods: under a day shows a relative "ago"
				// string, one to two days shows "Yesterday" with the time, and anything else,
				// including dates more than a day ahead, shows the full message date.
				FormatDateType formatDateType = getFormatDateType(currentDate, date);
				if (formatDateType == FormatDateType.OVER) {
					dateString = getDateStringForMessagesScreen(cal);
					
				} else if (formatDateType == FormatDateType.CURRENT_DAY) {
					dateString = getAgoDateString(currentCal, cal);
					
				} else if (formatDateType == FormatDateType.YESTERDAY) {
					dateString = getYesterdayDateString(cal);
				}
				
				break;
			}
			
			default:
				break;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return dateString;
	}
}
