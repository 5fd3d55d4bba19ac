package com.cisco.e911.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password hashing and the encryption of stored secrets.
 *
 * Hashes (what a login compares with the stored password, see MLAUtils.authenticate):
 * encryptMD5 (hash type 0) and encryptSHA256 (hash type 1) return the lower-case hex digest of
 * the password's UTF-8 bytes, e.g. encryptMD5("admin") = "21232f297a57a5a743894a0e4a801fc3",
 * the same as `printf %s admin | md5sum`. A database seed stores that text.
 *
 * Encryption (secrets that are read back): AES/CBC/PKCS5Padding with a random 16-byte IV,
 * stored as Base64(IV followed by the cipher text). The AES-128 key is the first 16 bytes of the
 * SHA-256 of a key text. decrypt returns "" when the value cannot be decrypted.
 */
public class PasswordUtils
{
	private static final String DEFAULT_KEY = "DEFAULT_KEY_PLACEHOLDER";
	private static final String CCM_KEY = "CCM_KEY_PLACEHOLDER";

	public static String encryptMD5(String password)
	{
		return hexDigest("MD5", password);
	}

	public static String encryptSHA256(String password)
	{
		return hexDigest("SHA-256", password);
	}

	public static String encryptPassword(String plain)
	{
		return encrypt(plain, DEFAULT_KEY);
	}

	/** Encrypts with the given key text. */
	public static String encryptPassword(String plain, String keyText)
	{
		return encrypt(plain, keyText);
	}

	public static String decryptPassword(String encrypted)
	{
		return decrypt(encrypted, DEFAULT_KEY);
	}

	/** Decrypts a value encrypted with the given key text. */
	public static String decryptPassword(String encrypted, String keyText)
	{
		return decrypt(encrypted, keyText);
	}

	public static String encryptPasswordUsingCCMEncryption(String plain)
	{
		return encrypt(plain, CCM_KEY);
	}

	public static String decryptPasswordUsingCCMEncryption(String encrypted)
	{
		return decrypt(encrypted, CCM_KEY);
	}

	private static String hexDigest(String algorithm, String text)
	{
		try
		{
			byte[] d = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < d.length; i++)
			{
				sb.append(String.format("%02x", d[i] & 0xff));
			}
			return sb.toString();
		}
		catch (GeneralSecurityException ex)
		{
			throw new IllegalStateException(ex);
		}
	}

	private static SecretKeySpec key(String keyText) throws GeneralSecurityException
	{
		byte[] h = MessageDigest.getInstance("SHA-256").digest(keyText.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(Arrays.copyOf(h, 16), "AES");
	}

	private static String encrypt(String plain, String keyText)
	{
		try
		{
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, key(keyText), new IvParameterSpec(iv));
			byte[] ct = c.doFinal(plain.getBytes(StandardCharsets.UTF_8));
			byte[] out = Arrays.copyOf(iv, 16 + ct.length);
			System.arraycopy(ct, 0, out, 16, ct.length);
			return Base64.getEncoder().encodeToString(out);
		}
		catch (GeneralSecurityException ex)
		{
			throw new IllegalStateException(ex);
		}
	}

	private static String decrypt(String encrypted, String keyText)
	{
		try
		{
			byte[] in = Base64.getDecoder().decode(encrypted.trim());
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, key(keyText), new IvParameterSpec(in, 0, 16));
			return new String(c.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
		}
		catch (Exception ex)
		{
			return "";
		}
	}
}
