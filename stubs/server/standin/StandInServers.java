/*
 * Stand-in for the outside servers that the driver app talks to and that cannot be had here: the
 * provider's DriverNet SOAP dispatch service and the provider-info service (BrahmaServer), both
 * answered by DriverNetService; Google Places autocomplete and details, Google Directions (as read by
 * google-maps-services) and the flight-info XML service, answered here. One JDK HttpServer program
 * over in-memory state seeded from stubs/standin-data.xml. The host names fixed in the app's URLs
 * reach it through the JVM hosts file stubs/hosts; HTTPS uses stubs/keystore.jks, which
 * stubs/truststore.jks trusts.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.w3c.dom.Element;

/**
 * Answers the Places, Directions, flight-info and SOAP requests from one shared in-memory
 * document, one request at a time under a lock on driverNet; unlike Google's services, it reads no
 * API key, so a missing or invalid key never yields REQUEST_DENIED.
 */
public class StandInServers
{
	static HttpServer httpServer;
	static HttpsServer httpsServer;
	static DriverNetService driverNet;

	/** Starts the servers on the ports given by standin.http.port and standin.https.port (80 and 443 by default) and keeps running. */
	public static void main(String[] args) throws Exception
	{
		start();
		System.out.println("Stand-in servers running: http port " + httpPort() + ", https port " + httpsPort()
			+ ", data " + dataFile() + ". Stop with Ctrl+C.");
	}

	public static synchronized void start() throws Exception
	{
		start(Integer.getInteger("standin.http.port", 80), Integer.getInteger("standin.https.port", 443));
	}

