// Stand-in for org.ksoap2.serialization.PropertyInfo of the ksoap2-android library: name,
// namespace, type and value of one SOAP property (one child element).
package org.ksoap2.serialization;

import java.util.Vector;

public class PropertyInfo
{
	public static final Class STRING_CLASS = String.class;
	public static final Class INTEGER_CLASS = Integer.class;
	public static final Class BOOLEAN_CLASS = Boolean.class;
	public static final Class VECTOR_CLASS = Vector.class;

	public String name;
	public String namespace;
	public Object type = Object.class;
	public Object value;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getNamespace()
	{
		return namespace;
	}

	public void setNamespace(String namespace)
	{
		this.namespace = namespace;
	}

	public Object getType()
	{
		return type;
	}

	public void setType(Object type)
	{
		this.type = type;
	}

	public Object getValue()
	{
		return value;
	}

	public void setValue(Object value)
	{
		this.value = value;
	}
}
