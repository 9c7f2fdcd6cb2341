package orissa.GroundWidget.LimoPad;

import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * One flight's status from the provider's flight-info web service. The constructor takes the full
 * query URL that FlightSearchActivity builds; parse() fetches it (in the background) and reads the
 * XML reply:
 *
 * <pre>
 * &lt;FlightInfo&gt;
 *   &lt;Result&gt;&lt;Code/&gt;&lt;Status/&gt;&lt;Message/&gt;&lt;/Result&gt;
 *   &lt;Flight&gt;
 *     &lt;AirlineName/&gt;&lt;FlightStatus/&gt;
 *     &lt;Operator&gt;&lt;AirlineName/&gt;&lt;FlightNumber/&gt;&lt;/Operator&gt;        (code-share only)
 *     &lt;Departure&gt; and &lt;Arrival&gt;, each with
 *       &lt;Airport&gt;&lt;AirportCode/&gt;&lt;CityName/&gt;&lt;StateId/&gt;&lt;CountryId/&gt;&lt;Terminal/&gt;&lt;Gate/&gt;&lt;Baggage/&gt;&lt;/Airport&gt;
 *       &lt;DateTime Type="Scheduled|Actual" TimeType="..."&gt;&lt;Date&gt;yyyy-MM-dd&lt;/Date&gt;&lt;Time&gt;HH:mm&lt;/Time&gt;&lt;TimeZone/&gt;&lt;/DateTime&gt; ...
 *   &lt;/Flight&gt;
 * &lt;/FlightInfo&gt;
 * </pre>
 *
 * A reply without a Result leaves ResultCode null, which the screen shows as "not found".
 */
public class FlightInfo
{
	/**
	 * A departure or arrival time: Type is "Scheduled" or "Actual", TimeType says what the time
	 * is (gate, estimated, scheduled, as the screen's FlightInfo_Text_TimeIs... strings word it).
	 */
	public static class DateTime
	{
		public String Type = "";
		public String TimeType = "";
		public String Date = null;
		public String Time = "";
		public String TimeZone = null;
	}

	public static class Airport
	{
		public String AirportCode = "";
		public String CityName = "";
		public String StateId = null;
		public String CountryId = null;
		public String Terminal = null;
		public String Gate = "";
		public String Baggage = null;
	}

	private String sUrl;

	public String ResultCode = null;
	public String ResultStatus = "";
	public String ResultMessage = null;

	public String AirlineName = "";
	public String FlightStatus = "";
	public boolean IsOperatorAvailable = false;
	public String OperatorAirlineName = "";
	public String OperatorFlightNumber = "";

	public Airport DepartureAirport = new Airport();
	public Airport ArrivalAirport = new Airport();
	public ArrayList<DateTime> DepartureDateTime = new ArrayList<DateTime>();
	public ArrayList<DateTime> ArrivalDateTime = new ArrayList<DateTime>();

	public FlightInfo(String url)
	{
		this.sUrl = url;
	}

	public void parse() throws Exception
	{
		if (General.isDebugging) Log.e("FlightInfo URL", sUrl.replaceAll("B=[^&]*", "B=***"));

		HttpURLConnection conn = (HttpURLConnection) new URL(sUrl).openConnection();
		Document doc;
		try
		{
			InputStream is = conn.getInputStream();
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
			is.close();
		}
		finally
		{
			conn.disconnect();
		}

		Element root = doc.getDocumentElement();

		Element result = child(root, "Result");
		if (result != null)
		{
			ResultCode = text(result, "Code");
			ResultStatus = text(result, "Status", "");
			ResultMessage = text(result, "Message");
		}

		Element flight = child(root, "Flight");
		if (flight == null)
		{
			return;
		}

		// The airline name set by the caller stays when the reply has none.
		String sAirlineName = text(flight, "AirlineName");
		if (sAirlineName != null && sAirlineName.trim().length() > 0)
		{
			AirlineName = sAirlineName;
		}
		FlightStatus = text(flight, "FlightStatus", "");

		Element operator = child(flight, "Operator");
		if (operator != null)
		{
			OperatorAirlineName = text(operator, "AirlineName", "");
			OperatorFlightNumber = text(operator, "FlightNumber", "");
			IsOperatorAvailable = OperatorAirlineName.length() > 0 || OperatorFlightNumber.length() > 0;
		}

		Element departure = child(flight, "Departure");
		if (departure != null)
		{
			DepartureAirport = parseAirport(child(departure, "Airport"));
			DepartureDateTime = parseDateTimes(departure);
		}

		Element arrival = child(flight, "Arrival");
		if (arrival != null)
		{
			ArrivalAirport = parseAirport(child(arrival, "Airport"));
			ArrivalDateTime = parseDateTimes(arrival);
		}
	}

	private Airport parseAirport(Element element)
	{
		Airport airport = new Airport();
		if (element != null)
		{
			airport.AirportCode = text(element, "AirportCode", "");
			airport.CityName = text(element, "CityName", "");
			airport.StateId = text(element, "StateId");
			airport.CountryId = text(element, "CountryId");
			airport.Terminal = text(element, "Terminal");
			airport.Gate = text(element, "Gate", "");
			airport.Baggage = text(element, "Baggage");
		}
		return airport;
	}

	/**
	 * Keeps the reply's order; the screen falls back to the last entry.
	 */
	private ArrayList<DateTime> parseDateTimes(Element parent)
	{
		ArrayList<DateTime> list = new ArrayList<DateTime>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node node = nodes.item(i);
			if (node instanceof Element && "DateTime".equals(node.getNodeName()))
			{
				Element element = (Element) node;
				DateTime dt = new DateTime();
				dt.Type = element.getAttribute("Type");
				dt.TimeType = element.getAttribute("TimeType");
				dt.Date = text(element, "Date");
				dt.Time = text(element, "Time", "");
				dt.TimeZone = text(element, "TimeZone");
				list.add(dt);
			}
		}
		return list;
	}

	private static Element child(Element parent, String sName)
	{
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node node = nodes.item(i);
			if (node instanceof Element && sName.equals(node.getNodeName()))
			{
				return (Element) node;
			}
		}
		return null;
	}

	/**
	 * The trimmed text of a direct child, or null when the child is absent or empty.
	 */
	private static String text(Element parent, String sName)
	{
		Element element = child(parent, sName);
		if (element == null)
		{
			return null;
		}
		String sText = element.getTextContent().trim();
		return sText.length() > 0 ? sText : null;
	}

	private static String text(Element parent, String sName, String sDefault)
	{
		String sText = text(parent, sName);
		return sText != null ? sText : sDefault;
	}
}
