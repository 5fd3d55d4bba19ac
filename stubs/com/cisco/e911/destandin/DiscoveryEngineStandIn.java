// Stand-in for the discovery engine, another program not in this repository: it walks no network;
// its "switches" and phones are a settings file's.
package com.cisco.e911.destandin;

import com.cisco.e911.common.CERPhoneDetails;
import com.cisco.e911.common.CERPortNameInfo;
import com.cisco.e911.common.CERSwitchPortIdentifier;
import com.cisco.e911.common.messageinfrastructure.CerMessageSender;
import com.cisco.e911.common.messageinfrastructure.CerMessagingIf;
import com.cisco.e911.common.messages.*;
import com.cisco.e911.common.peer.ipc.PeerKeepAliveMessage;
import com.cisco.e911.common.remotebinder.CerRemoteObjectBinder;
import com.cisco.nm.util.MacAddress;

import java.io.FileInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A discovery engine for the aggregator: binds its CerMessagingIf as "DiscoveryEngine" in the RMI
 * registry on port 2758, answers each request with the replies the aggregator's state machine
 * expects (sent to "Aggregator" at the host and port the registration names), and once registered
 * sends PeerKeepAliveMessages to the aggregator's peer TCP port every heartbeat interval.
 * <p>
 * Its discovery reads, each time, the settings file (system property de.settings, else
 * etc/DiscoveryEngine.properties): the phones are those of the call manager stand-in's file
 * (callmanager=..., its phones=, phone.N.device and phone.N.ip), registered with the first seed
 * call manager; phone.N.switch and phone.N.port put a phone on a switch port, reported (over CDP,
 * and by MAC where the seed switch has CAM discovery) only when that switch is a seed switch;
 * ccm.version is the version each call manager reports. Tracking moved phones compares the file
 * with what was last reported. It does no IP subnet tracking and reports no CTI devices.
 */
public class DiscoveryEngineStandIn extends UnicastRemoteObject implements CerMessagingIf
{
	private static final long serialVersionUID = 1L;

	public static final int REGISTRY_PORT = 2758;
	public static final String NAME = CerMessageSender.ENGINE_OBJECT_NAME;

	private final String _settings;
	private final transient ExecutorService _work = Executors.newSingleThreadExecutor(r ->
	{
		Thread t = new Thread(r, "DiscoveryEngineStandIn");
		t.setDaemon(true);
		return t;
	});
	private transient Thread _keepAlive;
	private volatile boolean _running = true;
	private String _engineId;
	private String _aggregatorHost;
	private int _aggregatorPort;
	private transient CerMessagingIf _aggregator;

	/** Seed switch name to whether its CAM table is read; seed call managers. */
	private final Map<String, Boolean> _switches = new LinkedHashMap<String, Boolean>();
	private final ArrayList<String> _ccms = new ArrayList<String>();

	/** What was last reported: the phones by MAC, and the CDP and CAM associations. */
	private HashMap _phones = new HashMap();
	private HashMap _cdp = new HashMap();
	private HashMap _cam = new HashMap();

	public DiscoveryEngineStandIn(String settings) throws Exception
	{
		_settings = settings;
	}

	public static void main(String[] args) throws Exception
	{
		start(System.getProperty("de.settings", "etc/DiscoveryEngine.properties"));
		System.out.println("Discovery engine stand-in bound as " + NAME + " on port " + REGISTRY_PORT);
		Thread.currentThread().join();
	}

	/** Starts an engine reading the given settings file and binds it. */
	public static DiscoveryEngineStandIn start(String settings) throws Exception
	{
		DiscoveryEngineStandIn engine = new DiscoveryEngineStandIn(settings);
		new CerRemoteObjectBinder(0).bindRemote(NAME, REGISTRY_PORT, engine);
		return engine;
	}

	/** Stops answering and sending keep-alives. */
	public void stop() throws Exception
	{
		_running = false;
		if (_keepAlive != null)
		{
			_keepAlive.interrupt();
		}
		_work.shutdownNow();
		try
		{
			// Unbinds the name only while it is still this engine's.
			Registry registry = LocateRegistry.getRegistry(REGISTRY_PORT);
			if (RemoteObject.toStub(this).equals(registry.lookup(NAME)))
			{
				registry.unbind(NAME);
			}
		}
		catch (Exception ignored)
		{
		}
		UnicastRemoteObject.unexportObject(this, true);
	}

