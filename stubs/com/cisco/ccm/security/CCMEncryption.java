// Stand-in for the platform's password encryption library (not served by any registry here). Real, reversible
// AES-128/CBC/PKCS5 encryption; the output is a random 16-byte IV followed by the cipher text. The key is the
// first 16 bytes of SHA-256 over the fixed label "e911-local-ccm-encryption": a local key, the same on every run,
// so stored values stay readable.
package com.cisco.ccm.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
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

	public byte[] encryptPassword(String password) throws Exception
	{
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
		byte[] body = c.doFinal(password.getBytes(StandardCharsets.UTF_8));
		byte[] out = Arrays.copyOf(iv, 16 + body.length);
		System.arraycopy(body, 0, out, 16, body.length);
		return out;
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

	public static String byteToHex(byte[] data)
	{
		StringBuilder sb = new StringBuilder();
		for (byte x : data)
		{
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}
}
