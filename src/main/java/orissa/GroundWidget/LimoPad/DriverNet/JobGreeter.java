/*
 * Carries a greeter's name, phone number, colours and status as five string slots that ksoap2
 * reads and writes by index 0 to 4 through the KvmSerializable methods. getPropertyInfo names each
 * slot and reports it as a string.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class JobGreeter implements KvmSerializable {
	private static final long serialVersionUID = 7526312798630928002L;
	
    /**
     * The constructor overwrites the "greeter" initializers for BackgroundColor and TextColor with
     * empty strings, so a new instance starts with all five fields empty.
     */
    public String Name = "";
    public String PhoneNumber = "";
    public String BackgroundColor = "greeter";
    public String TextColor = "greeter";
    public String GreeterStatus = "";
    
	public static class Property {
		public static final String Name = "Name";
		public static final String PhoneNumber = "PhoneNumber";
		public static final String BackgroundColor = "BackgroundColor";
		public static final String TextColor = "TextColor";
		public static final String GreeterStatus = "GreeterStatus";
	}
	
    public JobGreeter(){
    	Name = "";
        PhoneNumber = "";
        BackgroundColor = "";
        TextColor = "";
        GreeterStatus = "";
    }
	

	@Override
	public Object getProperty(int i) {
		switch(i){
			case 0:
				return this.Name;
			case 1:
				return this.PhoneNumber;
			case 2:
				return this.BackgroundColor;
			case 3:
				return this.TextColor;
			case 4:
				return this.GreeterStatus;
		}
		// Indexes outside 0 to 4 return null, and getPropertyInfo leaves pi untouched for them.
		return null;
	}

	@Override
	public void getPropertyInfo(int i, Hashtable hash, PropertyInfo pi) {
		switch(i){
			case 0:
				pi.type = PropertyInfo.STRING_CLASS;
				pi.name = "Name";
				break;
			case 1:
				pi.type = PropertyInfo.STRING_CLASS;
				pi.name = "PhoneNumber";
				break;
			case 2:
				pi.type = PropertyInfo.STRING_CLASS;
				pi.name = "BackgroundColor";
				break;
			case 3:
				pi.type = PropertyInfo.STRING_CLASS;
				pi.name = "TextColor";
				break;
			case 4:
				pi.type = PropertyInfo.STRING_CLASS;
				pi.name = "GreeterStatus";
				break;
	    }  		
	}

	@Override
	public void setProperty(int i, Object o) {
    	// Stores o.toString() for every slot, so a null o throws NullPointerException. Indexes
    	// outside 0 to 4 are ignored.
    	switch(i){
    		case 0:
    			Name = o.toString();
    			break;
    		case 1:
    			PhoneNumber = o.toString();
    			break;
    		case 2:
    			BackgroundColor = o.toString();
    			break;
    		case 3:
    			TextColor = o.toString();
    			break;
    		case 4:
    			GreeterStatus = o.toString();
    			break;
    	}
		
	}

	@Override
	public int getPropertyCount() {
		// Must match the five cases in each switch.
		return 5;
	}	
}
