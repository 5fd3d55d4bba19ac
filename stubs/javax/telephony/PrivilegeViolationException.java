// Stand-in for the telephony API (JTAPI), which no registry serves.
package javax.telephony;

public class PrivilegeViolationException extends Exception
{
	public PrivilegeViolationException()
	{
	}

	public PrivilegeViolationException(String s)
	{
		super(s);
	}
}
