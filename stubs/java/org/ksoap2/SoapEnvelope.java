// Stand-in for org.ksoap2.SoapEnvelope of the ksoap2-android library: the SOAP 1.1 envelope
// frame around the body that a subclass writes and reads.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

public class SoapEnvelope
{
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";

	public Object bodyIn;
	public Object bodyOut;
	/**
	 * Stored but ignored: write always uses the SOAP 1.1 namespace, where ksoap2 switches it for
	 * VER12.
	 */
	public int version;

	public SoapEnvelope(int version)
	{
		this.version = version;
	}

	/** Writes the request envelope, its body from writeBody. */
	public void write(StringBuilder out)
	{
		out.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		out.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"").append(XSD)
				.append("\" xmlns:v=\"").append(ENV).append("\"><v:Header /><v:Body>");
		writeBody(out);
		out.append("</v:Body></v:Envelope>");
	}

	public void writeBody(StringBuilder out)
	{
	}

	/** Reads a reply envelope and hands its Body element to parseBody. */
	public void parse(InputStream in) throws IOException, XmlPullParserException
	{
		Element envelope;
		try
		{
			// Unlike ksoap2, which reads from an XmlPullParser, this stub parses a raw stream into
			// DOM.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			envelope = factory.newDocumentBuilder().parse(in).getDocumentElement();
		}
		catch (SAXException | ParserConfigurationException e)
		{
			throw new XmlPullParserException(e.getMessage());
		}
		if (!ENV.equals(envelope.getNamespaceURI()) || !"Envelope".equals(envelope.getLocalName()))
		{
			throw new XmlPullParserException("expected SOAP Envelope, got " + envelope.getNodeName());
		}
		for (Node node = envelope.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node instanceof Element && ENV.equals(node.getNamespaceURI()) && "Body".equals(node.getLocalName()))
			{
				parseBody((Element) node);
				return;
			}
		}
		throw new XmlPullParserException("SOAP Envelope without Body");
	}

	public void parseBody(Element body) throws IOException, XmlPullParserException
	{
	}
}
