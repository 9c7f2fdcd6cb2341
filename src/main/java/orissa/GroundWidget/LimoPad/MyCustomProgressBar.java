package orissa.GroundWidget.LimoPad;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

/**
 * Wait dialog shown while a background call runs: a spinning progress bar and a message. It
 * cannot be cancelled by the user; the task that showed it dismisses it when it ends.
 * General.showProgressDialog creates and shows it.
 */
public class MyCustomProgressBar extends Dialog
{
	private TextView txvProgressMessage;

	public MyCustomProgressBar(Context context, String sMessage)
	{
		super(context, R.style.MyThemeDialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_progress_bar);
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		txvProgressMessage = (TextView) findViewById(R.id.txvProgressMessage);
		txvProgressMessage.setText(sMessage);
	}
}
