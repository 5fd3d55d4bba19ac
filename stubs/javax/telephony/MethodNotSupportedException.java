// Stand-in for the telephony API (JTAPI), which no registry serves.
package javax.telephony;

public class MethodNotSupportedException extends Exception
{
	public MethodNotSupportedException()
	{
	}

	public MethodNotSupportedException(String s)
	{
		super(s);
	}
}
