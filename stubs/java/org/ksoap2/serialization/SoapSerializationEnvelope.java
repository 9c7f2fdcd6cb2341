// Stand-in for org.ksoap2.serialization.SoapSerializationEnvelope of the ksoap2-android library:
// writes the request SoapObject (its properties, KvmSerializable values, lists and nested
// SoapObjects as child elements) and reads the reply into SoapObject/SoapPrimitive trees.
package org.ksoap2.serialization;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope
{
	/** When set, the request element declares its namespace as the default one (.NET services). */
	public boolean dotNet;
	/** Set by MarshalFloat.register: Float, Double and BigDecimal values can be written. */
	boolean marshalFloat;
	/** Set by MarshalDate.register: Date values can be written. */
	boolean marshalDate;

	public SoapSerializationEnvelope(int version)
	{
		super(version);
	}

	public void setOutputSoapObject(Object soapObject)
	{
		bodyOut = soapObject;
	}

	/**
	 * The content of the reply element: its only property, a Vector of its properties when it
	 * has several, null when it has none. A Fault reply throws.
	 */
	public Object getResponse() throws SoapFault
	{
		if (bodyIn == null)
		{
			return null;
		}
		if (bodyIn instanceof SoapFault)
		{
			throw (SoapFault) bodyIn;
		}
		KvmSerializable reply = (KvmSerializable) bodyIn;
		int count = reply.getPropertyCount();
		if (count == 0)
		{
			return null;
		}
		if (count == 1)
		{
			return reply.getProperty(0);
		}
		Vector<Object> properties = new Vector<Object>();
		for (int i = 0; i < count; i++)
		{
			properties.add(reply.getProperty(i));
		}
		return properties;
	}

	@Override
	public void writeBody(StringBuilder out)
	{
		SoapObject request = (SoapObject) bodyOut;
		if (dotNet)
		{
			out.append('<').append(request.getName()).append(" xmlns=\"").append(escape(request.getNamespace())).append("\">");
			writeObjectBody(out, request, request.getNamespace());
			out.append("</").append(request.getName()).append('>');
		}
		else
		{
			out.append("<n0:").append(request.getName()).append(" xmlns:n0=\"").append(escape(request.getNamespace())).append("\">");
			writeObjectBody(out, request, null);
			out.append("</n0:").append(request.getName()).append('>');
		}
	}

	/** One child element per property, named from the object's getPropertyInfo. */
	private void writeObjectBody(StringBuilder out, KvmSerializable object, String defaultNamespace)
	{
		Hashtable properties = new Hashtable();
		for (int i = 0; i < object.getPropertyCount(); i++)
		{
			PropertyInfo info = new PropertyInfo();
			object.getPropertyInfo(i, properties, info);
			Object value = object.getProperty(i);
			String name = info.name;
			String namespace = info.namespace;
			if (value instanceof SoapObject)
			{
				SoapObject nested = (SoapObject) value;
				if (name == null || name.length() == 0)
				{
					name = nested.getName();
				}
				if (namespace == null)
				{
					namespace = nested.getNamespace();
				}
			}
			writeElement(out, namespace, name, value, defaultNamespace);
		}
	}

	private void writeElement(StringBuilder out, String namespace, String name, Object value, String defaultNamespace)
	{
		String tag = name;
		out.append('<');
		if (namespace != null && namespace.length() > 0 && !namespace.equals(defaultNamespace))
		{
			tag = "n0:" + name;
			out.append(tag).append(" xmlns:n0=\"").append(escape(namespace)).append('"');
		}
		else
		{
			out.append(tag);
		}
		if (value == null)
		{
			out.append(" i:nil=\"true\" />");
			return;
		}
		out.append('>');
		if (value instanceof KvmSerializable)
		{
			writeObjectBody(out, (KvmSerializable) value, defaultNamespace);
		}
		else if (value instanceof List)
		{
			// a list goes out as one child element named item per entry, as ksoap2 writes a Vector
			for (Object item : (List<?>) value)
			{
				writeElement(out, null, "item", item, defaultNamespace);
			}
		}
		else if (value instanceof String || value instanceof Integer || value instanceof Long || value instanceof Boolean
				|| (marshalFloat && (value instanceof Float || value instanceof Double || value instanceof BigDecimal)))
		{
			out.append(escape(value.toString()));
		}
		else if (marshalDate && value instanceof Date)
		{
			// xsd:dateTime in UTC
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			out.append(format.format((Date) value));
		}
		else
		{
			// as in ksoap2: decimals need MarshalFloat and dates MarshalDate registered
			throw new RuntimeException("Cannot serialize: " + value);
		}
		out.append("</").append(tag).append('>');
	}

	private static String escape(String text)
	{
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '&':
				out.append("&amp;");
				break;
			case '"':
				out.append("&quot;");
				break;
			case '\r':
				out.append("&#13;");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}

	/** bodyIn becomes the first element of the Body: a SoapFault, or the reply read as a tree. */
	@Override
	public void parseBody(Element body)
	{
		bodyIn = null;
		List<Element> elements = childElements(body);
		if (elements.isEmpty())
		{
			return;
		}
		Element reply = elements.get(0);
		if (ENV.equals(reply.getNamespaceURI()) && "Fault".equals(reply.getLocalName()))
		{
			bodyIn = new SoapFault(childText(reply, "faultcode"), childText(reply, "faultstring"));
			return;
		}
		bodyIn = read(reply, reply.getNamespaceURI(), reply.getLocalName());
	}

	/**
	 * An element with child elements reads as a SoapObject, a text-only one as a SoapPrimitive,
	 * an empty one as an empty SoapObject and a nil one as null. Elements below the reply element
	 * are untyped, so they are named anyType as in ksoap2.
	 */
	private Object read(Element element, String namespace, String name)
	{
		String nil = element.getAttributeNS(XSI, "nil");
		if ("true".equalsIgnoreCase(nil) || "1".equals(nil))
		{
			return null;
		}
		List<Element> children = childElements(element);
		if (children.isEmpty())
		{
			String text = element.getTextContent();
			if (text.length() == 0)
			{
				return new SoapObject(namespace, name);
			}
			return new SoapPrimitive(namespace, name, text);
		}
		SoapObject object = new SoapObject(namespace, name);
		for (Element child : children)
		{
			PropertyInfo info = new PropertyInfo();
			info.name = child.getLocalName();
			info.namespace = child.getNamespaceURI();
			info.value = read(child, XSD, "anyType");
			object.addProperty(info);
		}
		return object;
	}

	private static List<Element> childElements(Element parent)
	{
		List<Element> elements = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node instanceof Element)
			{
				elements.add((Element) node);
			}
		}
		return elements;
	}

	private static String childText(Element parent, String localName)
	{
		for (Element child : childElements(parent))
		{
			if (localName.equals(child.getLocalName()))
			{
				return child.getTextContent();
			}
		}
		return null;
	}
}
