package seldevik;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Formats the current local time as year-month-day_hour-minute-second and parses such strings back
 * into a Date.
 */
public class TimestampUtil {

	public static String currentTimestamp() {
		Calendar calendar = Calendar.getInstance();
		return new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format( calendar.getTime() );
	}
	
	public static Date parseTimestamp(String date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		try {
			return format.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
