// Stand-in for the smart-licensing manager library (not served by any registry here): a product instance's registration and authorisation record.
package com.cisco.slmgr.dto;

import java.util.LinkedHashMap;
import java.util.Map;

public class SlmInfo implements java.io.Serializable
{
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	/** A new, empty record. */
	public static SlmInfo instance()
	{
		return new SlmInfo();
	}

	public void setAllowRestricted(boolean v)
	{
		values.put("AllowRestricted", v);
	}

	public void setAuthExpiryGraceUpdatedTime(String v)
	{
		values.put("AuthExpiryGraceUpdatedTime", v);
	}

	public void setAuthStatus(String v)
	{
		values.put("AuthStatus", v);
	}

	public void setDays(long v)
	{
		values.put("Days", v);
	}

	public void setFKID(String v)
	{
		values.put("FKID", v);
	}

	public void setGraceCounter(int v)
	{
		values.put("GraceCounter", v);
	}

	public void setProductInstanceName(String v)
	{
		values.put("ProductInstanceName", v);
	}

	public void setRegStatus(String v)
	{
		values.put("RegStatus", v);
	}

	public void setSmart(String v)
	{
		values.put("Smart", v);
	}

	public void setVirtual(String v)
	{
		values.put("Virtual", v);
	}

	public void setmAuthorizationDeadline(String v)
	{
		values.put("mAuthorizationDeadline", v);
	}

	public void setmAuthorizationExpiredAt(String v)
	{
		values.put("mAuthorizationExpiredAt", v);
	}

	public void setmAuthorizationFailed(boolean v)
	{
		values.put("mAuthorizationFailed", v);
	}

	public void setmAuthorizationFailedReason(String v)
	{
		values.put("mAuthorizationFailedReason", v);
	}

	public void setmAuthorizationLast(String v)
	{
		values.put("mAuthorizationLast", v);
	}

	public void setmAuthorizationNext(String v)
	{
		values.put("mAuthorizationNext", v);
	}

	public void setmRegistrationExpire(String v)
	{
		values.put("mRegistrationExpire", v);
	}

	public void setmRegistrationFailed(boolean v)
	{
		values.put("mRegistrationFailed", v);
	}

	public void setmRegistrationFailedReason(String v)
	{
		values.put("mRegistrationFailedReason", v);
	}

	public void setmRegistrationLastRenew(String v)
	{
		values.put("mRegistrationLastRenew", v);
	}

	public void setmRegistrationNextRenew(String v)
	{
		values.put("mRegistrationNextRenew", v);
	}

	public void setmSlrInProgressTime(String v)
	{
		values.put("mSlrInProgressTime", v);
	}

	public String toString()
	{
		return "SlmInfo" + values;
	}
}
