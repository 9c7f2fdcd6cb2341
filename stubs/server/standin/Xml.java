/*
 * Part of the stand-in servers (see StandInServers): DOM helpers over the JDK's javax.xml for the
 * seed data and the SOAP messages.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class Xml
{
	static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
	static final Pattern RELATIVE = Pattern.compile("now(?:([+-]\\d+)([mhd]))?");

	static Document parse(byte[] bytes) throws Exception
	{
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		f.setIgnoringComments(true);
		return f.newDocumentBuilder().parse(new ByteArrayInputStream(bytes));
	}

	/** Reads the seed data; a text "now", "now+90m", "now-2h" or "now+1d" becomes that UTC date and time. */
	static Document load(Path file) throws Exception
	{
		Document d = parse(java.nio.file.Files.readAllBytes(file));
		resolveTimes(d.getDocumentElement());
		return d;
	}

	static void resolveTimes(Node n)
	{
		for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
		{
			if (c.getNodeType() == Node.TEXT_NODE)
			{
				Matcher m = RELATIVE.matcher(c.getNodeValue().trim());
				if (m.matches())
				{
					long amount = m.group(1) == null ? 0 : Long.parseLong(m.group(1));
					long minutes = "d".equals(m.group(2)) ? amount * 1440 : "h".equals(m.group(2)) ? amount * 60 : amount;
					c.setNodeValue(now(minutes));
				}
			}
			else
				resolveTimes(c);
		}
	}

	static String now(long plusMinutes)
	{
		return LocalDateTime.now(ZoneOffset.UTC).plusMinutes(plusMinutes).format(DATE_TIME);
	}

	static List<Element> kids(Element parent, String tag)
	{
		List<Element> list = new ArrayList<>();
		if (parent != null)
			for (Node c = parent.getFirstChild(); c != null; c = c.getNextSibling())
				if (c instanceof Element && (tag == null || tag.equals(name(c))))
					list.add((Element) c);
		return list;
	}

	static Element kid(Element parent, String tag)
	{
		List<Element> list = kids(parent, tag);
		return list.isEmpty() ? null : list.get(0);
	}

	static String name(Node n)
	{
		return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
	}

	/** Text of a child element, "" when missing. */
	static String text(Element parent, String tag)
	{
		Element e = kid(parent, tag);
		return e == null ? "" : e.getTextContent().trim();
	}

	/** Sets a child element's text, adding the child when missing. */
	static void set(Element parent, String tag, Object value)
	{
		Element e = kid(parent, tag);
		if (e == null)
			e = (Element) parent.appendChild(parent.getOwnerDocument().createElement(tag));
		e.setTextContent(String.valueOf(value));
	}

	/** First descendant element whose local name equals one of the names, ignoring case. */
	static Element find(Element root, String... names)
	{
		NodeList all = root.getElementsByTagName("*");
		for (String n : names)
			for (int i = 0; i < all.getLength(); i++)
				if (name(all.item(i)).equalsIgnoreCase(n))
					return (Element) all.item(i);
		return null;
	}

	/** True when the element holds no child elements. */
	static boolean leaf(Element e)
	{
		return kids(e, null).isEmpty();
	}

	static String esc(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String el(String name, String text)
	{
		return "<" + name + ">" + esc(text == null ? "" : text) + "</" + name + ">";
	}

	/** Writes an element without its attributes (they are the stand-in's own bookkeeping), unprefixed. */
	static void write(StringBuilder sb, Element e)
	{
		sb.append('<').append(name(e)).append('>');
		if (leaf(e))
			sb.append(esc(e.getTextContent()));
		else
			for (Element c : kids(e, null))
				write(sb, c);
		sb.append("</").append(name(e)).append('>');
	}

	static boolean truth(String s)
	{
		return "true".equals(s.toLowerCase(Locale.ROOT)) || "1".equals(s);
	}
}