	public void sendMessage(MessageIf message) throws Exception
	{
		_work.execute(() ->
		{
			try
			{
				handle(message);
			}
			catch (Exception e)
			{
				System.out.println("DiscoveryEngineStandIn: failed on " + message + ": " + e);
				e.printStackTrace();
			}
		});
	}

	private synchronized void handle(MessageIf message) throws Exception
	{
		System.out.println("DiscoveryEngineStandIn: received " + message);
		switch (message.getMessageId())
		{
			case 1:
				register((CerRegistrationMessage) message);
				reply(new CerMessage(2));
				break;
			case 4:
				reply(new CerMessage(5));
				break;
			case 12:
				reply(fetchCCMList((CerStartFetchCCMListMessage) message));
				break;
			case 6:
				startDiscovery((CerStartDiscoveryMessage) message);
				break;
			case 15:
				reply(new CerMessage(16));
				reply(trackMovedPhones());
				break;
			case 18:
				reply(new CerMessage(19));
				break;
			case 22:
				_switches.keySet().removeIf(s -> s.equalsIgnoreCase(((CerDeleteSwitchRequestMessage) message).getSwitchData()));
				reply(new CerMessage(23));
				CerDeleteSwitchCompleteMessage switchDone = new CerDeleteSwitchCompleteMessage();
				switchDone.setDiscoveredData(discover(1));
				reply(switchDone);
				break;
			case 25:
				_ccms.removeAll(((CerDeleteCCMRequestMessage) message).getCCMData());
				reply(new CerMessage(26));
				CerDeleteCCMCompleteMessage ccmDone = new CerDeleteCCMCompleteMessage();
				ccmDone.setDiscoveredData(discover(1));
				reply(ccmDone);
				break;
			default:
				System.out.println("DiscoveryEngineStandIn: no reply to " + message);
		}
	}

	private void register(CerRegistrationMessage message)
	{
		_engineId = message.getEngineId();
		String host = message.getAggregatorHostInfo();
		int colon = host.lastIndexOf(':');
		_aggregatorHost = host.substring(0, colon);
		_aggregatorPort = Integer.parseInt(host.substring(colon + 1));
		_aggregator = null;
		if (_keepAlive != null)
		{
			_keepAlive.interrupt();
		}
		final String engineId = _engineId;
		final int port = message.getPeerTCPPort(), interval = message.getHeartBeatInterval();
		_keepAlive = new Thread(() -> keepAlive(engineId, port, interval), "DiscoveryEngineStandIn keep-alive");
		_keepAlive.setDaemon(true);
		_keepAlive.start();
	}

