package orissa.GroundWidget.LimoPad;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Month and year picker without a day, for a card's expiry date. It opens on the given calendar's
 * month and year. getMonth() is 1-based (1 = January).
 */
public class DateDialog extends AlertDialog
{
	/**
	 * How many years after the current one the year picker offers.
	 */
	private static final int YEARS_AHEAD = 20;

	private GregorianCalendar calendar;
	private NumberPicker npMonth;
	private NumberPicker npYear;

	public DateDialog(Context context, GregorianCalendar calendar)
	{
		super(context);
		this.calendar = calendar != null ? calendar : new GregorianCalendar();
	}

	/**
	 * Inflates the picker layout as the dialog's view and hands both buttons to listener, which
	 * tells them apart by DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
	 */
	public void setViewWithoutDate(int layoutResId, DialogInterface.OnClickListener listener)
	{
		View view = LayoutInflater.from(getContext()).inflate(layoutResId, null);

		int iCurrentYear = Calendar.getInstance().get(Calendar.YEAR);
		int iYear = calendar.get(Calendar.YEAR);

		npMonth = (NumberPicker) view.findViewById(R.id.npMonth);
		npMonth.setMinValue(1);
		npMonth.setMaxValue(12);
		npMonth.setValue(calendar.get(Calendar.MONTH) + 1);

		npYear = (NumberPicker) view.findViewById(R.id.npYear);
		npYear.setMinValue(Math.min(iYear, iCurrentYear));
		npYear.setMaxValue(iCurrentYear + YEARS_AHEAD);
		npYear.setValue(iYear);
		npYear.setWrapSelectorWheel(false);

		setView(view);
		setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.text_button_ok), listener);
		setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(R.string.text_button_cancel), listener);
	}

	public int getYear()
	{
		return npYear.getValue();
	}

	public int getMonth()
	{
		return npMonth.getValue();
	}
}
