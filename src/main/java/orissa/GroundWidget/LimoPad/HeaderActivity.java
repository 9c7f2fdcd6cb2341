package orissa.GroundWidget.LimoPad;

import android.app.Activity;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Base of the screens that carry the app header (rlHeader with txvHeading) at the top of their
 * layout: the provider screens, the bottom-menu screens and the ride-over payment screen. Each
 * screen sets its own heading text; the header is laid out once the screen starts. BaseActivity
 * tints rlHeader in debug builds.
 */
public class HeaderActivity extends BaseActivity
{
	@Override
	protected void onStart()
	{
		super.onStart();
		setHeader(this);
	}

	/**
	 * Centres the heading of the activity's header. Screens with a header that do not extend this
	 * class call it after setting their layout.
	 */
	public static void setHeader(Activity activity)
	{
		try {
			TextView txvHeading = (TextView) activity.findViewById(R.id.txvHeading);
			if (txvHeading != null) {
				txvHeading.setGravity(Gravity.CENTER);
			}
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}
}
