/*
 * Starts AxlStandIn over TLS and points cluster 1's AXL login at it. The static fields carry the
 * running server and the cluster row as it was from start to stop. stop checks each field for
 * null, so it can follow a start that failed partway.
 */
package com.cisco.e911;

import static org.junit.Assert.assertEquals;

import com.cisco.e911.axlstandin.AxlStandIn;
import com.cisco.e911.util.PasswordUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * Test fixture: the AXL stand-in (etc/AxlStandIn.properties) on a free port, with a key pair made here by
 * keytool and trusted through javax.net.ssl.trustStore, and the seed cluster given the stand-in's application
 * user and this run's port; stop() puts the cluster back.
 */
public class TestAxl
{
	public static final Properties settings = new Properties();
	private static AxlStandIn axl;
	/**
	 * The cluster row's three values as read in start, in the order of the UPDATE's placeholders,
	 * so stop binds them back unchanged.
	 */
	private static Object[] savedCluster;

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
		// The JVM's default TLS context reads this property when it is first built, so it must be
		// set before any TLS connection in the run.
		System.setProperty("javax.net.ssl.trustStore", ts);
		axl = new AxlStandIn("etc/AxlStandIn.properties");
		int port = axl.start(ks, pass.toCharArray(), 0);
		// Read before the UPDATE; null when no cluster 1 row exists, and stop then skips the
		// restore.
		savedCluster = TestDb.row("SELECT AXLUserName, AXLPassword, AXLPortNo FROM CERCCMClusterAttributes WHERE CCMClusterID = 1");
		TestDb.write("UPDATE CERCCMClusterAttributes SET AXLUserName = ?, AXLPassword = ?, AXLPortNo = ? WHERE CCMClusterID = 1",
				settings.getProperty("appuser"), PasswordUtils.encryptPasswordUsingCCMEncryption(settings.getProperty("appuser.password")), port);
	}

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
		cmd[0] = System.getProperty("java.home") + "/bin/keytool";
		System.arraycopy(args, 0, cmd, 1, args.length);
		// All output is read before waitFor so a full pipe cannot stall keytool; a nonzero exit
		// fails the test with that output as the message.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(out, 0, p.waitFor());
	}
}
