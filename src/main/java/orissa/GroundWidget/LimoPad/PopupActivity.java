package orissa.GroundWidget.LimoPad;

import android.view.ViewGroup;

/**
 * Base of the screens shown as popup windows over another screen (job, packet and standby job
 * details, ride over, pricing, mileage, passenger name list, new job offer). Each screen sets
 * its theme, window feature and layout before super.onCreate, then sizes its window through
 * SetHeightWidth, which most of them override.
 */
public class PopupActivity extends BaseActivity
{
	/**
	 * Tablets in landscape get the fixed popup width and a wrapped height; everything else fills
	 * the screen.
	 */
	public void SetHeightWidth()
	{
		try {
			if (General.isTabletAndLandscape(this)) {
				getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.landscape_popup_window_width), ViewGroup.LayoutParams.WRAP_CONTENT);
			} else {
				getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}
}
