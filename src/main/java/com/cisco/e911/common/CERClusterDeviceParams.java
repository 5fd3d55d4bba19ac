package com.cisco.e911.common;

import java.io.Serializable;

/**
 * A device of a call manager cluster: the cluster, its key, its type and model.
 */
public class CERClusterDeviceParams implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String _clusterName;
	private String _pkid;
	private String _deviceType;
	private String _model;

	public CERClusterDeviceParams(String clusterName, String pkid, String deviceType, String model)
	{
		_clusterName = clusterName;
		_pkid = pkid;
		_deviceType = deviceType;
		_model = model;
	}

	public String getClusterName()
	{
		return _clusterName;
	}

	public String getPkid()
	{
		return _pkid;
	}

	public String getDeviceType()
	{
		return _deviceType;
	}

	public String getModel()
	{
		return _model;
	}
}
