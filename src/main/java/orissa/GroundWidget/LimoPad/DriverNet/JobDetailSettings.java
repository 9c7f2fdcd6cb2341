/*
 * Holds the job-detail display and behaviour options that the driver app exchanges over SOAP, and
 * exposes them to ksoap2 through the KvmSerializable index protocol. getPropertyCount reports 20
 * slots, and getProperty, getPropertyInfo and setProperty each map the same index, 0 to 19, to one
 * field, so the three switches must stay in step whenever a field is added or reordered.
 * getPropertyInfo supplies the element name and type for an index, and getProperty or setProperty
 * reads or writes the value for that same index. Defaults come from the field initializers, and
 * the constructor sets most of them again.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class JobDetailSettings implements KvmSerializable, Serializable {
	/**
	 * Fixes the Java serialization stream version, so changing it makes previously serialized
	 * instances fail to deserialize.
	 */
	private static final long serialVersionUID = 5553519743533169784L;
	
	/**
	 * Element-name constants for callers. Each value equals the pi.name string that
	 * getPropertyInfo gives the matching index, so renaming an element means changing both.
	 */
	public static class Property {
		public static final String jobTimesDisplayOption = "jobTimesDisplayOption";
		public static final String stopTimesDisplayOption = "stopTimesDisplayOption";
		public static final String locationsDisplayOption = "locationsDisplayOption";
		public static final String complianceSectionSettings = "complianceSectionSettings";
		public static final String locationsNavigateOption = "locationsNavigateOption";
		public static final String resStatusDriverScheduledText = "resStatusDriverScheduledText";
		public static final String resStatusDriverConfirmedText = "resStatusDriverConfirmedText";
		public static final String resStatusDriverDeclinedText = "resStatusDriverDeclinedText";
		public static final String actionButtonConfirmTitle = "actionButtonConfirmTitle";
		public static final String actionButtonDeclineTitle = "actionButtonDeclineTitle";
		public static final String rideOverDropoffLocationOption = "rideOverDropoffLocationOption";
		public static final String rideOverDeviceLocationOption = "rideOverDeviceLocationOption";
		public static final String pickupDayDisplayOption = "pickupDayDisplayOption";
		public static final String bailoutOption = "bailoutOption";
		public static final String forceCurrentLocationOnEditDropoff = "forceCurrentLocationOnEditDropoff";
		public static final String rideOverAsDirectedDropoffOption = "rideOverAsDirectedDropoffOption";
		public static final String tripPurposeOption = "tripPurposeOption";
		public static final String odometerDifferenceRange = "odometerDifferenceRange";
		public static final String tripPurposeFieldName = "tripPurposeFieldName";		
		public static final String viewDistanceTracksOption = "viewDistanceTracksOption";		
	}
	
	/**
	 * These default status and button labels stay in place until setProperty indexes 5 to 9
	 * replace them.
	 */
	public String resStatusDriverScheduledText = "Scheduled";
    public String resStatusDriverConfirmedText = "Confirmed";
    public String resStatusDriverDeclinedText = "Declined";
    public String actionButtonConfirmTitle = "Confirm";
    public String actionButtonDeclineTitle = "Decline";
       
    public int bailoutOption = 0;
    
    public boolean forceCurrentLocationOnEditDropoff = false;
    
    public int rideOverAsDirectedDropoffOption = 0;
    
    public int tripPurposeOption = 0;
    
    /**
     * Empty until index 17 sets it. This class stores the text as is and never parses it.
     */
    public String odometerDifferenceRange = "";
    
    /**
     * Gets or sets the name of the field which holds the trip purpose value in the job details.
     */
    public String tripPurposeFieldName = "Travel Purpose";
    
    public int viewDistanceTracksOption = 0;
    
    public int jobTimesDisplayOption = 0;
    public int stopTimesDisplayOption = 0;
    public int locationsDisplayOption = 0;
    /**
     * Created eagerly so the field is non-null before any value is set. setProperty index 3
     * replaces the reference with the supplied object instead of copying values into this one.
     */
    public JobDetailComplianceSectionSettings complianceSectionSettings = new JobDetailComplianceSectionSettings();
    public int locationsNavigateOption = 0;
    public int rideOverDropoffLocationOption = 0; 
    public int rideOverDeviceLocationOption = 0;
    public int pickupDayDisplayOption = 0;
            
    @Override
    public Object getProperty(int i) {

    	// The index order differs from the field declaration order: display options sit at 0 to 4,
    	// label texts at 5 to 9, and the later options at 10 to 19. Int and boolean fields come
    	// back autoboxed as Integer and Boolean.
    	switch(i){
	    	case 0:
	    		return this.jobTimesDisplayOption;
	    	case 1:
	    		return this.stopTimesDisplayOption;
	    	case 2:
	    		return this.locationsDisplayOption;
	    	case 3:
	    		return this.complianceSectionSettings;
	    	case 4:
	    		return this.locationsNavigateOption;
	    	case 5:
	    		return this.resStatusDriverScheduledText;
	    	case 6:
	    		return this.resStatusDriverConfirmedText;
	    	case 7:
	    		return this.resStatusDriverDeclinedText;
	    	case 8:
	    		return this.actionButtonConfirmTitle;
	    	case 9:
	    		return this.actionButtonDeclineTitle;
	    	case 10:
	    		return this.rideOverDropoffLocationOption;
	    	case 11:
	    		return this.rideOverDeviceLocationOption;
	    	case 12:
	    		return this.pickupDayDisplayOption;
	    	case 13:
	    		return this.bailoutOption;
	    	case 14:
	    		return this.forceCurrentLocationOnEditDropoff;
	    	case 15:
	    		return this.rideOverAsDirectedDropoffOption;
	    	case 16:
	    		return this.tripPurposeOption;
	    	case 17:
	    		return this.odometerDifferenceRange;
	    	case 18:
	    		return this.tripPurposeFieldName;
	    	case 19:
	    		return this.viewDistanceTracksOption;
    	}
    	
		// Any index outside 0 to 19 yields null.
		return null;    	
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hash, PropertyInfo pi) {

       
    	// Only type and name are set, and the Hashtable argument is not read. For example, index
    	// 14 reports BOOLEAN_CLASS, so forceCurrentLocationOnEditDropoff is typed as a boolean. An
    	// index outside 0 to 19 leaves pi unchanged.
    	switch(i){
	    	case 0:
	    		pi.type = PropertyInfo.INTEGER_CLASS;
	    		pi.name = "jobTimesDisplayOption";
	    		break;
	    	case 1:
	    		pi.type = PropertyInfo.INTEGER_CLASS;
	    		pi.name = "stopTimesDisplayOption";
	    		break;
	    	case 2:
	    		pi.type = PropertyInfo.INTEGER_CLASS;
	    		pi.name = "locationsDisplayOption";
	    		break;
	    	case 3:
	    		// Reports the concrete class instead of a primitive type constant, which marks
	    		// this slot as a nested object.
	    		pi.type = JobDetailComplianceSectionSettings.class;
	    		pi.name = "complianceSectionSettings";
	    		break;
	    	case 4:
	    		pi.type = PropertyInfo.INTEGER_CLASS;
	    		pi.name = "locationsNavigateOption";
	    		break;
	    	case 5:
	    		pi.type = PropertyInfo.STRING_CLASS;
	    		pi.name = "resStatusDriverScheduledText";
	    		break;
	    	case 6:
	    		pi.type = PropertyInfo.STRING_CLASS;
	    		pi.name = "resStatusDriverConfirmedText";
	    		break;
	    	case 7:
	    		pi.type = PropertyInfo.STRING_CLASS;
	    		pi.name = "resStatusDriverDeclinedText";
	    		break;
	    	case 8:
	    		pi.type = PropertyInfo.STRING_CLASS;
	    		pi.name = "actionButtonConfirmTitle";
	    		break;
	    	case 9:
	    		pi.type = PropertyInfo.STRING_CLASS;
	    		pi.name = "actionButtonDeclineTitle";
	    		break;
	    	case 10:
	    		pi.type = PropertyInfo.INTEGER_CLASS;
	    		pi.name = "rideOverDropoffLocationOption";
	    		break;
	    	case 11:
	    		pi.type = PropertyInfo.INTEGER_CLASS;
	    		pi.name = "rideOverDeviceLocationOption";
	    		break;
	    	case 12:
	    		pi.type = PropertyInfo.INTEGER_CLASS;
	    		pi.name = "pickupDayDisplayOption";
	    		break;
	    	case 13:
	    		pi.type = PropertyInfo.INTEGER_CLASS;
	    		pi.name = "bailoutOption";
	    		break;
	    	case 14:
	    		pi.type = PropertyInfo.BOOLEAN_CLASS;
	    		pi.name = "forceCurrentLocationOnEditDropoff";
	    		break;
	    	case 15:
	    		pi.type = PropertyInfo.INTEGER_CLASS;
	    		pi.name = "rideOverAsDirectedDropoffOption";
	    		break;
	    	case 16:
	    		pi.type = PropertyInfo.INTEGER_CLASS;
	    		pi.name = "tripPurposeOption";
	    		break;
	    	case 17:
	    		pi.type = PropertyInfo.STRING_CLASS;
	    		pi.name = "odometerDifferenceRange";
	    		break;
	    	case 18:
	    		pi.type = PropertyInfo.STRING_CLASS;
	    		pi.name = "tripPurposeFieldName";
	    		break;
	    	case 19:
	    		pi.type = PropertyInfo.INTEGER_CLASS;
	    		pi.name = "viewDistanceTracksOption";
	    		break;
    	}  
    	
    }

    @Override
    public void setProperty(int i, Object o) {
    
    	// Every slot except 3 calls o.toString(), so a null o throws NullPointerException. Int
    	// slots parse that text with Integer.parseInt: "2" sets 2, while "" or "2.5" throws
    	// NumberFormatException. Indexes outside 0 to 19 are ignored.
    	switch(i){
	    	case 0:
	    		jobTimesDisplayOption = Integer.parseInt(o.toString());
	    		break;
	    	case 1:
	    		this.stopTimesDisplayOption = Integer.parseInt(o.toString());
	    		break;
	    	case 2:
	    		this.locationsDisplayOption = Integer.parseInt(o.toString());
	    		break;
	    	case 3:
	    		// This is a cast, not a parse: o must already be a
	    		// JobDetailComplianceSectionSettings or null, or a ClassCastException is thrown.
	    		this.complianceSectionSettings = (JobDetailComplianceSectionSettings)o;
	    		break;
	    	case 4:
	    		this.locationsNavigateOption = Integer.parseInt(o.toString());
	    		break;
	    	case 5:
	    		this.resStatusDriverScheduledText = o.toString();
	    		break;
	    	case 6:
	    		this.resStatusDriverConfirmedText = o.toString();
	    		break;
	    	case 7:
	    		this.resStatusDriverDeclinedText = o.toString();
	    		break;
	    	case 8:
	    		this.actionButtonConfirmTitle = o.toString();
	    		break;
	    	case 9:
	    		this.actionButtonDeclineTitle = o.toString();
	    		break;
	    	case 10:
	    		this.rideOverDropoffLocationOption = Integer.parseInt(o.toString());
	    		break;
	    	case 11:
	    		this.rideOverDeviceLocationOption = Integer.parseInt(o.toString());
	    		break;
	    	case 12:
	    		this.pickupDayDisplayOption = Integer.parseInt(o.toString());
	    		break;
	    	case 13:
	    		this.bailoutOption = Integer.parseInt(o.toString());
	    		break;
	    	case 14:
	    		// Boolean.parseBoolean accepts only "true", in any letter case. "1", "yes" or any
	    		// other text sets false instead of throwing.
	    		this.forceCurrentLocationOnEditDropoff = Boolean.parseBoolean(o.toString());
	    		break;
	    	case 15:
	    		this.rideOverAsDirectedDropoffOption = Integer.parseInt(o.toString());
	    		break;
	    	case 16:
	    		this.tripPurposeOption = Integer.parseInt(o.toString());
	    		break;
	    	case 17:
	    		this.odometerDifferenceRange = o.toString();
	    		break;
	    	case 18:
	    		this.tripPurposeFieldName = o.toString();
	    		break;
	    	case 19:
	    		this.viewDistanceTracksOption = Integer.parseInt(o.toString());
	    		break;
    	} 
    	
    }
    
    
    /**
     * Reassigns the same defaults the field initializers already gave. jobTimesDisplayOption,
     * stopTimesDisplayOption, locationsDisplayOption, locationsNavigateOption and
     * complianceSectionSettings are not repeated here and keep their initializer values.
     */
    public JobDetailSettings(){
    	resStatusDriverScheduledText = "Scheduled";
        resStatusDriverConfirmedText = "Confirmed";
        resStatusDriverDeclinedText = "Declined";
        actionButtonConfirmTitle = "Confirm";
        actionButtonDeclineTitle = "Decline";
        rideOverDropoffLocationOption = 0;
        rideOverDeviceLocationOption = 0;
        pickupDayDisplayOption = 0;
        bailoutOption = 0;
        forceCurrentLocationOnEditDropoff = false;
        rideOverAsDirectedDropoffOption = 0;
        tripPurposeOption = 0;
        odometerDifferenceRange = "";
        tripPurposeFieldName = "Travel Purpose";
        viewDistanceTracksOption = 0;
    }
    
	@Override
	public int getPropertyCount() {
		// Must equal the number of cases in each of the three switches (indexes 0 to 19). A larger
		// count makes getProperty return null for the extra slots, and a smaller one leaves the
		// last fields unreached by callers that iterate up to the count.
		return 20;
	}

}
