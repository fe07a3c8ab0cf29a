/*
 * Formats the current date and time as a medium-style string in the default locale.
 */
import java.text.DateFormat;
import java.util.Date;

class Actual
{
public static String getDate()
   {
    Date today;
	String dateString;
	
        today=new Date();
	dateString=DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                                             DateFormat.MEDIUM).format(today);
	return dateString;
   }

}