	private void keepAlive(String engineId, int port, int interval)
	{
		PeerKeepAliveMessage msg = new PeerKeepAliveMessage();
		msg.setSender(engineId);
		while (_running && !Thread.currentThread().isInterrupted())
		{
			try (Socket socket = new Socket())
			{
				socket.connect(new InetSocketAddress(_aggregatorHost, port), 2000);
				ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
				out.writeObject(msg);
				out.flush();
			}
			catch (Exception e)
			{
				System.out.println("DiscoveryEngineStandIn: keep-alive failed: " + e);
			}
			try
			{
				Thread.sleep(interval);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}

	private void reply(CerMessage message) throws Exception
	{
		message.setEngineId(_engineId);
		if (_aggregator == null)
		{
			_aggregator = (CerMessagingIf) LocateRegistry.getRegistry(_aggregatorHost, _aggregatorPort).lookup("Aggregator");
		}
		System.out.println("DiscoveryEngineStandIn: sending " + message);
		_aggregator.sendMessage(message);
	}

	/** Each seed call manager's cluster: the seed itself, by address; an unknown host has none. */
	private CerMessage fetchCCMList(CerStartFetchCCMListMessage message)
	{
		HashMap clusters = new HashMap();
		Collection seeds = (Collection) message.getCCMList().get("CCM");
		for (Object seed : (seeds == null ? new ArrayList() : seeds))
		{
			ArrayList nodes = new ArrayList();
			String ip = address((String) seed);
			if (ip != null)
			{
				nodes.add(ip);
			}
			clusters.put(seed, nodes);
		}
		CerStartFetchCCMListResponseMessage response = new CerStartFetchCCMListResponseMessage();
		response.setCCMList(clusters);
		return response;
	}

	private void startDiscovery(CerStartDiscoveryMessage message) throws Exception
	{
		int type = message.getDiscoveryType();
		HashMap seeds = message.getCerSeedData();
		if (type == 3)
		{
			addSwitches((Collection) seeds.get("SWITCH"));
			reply(new CerMessage(9));
			CerSelectiveDiscoveryCompleteMessage done = new CerSelectiveDiscoveryCompleteMessage();
			done.setDiscoveredData(discover(1));
			reply(done);
			return;
		}
		CerStartDiscoveryResponseMessage started = new CerStartDiscoveryResponseMessage();
		started.setDiscoveryType(type);
		reply(started);
		if (type == 1)
		{
			_switches.clear();
			addSwitches((Collection) seeds.get("SWITCH"));
			_ccms.clear();
			if (seeds.get("CCM") != null)
			{
				_ccms.addAll((Collection) seeds.get("CCM"));
			}
			CerDiscoveryCompleteMessage done = new CerDiscoveryCompleteMessage();
			done.setDiscoveredData(discover(1));
			reply(done);
			return;
		}
		// Incremental: the CDP and CAM associations that changed since they were last reported.
		HashMap now = discover(2);
		HashMap delta = new HashMap();
		delta.put("DELTACDPASSOCIATEDINFO", changes(_cdp, (HashMap) now.get("CDPASSOCIATEDINFO")));
		delta.put("DELTACAMASSOCIATEDINFO", changes(_cam, (HashMap) now.get("CAMASSOCIATEDINFO")));
		CerIncDiscoveryCompleteMessage done = new CerIncDiscoveryCompleteMessage();
		done.setDiscoveredData(delta);
		reply(done);
	}

	private void addSwitches(Collection seeds)
	{
		for (Object o : (seeds == null ? new ArrayList() : seeds))
		{
			CerSeedSwitchDetails seed = (CerSeedSwitchDetails) o;
			_switches.put(seed.getSwitchName(), seed.isCamEnabled());
		}
	}

	/** The phones new or moved (other address or port) since last reported. */
	private CerMessage trackMovedPhones() throws Exception
	{
		HashMap now = discover(2);
		HashMap phones = (HashMap) now.get("PHONETABLEINFO");
		HashMap cdp = (HashMap) now.get("CDPASSOCIATEDINFO"), cam = (HashMap) now.get("CAMASSOCIATEDINFO");
		HashMap moved = new HashMap();
		for (Object o : phones.values())
		{
			CERPhoneDetails phone = (CERPhoneDetails) o;
			String mac = phone.getMacAddress(), name = phone.getTrackedDeviceName();
			CERPhoneDetails before = (CERPhoneDetails) _phones.get(mac);
			if (before == null || !before.getIp().equals(phone.getIp()) || !Objects.equals(_cdp.get(name), cdp.get(name))
					|| !Objects.equals(_cam.get(mac), cam.get(mac)))
			{
				moved.put(mac, phone);
			}
		}
		_phones = phones;
		HashMap list = new HashMap();
		list.put("PHONETABLE", moved);
		list.put("CTITABLE", new HashMap());
		CerTrackMovedPhonesCompleteMessage done = new CerTrackMovedPhonesCompleteMessage();
		done.setMovedPhoneList(list);
		done.setDiscoveryReqdType(moved.isEmpty() ? 0 : 2);
		return done;
	}

	/** The entries of now that differ from before (null for those gone); before becomes now. */
	private static HashMap changes(HashMap before, HashMap now)
	{
		HashMap delta = new HashMap();
		for (Object key : before.keySet())
		{
			if (!now.containsKey(key))
			{
				delta.put(key, null);
			}
		}
		for (Object o : now.entrySet())
		{
			Map.Entry e = (Map.Entry) o;
			if (!e.getValue().equals(before.get(e.getKey())))
			{
				delta.put(e.getKey(), e.getValue());
			}
		}
		before.clear();
		before.putAll(now);
		return delta;
	}

	/**
	 * The discovered tables, from the settings file as it is now; a major (type 1) discovery
	 * also becomes what was last reported.
	 */
	private HashMap discover(int type) throws Exception
	{
		Properties conf = load(_settings);
		Properties phonesConf = load(conf.getProperty("callmanager", "etc/CallManager.properties"));
		HashMap ports = new HashMap(), hostNames = new HashMap(), guiNames = new HashMap();
		HashMap phones = new HashMap(), cdp = new HashMap(), cam = new HashMap(), versions = new HashMap();
		Vector unreachableSwitches = new Vector(), unreachableCCMs = new Vector();
		HashMap switchIps = new HashMap();
		for (Map.Entry<String, Boolean> seed : _switches.entrySet())
		{
			String ip = address(seed.getKey());
			if (ip == null)
			{
				unreachableSwitches.add(seed.getKey());
				continue;
			}
			switchIps.put(ip, seed.getValue());
			switchIps.put(seed.getKey(), seed.getValue());
			ports.put(ip, new HashMap());
			hostNames.put(ip, seed.getKey());
			guiNames.put(seed.getKey(), ip);
		}
		String ccmIp = null;
		for (String ccm : _ccms)
		{
			String ip = address(ccm);
			if (ip == null)
			{
				unreachableCCMs.add(ccm);
				continue;
			}
			versions.put(ip, conf.getProperty("ccm.version", ""));
			ccmIp = (ccmIp == null) ? ip : ccmIp;
		}
		for (String ext : phonesConf.getProperty("phones", "").split(","))
		{
			ext = ext.trim();
			String device = phonesConf.getProperty("phone." + ext + ".device");
			if (ccmIp == null || ext.isEmpty() || device == null)
			{
				continue;
			}
			String mac = MacAddress.deviceIdToMac(device.replaceFirst("^(?i)sep", "").toUpperCase());
			CERPhoneDetails phone = new CERPhoneDetails(new String[] {ext}, phonesConf.getProperty("phone." + ext + ".ip", ""),
					conf.getProperty("phone." + ext + ".type", ""), mac, ccmIp, device, 0);
			phones.put(mac, phone);
			String sw = conf.getProperty("phone." + ext + ".switch"), port = conf.getProperty("phone." + ext + ".port");
			Boolean camEnabled = (sw == null) ? null : (Boolean) switchIps.get(sw);
			if (camEnabled == null || port == null)
			{
				continue;
			}
			String ip = address(sw);
			CERPortNameInfo info = new CERPortNameInfo();
			info.setIfName(port);
			info.setPortName(port);
			info.setPortDescription(conf.getProperty("phone." + ext + ".portdescription", ""));
			((HashMap) ports.get(ip)).put(port, info);
			CERSwitchPortIdentifier id = new CERSwitchPortIdentifier(ip, port, type);
			cdp.put(phone.getTrackedDeviceName(), id);
			if (camEnabled)
			{
				cam.put(mac, id);
			}
		}
		HashMap tables = new HashMap();
		tables.put("SWITCHPORTINFO", ports);
		tables.put("HOSTNAMEINFO", hostNames);
		tables.put("GUINAMEINFO", guiNames);
		tables.put("PHONETABLEINFO", phones);
		tables.put("CDPASSOCIATEDINFO", cdp);
		tables.put("CAMASSOCIATEDINFO", cam);
		tables.put("NEWPHONETABLEINFO", new HashMap());
		tables.put("NONTRACKABLEINFO", new HashMap());
		tables.put("TRACKABLEINFO", new HashMap());
		tables.put("CCMversionlist", versions);
		tables.put("UNREACHABELSWITCHES", unreachableSwitches);
		tables.put("UNREACHABLECCMS", unreachableCCMs);
		if (type == 1)
		{
			_phones = new HashMap(phones);
			_cdp = new HashMap(cdp);
			_cam = new HashMap(cam);
		}
		System.out.println("DiscoveryEngineStandIn: " + phones.size() + " phones, " + cdp.size() + " on seed switch ports");
		return tables;
	}

	private static Properties load(String path) throws Exception
	{
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(path))
		{
			p.load(in);
		}
		return p;
	}

	private static String address(String host)
	{
		try
		{
			return InetAddress.getByName(host).getHostAddress();
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
