// Stand-in for the platform's crypto utility library (not served by any registry here): reports whether this
// machine runs in FIPS mode, from the kernel's own flag.
package com.cisco.cpi.crypto.util;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class CryptoUtil
{
	private static final Path FIPS_FLAG = Paths.get("/proc/sys/crypto/fips_enabled");

	/** True when the kernel reports FIPS mode on (/proc/sys/crypto/fips_enabled is 1). */
	public static boolean isCallManagerInFipsMode()
	{
		try
		{
			return Files.isReadable(FIPS_FLAG) && new String(Files.readAllBytes(FIPS_FLAG)).trim().equals("1");
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
