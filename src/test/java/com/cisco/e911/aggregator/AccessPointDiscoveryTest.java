package com.cisco.e911.aggregator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cisco.e911.TestDb;
import com.cisco.e911.axlstandin.AxlStandIn;
import com.cisco.e911.common.E911AccessPoints;
import com.cisco.e911.db.E911CCMClusterManager;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.PasswordUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The wireless access points a discovery reads from the call manager over AXL (here the AXL stand-in, on a
 * free port), grouped as the discovery stores them.
 */
public class AccessPointDiscoveryTest
{
	private static final Properties settings = new Properties();
	private static AxlStandIn axl;
	private static Object[] savedCluster;

	@BeforeClass
	public static void start() throws Exception
	{
		try (InputStream in = new FileInputStream("etc/AxlStandIn.properties"))
		{
			settings.load(in);
		}
		Path dir = Files.createTempDirectory("axl");
		String pass = Long.toHexString(Double.doubleToLongBits(Math.random()));
		String ks = dir.resolve("axl.p12").toString(), crt = dir.resolve("axl.crt").toString(), ts = dir.resolve("trust.jks").toString();
		keytool("-genkeypair", "-alias", "axl", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost", "-ext",
				"san=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12", "-keystore", ks, "-storepass", pass, "-keypass", pass);
		keytool("-exportcert", "-rfc", "-alias", "axl", "-keystore", ks, "-storepass", pass, "-file", crt);
		keytool("-importcert", "-noprompt", "-alias", "axl", "-file", crt, "-storetype", "JKS", "-keystore", ts, "-storepass", pass);
		System.setProperty("javax.net.ssl.trustStore", ts);
		axl = new AxlStandIn("etc/AxlStandIn.properties");
		int port = axl.start(ks, pass.toCharArray(), 0);
		savedCluster = TestDb.row("SELECT AXLUserName, AXLPassword, AXLPortNo FROM CERCCMClusterAttributes WHERE CCMClusterID = 1");
		TestDb.write("UPDATE CERCCMClusterAttributes SET AXLUserName = ?, AXLPassword = ?, AXLPortNo = ? WHERE CCMClusterID = 1",
				settings.getProperty("appuser"), PasswordUtils.encryptPasswordUsingCCMEncryption(settings.getProperty("appuser.password")), port);
	}

	@AfterClass
	public static void stop() throws Exception
	{
		if (axl != null)
			axl.stop();
		if (savedCluster != null)
			TestDb.write("UPDATE CERCCMClusterAttributes SET AXLUserName = ?, AXLPassword = ?, AXLPortNo = ? WHERE CCMClusterID = 1", savedCluster);
	}

	private static void keytool(String... args) throws Exception
	{
		String[] cmd = new String[args.length + 1];
		cmd[0] = "keytool";
		System.arraycopy(args, 0, cmd, 1, args.length);
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		p.getInputStream().readAllBytes();
		assertEquals(0, p.waitFor());
	}

	@Test
	public void discoveryStoresTheCallManagersAccessPoints() throws Exception
	{
		// As the server's start reads its settings and loads the clusters, and a discovery's completion sets the
		// engine and the version its call manager reported.
		E911AdminModel.readfromPref();
		E911CCMClusterManager.instance().refresh();
		AccessPointDiscoverManager._engineId = "Default_DE";
		AccessPointDiscoverManager.ccmversionlistorg = new HashMap<String, String>();
		AccessPointDiscoverManager.ccmversionlistorg.put("127.0.0.1", "12.5");
		AccessPointDiscoverManager manager = new AccessPointDiscoverManager();
		HashMap<String, E911AccessPoints> table = manager.getaccesspointmaping(manager.readAccesspointDetails());
		assertEquals(table.toString(), 2, table.size());
		for (String ap : new String[] {"ap1", "ap2"})
		{
			String name = settings.getProperty("accesspoint." + ap + ".name");
			String bssid = settings.getProperty("accesspoint." + ap + ".bssid");
			E911AccessPoints found = table.get(name + "(" + bssid + ")");
			assertTrue(table.keySet().toString(), found != null);
			assertEquals(settings.getProperty("accesspoint." + ap + ".location"), found.getWaplocation());
		}
	}
}
