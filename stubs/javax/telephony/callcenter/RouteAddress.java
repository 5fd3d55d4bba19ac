// Stand-in for the telephony API (JTAPI), which no registry serves.
package javax.telephony.callcenter;

import javax.telephony.*;

public interface RouteAddress extends Address
{
	void registerRouteCallback(RouteCallback callback) throws ResourceUnavailableException, MethodNotSupportedException;
	void cancelRouteCallback(RouteCallback callback);
	RouteCallback[] getRouteCallback();
}
