// Stand-in for the telephony API (JTAPI), which no registry serves.
package javax.telephony;

public class InvalidPartyException extends Exception
{
	public InvalidPartyException()
	{
	}

	public InvalidPartyException(String s)
	{
		super(s);
	}
}
