// Stand-in for the telephony API (JTAPI), which no registry serves.
package javax.telephony;

public class PlatformException extends RuntimeException
{
	public PlatformException()
	{
	}

	public PlatformException(String s)
	{
		super(s);
	}
}
