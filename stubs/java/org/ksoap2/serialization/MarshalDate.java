// Stand-in for org.ksoap2.serialization.MarshalDate of the ksoap2-android library: registered on
// an envelope, it lets java.util.Date values be written (as xsd:dateTime in UTC).
package org.ksoap2.serialization;

public class MarshalDate
{
	public void register(SoapSerializationEnvelope envelope)
	{
		envelope.marshalDate = true;
	}
}
