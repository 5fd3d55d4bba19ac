// Stand-in for the call manager's AXL web service (and the RIS device status service beside it), another
// program that is not in this repository. A small HTTPS server on this machine that answers the SOAP requests
// the server sends (offpremises/AXL*): each answer is worked out from the request and from its settings, the
// call manager phones of etc/CallManager.properties and the end users of etc/AxlStandIn.properties.
package com.cisco.e911.axlstandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Settings (system property axl.settings, else etc/AxlStandIn.properties): callmanager (the phones file),
 * host, port, appuser and appuser.password (HTTP basic authentication of every request), nodes (the
 * cluster's nodes, the publisher first), e164mask or line.NUMBER.e164mask, expiry.warning.days, and the
 * users: users=a,b with user.a.password, user.a.daystoexpiry and user.a.devices. The wireless access points:
 * accesspoints=x,y with accesspoint.x.name, .bssid, .ip and .location. A device's lines are the
 * phone numbers of the phones file whose phone.NUMBER.device names it; its IP address and description are phone.NUMBER.ip and .name.
 * The call manager's version (getCCMVersion) is version; its change queue (listChange) never holds a change; its
 * registered phones (registrationdynamic) are the devices with an IP address, of the model named by model.
 * main takes the key pair from the PKCS12 file axl.keystore with the password axl.keystore.password.
 */
public class AxlStandIn
{
	private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
	private final Properties conf = new Properties();
	private final Map<String, List<String>> deviceLines = new LinkedHashMap<>();
	private final Map<String, String> deviceIps = new LinkedHashMap<>();
	private final Map<String, String> deviceNames = new LinkedHashMap<>();
	private HttpsServer server;

	public AxlStandIn(String settings) throws IOException
	{
		try (InputStream in = new FileInputStream(settings))
		{
			conf.load(in);
		}
		Properties phones = new Properties();
		try (InputStream in = new FileInputStream(conf.getProperty("callmanager", "etc/CallManager.properties")))
		{
			phones.load(in);
		}
		for (String number : list(phones.getProperty("phones")))
		{
			String device = phones.getProperty("phone." + number + ".device");
			if (device == null)
				continue;
			deviceLines.computeIfAbsent(device, d -> new ArrayList<>()).add(number);
			if (phones.getProperty("phone." + number + ".ip") != null)
				deviceIps.putIfAbsent(device, phones.getProperty("phone." + number + ".ip"));
			deviceNames.putIfAbsent(device, phones.getProperty("phone." + number + ".name", device));
		}
	}

	public static void main(String[] args) throws Exception
	{
		AxlStandIn s = new AxlStandIn(System.getProperty("axl.settings", "etc/AxlStandIn.properties"));
		int port = s.start(System.getProperty("axl.keystore"), System.getProperty("axl.keystore.password", "").toCharArray(), -1);
		System.out.println("AXL stand-in listening on https://" + s.conf.getProperty("host", "127.0.0.1") + ":" + port + "/axl/");
	}

	/** Starts listening on port (the settings' port when negative, any free port when 0); returns the port. */
	public int start(String keystore, char[] password, int port) throws Exception
	{
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore))
		{
			ks.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		int p = port < 0 ? Integer.parseInt(conf.getProperty("port", "8443")) : port;
		server = HttpsServer.create(new InetSocketAddress(conf.getProperty("host", "127.0.0.1"), p), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ctx));
		server.createContext("/axl/", ex -> exchange(ex, false));
		server.createContext("/realtimeservice/services/RisPort70", ex -> exchange(ex, true));
		server.createContext("/realtimeservice2/services/RISService", ex -> exchange(ex, true));
		server.start();
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	private void exchange(HttpExchange ex, boolean ris) throws IOException
	{
		int status = 200;
		String reply;
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		String expected = conf.getProperty("appuser") + ":" + conf.getProperty("appuser.password");
		if (auth == null || !auth.startsWith("Basic ")
				|| !expected.equals(new String(Base64.getMimeDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8)))
		{
			ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"AXL\"");
			status = 401;
			reply = "";
		}
		else
		{
			try (InputStream in = ex.getRequestBody())
			{
				DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
				f.setNamespaceAware(true);
				f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				Document doc = f.newDocumentBuilder().parse(in);
				reply = envelope(ris ? selectCmDevice(doc) : axl(doc));
			}
			catch (Exception e)
			{
				status = 500;
				reply = envelope("<soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>" + esc(String.valueOf(e.getMessage()))
						+ "</faultstring></soapenv:Fault>");
			}
		}
		byte[] b = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(b);
		}
	}

	/** The answer to the AXL request in the SOAP body, named after its command element. */
	private String axl(Document doc) throws Exception
	{
		Element cmd = firstElement(doc.getElementsByTagNameNS(SOAP, "Body").item(0));
		if (cmd == null)
			throw new Exception("No request in the SOAP body");
		String name = cmd.getLocalName();
		String body;
		if (name.equals("doAuthenticateUser"))
			body = authenticate(text(cmd, "userid"), text(cmd, "password"));
		else if (name.equals("getUser"))
			body = user(text(cmd, "userid"));
		else if (name.equals("getPhone"))
			body = phone(text(cmd, "name") != null ? text(cmd, "name") : text(cmd, "phoneName"));
		else if (name.equals("getLine"))
			body = line(text(cmd, "uuid"));
		else if (name.equals("executeSQLQuery"))
			body = sql(text(cmd, "sql"));
		else if (name.equals("getCCMVersion"))
			body = "<componentVersion><version>" + esc(conf.getProperty("version", "")) + "</version></componentVersion>";
		else if (name.equals("listChange"))
			body = "<queueInfo><firstChangeId>0</firstChangeId><lastChangeId>0</lastChangeId><nextStartChangeId>1</nextStartChangeId><queueId>"
					+ uuid("changequeue") + "</queueId></queueInfo><changes></changes>";
		else
			throw new Exception("Request " + name + " is not served by this stand-in");
		return "<ns:" + name + "Response xmlns:ns=\"" + cmd.getNamespaceURI() + "\"><return>" + body + "</return></ns:" + name + "Response>";
	}

	private String authenticate(String userid, String password)
	{
		String stored = userid == null ? null : conf.getProperty("user." + userid + ".password");
		boolean ok = stored != null && stored.equals(password);
		int days = ok ? Integer.parseInt(conf.getProperty("user." + userid + ".daystoexpiry", "0")) : 0;
		boolean warn = ok && days <= Integer.parseInt(conf.getProperty("expiry.warning.days", "0"));
		return "<userAuthenticated>" + ok + "</userAuthenticated><code>" + (ok ? 0 : 1) + "</code><daysToExpiry>" + days
				+ "</daysToExpiry><isWarningNeeded>" + warn + "</isWarningNeeded>";
	}

	private String user(String userid) throws Exception
	{
		if (userid == null || !list(conf.getProperty("users")).contains(userid))
			throw new Exception("User " + userid + " not found");
		StringBuilder sb = new StringBuilder("<user uuid=\"" + uuid("user:" + userid) + "\"><userid>" + esc(userid) + "</userid><associatedDevices>");
		for (String device : list(conf.getProperty("user." + userid + ".devices")))
			sb.append("<device>").append(esc(device)).append("</device>");
		return sb.append("</associatedDevices></user>").toString();
	}

	private String phone(String device) throws Exception
	{
		String key = key(deviceLines, device);
		if (key == null)
			throw new Exception("Phone " + device + " not found");
		String model = esc(conf.getProperty("model", "IP Phone"));
		StringBuilder sb = new StringBuilder("<phone uuid=\"" + uuid("device:" + key) + "\"><name>" + esc(key) + "</name><description>"
				+ esc(deviceNames.get(key)) + "</description><product>" + model + "</product><model>" + model + "</model><lines>");
		int index = 1;
		for (String number : deviceLines.get(key))
		{
			String mask = conf.getProperty("line." + number + ".e164mask", conf.getProperty("e164mask", ""));
			sb.append("<line index=\"").append(index++).append("\"><dirn uuid=\"").append(uuid("line:" + number)).append("\"><pattern>")
					.append(esc(number)).append("</pattern></dirn><e164Mask>").append(esc(mask)).append("</e164Mask></line>");
		}
		return sb.append("</lines></phone>").toString();
	}

	private String line(String uuid) throws Exception
	{
		for (List<String> numbers : deviceLines.values())
			for (String number : numbers)
				if (uuid("line:" + number).equalsIgnoreCase(uuid == null ? "" : uuid.trim()))
					return "<line uuid=\"" + uuid("line:" + number) + "\"><pattern>" + esc(number) + "</pattern></line>";
		throw new Exception("Line " + uuid + " not found");
	}

	/**
	 * The cluster's node table (select name from ProcessNode [where ... Publisher|Subscriber]), its wireless
	 * access points (infrastructuredevice, alone or joined with the phones registered on them, of which there are none)
	 * and its registered phones (registrationdynamic where tkrisstatus = 1: the devices with an IP address, wired).
	 */
	private String sql(String sql) throws Exception
	{
		String q = sql == null ? "" : sql.toLowerCase();
		if (q.matches("(?s)\\s*select\\s+first\\s+\\d+\\s+d\\.name\\s*,\\s*r\\.pkid\\s*,.*\\bregistrationdynamic\\b.*\\btkrisstatus\\s*=\\s*1\\b.*"))
		{
			StringBuilder sb = new StringBuilder();
			for (String device : deviceIps.keySet())
				sb.append("<row><name>").append(esc(device)).append("</name><pkid>").append(uuid("registration:" + device).replaceAll("[{}]", "").toLowerCase())
						.append("</pkid><tkendpointconnection>3</tkendpointconnection><locationdetails></locationdetails><model>")
						.append(esc(conf.getProperty("model", "IP Phone"))).append("</model></row>");
			return sb.toString();
		}
		if (q.matches("(?s)\\s*select\\s+(first|skip)\\s+\\d+\\s.*\\binfrastructuredevice\\b.*"))
		{
			StringBuilder sb = new StringBuilder();
			boolean all = q.matches("(?s)\\s*select\\s+first\\s+\\d+\\s+\\*\\s+from\\s+infrastructuredevice\\b.*");
			for (String ap : all ? list(conf.getProperty("accesspoints")) : List.<String>of())
				sb.append("<row><pkid>").append(uuid("accesspoint:" + ap).replaceAll("[{}]", "").toLowerCase()).append("</pkid><name>")
						.append(esc(conf.getProperty("accesspoint." + ap + ".name", ap))).append("</name><ipv4address>")
						.append(esc(conf.getProperty("accesspoint." + ap + ".ip", ""))).append("</ipv4address><ipv6address></ipv6address><bssidwithmask>")
						.append(esc(conf.getProperty("accesspoint." + ap + ".bssid", ""))).append("</bssidwithmask><waplocation>")
						.append(esc(conf.getProperty("accesspoint." + ap + ".location", ""))).append("</waplocation></row>");
			return sb.toString();
		}
		Matcher m = Pattern.compile("(?is)\\s*select\\s+name\\s+from\\s+ProcessNode\\b(.*)").matcher(sql == null ? "" : sql);
		if (!m.matches())
			throw new Exception("Query not served by this stand-in: " + sql);
		List<String> nodes = list(conf.getProperty("nodes"));
		String where = m.group(1).toLowerCase();
		if (where.contains("'publisher'"))
			nodes = nodes.subList(0, Math.min(1, nodes.size()));
		else if (where.contains("'subscriber'"))
			nodes = nodes.subList(Math.min(1, nodes.size()), nodes.size());
		StringBuilder sb = new StringBuilder();
		for (String node : nodes)
			sb.append("<row><name>").append(esc(node)).append("</name></row>");
		return sb.toString();
	}

	/** The RIS SelectCmDevice answer for the devices named by the request's select items. */
	private String selectCmDevice(Document doc)
	{
		StringBuilder sb = new StringBuilder();
		int found = 0;
		NodeList items = doc.getElementsByTagName("Item");
		for (int i = 0; i < items.getLength(); i++)
		{
			String key = key(deviceLines, items.item(i).getTextContent().trim());
			if (key == null)
				continue;
			found++;
			String ip = deviceIps.get(key);
			sb.append("<item><Name>").append(esc(key)).append("</Name>").append(ip == null ? "" : "<IpAddress>" + esc(ip) + "</IpAddress>")
					.append("<DirNumber>").append(esc(deviceLines.get(key).get(0))).append("</DirNumber><Class>Phone</Class><Status>")
					.append(ip == null ? "UnRegistered" : "Registered").append("</Status></item>");
		}
		List<String> nodes = list(conf.getProperty("nodes"));
		return "<ns1:SelectCmDeviceResponse xmlns:ns1=\"http://schemas.cisco.com/ast/soap/\"><SelectCmDeviceResult><TotalDevicesFound>" + found
				+ "</TotalDevicesFound><CmNodes><item><ReturnCode>Ok</ReturnCode><Name>" + esc(nodes.isEmpty() ? "" : nodes.get(0))
				+ "</Name><CmDevices>" + sb + "</CmDevices></item></CmNodes></SelectCmDeviceResult></ns1:SelectCmDeviceResponse>";
	}

	private static String envelope(String body)
	{
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"" + SOAP + "\"><soapenv:Body>" + body
				+ "</soapenv:Body></soapenv:Envelope>";
	}

	/** Device names are matched without regard to case, as the call manager does. */
	private static String key(Map<String, ?> map, String name)
	{
		for (String k : map.keySet())
			if (k.equalsIgnoreCase(name))
				return k;
		return null;
	}

	private static Element firstElement(Node parent)
	{
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE)
				return (Element) n;
		return null;
	}

	private static String text(Element e, String localName)
	{
		NodeList l = e.getElementsByTagNameNS("*", localName);
		return l.getLength() == 0 ? null : l.item(0).getTextContent();
	}

	/** A stable uuid in the call manager's braced upper-case form. */
	private static String uuid(String name)
	{
		return "{" + UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString().toUpperCase() + "}";
	}

	private static List<String> list(String csv)
	{
		List<String> l = new ArrayList<>();
		for (String s : (csv == null ? "" : csv).split(","))
			if (!s.trim().isEmpty())
				l.add(s.trim());
		return l;
	}

	private static String esc(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
