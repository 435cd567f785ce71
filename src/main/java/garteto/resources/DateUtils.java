/*
 * One shared pattern for the server's date strings, fixed to the US locale so it formats and
 * parses the same on every device.
 */
package garteto.resources;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date format of the publisher server's dates, e.g. "2012-05-31 17:04:00".
 */
public class DateUtils {

	public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
}
