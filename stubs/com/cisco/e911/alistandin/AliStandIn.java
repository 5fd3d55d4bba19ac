// Stand-in for the service provider's ALI server, another program not in this repository. A small HTTPS
// server on this machine that takes the XML requests the server sends (vui/messages/requests) and answers
// them as the response parsers (vui/messages/responses) and the pages read them (a query that finds streets
// answers SUCCESS, the word the MSAG query page looks for): TN updates are kept in memory, TN queries
// answer from them, and addresses are checked against the small list of valid streets in its settings.
package com.cisco.e911.alistandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Settings (system property ali.settings, else etc/AliStandIn.properties): host, port, and the valid
 * streets: msag=1,2 with msag.1.stn, .sts, .prd, .pod, .mcn, .sta (the address), .low and .high (house
 * number range), .oei (O, E or B), .esn, .exc, .coi and .los. main takes its key pair, and the client
 * certificates it trusts, from the PKCS12 file ali.keystore with the password ali.keystore.password;
 * a client must present one of those certificates.
 */
public class AliStandIn
{
	private static final String[] ADDRESS = { "PRD", "STN", "STS", "POD", "MCN", "STA" };
	private final Properties conf = new Properties();
	/** The stored records by calling party number (or external key): tag and value, in the order sent. */
	private final Map<String, List<String[]>> records = new ConcurrentHashMap<>();
	private final AtomicInteger queryIds = new AtomicInteger();
	private HttpsServer server;

	public AliStandIn(String settings) throws IOException
	{
		try (InputStream in = new FileInputStream(settings))
		{
			conf.load(in);
		}
	}

