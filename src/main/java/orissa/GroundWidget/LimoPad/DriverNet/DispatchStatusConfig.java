/*
 * Holds the configuration of one dispatch status and exposes it to ksoap2 as ten indexed SOAP
 * properties. getPropertyCount, getProperty, getPropertyInfo and setProperty all use the same
 * index order 0 to 9, which also matches the full constructor's parameter order. This lets the
 * serializer read each value with its wire name and type, and lets incoming text be written back
 * into the matching field. The Property strings are the wire names, so adding a field means
 * extending all four methods together.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class DispatchStatusConfig implements KvmSerializable, Serializable
{
	/**
	 * Fixed version id for Java serialization; changing it makes instances serialized with the old
	 * id fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -1666827854167726617L;

	/**
	 * Wire names used by getPropertyInfo; the constant identifiers vary in letter case, but only
	 * the string values are sent.
	 */
	public static class Property	
	{
		public static final String DispatchStatus = "dispatchStatus";	
		public static final String ShortDescription = "shortDescription";
		public static final String LongDescription = "longDescription";
		public static final String IsAtOrPastPOB = "isAtOrPastPOB";
		public static final String NextDispatchStatusPrimary = "nextDispatchStatusPrimary";
		public static final String NextDispatchStatusAlternate = "nextDispatchStatusAlternate";
		public static final String UpdateHandlingMethod = "updateHandlingMethod";
		public static final String nextDispatchStatus3rd = "nextDispatchStatus3rd";
		public static final String nextDispatchStatus4th = "nextDispatchStatus4th";
		public static final String promptForOdometer = "promptForOdometer";
	}
	
	/**
	 * Named int codes for the update handling method. Being abstract with only constants, it
	 * cannot be instantiated directly. Nothing here checks that updateHandlingMethod holds one of
	 * these values, though its default of 0 equals Default.
	 */
	public static abstract class UpdateHandlingMethodOption
	{
		public static final int Default = 0;
		public static final int BlackCar = 1;
		public static final int Limo = 2;
	}

	/**
	 * With the no-argument constructor the ints start at 0, the booleans at false and both strings
	 * at null, until setProperty or direct assignment fills them.
	 */
	public int dispatchStatus;
	public String shortDescription;
	public String longDescription;
	public boolean isAtOrPastPOB;
	public int nextDispatchStatusPrimary;
	public int nextDispatchStatusAlternate;
	public int updateHandlingMethod;
	public int nextDispatchStatus3rd;
	public int nextDispatchStatus4th;
	public boolean promptForOdometer;
	
	/**
	 * Empty constructor so the object can be created first and then filled one property at a time
	 * through setProperty.
	 */
	public DispatchStatusConfig()
	{
		
	}
	
	/**
	 * Assigns each argument to its field without checks. Parameters follow the property index
	 * order 0 to 9, so (3, "A", "B", false, 4, 5, 0, 6, 7, true) gives getProperty(0) == 3 and
	 * getProperty(9) == true.
	 */
	public DispatchStatusConfig(int DispatchStatus, String ShortDescription, String LongDescription, boolean IsAtOrPastPOB,
			int NextDispatchStatusPrimary, int NextDispatchStatusAlternate, int UpdateHandlingMethod, int NextDispatchStatus3rd, int NextDispatchStatus4th, boolean PromptForOdometer)
	{
		
		dispatchStatus = DispatchStatus;
		shortDescription = ShortDescription;
		longDescription = LongDescription;
		isAtOrPastPOB = IsAtOrPastPOB;
		nextDispatchStatusPrimary = NextDispatchStatusPrimary;
		nextDispatchStatusAlternate = NextDispatchStatusAlternate;
		updateHandlingMethod = UpdateHandlingMethod;
		nextDispatchStatus3rd = NextDispatchStatus3rd;
		nextDispatchStatus4th = NextDispatchStatus4th;
		promptForOdometer = PromptForOdometer;
	}	
	
	/**
	 * Returns the field at the given index, autoboxing ints to Integer and booleans to Boolean;
	 * the index order must match getPropertyInfo and setProperty.
	 */
	@Override
	public Object getProperty(int arg0) 
	{
		switch (arg0) 
		{
		case 0:
			return dispatchStatus;
		case 1:
			return shortDescription;
		case 2:
			return longDescription;
		case 3:
			return isAtOrPastPOB;			
		case 4:
			return nextDispatchStatusPrimary;
		case 5:
			return nextDispatchStatusAlternate;	
		case 6:
			return updateHandlingMethod;
		case 7:
			return nextDispatchStatus3rd;
		case 8:
			return nextDispatchStatus4th;
		case 9:
			return promptForOdometer;
		}

		// Any index outside 0 to 9 falls through to null rather than throwing.
		return null;
	}

	/**
	 * Fills in the wire name and ksoap2 type for an index. The hashtable argument is not used, and
	 * an unknown index leaves propertyinfo unchanged.
	 */
	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo propertyinfo) 
	{
		switch(index)
		{			
		case 0:
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.DispatchStatus;
			break;	
		case 1:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.ShortDescription; 
			break;
		case 2:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.LongDescription; 
			break;				
		case 3:
			propertyinfo.type = PropertyInfo.BOOLEAN_CLASS;
			propertyinfo.name = Property.IsAtOrPastPOB; 
			break;		
		case 4:
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.NextDispatchStatusPrimary;
			break;
		case 5:
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.NextDispatchStatusAlternate;
			break;
		case 6:
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.UpdateHandlingMethod;
			break;				
		case 7:
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.nextDispatchStatus3rd;
			break;
		case 8:
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.nextDispatchStatus4th;
			break;
		case 9:
			propertyinfo.type = PropertyInfo.BOOLEAN_CLASS;
			propertyinfo.name = Property.promptForOdometer;
			break;
		}
	}

    /**
     * Converts the incoming value through toString before parsing, so it accepts both typed
     * objects and SOAP primitive text. A null value throws NullPointerException, and an unknown
     * index is ignored.
     */
    @Override
    public void setProperty(int index, Object arg10)
    {
        switch(index)
        {
        case 0:                                                       //dispatchStatus
            // Integer.parseInt throws NumberFormatException for text such as "" or "2.0", and the
            // field then keeps its old value.
            this.dispatchStatus = Integer.parseInt(arg10.toString());
            break;
        case 1: 
        	this.shortDescription = arg10.toString();
            break;
        case 2: 
        	this.longDescription = arg10.toString();
            break;
        case 3: 
        	// Boolean.parseBoolean yields true only for "true" in any letter case; "1" or "yes"
        	// becomes false without error.
        	this.isAtOrPastPOB = Boolean.parseBoolean(arg10.toString());
            break;
        case 4:                                                       //nextDispatchStatusPrimary
            this.nextDispatchStatusPrimary = Integer.parseInt(arg10.toString());
            break;           
        case 5:                                                       //nextDispatchStatusAlternate
            this.nextDispatchStatusAlternate = Integer.parseInt(arg10.toString());
            break;
        case 6:                                                       //updateHandlingMethod
            this.updateHandlingMethod = Integer.parseInt(arg10.toString());
            break;
        case 7:                                                       //nextDispatchStatus3rd
            this.nextDispatchStatus3rd = Integer.parseInt(arg10.toString());
            break;
        case 8: 
        	this.nextDispatchStatus4th = Integer.parseInt(arg10.toString());
            break;
        case 9: 
        	this.promptForOdometer = Boolean.parseBoolean(arg10.toString());
            break;
        }
    }

	/**
	 * Must equal the number of cases in the three switches, because ksoap2 walks indices 0 to
	 * count minus 1.
	 */
	@Override
	public int getPropertyCount() 
	{
		return 10;
	}
}
