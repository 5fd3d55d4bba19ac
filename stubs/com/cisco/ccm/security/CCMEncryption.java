// Stand-in for the platform's password encryption library (not served by any registry here). Real AES-128/CBC/PKCS5
// decryption of stored values, each a random 16-byte IV followed by the cipher text. The key is the
// first 16 bytes of SHA-256 over the fixed label "e911-local-ccm-encryption": a local key, the same on every run,
// so stored values stay readable.
package com.cisco.ccm.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CCMEncryption
{
	private final SecretKeySpec key;

	public CCMEncryption()
	{
		try
		{
			byte[] d = MessageDigest.getInstance("SHA-256").digest("e911-local-ccm-encryption".getBytes(StandardCharsets.UTF_8));
			key = new SecretKeySpec(Arrays.copyOf(d, 16), "AES");
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	public String decryptPassword(byte[] data) throws Exception
	{
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, 16));
		return new String(c.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
	}

	public static byte[] hexToByte(String hex)
	{
		String h = hex.trim();
		byte[] b = new byte[h.length() / 2];
		for (int i = 0; i < b.length; i++)
		{
			b[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}
}
