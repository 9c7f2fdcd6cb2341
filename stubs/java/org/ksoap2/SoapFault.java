// Stand-in for org.ksoap2.SoapFault of the ksoap2-android library: a SOAP 1.1 Fault read from a
// reply; getResponse throws it.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException
{
	public String faultcode;
	public String faultstring;

	public SoapFault(String faultcode, String faultstring)
	{
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}

	@Override
	public String getMessage()
	{
		return faultstring;
	}

	@Override
	public String toString()
	{
		return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring + "'";
	}
}
