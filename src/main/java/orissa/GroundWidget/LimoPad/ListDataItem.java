package orissa.GroundWidget.LimoPad;

import android.net.Uri;

/**
 * One row of a single-select list: the shown title, the value it stands for (a sound's URI, or
 * the title again for plain text rows) and whether the row is checked.
 */
public class ListDataItem
{
	public String Title;
	public Uri Uri;
	public boolean selected = false;

	/**
	 * For rows whose value is text, such as "Silent" or a date label; the text is kept as a URI
	 * so it reads back unchanged through Uri.toString().
	 */
	public ListDataItem(String title, String value)
	{
		this(title, android.net.Uri.parse(value));
	}

	public ListDataItem(String title, Uri uri)
	{
		this.Title = title;
		this.Uri = uri;
	}
}
