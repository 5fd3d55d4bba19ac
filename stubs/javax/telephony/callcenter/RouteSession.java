// Stand-in for the telephony API (JTAPI), which no registry serves.
package javax.telephony.callcenter;

import javax.telephony.MethodNotSupportedException;

public interface RouteSession
{
	RouteAddress getRouteAddress();
	int getCause();
	void endRoute(int errorValue) throws MethodNotSupportedException;
}
