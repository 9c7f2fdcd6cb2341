package orissa.GroundWidget.LimoPad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import orissa.GroundWidget.LimoPad.DriverNet.Channel;

/**
 * Rows of the channel popup on the zones screen, one per channel in list order. Each row shows
 * the channel's short name, falling back to the long name and then the id, as the screen title
 * does.
 */
public class ChannelListAdapter extends BaseAdapter
{
	private ArrayList<Channel> Items;
	private LayoutInflater mInflater;

	public ChannelListAdapter(ArrayList<Channel> channels, Context context)
	{
		this.Items = channels != null ? channels : new ArrayList<Channel>();
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return Items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return Items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.list_item, parent, false);
		}

		try
		{
			Channel channel = Items.get(position);
			String sTitle = channel.shortName;
			if (sTitle == null || sTitle.length() == 0)
			{
				sTitle = channel.longName;
			}
			if (sTitle == null || sTitle.length() == 0)
			{
				sTitle = channel.channelId;
			}
			((TextView) convertView).setText(sTitle);
		}
		catch (Exception ex)
		{
			General.SendError(ex);
		}

		return convertView;
	}
}
