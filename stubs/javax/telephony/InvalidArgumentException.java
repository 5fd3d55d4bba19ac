// Stand-in for the telephony API (JTAPI), which no registry serves.
package javax.telephony;

public class InvalidArgumentException extends Exception
{
	public InvalidArgumentException()
	{
	}

	public InvalidArgumentException(String s)
	{
		super(s);
	}
}
