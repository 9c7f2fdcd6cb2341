// Stand-in for org.ksoap2.serialization.MarshalFloat of the ksoap2-android library: registered
// on an envelope, it lets Float, Double and BigDecimal values be written (as their decimal text).
package org.ksoap2.serialization;

public class MarshalFloat
{
	public void register(SoapSerializationEnvelope envelope)
	{
		envelope.marshalFloat = true;
	}
}
