// Stand-in for the telephony API (JTAPI), which no registry serves.
package javax.telephony;

public class ResourceUnavailableException extends Exception
{
	public ResourceUnavailableException()
	{
	}

	public ResourceUnavailableException(String s)
	{
		super(s);
	}
}
