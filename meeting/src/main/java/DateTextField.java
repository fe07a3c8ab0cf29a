/*
 * Text field masked for day.month.year hour:minute input and filled with the current time; the
 * empty setMask override makes later mask changes do nothing.
 */
import java.text.SimpleDateFormat;
import java.util.Date;

import symantec.itools.awt.FormattedTextField;

class DateTextField extends FormattedTextField
{
	public DateTextField()
	{
		super(14);
		super.setMask("99/.99/.9999/ 99/:99");

		Date init = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat ("dd.MM.yyyy HH:mm");
		String dateString = formatter.format(init);
		System.out.println("date = " + dateString);

		this.setText(dateString);
	}
	
	public void setMask(String s)
	{	
	}
}
