/*
 * Carries out a Diffie-Hellman style key exchange. Each instance picks a random 512-bit exponent x
 * and publishes g^x mod n, and once given the peer's public value it computes the shared value as
 * peer^x mod n. Keys are exchanged as base-32 strings, so setExchangeKey must be called before
 * getSecretKey, which otherwise returns 0.
 */
package com.cisco.e911.systemadmin;

import java.math.BigInteger;
import java.security.SecureRandom;

public class CERDHEngine 
{
	/**
	 * One generator is shared by all instances and created by the first constructor call.
	 */
	private static SecureRandom _sr = null;

	private final int KEYSIZE = 512;
	private final int RADIX = 32;

	private final String STRING_N="7711030873132243524257";
	private final String STRING_G="2";

	private BigInteger n=new BigInteger(STRING_N);
	private BigInteger g=new BigInteger(STRING_G);

	private BigInteger x;
	private BigInteger x_pub;
	private BigInteger s_secret;

	public CERDHEngine() 
	{
		if(_sr == null)
			_sr = new SecureRandom();
		x = new BigInteger(KEYSIZE, _sr);
		x_pub = g.modPow(x, n);
		s_secret = BigInteger.valueOf(0);
	}

	public String getExchangeKey() 
	{
		return(x_pub.toString(RADIX));
	}

	public String getSecretKey() 
	{
		return(s_secret.toString(RADIX));
	}

	/**
	 * Returns false for text that isn't a valid base-32 number and leaves the shared value
	 * unchanged.
	 */
	public boolean setExchangeKey(String their_key) 
	{
		try
		{
			BigInteger them = new BigInteger(their_key, RADIX);
			s_secret = them.modPow(x, n);
			return(true);
		}
		catch(NumberFormatException e)
		{
			System.err.println("Malformed DH Key");
			e.getMessage();
			return(false);
		}
	}

	@Override
	public String toString() 
	{
		StringBuffer scratch = new StringBuffer();
		
		scratch.append("Secret Key(x): " + x.toString(RADIX) + "\n");
		scratch.append("Public Key(X): " + x_pub.toString(RADIX) + "\n");
		scratch.append("Shared Key   : " + s_secret.toString(RADIX));
		return(scratch.toString());
	}
}