	/** Starts both servers on loopback, fresh state from the data file; port 0 picks a free port. */
	public static synchronized void start(int httpPort, int httpsPort) throws Exception
	{
		stop();
		InetAddress loopback = InetAddress.getLoopbackAddress();
		httpServer = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
		httpsServer = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 0);
		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(Paths.get(stubsDir(), "keystore.jks").toFile()))
		{
			keyStore.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		httpsServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
		driverNet = new DriverNetService(Xml.load(dataFile()), httpsServer.getAddress().getPort());
		httpServer.createContext("/", StandInServers::serve);
		httpsServer.createContext("/", StandInServers::serve);
		httpServer.start();
		httpsServer.start();
	}

	public static synchronized void stop()
	{
		if (httpServer != null)
			httpServer.stop(0);
		if (httpsServer != null)
			httpsServer.stop(0);
		httpServer = null;
		httpsServer = null;
	}

	public static int httpPort()
	{
		return httpServer.getAddress().getPort();
	}

	public static int httpsPort()
	{
		return httpsServer.getAddress().getPort();
	}

	static String stubsDir()
	{
		return System.getProperty("standin.dir", "stubs");
	}

	static Path dataFile()
	{
		return Paths.get(System.getProperty("standin.data", Paths.get(stubsDir(), "standin-data.xml").toString()));
	}

	static void serve(HttpExchange ex)
	{
		try (ex)
		{
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = "text/xml; charset=utf-8";
			String answer;
			int status = 200;
			synchronized (driverNet)
			{
				if (path.endsWith("/place/autocomplete/json"))
				{
					answer = autocomplete(q);
					type = "application/json; charset=utf-8";
				}
				else if (path.endsWith("/place/details/json"))
				{
					answer = placeDetails(q);
					type = "application/json; charset=utf-8";
				}
				else if (path.endsWith("/directions/json"))
				{
					answer = directions(q);
					type = "application/json; charset=utf-8";
				}
				else if (path.endsWith("fvxml.exe"))
					answer = flight(q);
				else if ("POST".equals(ex.getRequestMethod()) && body.length > 0)
				{
					String[] reply = driverNet.soap(body);
					status = Integer.parseInt(reply[0]);
					answer = reply[1];
				}
				else
				{
					status = 404;
					answer = "<error>No stand-in at " + Xml.esc(path) + "</error>";
				}
			}
			byte[] out = answer.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, out.length);
			try (OutputStream os = ex.getResponseBody())
			{
				os.write(out);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	static Map<String, String> query(String raw)
	{
		Map<String, String> q = new HashMap<>();
		if (raw != null)
			for (String pair : raw.split("&"))
			{
				int i = pair.indexOf('=');
				if (i > 0)
					q.put(pair.substring(0, i).toUpperCase(Locale.ROOT), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		return q;
	}

	// ----- Google Places -----

	static List<Element> places()
	{
		return Xml.kids(driverNet.root, "place");
	}

	static String address(Element p)
	{
		return p.getAttribute("streetNo") + " " + p.getAttribute("street") + ", " + p.getAttribute("city") + ", "
			+ p.getAttribute("state") + " " + p.getAttribute("zip") + ", " + p.getAttribute("country");
	}

	static String autocomplete(Map<String, String> q)
	{
		String input = q.getOrDefault("INPUT", "").toLowerCase(Locale.ROOT).trim();
		StringBuilder sb = new StringBuilder();
		for (Element p : places())
		{
			String description = p.getAttribute("name") + ", " + address(p);
			if (input.isEmpty() || !description.toLowerCase(Locale.ROOT).contains(input))
				continue;
			sb.append(sb.length() == 0 ? "" : ",").append("{\"description\":").append(Json.str(description))
				.append(",\"place_id\":").append(Json.str(p.getAttribute("id")))
				.append(",\"structured_formatting\":{\"main_text\":").append(Json.str(p.getAttribute("name")))
				.append(",\"secondary_text\":").append(Json.str(address(p))).append("}}");
		}
		// Predictions come only from a case-insensitive substring match on stored places, and an
		// empty or absent input gives ZERO_RESULTS; Google's autocomplete answers a missing input
		// with INVALID_REQUEST and also gives matched_substrings, terms and types in each
		// prediction, which are not written here.
		return "{\"status\":\"" + (sb.length() == 0 ? "ZERO_RESULTS" : "OK") + "\",\"predictions\":[" + sb + "]}";
	}

	static String placeDetails(Map<String, String> q)
	{
		Element p = place(q.getOrDefault("PLACEID", q.get("PLACE_ID")));
		if (p == null)
			return "{\"status\":\"NOT_FOUND\"}";
		String[][] parts = { { "streetNo", "street_number" }, { "street", "route" }, { "city", "locality" },
			{ "state", "administrative_area_level_1" }, { "country", "country" }, { "zip", "postal_code" } };
		StringBuilder comps = new StringBuilder();
		for (String[] part : parts)
		{
			String v = p.getAttribute(part[0]);
			// short_name copies long_name, so a state or country is returned in full, where
			// Google's place details usually give an abbreviation such as a two-letter country
			// code.
			comps.append(comps.length() == 0 ? "" : ",").append("{\"long_name\":").append(Json.str(v)).append(",\"short_name\":")
				.append(Json.str(v)).append(",\"types\":[\"").append(part[1]).append("\"]}");
		}
		return "{\"status\":\"OK\",\"result\":{\"place_id\":" + Json.str(p.getAttribute("id")) + ",\"name\":" + Json.str(p.getAttribute("name"))
			+ ",\"formatted_address\":" + Json.str(address(p)) + ",\"address_components\":[" + comps + "],\"geometry\":{\"location\":"
			+ Json.latLng(num(p, "lat"), num(p, "lng")) + "},\"types\":[" + Json.str(p.getAttribute("type").isEmpty() ? "premise" : p.getAttribute("type")) + "]}}";
	}

	static Element place(String id)
	{
		for (Element p : places())
			if (p.getAttribute("id").equals(id))
				return p;
		return null;
	}

	static double num(Element e, String attr)
	{
		return Double.parseDouble(e.getAttribute(attr));
	}

	// ----- Google Directions -----

	/** A point given as "lat,lng", "place_id:X" or text naming a stored place; null when unknown. */
	static double[] point(String s)
	{
		if (s == null)
			return null;
		String[] ll = s.split(",");
		try
		{
			if (ll.length == 2)
				return new double[] { Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim()) };
		}
		catch (NumberFormatException e)
		{
			// not a coordinate: look the text up below
		}
		Element p = s.startsWith("place_id:") ? place(s.substring(9)) : null;
		for (Element e : places())
			if (p == null && (e.getAttribute("name") + ", " + address(e)).toLowerCase(Locale.ROOT).contains(s.toLowerCase(Locale.ROOT)))
				p = e;
		return p == null ? null : new double[] { num(p, "lat"), num(p, "lng") };
	}

	static double meters(double[] a, double[] b)
	{
		double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	/** Route from origin to destination through the stored route's points nearest to both ends, if one starts and ends there. */
	static String directions(Map<String, String> q)
	{
		double[] from = point(q.get("ORIGIN")), to = point(q.get("DESTINATION"));
		if (from == null || to == null)
			return "{\"status\":\"NOT_FOUND\",\"routes\":[],\"geocoded_waypoints\":[]}";
		List<double[]> path = new ArrayList<>();
		path.add(from);
		for (Element r : Xml.kids(driverNet.root, "route"))
		{
			List<Element> pts = Xml.kids(r, "point");
			double[] first = { num(pts.get(0), "lat"), num(pts.get(0), "lng") };
			double[] last = { num(pts.get(pts.size() - 1), "lat"), num(pts.get(pts.size() - 1), "lng") };
			if (meters(first, from) < 500 && meters(last, to) < 500)
			{
				for (Element pt : pts.subList(1, pts.size() - 1))
					path.add(new double[] { num(pt, "lat"), num(pt, "lng") });
				break;
			}
		}
		path.add(to);
		double speed = 11.0; // metres per second, city driving
		StringBuilder steps = new StringBuilder();
		double total = 0;
		double[] ne = { -90, -180 }, sw = { 90, 180 };
		for (int i = 1; i < path.size(); i++)
		{
			double d = meters(path.get(i - 1), path.get(i));
			total += d;
			steps.append(i == 1 ? "" : ",").append("{\"html_instructions\":\"Continue\",\"travel_mode\":\"DRIVING\",\"distance\":").append(Json.amount(d, speed, false))
				.append(",\"duration\":").append(Json.amount(d, speed, true)).append(",\"start_location\":").append(Json.latLng(path.get(i - 1)[0], path.get(i - 1)[1]))
				.append(",\"end_location\":").append(Json.latLng(path.get(i)[0], path.get(i)[1])).append(",\"polyline\":{\"points\":")
				.append(Json.str(Json.polyline(path.subList(i - 1, i + 1)))).append("}}");
		}
		for (double[] p : path)
		{
			ne = new double[] { Math.max(ne[0], p[0]), Math.max(ne[1], p[1]) };
			sw = new double[] { Math.min(sw[0], p[0]), Math.min(sw[1], p[1]) };
		}
		String leg = "{\"distance\":" + Json.amount(total, speed, false) + ",\"duration\":" + Json.amount(total, speed, true)
			+ ",\"start_address\":" + Json.str(q.get("ORIGIN")) + ",\"end_address\":" + Json.str(q.get("DESTINATION"))
			+ ",\"start_location\":" + Json.latLng(from[0], from[1]) + ",\"end_location\":" + Json.latLng(to[0], to[1]) + ",\"steps\":[" + steps + "]}";
		// The reply is always one route with one leg, its steps each saying only Continue, and
		// geocoded_waypoints left empty, whatever mode, waypoints or alternatives are asked for;
		// Google's Directions gives a geocoded waypoint for the origin and the destination on OK,
		// plus turn-by-turn HTML instructions.
		return "{\"status\":\"OK\",\"geocoded_waypoints\":[],\"routes\":[{\"summary\":\"Stand-in route\",\"legs\":[" + leg
			+ "],\"overview_polyline\":{\"points\":" + Json.str(Json.polyline(path)) + "},\"bounds\":{\"northeast\":" + Json.latLng(ne[0], ne[1])
			+ ",\"southwest\":" + Json.latLng(sw[0], sw[1]) + "},\"warnings\":[],\"waypoint_order\":[]}]}";
	}

	// ----- flight info -----

	/**
	 * Flight status for ACID (airline code and flight number) arriving at ARRAP on ARRDATE or departing
	 * DEPAP on DEPDATE (yyyyMMdd), with times and status worked out from the stored schedule and the clock.
	 */
	static String flight(Map<String, String> q)
	{
		boolean arrival = q.containsKey("ARRAP");
		String acid = q.getOrDefault("ACID", "").replace(" ", "");
		String airport = q.getOrDefault(arrival ? "ARRAP" : "DEPAP", "").trim();
		String date = q.getOrDefault(arrival ? "ARRDATE" : "DEPDATE", "").trim();
		for (Element f : Xml.kids(driverNet.root, "flight"))
		{
			if (!(f.getAttribute("airline") + f.getAttribute("number")).equalsIgnoreCase(acid)
				|| !f.getAttribute(arrival ? "to" : "from").equalsIgnoreCase(airport))
				continue;
			LocalDate day = date.isEmpty() ? LocalDate.now(ZoneOffset.UTC) : LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE);
			LocalDateTime dep = day.atTime(LocalTime.parse(f.getAttribute("dep")));
			LocalDateTime arr = day.atTime(LocalTime.parse(f.getAttribute("arr")));
			if (arr.isBefore(dep))
			{
				if (arrival)
					dep = dep.minusDays(1);
				else
					arr = arr.plusDays(1);
			}
			int delay = f.getAttribute("delayMinutes").isEmpty() ? 0 : Integer.parseInt(f.getAttribute("delayMinutes"));
			LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
			String status = now.isBefore(dep.plusMinutes(delay)) ? (delay > 0 ? "Delayed" : "Scheduled")
				: now.isBefore(arr.plusMinutes(delay)) ? "In Air" : now.isBefore(arr.plusMinutes(delay + 20)) ? "Landed" : "Arrived";
			StringBuilder sb = new StringBuilder("<FlightInfo><Result><Code>0</Code><Status>Success</Status><Message/></Result><Flight>")
				.append(Xml.el("AirlineName", f.getAttribute("airlineName"))).append(Xml.el("FlightNumber", f.getAttribute("number")))
				.append(Xml.el("FlightStatus", status));
			if (!f.getAttribute("operatorAirline").isEmpty())
				sb.append("<Operator>").append(Xml.el("AirlineName", f.getAttribute("operatorAirline")))
					.append(Xml.el("FlightNumber", f.getAttribute("operatorNumber"))).append("</Operator>");
			sb.append(flightEnd(f, "Departure", "from", dep, delay, now)).append(flightEnd(f, "Arrival", "to", arr, delay, now));
			return sb.append("</Flight></FlightInfo>").toString();
		}
		return "<FlightInfo><Result><Code>-1</Code><Status>Error</Status>" + Xml.el("Message", "No flight " + acid
			+ (arrival ? " arriving at " : " departing from ") + airport + " on " + date + ".") + "</Result></FlightInfo>";
	}

	/** One end of a flight: the airport and its scheduled and actual (estimated, or gate once past) times, local. */
	static String flightEnd(Element f, String end, String attr, LocalDateTime scheduled, int delay, LocalDateTime now)
	{
		Element a = null;
		for (Element e : Xml.kids(driverNet.root, "airport"))
			if (e.getAttribute("code").equalsIgnoreCase(f.getAttribute(attr)))
				a = e;
		String p = end.substring(0, 3).toLowerCase(Locale.ROOT);
		StringBuilder sb = new StringBuilder("<" + end + "><Airport>").append(Xml.el("AirportCode", f.getAttribute(attr)));
		for (String field : new String[] { "CityName", "StateId", "CountryId" })
			sb.append(Xml.el(field, a == null ? "" : a.getAttribute(field)));
		sb.append(Xml.el("Terminal", f.getAttribute(p + "Terminal"))).append(Xml.el("Gate", f.getAttribute(p + "Gate")))
			.append(Xml.el("Baggage", f.getAttribute(p + "Baggage"))).append("</Airport>");
		LocalDateTime actual = scheduled.plusMinutes(delay);
		sb.append(dateTime("Scheduled", "Scheduled", scheduled)).append(dateTime("Actual", now.isAfter(actual) ? "Gate" : "Estimated", actual));
		return sb.append("</" + end + ">").toString();
	}

	static String dateTime(String type, String timeType, LocalDateTime t)
	{
		return "<DateTime Type=\"" + type + "\" TimeType=\"" + timeType + "\">" + Xml.el("Date", t.toLocalDate().toString())
			+ Xml.el("Time", t.toLocalTime().format(DateTimeFormatter.ofPattern("HH:mm:ss"))) + "<TimeZone>Local</TimeZone></DateTime>";
	}

	/** Small JSON writing helpers (the JDK has no JSON library). */
	static class Json
	{
		static String str(String s)
		{
			StringBuilder sb = new StringBuilder("\"");
			for (char c : (s == null ? "" : s).toCharArray())
				sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
			return sb.append('"').toString();
		}

		static String latLng(double lat, double lng)
		{
			return "{\"lat\":" + lat + ",\"lng\":" + lng + "}";
		}

		static String amount(double meters, double speed, boolean duration)
		{
			if (duration)
			{
				long s = Math.round(meters / speed);
				// Durations are always written as a count of "mins", including "1 mins" and trips
				// over an hour, and distances are always in miles; Google writes "1 min", switches
				// to hours and minutes for long trips, and picks metric or imperial units by the
				// units parameter or region.
				return "{\"value\":" + s + ",\"text\":\"" + Math.max(1, Math.round(s / 60.0)) + " mins\"}";
			}
			return "{\"value\":" + Math.round(meters) + ",\"text\":\"" + String.format(Locale.ROOT, "%.1f mi", meters / 1609.344) + "\"}";
		}

		/** Google's encoded polyline format. */
		static String polyline(List<double[]> points)
		{
			StringBuilder sb = new StringBuilder();
			long lastLat = 0, lastLng = 0;
			for (double[] p : points)
			{
				long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
				for (long v : new long[] { lat - lastLat, lng - lastLng })
				{
					v = v < 0 ? ~(v << 1) : v << 1;
					while (v >= 0x20)
					{
						sb.append((char) ((0x20 | (v & 0x1f)) + 63));
						v >>= 5;
					}
					sb.append((char) (v + 63));
				}
				lastLat = lat;
				lastLng = lng;
			}
			return sb.toString();
		}
	}
}
