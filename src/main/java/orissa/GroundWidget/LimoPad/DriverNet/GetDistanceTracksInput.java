/*
 * Request input sent through ksoap2 as seven indexed SOAP properties: its own jobResNo plus the
 * driver and device credential fields inherited from DriverAuthInput. The constructor pre-fills
 * the device and session values from the current General.session. It sets neither jobResNo,
 * DriverId nor DriverPin, so those must be assigned before the request is serialized.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

public class GetDistanceTracksInput extends DriverAuthInput implements KvmSerializable
{
	public static class Property
	{
		/**
		 * The jobResNo constant maps to the capitalized "JobResNo", so the constant's lowercase
		 * identifier does not match the name that is sent.
		 */
		public static final String DriverId = "DriverId";
		public static final String DriverPin = "DriverPin";
		public static final String DeviceType = "DeviceType";
		public static final String DeviceId = "DeviceId";
		public static final String SessionToken = "SessionToken";
		public static final String ProviderCode = "ProviderCode";
		public static final String jobResNo = "JobResNo";
	}
	
	public String jobResNo;
	
    /**
     * Copies DeviceId, DeviceType, ProviderCode and SessionToken only when both the session and
     * its driverAuthInput exist; otherwise they keep their inherited defaults. Any exception is
     * logged and swallowed, so construction does not fail here.
     */
    public GetDistanceTracksInput()
    {
    	try
		{
			if(General.session != null && General.session.driverAuthInput != null)
			{
				DeviceId = General.session.driverAuthInput.DeviceId;
				DeviceType = General.session.driverAuthInput.DeviceType;
				ProviderCode = General.session.driverAuthInput.ProviderCode;
				SessionToken = General.session.driverAuthInput.SessionToken;
			}
		} catch (Exception e)
		{
			General.LogError(e);
		}
    }

	@Override
	public Object getProperty(int index) 
	{
		switch (index) 
		{
		// jobResNo is index 0, which moves every credential one place later than in
		// GetDriverPaySummariesInput; all three switches must keep this order.
		case 0:
			return jobResNo;
		case 1:
			return DriverId;
		case 2:
			return DriverPin;
		case 3:
			return DeviceType;
		case 4:
			return DeviceId;
		case 5:
			return SessionToken;
		case 6:
			return ProviderCode;
		}

		return null;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo propertyinfo) 
	{
		switch(index)
		{
		case 0:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.jobResNo;
			break;
		case 1:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.DriverId;
			break;
		case 2:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.DriverPin;
			break;
		case 3:
			// DeviceType is the only integer property, so setProperty parses it with
			// Integer.parseInt and takes the rest as text.
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.DeviceType;
			break;
		case 4:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.DeviceId;
			break;
		case 5:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.SessionToken;
			break;
		case 6:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.ProviderCode;
			break;
		}
	}

	@Override
	public void setProperty(int index, Object arg1) 
	{
		switch(index)
        {
		case 0:      //jobResNo
			this.jobResNo = arg1.toString();
            break;
		 case 1:         //DriverId
             this.DriverId = arg1.toString();
             break;
    	 case 2:         //DriverPin
             this.DriverPin = arg1.toString();
             break;
         case 3:         //DeviceType 
             this.DeviceType = Integer.parseInt(arg1.toString());         
             break;
         case 4:                             //DeviceId
        	 this.DeviceId = arg1.toString();
             break;
         case 5: 
        	 this.SessionToken = arg1.toString();
        	 break;
         case 6: 
        	 this.ProviderCode = arg1.toString();
        	 break;
        }
    }

	/**
	 * Seven properties, jobResNo plus six credential fields; this must match the case count in
	 * each switch.
	 */
	@Override
	public int getPropertyCount() 
	{
		return 7;
	}
}
