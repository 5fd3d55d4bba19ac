// Stand-in for the telephony API (JTAPI), which no registry serves.
package javax.telephony.events;

import javax.telephony.Connection;

public interface ConnEv extends CallEv
{
	Connection getConnection();
}
