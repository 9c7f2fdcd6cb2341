package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * How a job location is drawn in a list: BackgroundColor is "RRGGBB" with an optional
 * ",fraction" for the transparency, and IndentationWidth is the left indent in tens of pixels.
 * Mapped for ksoap2 as the DisplayFormat of a JobLocation.
 */
public class JobLocationDisplayFormat implements KvmSerializable, Serializable
{
	private static final long serialVersionUID = 1L;

	public static class Property
	{
		public static final String BackgroundColor = "BackgroundColor";
		public static final String IndentationWidth = "IndentationWidth";
	}

	public String BackgroundColor = "";
	public int IndentationWidth = 0;

	@Override
	public Object getProperty(int index)
	{
		switch (index)
		{
		case 0:
			return BackgroundColor;
		case 1:
			return IndentationWidth;
		}

		return null;
	}

	@Override
	public int getPropertyCount()
	{
		return 2;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo propertyinfo)
	{
		switch (index)
		{
		case 0:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.BackgroundColor;
			break;
		case 1:
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.IndentationWidth;
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value)
	{
		switch (index)
		{
		case 0:
			BackgroundColor = value.toString();
			break;
		case 1:
			IndentationWidth = Integer.parseInt(value.toString());
			break;
		}
	}
}
