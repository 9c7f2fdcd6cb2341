// Stand-in for org.ksoap2.serialization.SoapObject of the ksoap2-android library: a complex SOAP
// element (a request, or a reply element with children) as an ordered list of named properties.
package org.ksoap2.serialization;

import java.util.Hashtable;
import java.util.Vector;

public class SoapObject implements KvmSerializable
{
	protected String namespace;
	protected String name;
	protected Vector<PropertyInfo> properties = new Vector<PropertyInfo>();

	public SoapObject()
	{
		this("", "");
	}

	public SoapObject(String namespace, String name)
	{
		this.namespace = namespace;
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public String getNamespace()
	{
		return namespace;
	}

	public SoapObject addProperty(String name, Object value)
	{
		PropertyInfo propertyInfo = new PropertyInfo();
		propertyInfo.name = name;
		propertyInfo.type = value == null ? Object.class : value.getClass();
		propertyInfo.value = value;
		return addProperty(propertyInfo);
	}

	public SoapObject addProperty(PropertyInfo propertyInfo)
	{
		properties.addElement(propertyInfo);
		return this;
	}

	@Override
	public Object getProperty(int index)
	{
		return properties.elementAt(index).getValue();
	}

	/** The first property of that name; an unknown name throws, as in ksoap2. */
	public Object getProperty(String name)
	{
		return getProperty(propertyIndex(name));
	}

	public String getPropertyAsString(String name)
	{
		return getProperty(name).toString();
	}

	public boolean hasProperty(String name)
	{
		for (PropertyInfo propertyInfo : properties)
		{
			if (name.equals(propertyInfo.getName()))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public int getPropertyCount()
	{
		return properties.size();
	}

	@Override
	public void setProperty(int index, Object value)
	{
		properties.elementAt(index).setValue(value);
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info)
	{
		PropertyInfo propertyInfo = this.properties.elementAt(index);
		info.name = propertyInfo.name;
		info.namespace = propertyInfo.namespace;
		info.type = propertyInfo.type;
		info.value = propertyInfo.value;
	}

	private int propertyIndex(String name)
	{
		for (int i = 0; i < properties.size(); i++)
		{
			if (name.equals(properties.elementAt(i).getName()))
			{
				return i;
			}
		}
		throw new RuntimeException("illegal property: " + name);
	}

	/** ksoap2's text form: Name{a=b; c=d; }, and anyType{} for an empty reply element. */
	@Override
	public String toString()
	{
		StringBuilder buf = new StringBuilder();
		buf.append(name).append('{');
		for (int i = 0; i < properties.size(); i++)
		{
			buf.append(properties.elementAt(i).getName()).append('=').append(getProperty(i)).append("; ");
		}
		buf.append('}');
		return buf.toString();
	}
}
