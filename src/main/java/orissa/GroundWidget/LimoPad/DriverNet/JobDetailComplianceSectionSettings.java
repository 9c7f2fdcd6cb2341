/*
 * Gives ksoap2 indexed access to the compliance section settings. getPropertyInfo names and types
 * each of the three elements, getProperty reads them and setProperty fills them from a reply.
 * Index 0 is the integer option, and indexes 1 and 2 are the heading and body strings. The count
 * and all three switches must keep this same order.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * The compliance section of the job detail screen: whether it is shown, and its heading and
 * body text. Mapped for ksoap2 as the complianceSectionSettings of JobDetailSettings.
 */
public class JobDetailComplianceSectionSettings implements KvmSerializable, Serializable
{
	private static final long serialVersionUID = 1L;

	public static class Property
	{
		public static final String complianceSectionOption = "complianceSectionOption";
		public static final String headingText = "headingText";
		public static final String bodyText = "bodyText";
	}

	/**
	 * Defaults of 0 and empty strings mean an instance that no reply has filled still reads as
	 * non-null.
	 */
	public int complianceSectionOption = 0;
	public String headingText = "";
	public String bodyText = "";

	@Override
	public Object getProperty(int index)
	{
		switch (index)
		{
		case 0:
			return complianceSectionOption;
		case 1:
			return headingText;
		case 2:
			return bodyText;
		}

		return null;
	}

	@Override
	public int getPropertyCount()
	{
		return 3;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo propertyinfo)
	{
		switch (index)
		{
		case 0:
			// The option is the one integer element here, returned boxed by getProperty.
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.complianceSectionOption;
			break;
		case 1:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.headingText;
			break;
		case 2:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.bodyText;
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value)
	{
		switch (index)
		{
		case 0:
			// parseInt throws NumberFormatException on empty or non-numeric text. A null value
			// fails at toString for every index.
			complianceSectionOption = Integer.parseInt(value.toString());
			break;
		case 1:
			headingText = value.toString();
			break;
		case 2:
			bodyText = value.toString();
			break;
		}
	}
}
