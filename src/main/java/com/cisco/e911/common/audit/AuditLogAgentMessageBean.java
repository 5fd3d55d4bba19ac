/*
 * Serializable holder for one audit event's fields, filled through setters that all store values
 * unchecked; strings left unset stay null and the severity stays 0.
 */
package com.cisco.e911.common.audit;

import java.io.Serializable;

/**
 * One audit event, sent serialized to the audit log agent: who did what, from where, to what,
 * with which outcome and severity.
 */
public class AuditLogAgentMessageBean implements Serializable
{
	/**
	 * Explicit, so a sender and the receiving agent agree on the serialized form as long as both
	 * hold this same value.
	 */
	private static final long serialVersionUID = 1L;

	private String _sUserId;
	private String _sWorkStationAddress;
	/**
	 * The only non-String field: a primitive int, so it reads 0 when never set and cannot be null;
	 * no range is enforced.
	 */
	private int _iSeverity;
	private String _sEventType;
	private String _sResourceAccessed;
	private String _sEventStatus;
	/**
	 * A String, not a boolean, so whatever text the caller sets is carried as is.
	 */
	private String _sCompulsoryEvent;
	private String _sAuditDetails;
	private String _sAppId;

	public String getsUserId()
	{
		return _sUserId;
	}

	public void setsUserId(String sUserId)
	{
		_sUserId = sUserId;
	}

	public String getsWorkStationAddress()
	{
		return _sWorkStationAddress;
	}

	public void setsWorkStationAddress(String sWorkStationAddress)
	{
		_sWorkStationAddress = sWorkStationAddress;
	}

	public int getiSeverity()
	{
		return _iSeverity;
	}

	public void setiSeverity(int iSeverity)
	{
		_iSeverity = iSeverity;
	}

	public String getsEventType()
	{
		return _sEventType;
	}

	public void setsEventType(String sEventType)
	{
		_sEventType = sEventType;
	}

	public String getsResourceAccessed()
	{
		return _sResourceAccessed;
	}

	public void setsResourceAccessed(String sResourceAccessed)
	{
		_sResourceAccessed = sResourceAccessed;
	}

	public String getsEventStatus()
	{
		return _sEventStatus;
	}

	public void setsEventStatus(String sEventStatus)
	{
		_sEventStatus = sEventStatus;
	}

	public String getsCompulsoryEvent()
	{
		return _sCompulsoryEvent;
	}

	public void setsCompulsoryEvent(String sCompulsoryEvent)
	{
		_sCompulsoryEvent = sCompulsoryEvent;
	}

	public String getsAuditDetails()
	{
		return _sAuditDetails;
	}

	public void setsAuditDetails(String sAuditDetails)
	{
		_sAuditDetails = sAuditDetails;
	}

	public String getsAppId()
	{
		return _sAppId;
	}

	public void setsAppId(String sAppId)
	{
		_sAppId = sAppId;
	}
}
