/*
 * Part of the stand-in servers (see StandInServers): stands in for the provider's DriverNet SOAP 1.1
 * dispatch service and for the provider-info service (BrahmaServer GetProviderInfo and
 * SubmitProviderServiceSettings). It reads the operation by the local name of the Body's first
 * element, takes parameters by element name anywhere inside it, and answers
 * <XResponse xmlns="request namespace"><XResult>...</XResult></XResponse> from in-memory state seeded
 * from stubs/standin-data.xml. Read-only lookups are <op name="X"> elements of the data file.
 */
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class DriverNetService
{
	static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String[] CHARGES = { "BaseCharge", "AcctSvcChg", "AirportFee", "ExtraServiceCharges", "FuelSurcharge", "GratuityBilled",
		"HolidaySurcharge", "MeetGreetChg", "MiscChg1PaidByCompany", "MiscChg1PaidByDriver", "OffHourSurcharge", "OtherCharges", "ParkingBilled",
		"STCCharge", "StopChgTotal", "TollsBilled", "WaitTimeAtPUChg" };
	static final String[] PAY_FIELDS = { "JobNo", "ResNo", "ResStatus", "ResType", "DispatchStatus", "PickupDateTimeScheduled", "PassengerFirstName",
		"PassengerLastName", "VehicleType", "AccountName", "AccountCode", "PickupLocationType", "PickupDispatchZoneCode", "PickupDispatchZoneDesc",
		"PickupCity", "PickupState", "PickupZipCode", "DropoffLocationType", "DropoffDispatchZoneCode", "DropoffDispatchZoneDesc", "DropoffCity",
		"DropoffState", "DropoffZipCode" };
	static final String[] LISTS = { "", "current", "completed", "archived", "future" };

	final Document data;
	final Element root;
	final int httpsPort;
	final Map<String, String> sessions = new HashMap<>();
	final Map<String, List<String>> queues = new LinkedHashMap<>();
	final Map<String, Long> bookedAt = new HashMap<>();
	final Map<String, String> bookInStatus = new HashMap<>();
	final Map<String, Element> goingHome = new HashMap<>();
	long tick = 1000;

	DriverNetService(Document data, int httpsPort)
	{
		this.data = data;
		this.root = data.getDocumentElement();
		this.httpsPort = httpsPort;
		for (Element z : Xml.kids(root, "Zone"))
			queues.put(Xml.text(z, "ZoneCode"), new ArrayList<>());
		for (Element d : Xml.kids(root, "driver"))
			if (!d.getAttribute("zone").isEmpty())
				bookIn(d.getAttribute("DriverId"), d.getAttribute("zone"), d.getAttribute("bookInStatus"));
	}

	/** A refused call: the reply carries only this ResultCode and ResultDescription. */
	static class Refusal extends RuntimeException
	{
		final int code;

		Refusal(int code, String message)
		{
			super(message);
			this.code = code;
		}
	}

	/** One SOAP call: its request element and the result being built (a scratch element, written without namespace prefixes). */
	class Call
	{
		final Element op;
		final String name;
		final Element result;

		Call(Element op)
		{
			this.op = op;
			this.name = Xml.name(op);
			this.result = data.createElement(name + "Result");
		}

		/** Text of the first request element of one of these names (any depth, any case), "" when absent. */
		String p(String... names)
		{
			Element e = Xml.find(op, names);
			return e == null ? "" : e.getTextContent().trim();
		}

		int pInt(String... names)
		{
			String s = p(names);
			return s.isEmpty() ? 0 : (int) Double.parseDouble(s);
		}

		Element add(Element parent, String tag, Object value)
		{
			Element e = (Element) parent.appendChild(data.createElement(tag));
			if (value != null)
				e.setTextContent(String.valueOf(value));
			return e;
		}

		Call put(String tag, Object value)
		{
			add(result, tag, value);
			return this;
		}

		Element list(String tag)
		{
			return add(result, tag, null);
		}

		/** Copies an element (without attributes or namespace) under parent, renamed when tag is given. */
		Element copy(Element parent, Element src, String tag)
		{
			Element e = add(parent, tag == null ? Xml.name(src) : tag, null);
			if (Xml.leaf(src))
				e.setTextContent(src.getTextContent().trim());
			for (Element c : Xml.kids(src, null))
				if (keep(c))
					copy(e, c, null);
			return e;
		}

		/** Data elements marked for-Param="value" go only to requests whose Param has that value. */
		boolean keep(Element e)
		{
			for (int i = 0; i < e.getAttributes().getLength(); i++)
			{
				String a = e.getAttributes().item(i).getNodeName();
				if (a.startsWith("for-") && !e.getAttribute(a).equalsIgnoreCase(p(a.substring(4))))
					return false;
			}
			return true;
		}

		Call ok()
		{
			return put("ResultCode", 999).put("ResultDescription", "");
		}
	}

	/** Answers one SOAP request: {HTTP status, envelope}. */
	String[] soap(byte[] body) throws Exception
	{
		Document request = Xml.parse(body);
		Element soapBody = Xml.find(request.getDocumentElement(), "Body");
		Element op = soapBody == null ? null : Xml.kid(soapBody, null);
		String head = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP
			+ "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>";
		String tail = "</soap:Body></soap:Envelope>";
		Call c = op == null ? null : new Call(op);
		try
		{
			if (c == null || !handle(c))
				return new String[] { "500", head + "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
					+ Xml.esc(c == null ? "No operation in the SOAP body." : "Unknown operation " + c.name + ".") + "</faultstring></soap:Fault>" + tail };
		}
		catch (Refusal r)
		{
			while (c.result.getFirstChild() != null)
				c.result.removeChild(c.result.getFirstChild());
			c.put("ResultCode", r.code).put("ResultDescription", r.getMessage());
		}
		StringBuilder sb = new StringBuilder(head).append('<').append(c.name).append("Response xmlns=\"").append(Xml.esc(op.getNamespaceURI() == null ? "" : op.getNamespaceURI())).append("\">");
		Xml.write(sb, c.result);
		return new String[] { "200", sb.append("</").append(c.name).append("Response>").append(tail).toString() };
	}

	// ----- state lookups -----

	List<Element> all(String tag)
	{
		return Xml.kids(root, tag);
	}

	Element driver(String id)
	{
		for (Element d : all("driver"))
			if (d.getAttribute("DriverId").equalsIgnoreCase(id))
				return d;
		return null;
	}

	static String id(Element driver)
	{
		return driver.getAttribute("DriverId");
	}

	Element provider(String code)
	{
		for (Element p : all("provider"))
			if (p.getAttribute("code").equalsIgnoreCase(code.trim()))
				return p;
		return null;
	}

	Element zone(String code)
	{
		for (Element z : all("Zone"))
			if (!code.isEmpty() && (Xml.text(z, "ZoneCode").equalsIgnoreCase(code) || Xml.text(z, "zoneUniqueId").equals(code)))
				return z;
		return null;
	}

	/** Code of the zone whose queue holds the driver, or null. */
	String zoneOf(String driverId)
	{
		for (Map.Entry<String, List<String>> q : queues.entrySet())
			if (q.getValue().contains(driverId))
				return q.getKey();
		return null;
	}

	void bookIn(String driverId, String zoneCode, String status)
	{
		bookOut(driverId);
		queues.get(zoneCode).add(driverId);
		bookedAt.put(driverId, System.currentTimeMillis());
		bookInStatus.put(driverId, status == null ? "" : status);
	}

	void bookOut(String driverId)
	{
		goingHome.remove(driverId);
		for (List<String> q : queues.values())
			q.remove(driverId);
	}

	Element job(String resNo)
	{
		for (Element j : all("job"))
			if (Xml.text(Xml.kid(j, "Job"), "ResNo").equalsIgnoreCase(resNo))
				return j;
		return null;
	}

	/** The job of that reservation number assigned to the driver; refused otherwise. */
	Element myJob(Call c, Element d)
	{
		String resNo = c.p("jobResNo", "ResNo");
		Element j = job(resNo);
		if (j == null || !id(d).equals(j.getAttribute("driver")))
			throw new Refusal(-3, "Res# " + resNo + " is not one of your jobs.");
		return j;
	}

	/** The packet or standby job named by the request that is the driver's or offered to the driver; refused otherwise. */
	Element owned(Call c, Element d, String tag, String idField)
	{
		for (Element e : all(tag))
			if (Xml.text(Xml.kid(e, "packetDetail"), idField).equals(c.p(idField)) && (id(d).equals(e.getAttribute("driver")) || id(d).equals(e.getAttribute("offer"))))
				return e;
		throw new Refusal(-3, (tag.equals("packet") ? "Packet " : "Standby job ") + c.p(idField) + " is not one of yours.");
	}

	/** The zone of the request's overrideZoneCode, else the one the driver is booked into; refused when neither. */
	String bookedZone(Call c, String driverId)
	{
		String zone = c.p("overrideZoneCode").isEmpty() ? zoneOf(driverId) : Xml.text(zone(c.p("overrideZoneCode")), "ZoneCode");
		if (zone == null || zone.isEmpty())
			throw new Refusal(-4, "You are not booked into a zone.");
		return zone;
	}

	void touch(Element e)
	{
		e.setAttribute("tick", String.valueOf(++tick));
	}

	/** The driver the call is made for: by a live session token when it carries one, else by DriverId and DriverPin. */
	Element auth(Call c)
	{
		String token = c.p("SessionToken");
		if (!token.isEmpty())
		{
			String id = sessions.get(token);
			if (id == null)
				throw new Refusal(-2, "Your session is no longer valid. Please sign in again.");
			return driver(id);
		}
		Element d = driver(c.p("DriverId"));
		if (d == null || !d.getAttribute("DriverPin").equals(c.p("DriverPin")))
			throw new Refusal(-1, "Invalid Driver ID or PIN.");
		return d;
	}

	// ----- offers: an open job, packet or standby job of a zone goes to the first driver on its queue who has not turned it down -----

	Element offer(Element d, String tag)
	{
		String id = id(d);
		for (Element e : all(tag))
			if (id.equals(e.getAttribute("offer")))
				return e;
		String zone = zoneOf(id);
		for (Element e : all(tag))
		{
			if (zone == null || !"open".equals(e.getAttribute("list")) || !e.getAttribute("offer").isEmpty() || !zone.equalsIgnoreCase(e.getAttribute("zone")))
				continue;
			for (String q : queues.get(zone))
				if (!(" " + e.getAttribute("rejected") + " ").contains(" " + q + " "))
				{
					if (q.equals(id))
					{
						e.setAttribute("offer", id);
						e.setAttribute("offerTime", Xml.now(0));
						return e;
					}
					break;
				}
		}
		return null;
	}

	void decline(Element e, Element d)
	{
		e.removeAttribute("offer");
		e.setAttribute("rejected", (e.getAttribute("rejected") + " " + id(d)).trim());
	}

	void take(Element e, Element d, String list)
	{
		e.removeAttribute("offer");
		e.setAttribute("driver", id(d));
		e.setAttribute("list", list);
		bookOut(id(d));
		touch(e);
	}

	Element offered(Call c, Element d, String tag, String idField)
	{
		String wanted = c.p(idField);
		for (Element e : all(tag))
			if (id(d).equals(e.getAttribute("offer")) && (tag.equals("job") ? Xml.text(Xml.kid(e, "Job"), "ResNo") : Xml.text(Xml.kid(e, "packetDetail"), idField)).equalsIgnoreCase(wanted))
				return e;
		throw new Refusal(105, "JobOffer-Accept failed (105).");
	}

	// ----- reply pieces -----

	/** A job's summary: the Job's own values plus its pickup and dropoff flattened as PickupX / DropoffX. */
	Element summary(Call c, Element parent, Element job)
	{
		Element j = Xml.kid(job, "Job");
		Element s = c.add(parent, "JobSummary", null);
		for (Element f : Xml.kids(j, null))
		{
			String n = Xml.name(f);
			if (n.equals("Pickup") || n.equals("Dropoff"))
			{
				for (Element g : Xml.kids(f, null))
					c.copy(s, g, n + Xml.name(g).replace("JobLocationType", "LocationType"));
			}
			else if (Xml.leaf(f))
				c.copy(s, f, null);
		}
		c.add(s, "NumOfStops", Xml.kids(Xml.kid(j, "Stops"), null).size());
		c.add(s, "HasSpecialInstructions", !Xml.text(j, "SpecialInstructions").isEmpty());
		c.add(s, "ResHasChanged", !job.getAttribute("changed").isEmpty());
		c.add(s, "HasNameSignOverride", Xml.kid(j, "NameSignOverride") != null && !Xml.leaf(Xml.kid(j, "NameSignOverride")));
		return s;
	}

	void jobDetail(Call c, Element job, boolean pricing)
	{
		c.copy(c.result, Xml.kid(job, "Job"), "JobDetail");
		if (pricing)
			c.copy(c.result, pricing(job), "RidePricingDetail");
	}

	Element pricing(Element job)
	{
		Element p = Xml.kid(job, "RidePricingDetail");
		if (p == null)
		{
			p = (Element) job.appendChild(data.createElement("RidePricingDetail"));
			Xml.set(p, "ResNo", Xml.text(Xml.kid(job, "Job"), "ResNo"));
		}
		return p;
	}

	static double amount(Element e, String field)
	{
		return Xml.text(e, field).isEmpty() ? 0 : Double.parseDouble(Xml.text(e, field));
	}

	void reprice(Element job)
	{
		Element p = pricing(job);
		double total = 0;
		for (String f : CHARGES)
			total += amount(p, f);
		total -= amount(p, "AccountDiscount");
		Xml.set(p, "InvoiceTotal", String.format(java.util.Locale.ROOT, "%.2f", total));
		Xml.set(p, "BalanceDue", String.format(java.util.Locale.ROOT, "%.2f", total));
		Xml.set(Xml.kid(job, "Job"), "RideIsPriced", true);
	}

	Element packetDetail(Call c, Element parent, Element packet)
	{
		Element pd = c.copy(parent, Xml.kid(packet, "packetDetail"), "packetDetail");
		Element js = c.add(pd, "jobSummaries", null);
		for (Element j : all("job"))
			if (j.getAttribute("packet").equals(Xml.text(Xml.kid(packet, "packetDetail"), "packetId")))
				summary(c, js, j);
		return pd;
	}

	/** Jobs, standby jobs and packets of the driver on one list (current, completed, archived or future), with their order by start time. */
	void jobLists(Call c, Element d, String list, long since)
	{
		List<String[]> work = new ArrayList<>();
		Element jobs = c.list(since < 0 ? "jobSummaries" : "jobSummariesChanged");
		for (Element j : all("job"))
			if (id(d).equals(j.getAttribute("driver")) && list.equals(j.getAttribute("list")) && j.getAttribute("packet").isEmpty() && tickOf(j) > since)
			{
				summary(c, jobs, j);
				work.add(new String[] { Xml.text(Xml.kid(j, "Job"), "PickupDateTimeScheduled"), "0", Xml.text(Xml.kid(j, "Job"), "ResNo") });
			}
		Element standby = c.list("StandbyJobSummaries");
		for (Element s : all("standby"))
			if (id(d).equals(s.getAttribute("driver")) && list.equals(s.getAttribute("list")))
			{
				Element detail = c.copy(standby, Xml.kid(s, "packetDetail"), "StandbyJobSummary");
				work.add(new String[] { Xml.text(detail, "standbyJobStartDateTime"), "2", Xml.text(detail, "standbyJobId") });
			}
		Element packets = c.list(since < 0 ? "PacketSummaries" : "packetSummariesChanged");
		for (Element p : all("packet"))
			if (id(d).equals(p.getAttribute("driver")) && list.equals(p.getAttribute("list")) && tickOf(p) > since)
			{
				Element detail = packetDetail(c, packets, p);
				work.add(new String[] { Xml.text(detail, "startDateTime"), "1", Xml.text(detail, "packetId") });
			}
		if (since >= 0)
			return;
		work.sort((a, b) -> a[0].compareTo(b[0]));
		Element sorted = c.list("SortedWorkSummaries");
		for (String[] w : work)
		{
			Element item = c.add(sorted, "WorkSummaryIdentifier", null);
			c.add(item, "workSummaryType", w[1]);
			c.add(item, "workSummaryId", w[2]);
		}
	}

	static long tickOf(Element e)
	{
		return e.getAttribute("tick").isEmpty() ? 0 : Long.parseLong(e.getAttribute("tick"));
	}

	void zones(Call c, Element parent, Element d)
	{
		Element list = c.add(parent, "Zones", null);
		for (Element z : all("Zone"))
		{
			if (!inChannel(c, z))
				continue;
			Element e = c.copy(list, z, "Zone");
			String code = Xml.text(z, "ZoneCode");
			List<String> q = queues.get(code);
			int jobs = 0, asaps = 0;
			for (Element j : all("job"))
				if ("open".equals(j.getAttribute("list")) && code.equalsIgnoreCase(j.getAttribute("zone")))
				{
					jobs++;
					asaps += Xml.truth(j.getAttribute("asap")) ? 1 : 0;
				}
			c.add(e, "NumberOfVehicles", q.size());
			c.add(e, "NumberOfJobs", jobs);
			c.add(e, "NumberOfAsaps", asaps);
			if (q.contains(id(d)))
				bookInState(c, e, d);
		}
	}

	/** Whether the request's channel (channelId) holds the zone, as its zones attribute in the data says; every zone when the request names none. */
	boolean inChannel(Call c, Element zone)
	{
		if (c.p("channelId").isEmpty())
			return true;
		for (Element ch : Xml.kids(Xml.kid(root, "Channels"), "Channel"))
			if (Xml.text(ch, "channelId").equalsIgnoreCase(c.p("channelId")))
				return (" " + ch.getAttribute("zones") + " ").contains(" " + Xml.text(zone, "ZoneCode") + " ");
		return false;
	}

	/** The driver's book-in state on the queue that holds the driver (only that zone carries one). */
	void bookInState(Call c, Element parent, Element d)
	{
		List<String> q = queues.get(zoneOf(id(d)));
		Element state = c.add(parent, "zoneBookInState", null);
		c.add(state, "bookInStatusCode", bookInStatus.get(id(d)));
		c.add(state, "currentListPosition", q.indexOf(id(d)) + 1);
		c.add(state, "positionResponseTime", Xml.now(0));
		c.add(state, "secondsSinceBookInToList", seconds(id(d)));
		c.add(state, "goingHomeZoneCode", home(d, "ZoneCode"));
		c.add(state, "goingHomeZoneUniqueId", home(d, "zoneUniqueId"));
	}

	/** A field of the going-home zone the driver booked in for, "" when none. */
	String home(Element d, String field)
	{
		Element z = goingHome.get(id(d));
		return z == null ? "" : Xml.text(z, field);
	}

	long seconds(String driverId)
	{
		return (System.currentTimeMillis() - bookedAt.getOrDefault(driverId, System.currentTimeMillis())) / 1000;
	}

	/** Where the driver stands on the queue; on none, a plain answer that says so (no zone or position). */
	void position(Call c, Element d)
	{
		String zone = zoneOf(id(d));
		if (zone == null)
		{
			c.put("ResultCode", 999).put("ResultDescription", "You are not booked into a zone.");
			return;
		}
		c.ok().put("ZoneCode", zone).put("ZoneUniqueId", Xml.text(zone(zone), "zoneUniqueId"))
			.put("CurrentListPosition", queues.get(zone).indexOf(id(d)) + 1).put("NumberOfVehicles", queues.get(zone).size())
			.put("SecondsSinceBookInToList", seconds(id(d))).put("GoingHomeZoneCode", home(d, "ZoneCode"))
			.put("GoingHomeZoneUniqueId", home(d, "zoneUniqueId"))
			.put("BackofficeErrorCode", 0).put("BackofficeErrorMessage", "");
	}

	Element statusConfig(int status)
	{
		for (Element e : Xml.kids(Xml.find(root, "DispatchStatusConfigs"), null))
			if (Xml.text(e, "dispatchStatus").equals(String.valueOf(status)))
				return e;
		return null;
	}

	/** Moves a job to a new dispatch status when its current status allows it; the final status moves it to the completed list. */
	void moveJob(Element job, int status)
	{
		Element j = Xml.kid(job, "Job");
		Element to = checkMove("Res# " + Xml.text(j, "ResNo"), Xml.text(j, "DispatchStatus"), status);
		Xml.set(j, "DispatchStatus", status);
		if (Xml.truth(Xml.text(to, "isAtOrPastPOB")) && Xml.text(j, "JobStartDateTime").isEmpty())
			Xml.set(j, "JobStartDateTime", Xml.now(0));
		if (Xml.truth(to.getAttribute("final")))
		{
			Xml.set(j, "JobEndDateTime", Xml.now(0));
			Xml.set(j, "DropoffDateTimeActual", Xml.now(0));
			job.setAttribute("list", "completed");
		}
		touch(job);
	}

	/** Moves a standby job to a new dispatch status as moveJob does a job; its possible actions become the new status's next ones. */
	void moveStandby(Element standby, int status)
	{
		Element detail = Xml.kid(standby, "packetDetail");
		Element to = checkMove("Standby job " + Xml.text(detail, "standbyJobId"), Xml.text(detail, "dispatchStatus"), status);
		Xml.set(detail, "dispatchStatus", status);
		Element actions = Xml.kid(detail, "possibleJobActions");
		while (actions.getFirstChild() != null)
			actions.removeChild(actions.getFirstChild());
		for (String next : NEXTS)
			if (!Xml.text(to, next).equals("-1"))
				Xml.set((Element) actions.appendChild(data.createElement("StandbyJobAction")), "dispatchStatus", Xml.text(to, next));
		if (Xml.truth(to.getAttribute("final")))
			standby.setAttribute("list", "completed");
		touch(standby);
	}

	/** Moves a packet to a new dispatch status as moveStandby does a standby job; its possible status updates become the new status's next ones. */
	void movePacket(Element packet, int status)
	{
		Element detail = Xml.kid(packet, "packetDetail");
		Element to = checkMove("Packet " + Xml.text(detail, "packetId"), Xml.text(detail, "packetDispatchStatus"), status);
		Xml.set(detail, "packetDispatchStatus", status);
		Element updates = Xml.kid(detail, "possibleStatusUpdates");
		while (updates.getFirstChild() != null)
			updates.removeChild(updates.getFirstChild());
		for (String next : NEXTS)
			if (!Xml.text(to, next).equals("-1"))
				updates.appendChild(data.createElement("int")).setTextContent(Xml.text(to, next));
		if (Xml.truth(to.getAttribute("final")))
			packet.setAttribute("list", "completed");
		touch(packet);
	}

	static final String[] NEXTS = { "nextDispatchStatusPrimary", "nextDispatchStatusAlternate", "nextDispatchStatus3rd", "nextDispatchStatus4th" };

	/** The config of the new status when the configs allow the move from the current one (or it stays); refuses the move otherwise. */
	Element checkMove(String what, String current, int status)
	{
		Element from = statusConfig(Integer.parseInt(current)), to = statusConfig(status);
		boolean allowed = current.equals(String.valueOf(status));
		for (String next : NEXTS)
			allowed |= from != null && Xml.text(from, next).equals(String.valueOf(status));
		if (to == null || !allowed)
			throw new Refusal(-5, what + " cannot go from status " + current + " to " + status + ".");
		return to;
	}

	/** A new element of the data built from a request element (namespace dropped). */
	Element fromRequest(Element src, String tag)
	{
		Element e = data.createElement(tag);
		if (Xml.leaf(src))
			e.setTextContent(src.getTextContent().trim());
		for (Element c : Xml.kids(src, null))
			e.appendChild(fromRequest(c, Xml.name(c)));
		return e;
	}

	int nextNumber(String tag, String field)
	{
		int max = 1000;
		for (Element e : all(tag))
		{
			String v = Xml.text(tag.equals("job") ? Xml.kid(e, "Job") : e, field);
			if (!v.isEmpty())
				max = Math.max(max, (int) Double.parseDouble(v));
		}
		return max + 1;
	}

	// ----- operations -----

	/** Runs the operation; false when it is not one of the stand-in's. */
	boolean handle(Call c)
	{
		Element d;
		switch (c.name)
		{
			// provider-info service
			case "GetProviderInfo":
			{
				Element p = provider(c.p("ProviderCodeCipher"));
				if (p == null)
					throw new Refusal(-1, "The provider code " + c.p("ProviderCodeCipher") + " is not known.");
				c.ok();
				for (Element f : Xml.kids(Xml.kid(p, "ProviderInfo"), null))
					c.copy(c.result, f, null);
				String url = p.getAttribute("driverNetUrl");
				c.put("DriverNetWebServiceUrl", httpsPort == 443 ? url : url.replaceFirst("^(https://[^/]+)", "$1:" + httpsPort));
				return true;
			}
			case "SubmitProviderServiceSettings":
			{
				Element p = provider(c.p("ProviderCodeCipher"));
				if (p == null)
					throw new Refusal(-1, "The provider code " + c.p("ProviderCodeCipher") + " is not known.");
				Xml.set(p, "SubmittedServiceSettings", c.p("ServiceSettingsXml"));
				c.ok();
				return true;
			}
			// sign-in and out
			case "LoginDriver":
			case "LoginDriver2":
			case "LoginDriverAndGetProviderSettings":
			{
				d = driver(c.p("DriverId"));
				if (d == null || !d.getAttribute("DriverPin").equals(c.p("DriverPin")))
					throw new Refusal(-1, "Invalid Driver ID or PIN.");
				String token = UUID.randomUUID().toString();
				sessions.values().remove(id(d));
				sessions.put(token, id(d));
				if (!c.p("VehicleNumber").isEmpty())
					d.setAttribute("VehicleNo", c.p("VehicleNumber"));
				Element p = provider(d.getAttribute("provider"));
				c.ok().put("sessionToken", token).put("driverIsSignedOnReadyToWork", Xml.truth(d.getAttribute("ready")))
					.put("canUseAutoBookIn", Xml.truth(p.getAttribute("canUseAutoBookIn")));
				c.copy(c.result, Xml.kid(p, "ProviderSettings"), null);
				return true;
			}
			case "RequestDriverPinReset":
				d = driver(c.p("DriverId"));
				if (d == null)
					throw new Refusal(-1, "Driver ID " + c.p("DriverId") + " is not known.");
				c.ok().put("responseEmailAddress", d.getAttribute("email"));
				return true;
			case "LogoutDriver2":
			case "SignoffDriver":
				d = auth(c);
				sessions.values().remove(id(d));
				bookOut(id(d));
				d.setAttribute("ready", "false");
				c.ok();
				return true;
			default:
				break;
		}
		d = auth(c);
		String driverId = id(d);
		switch (c.name)
		{
			// zones and queues
			case "GetZoneBroadcast":
			case "ChannelGetZoneBroadcast":
				c.ok();
				zones(c, c.result, d);
				c.copy(c.result, Xml.kid(root, "Channels"), null);
				return true;
			case "BookIn":
			case "BookIn2":
			case "BookIn3":
			case "ChannelBookIn":
			{
				Element z = zone(c.p("ZoneCode", "ZoneUniqueId"));
				if (z == null)
					throw new Refusal(-6, "Zone " + c.p("ZoneCode") + " is not known.");
				if (!inChannel(c, z))
					throw new Refusal(-6, "Zone " + c.p("ZoneCode") + " is not in channel " + c.p("channelId") + ".");
				if (Xml.truth(Xml.text(z, "ListFrozen")))
					throw new Refusal(-7, "The list of zone " + Xml.text(z, "ZoneName") + " is frozen.");
				String allowed = "," + Xml.text(z, "allowedBookInStatusList") + ",";
				String status = c.p("bookInStatusCode");
				if (!status.isEmpty() && allowed.length() > 2 && !allowed.contains("," + status + ","))
					throw new Refusal(-8, "Book-in status " + status + " is not allowed in zone " + Xml.text(z, "ZoneName") + ".");
				bookIn(driverId, Xml.text(z, "ZoneCode"), status);
				if (zone(c.p("GoingHomeZoneUniqueId", "GoingHomeZoneCode")) != null)
					goingHome.put(driverId, zone(c.p("GoingHomeZoneUniqueId", "GoingHomeZoneCode")));
				position(c, d);
				if (c.name.equals("BookIn3") || c.name.equals("ChannelBookIn"))
				{
					c.put("allowedBookInStatusList", Xml.text(z, "allowedBookInStatusList")).put("numberOfVehicles", queues.get(Xml.text(z, "ZoneCode")).size())
						.put("canUseAutoBookIn", Xml.truth(provider(d.getAttribute("provider")).getAttribute("canUseAutoBookIn")));
					bookInState(c, c.result, d);
					zones(c, c.list("zoneBroadcastResult"), d);
				}
				return true;
			}
			case "BookOut":
			case "BookOut2":
			case "ChannelBookOut":
				if (zoneOf(driverId) == null)
					throw new Refusal(-4, "You are not booked into a zone.");
				bookOut(driverId);
				c.ok().put("BackofficeErrorMessage", "").put("CanUseAutoBookIn", Xml.truth(provider(d.getAttribute("provider")).getAttribute("canUseAutoBookIn")));
				zones(c, c.list("ZoneBroadcastResult"), d);
				return true;
			case "GetQueuePosition":
			case "ChannelGetQueuePosition":
				position(c, d);
				return true;
			case "GetDriversOnBookedInList":
			case "ChannelGetDriversOnBookedInList":
			{
				String zone = bookedZone(c, driverId);
				c.ok().put("BookedInZoneCode", zone).put("LoggedInVehicleNo", d.getAttribute("VehicleNo"));
				Element list = c.list("DriversOnBookedInList");
				int i = 0;
				for (String q : queues.get(zone))
				{
					Element item = c.add(list, "DispatchListItem", null);
					c.add(item, "ListPosition", ++i);
					c.add(item, "VehicleNo", driver(q).getAttribute("VehicleNo"));
					c.add(item, "DriverColorCode", driver(q).getAttribute("colorCode"));
				}
				return true;
			}
			case "GetJobStatsForBookedInList":
			case "ChannelGetJobStatsForBookedInList":
			{
				String zone = bookedZone(c, driverId);
				c.ok().put("driverIsSignedOnReadyToWork", Xml.truth(d.getAttribute("ready"))).put("BookedInZoneCode", zone)
					.put("BookedInZoneUniqueId", Xml.text(zone(zone), "zoneUniqueId")).put("ShowNotEligibleMessage", false);
				Map<String, int[]> stats = new LinkedHashMap<>();
				for (Element j : all("job"))
					if ("open".equals(j.getAttribute("list")) && zone.equalsIgnoreCase(j.getAttribute("zone")))
					{
						int[] n = stats.computeIfAbsent(Xml.text(Xml.kid(j, "Job"), "VehicleType"), k -> new int[2]);
						n[0]++;
						n[1] += Xml.truth(j.getAttribute("asap")) ? 1 : 0;
					}
				Element list = c.list("JobStatsList"), reservations = c.list("BookedInResList");
				for (Element j : all("job"))
					if ("open".equals(j.getAttribute("list")) && zone.equalsIgnoreCase(j.getAttribute("zone")))
					{
						Element item = c.add(reservations, "BookedInResListItem", null);
						for (String f : new String[] { "ResNo", "ResType", "PickupDateTimeScheduled", "VehicleType" })
							c.add(item, f, Xml.text(Xml.kid(j, "Job"), f));
						c.add(item, "DispatchDateTimeScheduled", Xml.text(Xml.kid(j, "Job"), "PickupDateTimeScheduled"));
						c.add(item, "DriverSkills", j.getAttribute("skills"));
						c.add(item, "VehicleOptions", j.getAttribute("vehicleOptions"));
					}
				for (Map.Entry<String, int[]> s : stats.entrySet())
				{
					Element item = c.add(list, "JobStatsListItem", null);
					c.add(item, "CategoryCode", s.getKey());
					c.add(item, "CategoryDescription", s.getKey());
					c.add(item, "ResCount", s.getValue()[0]);
					c.add(item, "AsapCount", s.getValue()[1]);
				}
				return true;
			}
			case "SetDriverReadyToWork":
				d.setAttribute("ready", String.valueOf(Xml.truth(c.p("isReadyToWork"))));
				c.ok().put("driverIsSignedOnReadyToWork", Xml.truth(d.getAttribute("ready")));
				return true;
			// offers
			case "GetJobStats":
			{
				Element job = offer(d, "job"), packet = offer(d, "packet"), standby = offer(d, "standby");
				int unread = 0, current = 0;
				for (Element m : all("DriverMessage"))
					unread += driverId.equals(m.getAttribute("driver")) && !Xml.truth(Xml.text(m, "isRead")) ? 1 : 0;
				for (Element j : all("job"))
					current += driverId.equals(j.getAttribute("driver")) && "current".equals(j.getAttribute("list")) ? 1 : 0;
				c.ok().put("NewJobResNo", job == null ? "" : Xml.text(Xml.kid(job, "Job"), "ResNo"))
					.put("NewJobDispatchDateTimeActualGMT", job == null ? Xml.now(0) : job.getAttribute("offerTime"))
					.put("ProviderCurrentDateTimeGMT", Xml.now(0))
					.put("newPacketId", packet == null ? "" : Xml.text(Xml.kid(packet, "packetDetail"), "packetId"))
					.put("newStandbyJobId", standby == null ? "" : Xml.text(Xml.kid(standby, "packetDetail"), "standbyJobId"))
					.put("driverIsSignedOnReadyToWork", Xml.truth(d.getAttribute("ready")))
					.put("NumberOfCurrentJobs", current).put("NumberOfUnreadMessages", unread);
				return true;
			}
			case "GetJobOfferDetail":
				c.ok();
				jobDetail(c, offered(c, d, "job", "jobResNo"), true);
				return true;
			case "AcceptJobOffer":
			case "AcceptJobOffer2":
			case "AcceptJobOfferAndGetRidePricingDetail":
			case "UpdateJobEtaForJobOfferAccept":
			{
				Element job = job(c.p("jobResNo", "ResNo"));
				if (job == null || !driverId.equals(job.getAttribute("driver")))
				{
					job = offered(c, d, "job", "jobResNo");
					take(job, d, "current");
					moveJob(job, 110);
				}
				if (!c.p("etaMinutes").isEmpty())
					Xml.set(Xml.kid(job, "Job"), "DriverEta", Xml.now(c.pInt("etaMinutes")));
				c.ok();
				jobDetail(c, job, true);
				return true;
			}
			case "RejectJobOffer":
				decline(offered(c, d, "job", "jobResNo"), d);
				c.ok();
				return true;
			case "GetPacketOfferDetail":
				c.ok();
				packetDetail(c, c.result, offered(c, d, "packet", "packetId"));
				return true;
			case "AcceptPacketOffer":
			{
				Element packet = offered(c, d, "packet", "packetId");
				take(packet, d, "current");
				for (Element j : all("job"))
					if (j.getAttribute("packet").equals(c.p("packetId")))
						take(j, d, "current");
				c.ok();
				packetDetail(c, c.result, packet);
				return true;
			}
			case "RejectPacketOffer":
				decline(offered(c, d, "packet", "packetId"), d);
				c.ok();
				return true;
			// job lists and details
			case "GetCurrentJobs":
			case "GetCompletedJobs":
			case "GetArchivedJobs":
			case "GetFutureJobs":
			{
				c.ok();
				jobLists(c, d, c.name.substring(3, c.name.length() - 4).toLowerCase(java.util.Locale.ROOT), -1);
				c.put("LastRefreshUTCTick", tick);
				return true;
			}
			case "GetJobListChanges":
			{
				int type = Math.max(1, Math.min(4, c.pInt("listType")));
				long since = c.p("lastRefreshUTCTick").isEmpty() ? 0 : Long.parseLong(c.p("lastRefreshUTCTick"));
				c.ok();
				jobLists(c, d, LISTS[type], since);
				Element deleted = c.list("jobSegmentRowIdsDeleted");
				Element ids = Xml.find(c.op, "jobSegmentRowIds");
				List<String> rowIds = new ArrayList<>();
				for (Element e : ids == null ? new ArrayList<Element>() : Xml.leaf(ids) ? List.of(ids) : Xml.kids(ids, null))
					rowIds.addAll(List.of(e.getTextContent().trim().split("[,; ]+")));
				for (String rowId : rowIds)
				{
					boolean present = false;
					for (Element j : all("job"))
						present |= driverId.equals(j.getAttribute("driver")) && LISTS[type].equals(j.getAttribute("list"))
							&& Xml.text(Xml.kid(j, "Job"), "SegmentRowId").equals(rowId);
					if (!rowId.isEmpty() && !present)
						deleted.setTextContent((deleted.getTextContent() + "," + rowId).replaceFirst("^,", ""));
				}
				// the packets of the request no longer on the driver's list, as for the jobs' rows above
				Element packetsDeleted = c.list("packetIdsDeleted");
				for (String packetId : c.p("packetIds").split("[,; ]+"))
				{
					boolean present = false;
					for (Element p : all("packet"))
						present |= driverId.equals(p.getAttribute("driver")) && LISTS[type].equals(p.getAttribute("list"))
							&& Xml.text(Xml.kid(p, "packetDetail"), "packetId").equals(packetId);
					if (!packetId.isEmpty() && !present)
						packetsDeleted.setTextContent((packetsDeleted.getTextContent() + "," + packetId).replaceFirst("^,", ""));
				}
				c.put("useChangedDeletedPackets", true).put("lastRefreshUTCTick", tick);
				return true;
			}
			case "GetJobDetails":
			case "GetRidePricingDetail":
			case "GetFutureRidePricingDetail":
				c.ok();
				jobDetail(c, myJob(c, d), true);
				return true;
			case "GetPacketDetail":
			{
				Element packet = owned(c, d, "packet", "packetId");
				c.ok();
				packetDetail(c, c.result, packet);
				return true;
			}
			case "GetStandbyJobDetail":
			{
				Element s = owned(c, d, "standby", "standbyJobId");
				c.ok();
				c.copy(c.result, Xml.kid(s, "packetDetail"), null);
				return true;
			}
			// job status and changes
			case "UpdateJobStatus":
			case "UpdateJobStatus2":
			{
				if (!c.p("standbyJobId").isEmpty())
				{
					Element s = owned(c, d, "standby", "standbyJobId");
					if (!driverId.equals(s.getAttribute("driver")))
						take(s, d, "current");
					if (!c.p("dispatchStatus").isEmpty())
						moveStandby(s, c.pInt("dispatchStatus"));
					c.ok();
					c.copy(c.result, Xml.kid(s, "packetDetail"), null);
					return true;
				}
				int status = c.pInt("newJobStatus", "dispatchStatus");
				Element job = job(c.p("jobResNo", "ResNo"));
				if (status == 109 && job != null && driverId.equals(job.getAttribute("offer")))
					decline(job, d);
				else
				{
					job = myJob(c, d);
					moveJob(job, status);
				}
				c.ok();
				jobDetail(c, job, false);
				return true;
			}
			case "UpdatePacketStatus":
			{
				Element packet = owned(c, d, "packet", "packetId");
				movePacket(packet, c.pInt("newPacketDispatchStatus"));
				c.ok();
				packetDetail(c, c.result, packet);
				return true;
			}
			case "UpdateJobETA":
			{
				Element job = myJob(c, d);
				Xml.set(Xml.kid(job, "Job"), "DriverEta", Xml.now(c.pInt("etaMinutes")));
				touch(job);
				c.ok();
				jobDetail(c, job, false);
				return true;
			}
			case "UpdateJobLocation":
			{
				Element job = myJob(c, d), j = Xml.kid(job, "Job");
				Element location = Xml.find(c.op, "JobLocationPoint");
				int type = c.pInt("LocationPointType");
				if (location == null || type < 1 || type > 3)
					throw new Refusal(-9, "No location to change.");
				if (type == 3)
				{
					if (Xml.kid(j, "Stops") == null)
						j.appendChild(data.createElement("Stops"));
					Xml.kid(j, "Stops").appendChild(fromRequest(location, "JobLocation"));
				}
				else
					j.replaceChild(fromRequest(location, type == 1 ? "Pickup" : "Dropoff"), Xml.kid(j, type == 1 ? "Pickup" : "Dropoff"));
				touch(job);
				c.ok();
				jobDetail(c, job, false);
				return true;
			}
			case "UpdateRidePricing":
			case "SubmitCreditCardSwipe":
			case "SubmitCreditCardSwipe2":
			case "SetRideComplete":
			case "SubmitSignature":
			case "SubmitStopBeginBlackCar":
			case "SubmitStopEndBlackCar":
			case "RideReceiptPrinted":
			case "SubmitNoShow":
			case "BailoutRequest":
			case "ScheduledRideConfirmed":
			case "ScheduledRideDeclined":
			case "UpdateJobCustomFields":
			case "SubmitVoucherImage":
			case "SubmitPackagePOD":
			case "SubmitQRCode":
				return jobChange(c, d, myJob(c, d));
			case "GetVoucherImage":
				c.ok().put("voucherImageJpeg", Xml.text(Xml.kid(myJob(c, d), "Job"), "VoucherImage"));
				return true;
			case "GetJobDocumentDetail":
			{
				Element j = Xml.kid(myJob(c, d), "Job");
				for (Element doc : Xml.kids(Xml.kid(j, "DocumentItems"), null))
					if (Xml.text(doc, "documentId").equals(c.p("documentId")))
					{
						c.ok();
						c.copy(c.result, doc, "jobDocumentDetail");
						return true;
					}
				throw new Refusal(-3, "Document " + c.p("documentId") + " is not on this job.");
			}
			case "EnterNewRide":
				return enterNewRide(c, d);
			// driver location
			case "SubmitGPSUpdate":
			case "SubmitGPSUpdate2":
			case "ReportLocationEtaTracking":
			case "ReportCurrentWaypoint":
				for (String f : new String[] { "LatitudeDegrees", "LongitudeDegrees", "Latitude", "Longitude" })
					if (!c.p(f).isEmpty())
						d.setAttribute(f.replace("Degrees", ""), c.p(f));
				// the ids as sent, one item each, joined with commas; an empty list is kept too
				if (Xml.find(c.op, "currentWaypointIds") != null)
				{
					List<String> ids = new ArrayList<>();
					for (Element item : Xml.kids(Xml.find(c.op, "currentWaypointIds"), null))
						ids.add(item.getTextContent().trim());
					d.setAttribute("currentWaypointIds", String.join(",", ids));
				}
				d.setAttribute("locationTime", Xml.now(0));
				c.ok();
				return true;
			case "GetEtaTrackingLocation":
				if (d.getAttribute("locationTime").isEmpty())
					throw new Refusal(-10, "No location has been reported yet.");
				c.ok();
				Element location = c.list("deviceLocation");
				c.add(location, "timestampUtc", d.getAttribute("locationTime"));
				Element coordinate = c.add(location, "coordinate", null);
				c.add(coordinate, "Latitude", d.getAttribute("Latitude"));
				c.add(coordinate, "Longitude", d.getAttribute("Longitude"));
				return true;
			case "SubmitDriverFeedback":
				c.add(d, "feedback", c.p("feedbackText")).setAttribute("resNo", c.p("jobResNo"));
				c.ok();
				return true;
			// messages
			case "GetDriverMessagesAll":
			{
				c.ok();
				Element list = c.list("DriverMessages");
				for (Element m : all("DriverMessage"))
					if (driverId.equals(m.getAttribute("driver")))
						c.copy(list, m, null);
				return true;
			}
			case "GetDriverMessageSingle":
				c.ok();
				c.copy(c.result, message(c, d), null);
				return true;
			case "DriverMessageWasRead":
				Xml.set(message(c, d), "isRead", true);
				c.ok();
				return true;
			case "DeleteDriverMessageSingle":
				root.removeChild(message(c, d));
				c.ok();
				return true;
			case "DeleteDriverMessagesAll":
				for (Element m : all("DriverMessage"))
					if (driverId.equals(m.getAttribute("driver")))
						root.removeChild(m);
				c.ok();
				return true;
			case "GetDriverMessageStats":
			{
				int count = 0, unread = 0;
				for (Element m : all("DriverMessage"))
					if (driverId.equals(m.getAttribute("driver")))
					{
						count++;
						unread += Xml.truth(Xml.text(m, "isRead")) ? 0 : 1;
					}
				c.ok().put("NumberOfMessages", count).put("NumberOfUnreadMessages", unread);
				return true;
			}
			case "SubmitCannedMessage":
			case "SubmitCannedMessage2":
			{
				String code = c.p("DriverNetCode", "cannedMessageCode", "messageCode");
				Element canned = null;
				for (Element e : Xml.kids(Xml.find(root, "CannedMessageCodes"), null))
					canned = Xml.text(e, "DriverNetCode").equals(code) ? e : canned;
				if (canned == null)
					throw new Refusal(-11, "Message code " + code + " is not known.");
				Element sent = c.add(root, "sentMessage", c.p("extraInput", "messageText", "text"));
				sent.setAttribute("driver", driverId);
				sent.setAttribute("code", code);
				sent.setAttribute("time", Xml.now(0));
				c.ok();
				return true;
			}
			// clock
			case "GetDriverClockStatus":
				clock(c, d);
				return true;
			case "DriverClockIn":
				if ("1".equals(d.getAttribute("clockStatus")))
					throw new Refusal(-12, "You are already clocked in.");
				for (Element b : Xml.kids(d, "break"))
					d.removeChild(b);
				d.setAttribute("clockStatus", "1");
				d.setAttribute("shiftState", "1");
				d.setAttribute("clockIn", Xml.now(0));
				clock(c, d);
				return true;
			case "DriverClockOut":
				if (!"1".equals(d.getAttribute("clockStatus")))
					throw new Refusal(-12, "You are not clocked in.");
				for (Element b : Xml.kids(d, "break"))
					if (b.getAttribute("end").isEmpty())
						b.setAttribute("end", Xml.now(0));
				d.setAttribute("clockStatus", "0");
				d.setAttribute("shiftState", "0");
				d.setAttribute("clockOut", Xml.now(0));
				clock(c, d);
				return true;
			case "DriverClockBreak":
			{
				// breakType 0 is the lunch, 1, 2, ... the breaks; actionType 0 begins and 1 ends one
				String type = String.valueOf(c.pInt("breakType"));
				Element open = null;
				for (Element b : Xml.kids(d, "break"))
					open = b.getAttribute("end").isEmpty() ? b : open;
				if (!"1".equals(d.getAttribute("clockStatus")))
					throw new Refusal(-12, "You must be clocked in first.");
				if (c.pInt("actionType") == 0)
				{
					if (open != null)
						throw new Refusal(-12, "You are already on a break.");
					Element b = c.add(d, "break", null);
					b.setAttribute("type", type);
					b.setAttribute("start", Xml.now(0));
					d.setAttribute("shiftState", "0".equals(type) ? "2" : "3");
				}
				else
				{
					if (open == null || !open.getAttribute("type").equals(type))
						throw new Refusal(-12, "You are not on that break.");
					open.setAttribute("end", Xml.now(0));
					d.setAttribute("shiftState", "1");
				}
				clock(c, d);
				return true;
			}
			// working schedules: kept as the request sent them
			case "GetDriverWorkingScheduleList":
			{
				c.ok();
				Element list = c.list("driverWorkingSchedules");
				for (Element s : all("DriverWorkingSchedule"))
					if (driverId.equals(s.getAttribute("driver")))
						c.copy(list, s, null);
				return true;
			}
			case "AddDriverWorkingSchedule":
			case "EditDriverWorkingSchedule":
			{
				Element s = c.name.startsWith("Add") ? (Element) root.appendChild(data.createElement("DriverWorkingSchedule")) : schedule(c, d);
				s.setAttribute("driver", driverId);
				for (Element f : Xml.find(c.op, "driverWorkingSchedule") == null ? Xml.kids(Xml.kid(c.op, null), null) : Xml.kids(Xml.find(c.op, "driverWorkingSchedule"), null))
					if (!f.getLocalName().matches("(?i)DriverId|DriverPin|DeviceType|DeviceId|SessionToken|ProviderCode|RecordId|scheduleId"))
						Xml.set(s, Xml.name(f), f.getTextContent().trim());
				if (c.name.startsWith("Add"))
					Xml.set(s, "RecordId", nextNumber("DriverWorkingSchedule", "RecordId"));
				c.ok().put("RecordId", Xml.text(s, "RecordId"));
				return true;
			}
			case "DeleteDriverWorkingSchedule":
				root.removeChild(schedule(c, d));
				c.ok();
				return true;
			case "ConfirmDriverWorkingSchedule":
				Xml.set(schedule(c, d), "isConfirmed", true);
				c.ok();
				return true;
			// pay: worked out from the driver's completed and archived jobs
			case "GetDriverPaySummaries":
			{
				c.ok();
				Element list = c.list("driverPaySummaries");
				for (Element j : all("job"))
				{
					if (!driverId.equals(j.getAttribute("driver")) || !j.getAttribute("list").matches("completed|archived"))
						continue;
					Element s = summary(c, data.createElement("scratch"), j);
					Element pay = c.add(list, "DriverPaySummary", null);
					for (String f : PAY_FIELDS)
						c.add(pay, Character.toLowerCase(f.charAt(0)) + f.substring(1), Xml.text(s, f));
					Element price = pricing(j), costs = c.add(pay, "driverCosts", null);
					double percent = d.getAttribute("commissionPercent").isEmpty() ? 70 : Double.parseDouble(d.getAttribute("commissionPercent"));
					double base = amount(price, "BaseCharge") * percent / 100, gratuity = amount(price, "GratuityBilled"), fees = 0;
					for (Element f : Xml.kids(price, null))
						fees += Xml.name(f).endsWith("Fee") ? amount(price, Xml.name(f)) : 0;
					double tolls = amount(price, "TollsBilled"), parking = amount(price, "ParkingBilled"), airport = amount(price, "AirportFee");
					double extras = 0;
					String[][] passed = { { "fuelSurcharge", "FuelSurcharge" }, { "holidaySurcharge", "HolidaySurcharge" }, { "offHourMeetGreet", "MeetGreetChg" },
						{ "stcCharge", "STCCharge" }, { "otherCharges", "OtherCharges" }, { "miscCharge1", "MiscChg1PaidByDriver" }, { "extraOption", "ExtraServiceCharges" } };
					for (String[] f : passed)
					{
						extras += amount(price, f[1]);
						c.add(costs, f[0], String.format(java.util.Locale.ROOT, "%.2f", amount(price, f[1])));
					}
					String start = Xml.text(Xml.kid(j, "Job"), "JobStartDateTime"), end = Xml.text(Xml.kid(j, "Job"), "JobEndDateTime");
					long minutes = start.isEmpty() || end.isEmpty() ? 0 : java.time.Duration.between(java.time.LocalDateTime.parse(start), java.time.LocalDateTime.parse(end)).toMinutes();
					Object[] values = { "baseCharge", amount(price, "BaseCharge"), "commissionPercent", percent, "commissionAmount", base, "gratuity", gratuity, "tolls", tolls,
						"parking", parking, "airportFee", airport, "hourlyRate", amount(price, "VehicleHourlyRate"), "totalMinutes", minutes, "totalFees", fees,
						"totalExpenses", tolls + parking + airport, "totalCost", base + gratuity + tolls + parking + airport + extras, "currencySymbol", "$", "currencyCode", "USD" };
					for (int i = 0; i < values.length; i += 2)
						c.add(costs, (String) values[i], values[i + 1] instanceof Double ? String.format(java.util.Locale.ROOT, "%.2f", values[i + 1]) : values[i + 1]);
				}
				return true;
			}
			default:
				for (Element op : all("op"))
					if (op.getAttribute("name").equals(c.name))
					{
						c.ok();
						for (Element f : Xml.kids(op, null))
							if (c.keep(f))
								c.copy(c.result, f, null);
						return true;
					}
				return false;
		}
	}

	/** Job changes after the ride has been worked: pricing, payment, signature, stops, completion and the like. */
	boolean jobChange(Call c, Element d, Element job)
	{
		Element j = Xml.kid(job, "Job");
		switch (c.name)
		{
			case "UpdateRidePricing":
				for (Element f : Xml.kids(pricing(job), null))
					if (!Xml.name(f).equals("ResNo") && Xml.find(c.op, Xml.name(f)) != null)
						f.setTextContent(c.p(Xml.name(f)));
				if (!c.p("VoucherNo").isEmpty())
					Xml.set(pricing(job), "VoucherNo", c.p("VoucherNo"));
				reprice(job);
				break;
			case "SubmitCreditCardSwipe":
			case "SubmitCreditCardSwipe2":
			{
				String number = c.p("CreditCardNumber", "creditCardNo");
				Xml.set(j, "CreditCardSwiped", true);
				Xml.set(j, "CreditCardNumberEnding", number.length() > 4 ? number.substring(number.length() - 4) : number);
				if (!c.p("BackofficePaymentMethodCode").isEmpty())
					Xml.set(j, "BackofficePaymentMethodCode", c.p("BackofficePaymentMethodCode"));
				for (String f : new String[] { "CreditCardExpMonth", "CreditCardExpYear", "CreditCardHolderName", "CreditCardSecurityCode" })
					Xml.set(job, f, c.p(f));
				break;
			}
			case "SetRideComplete":
				if (Xml.find(c.op, "DropoffLocation") != null && !Xml.kids(Xml.find(c.op, "DropoffLocation"), null).isEmpty())
					j.replaceChild(fromRequest(Xml.find(c.op, "DropoffLocation"), "Dropoff"), Xml.kid(j, "Dropoff"));
				if (!c.p("DropoffZipCode").isEmpty())
					Xml.set(Xml.kid(j, "Dropoff"), "ZipCode", c.p("DropoffZipCode"));
				for (int guard = 0; guard < 10 && !"completed".equals(job.getAttribute("list")); guard++)
					moveJob(job, Integer.parseInt(Xml.text(statusConfig(Integer.parseInt(Xml.text(j, "DispatchStatus"))), "nextDispatchStatusPrimary")));
				break;
			case "SubmitSignature":
				Xml.set(j, "SignatureSubmitted", true);
				Xml.set(job, "SignerName", c.p("signerName"));
				Xml.set(job, "SignatureImage", c.p("signatureImagePng"));
				break;
			case "SubmitStopBeginBlackCar":
			case "SubmitStopEndBlackCar":
			{
				Element stop = null;
				for (Element s : Xml.kids(Xml.kid(j, "Stops"), null))
					if (stop == null && Xml.text(s, c.name.endsWith("BeginBlackCar") ? "LocationStartTime" : "LocationEndtime").isEmpty())
						stop = s;
				if (stop == null)
					throw new Refusal(-13, "Res# " + Xml.text(j, "ResNo") + " has no stop to " + (c.name.endsWith("BeginBlackCar") ? "begin." : "end."));
				// the job is at its stop (140) once it begins, and has completed it (150) once it ends
				moveJob(job, c.name.endsWith("BeginBlackCar") ? 140 : 150);
				Xml.set(stop, c.name.endsWith("BeginBlackCar") ? "LocationStartTime" : "LocationEndtime", Xml.now(0));
				break;
			}
			case "SubmitNoShow":
				Xml.set(j, "ResStatus", 60);
				job.setAttribute("list", "completed");
				break;
			case "BailoutRequest":
			case "ScheduledRideDeclined":
				Xml.set(j, "ResStatus", c.name.equals("BailoutRequest") ? 0 : 3);
				job.removeAttribute("driver");
				job.setAttribute("list", "open");
				job.setAttribute("zone", Xml.text(Xml.kid(j, "Pickup"), "DispatchZoneCode"));
				Xml.set(j, "DispatchStatus", 100);
				break;
			case "ScheduledRideConfirmed":
				Xml.set(j, "ResStatus", 2);
				break;
			case "UpdateJobCustomFields":
				if (Xml.find(c.op, "JobCustomFields") != null)
					j.replaceChild(fromRequest(Xml.find(c.op, "JobCustomFields"), "JobCustomFields"), Xml.kid(j, "JobCustomFields"));
				break;
			case "SubmitVoucherImage":
				Xml.set(j, "VoucherImage", c.p("voucherImageJpeg"));
				Xml.set(j, "VoucherImageOption", 2);
				break;
			case "SubmitPackagePOD":
			case "SubmitQRCode":
				c.add(job, c.name.substring(6), c.p("podImage", "signatureImage", "qrCode", "code"));
				break;
			default:
				break;
		}
		touch(job);
		c.ok();
		jobDetail(c, job, true);
		return true;
	}

	/** A new ride entered by the driver becomes the driver's job with a new reservation number. */
	boolean enterNewRide(Call c, Element d)
	{
		String account = c.p("AccountCode");
		Element accountEl = null;
		for (Element a : Xml.kids(Xml.find(root, "EnterNewRideAccounts"), null))
			accountEl = Xml.text(a, "AccountCode").equalsIgnoreCase(account) ? a : accountEl;
		if (accountEl == null)
			throw new Refusal(-14, "Account " + account + " is not known.");
		if (Xml.find(c.op, "Pickup") == null)
			throw new Refusal(-14, "A pickup location is needed.");
		int resNo = nextNumber("job", "ResNo");
		Element job = (Element) root.appendChild(data.createElement("job"));
		Element j = (Element) job.appendChild(data.createElement("Job"));
		String pickupTime = c.p("PickupDateTime").isEmpty() ? Xml.now(0) : c.p("PickupDateTime").substring(0, Math.min(19, c.p("PickupDateTime").length()));
		job.setAttribute("driver", id(d));
		job.setAttribute("list", pickupTime.compareTo(Xml.now(60)) > 0 ? "future" : "current");
		Xml.set(j, "JobNo", resNo);
		Xml.set(j, "ResNo", resNo);
		Xml.set(j, "SegmentRowId", resNo);
		Xml.set(j, "ResType", c.pInt("BookingType") == 2 ? "K" : "R");
		Xml.set(j, "ResStatus", 1);
		Xml.set(j, "DispatchStatus", 110);
		Xml.set(j, "AccountCode", Xml.text(accountEl, "AccountCode"));
		Xml.set(j, "AccountName", Xml.text(accountEl, "AccountName"));
		for (String f : new String[] { "PassengerFirstName", "PassengerLastName", "EmailAddress", "SpecialInstructions" })
			Xml.set(j, f, c.p(f));
		Xml.set(j, "CellPhoneNumber", c.p("CellPhone"));
		Xml.set(j, "VehicleType", c.p("VehicleTypeId"));
		Xml.set(j, "BackofficePaymentMethodCode", c.p("backofficePaymentMethodCode"));
		Xml.set(j, "PickupDateTimeScheduled", pickupTime);
		Xml.set(j, "NumOfPassengers", 1);
		Xml.set(j, "VehicleNumber", d.getAttribute("VehicleNo"));
		j.appendChild(location(Xml.find(c.op, "Pickup"), "Pickup"));
		j.appendChild(location(Xml.find(c.op, "Dropoff"), "Dropoff"));
		j.appendChild(data.createElement("Stops"));
		reprice(job);
		Xml.set(j, "RideIsPriced", false);
		touch(job);
		c.ok().put("ResNo", resNo);
		jobDetail(c, job, true);
		return true;
	}

	/** A job location from a new ride's location: a street address, an airport or a landmark of the lookups. */
	Element location(Element src, String tag)
	{
		Element e = data.createElement(tag);
		if (src == null)
			return e;
		for (String[] f : new String[][] { { "StreetNo", "StreetNo" }, { "StreetName", "StreetName" }, { "City", "City" }, { "State", "State" },
			{ "PostalCode", "ZipCode" }, { "JobLocationType", "JobLocationType" } })
			Xml.set(e, f[1], Xml.text(src, f[0]));
		for (Element a : Xml.kids(Xml.find(root, "EnterNewRideAirports"), null))
			if (!Xml.text(src, "AirportCode").isEmpty() && Xml.text(a, "AirportCode").equals(Xml.text(src, "AirportCode")))
				Xml.set(e, "LandmarkName", Xml.text(a, "AirportName"));
		for (Element l : Xml.kids(Xml.find(root, "EnterNewRideLandmarks"), null))
			if (!Xml.text(src, "LandmarkId").isEmpty() && Xml.text(l, "LandmarkId").equals(Xml.text(src, "LandmarkId")))
				Xml.set(e, "LandmarkName", Xml.text(l, "LandmarkName"));
		return e;
	}

	Element message(Call c, Element d)
	{
		for (Element m : all("DriverMessage"))
			if (id(d).equals(m.getAttribute("driver")) && Xml.text(m, "MessageId").equals(c.p("messageId")))
				return m;
		throw new Refusal(-15, "Message " + c.p("messageId") + " was not found.");
	}

	Element schedule(Call c, Element d)
	{
		for (Element s : all("DriverWorkingSchedule"))
			if (id(d).equals(s.getAttribute("driver")) && Xml.text(s, "RecordId").equals(c.p("RecordId", "scheduleId")))
				return s;
		throw new Refusal(-16, "Schedule " + c.p("RecordId", "scheduleId") + " was not found.");
	}

	/** Clock state: driverClockStatus 1 in, 0 out; shiftState 0 out, 1 working, 2 at lunch, 3 on a break. */
	void clock(Call c, Element d)
	{
		boolean in = "1".equals(d.getAttribute("clockStatus"));
		String shift = in ? d.getAttribute("shiftState") : "0";
		int last = 0;
		for (Element b : Xml.kids(d, "break"))
			last = Math.max(last, Integer.parseInt(b.getAttribute("type")));
		c.ok().put("driverClockStatus", in ? 1 : 0).put("driverClockInDateTimeUtc", d.getAttribute("clockIn"))
			.put("driverClockOutDateTimeUtc", d.getAttribute("clockOut")).put("shiftState", shift)
			.put("canBeginEndBreak", in && !"2".equals(shift)).put("canBeginEndLunch", in && !"3".equals(shift)).put("lastBreakNumber", last);
		Element times = c.list("breakTimes");
		for (Element b : Xml.kids(d, "break"))
		{
			Element t = c.add(times, "DriverClockBreakTime", null);
			c.add(t, "breakType", b.getAttribute("type"));
			c.add(t, "startDateTimeUtc", b.getAttribute("start"));
			c.add(t, "endDateTimeUtc", b.getAttribute("end"));
		}
	}
}