	public static void main(String[] args) throws Exception
	{
		AliStandIn s = new AliStandIn(System.getProperty("ali.settings", "etc/AliStandIn.properties"));
		int port = s.start(System.getProperty("ali.keystore"), System.getProperty("ali.keystore.password", "").toCharArray(), -1);
		System.out.println("ALI stand-in listening on https://" + s.conf.getProperty("host", "127.0.0.1") + ":" + port + "/");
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
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ks);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		int p = port < 0 ? Integer.parseInt(conf.getProperty("port", "443")) : port;
		server = HttpsServer.create(new InetSocketAddress(conf.getProperty("host", "127.0.0.1"), p), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ctx)
		{
			public void configure(HttpsParameters params)
			{
				SSLParameters sp = getSSLContext().getDefaultSSLParameters();
				sp.setNeedClientAuth(true);
				params.setSSLParameters(sp);
			}
		});
		server.createContext("/", this::exchange);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	private void exchange(HttpExchange ex) throws IOException
	{
		String reply = "";
		if ("POST".equals(ex.getRequestMethod()))
		{
			String ns = null;
			try (InputStream in = ex.getRequestBody())
			{
				DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
				f.setNamespaceAware(true);
				f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				Element root = f.newDocumentBuilder().parse(in).getDocumentElement();
				ns = root.getNamespaceURI();
				reply = answer(ns, child(child(root, "Payload"), null));
			}
			catch (Exception e)
			{
				reply = message(ns, "ErrorResponse", rc("RC1", 1, "Request not understood: " + e.getMessage()) + "<REQ>"
						+ esc(ex.getRequestURI().toString()) + "</REQ>");
			}
		}
		byte[] b = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(b);
		}
	}

	private String answer(String ns, Element req)
	{
		String name = req.getLocalName();
		List<String[]> fields = fields(req);
		String body;
		switch (name)
		{
		case "ALIUpdateRequest":
			return message(ns, "ALIUpdateResponse", update(req.getAttribute("FOC"), fields));
		case "ALIQueryRequest":
			List<String[]> rec = records.get(String.valueOf(get(fields, "CPN")));
			if (rec == null)
				return message(ns, "ALIQueryResponse", rc("RC1", 103, "TN not found") + xml(fields));
			return message(ns, "ALIQueryResponse", rc("RC1", 0, "Record found") + xml(rec));
		case "MSAGQueryRequest":
			int limit = Integer.parseInt(req.getAttribute("recordLimit").isEmpty() ? "100" : req.getAttribute("recordLimit"));
			List<String> found = streets(fields, false);
			body = "";
			for (int i = 0; i < found.size() && i < limit; i++)
				body += msagData(found.get(i));
			return message(ns, "MSAGQueryResponse", (found.isEmpty() ? rc("RC1", 104, "No matching MSAG records") : rc("RC1", 0, "SUCCESS"))
					+ (found.size() > limit ? rc("RC2", 0, "More records exist") : rc("RC2", 1, "No more records")) + body);
		case "MSAGValidationRequest":
			return message(ns, "MSAGValidationResponse", streets(fields, true).isEmpty()
					? rc("RC1", 101, "Address not found in MSAG") : rc("RC1", 0, "Address is valid"));
		case "InfoCheckLevelOfServiceRequest":
			found = streets(fields, true);
			return message(ns, "InfoCheckLevelOfServiceResponse", "<QueryID>" + queryIds.incrementAndGet() + "</QueryID>"
					+ (found.isEmpty() ? "" : "<LevelOfService>" + esc(street(found.get(0), "los")) + "</LevelOfService>"));
		case "SecondaryStatusRequest":
			// Updates are accepted or refused when they come, so no record waits for a later status.
			return message(ns, "SecondaryStatusResponse", rc("RC1", 0, "Query completed") + rc("RC2", 1, "No more records"));
		default:
			return message(ns, "ErrorResponse", rc("RC1", 2, "Unknown request") + "<REQ>" + esc(name) + "</REQ>");
		}
	}

	/** Inserts (I), changes (C) or deletes (D) the record of the request's calling party number or external key. */
	private String update(String foc, List<String[]> fields)
	{
		String cpn = get(fields, "CPN");
		String key = cpn != null ? cpn : get(fields, "ExternalKey");
		String id = cpn != null ? xml(List.<String[]>of(new String[] { "CPN", cpn }))
				: xml(fields.stream().filter(f -> f[0].startsWith("ExternalKey")).toList());
		if (key == null)
			return rc("RC1", 2, "No Calling Party Number or External Key");
		if (foc.equals("D"))
			return records.remove(key) == null ? rc("RC1", 103, "TN not found") + id : rc("RC1", 0, "Record deleted") + id;
		if (foc.equals("I") && records.containsKey(key))
			return rc("RC1", 102, "TN already exists") + id;
		if (foc.equals("C") && !records.containsKey(key))
			return rc("RC1", 103, "TN not found") + id;
		List<String> found = streets(fields, true);
		if (found.isEmpty())
			return rc("RC1", 101, "Address not found in MSAG") + id;
		List<String[]> rec = new ArrayList<>(fields);
		for (String tag : new String[] { "ESN", "COI" })
			if (!street(found.get(0), tag.toLowerCase()).isEmpty())
				rec.add(new String[] { tag, street(found.get(0), tag.toLowerCase()) });
		records.put(key, rec);
		return rc("RC1", 0, foc.equals("I") ? "Record inserted" : "Record changed") + id;
	}

	/**
	 * The settings' streets that match the request's address. exact: every address part must be equal (an
	 * absent part is empty) and a given house number must fall in the street's range; else only the parts
	 * given are compared.
	 */
	private List<String> streets(List<String[]> fields, boolean exact)
	{
		List<String> found = new ArrayList<>();
		for (String n : conf.getProperty("msag", "").split(","))
		{
			boolean ok = !n.isBlank();
			for (String tag : ADDRESS)
			{
				String v = get(fields, tag);
				if (v != null || exact)
					ok &= street(n.trim(), tag.toLowerCase()).equalsIgnoreCase(v == null ? "" : v.trim());
			}
			String hno = get(fields, "HNO");
			if (ok && hno != null)
			{
				String digits = hno.trim().replaceFirst("^(\\d*).*$", "$1");
				int h = digits.isEmpty() ? -1 : Integer.parseInt(digits);
				String oei = street(n.trim(), "oei");
				ok = h >= Integer.parseInt(street(n.trim(), "low")) && h <= Integer.parseInt(street(n.trim(), "high"))
						&& (!oei.equalsIgnoreCase("O") || h % 2 == 1) && (!oei.equalsIgnoreCase("E") || h % 2 == 0);
			}
			if (ok)
				found.add(n.trim());
		}
		return found;
	}

	private String street(String n, String key)
	{
		return conf.getProperty("msag." + n + "." + key, "").trim();
	}

	private String msagData(String n)
	{
		StringBuilder b = new StringBuilder("<MSAGData>");
		for (String tag : new String[] { "PRD", "STN", "MCN", "STA", "COI" })
			if (!street(n, tag.toLowerCase()).isEmpty())
				b.append('<').append(tag).append('>').append(esc(street(n, tag.toLowerCase()))).append("</").append(tag).append('>');
		b.append("<MSAGRange>");
		for (String[] t : new String[][] { { "LOR", "low" }, { "HIR", "high" }, { "OEI", "oei" }, { "EXC", "exc" }, { "ESN", "esn" } })
			if (!street(n, t[1]).isEmpty())
				b.append('<').append(t[0]).append('>').append(esc(street(n, t[1]))).append("</").append(t[0]).append('>');
		return b.append("</MSAGRange></MSAGData>").toString();
	}

	/** The request's tags and values; a class or type of service holds its value in a TYP child. */
	private static List<String[]> fields(Element req)
	{
		List<String[]> fields = new ArrayList<>();
		for (Node n = req.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
			{
				Element typ = child((Element) n, "TYP");
				fields.add(new String[] { n.getLocalName(), (typ != null ? typ : n).getTextContent().trim() });
			}
		return fields;
	}

	private static String get(List<String[]> fields, String tag)
	{
		for (String[] f : fields)
			if (f[0].equals(tag))
				return f[1];
		return null;
	}

	private static String xml(List<String[]> fields)
	{
		StringBuilder b = new StringBuilder();
		for (String[] f : fields)
		{
			boolean typ = f[0].equals("CLS") || f[0].equals("TYS");
			b.append('<').append(f[0]).append('>').append(typ ? "<TYP>" : "").append(esc(f[1])).append(typ ? "</TYP>" : "")
					.append("</").append(f[0]).append('>');
		}
		return b.toString();
	}

	/** The first child element named name (any, when name is null). */
	private static Element child(Element e, String name)
	{
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && (name == null || name.equals(n.getLocalName())))
				return (Element) n;
		return null;
	}

	private static String rc(String tag, int code, String message)
	{
		return "<" + tag + " message=\"" + esc(message) + "\">" + code + "</" + tag + ">";
	}

	/** One answer message: header, payload and trailer, in the request's namespace. */
	private static String message(String ns, String name, String body)
	{
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><VUI" + (ns == null ? "" : " xmlns=\"" + esc(ns) + "\"")
				+ " ver=\"1.0\"><HDR><REC>1</REC></HDR><Payload><" + name + " ver=\"1.0\">" + body + "</" + name
				+ "></Payload><TRL><REC>1</REC></TRL></VUI>";
	}

	private static String esc(String s)
	{
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
