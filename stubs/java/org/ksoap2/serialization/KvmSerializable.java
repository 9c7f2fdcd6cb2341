// Stand-in for org.ksoap2.serialization.KvmSerializable of the ksoap2-android library: an object
// that the SOAP envelope writes as a complex element, one child element per indexed property.
package org.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable
{
	Object getProperty(int index);

	int getPropertyCount();

	void setProperty(int index, Object value);

	/**
	 * Fills info with the name, namespace and type of the property at index. The envelope reads
	 * the element name from info.name.
	 */
	void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
