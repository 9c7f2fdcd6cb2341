/*
 * Holds four integer option settings and exposes them to ksoap2 as indexed SOAP properties.
 * getProperty, getPropertyInfo and setProperty share the same 0 to 3 index order, and
 * getPropertyCount returns that count. setProperty parses the text of each incoming value, so the
 * fields can be filled from a SOAP response one index at a time.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class DriverWorldSettings implements KvmSerializable, Serializable
{
	private static final long serialVersionUID = 2163101942005550030L;

	public static class Property
	{
		public static final String clockInOutOption = "clockInOutOption"; 
		public static final String reviewHoursOption = "reviewHoursOption";
		public static final String schedulingOption = "schedulingOption"; 
		public static final String driverPayOption = "driverPayOption";
	}
	
	/**
	 * These defaults stay when no value arrives for an index: reviewHoursOption starts at 1, the
	 * other three at 0.
	 */
	public int clockInOutOption = 0;
	public int reviewHoursOption = 1;
	public int schedulingOption = 0;
	public int driverPayOption = 0;
	
	
	@Override
	public Object getProperty(int arg0)
	{
		switch (arg0)
		{
		case 0:
			return clockInOutOption;
		case 1:
			return reviewHoursOption;
		case 2:
			return schedulingOption;
		case 3:
			return driverPayOption;
		}

		// An index outside 0 to 3 returns null here; getPropertyInfo then leaves propertyinfo
		// unchanged and setProperty ignores it.
		return null;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable hashtable,
			PropertyInfo propertyinfo)
	{
		switch (index)
		{
		case 0:
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.clockInOutOption;
			break;
		case 1:
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.reviewHoursOption;
			break;
		case 2:
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.schedulingOption;
			break;
		case 3:
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.driverPayOption;
			break;
		}
	}

	@Override
	public void setProperty(int index, Object arg1)
	{
		switch (index)
		{
		case 0:
			// Integer.parseInt throws NumberFormatException on non-integer text, and toString
			// throws on null; in both cases the field stays unchanged.
			clockInOutOption = Integer.parseInt(arg1.toString());
			break;
		case 1:
			reviewHoursOption = Integer.parseInt(arg1.toString());
			break;
		case 2:
			schedulingOption = Integer.parseInt(arg1.toString());
			break;
		case 3:
			driverPayOption = Integer.parseInt(arg1.toString());
			break;
		}

	}

	@Override
	public int getPropertyCount()
	{
		return 4;
	}

}
