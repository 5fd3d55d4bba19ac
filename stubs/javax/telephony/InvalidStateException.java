// Stand-in for the telephony API (JTAPI), which no registry serves.
package javax.telephony;

public class InvalidStateException extends Exception
{
	public InvalidStateException()
	{
	}

	public InvalidStateException(String s)
	{
		super(s);
	}
}
