package orissa.GroundWidget.LimoPad;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money input mask: every typed digit is read as cents, so typing 1, 2, 3, 4 shows 12.34. The
 * field is held weakly so a watcher left on a recycled row does not keep the view alive.
 * Subclasses override afterTextChanged and read the field through editTextWeakReference.
 */
public class MoneyTextWatcher implements TextWatcher
{
	protected final WeakReference<EditText> editTextWeakReference;

	public MoneyTextWatcher(EditText editText)
	{
		editTextWeakReference = new WeakReference<EditText>(editText);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void afterTextChanged(Editable editable)
	{
		EditText editText = editTextWeakReference.get();
		if (editText == null) return;
		String s = editable.toString();
		if (s.isEmpty()) return;

		// Detached while the formatted text is written, or setText would call this again.
		editText.removeTextChangedListener(this);
		try
		{
			String cleanString = s.replaceAll("[$,.]", "");
			BigDecimal parsed = new BigDecimal(cleanString).setScale(2, RoundingMode.FLOOR)
					.divide(new BigDecimal(100), RoundingMode.FLOOR);
			String formatted = String.valueOf(parsed);
			editText.setText(formatted);
			// Cursor at the end, so the next digit shifts the amount left by one place.
			editText.setSelection(formatted.length());
		}
		catch (Exception ex)
		{
			General.LogError(ex);
		}
		editText.addTextChangedListener(this);
	}
}
