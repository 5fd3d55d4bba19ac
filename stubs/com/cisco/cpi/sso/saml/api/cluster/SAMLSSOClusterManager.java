// Stand-in for the platform's single sign-on library (not served by any registry here): cluster SSO control.
// No identity provider is configured on this machine: every node reports SSO disabled, and each request to
// change it or to move metadata is refused as not configured.
package com.cisco.cpi.sso.saml.api.cluster;

import com.cisco.cpi.sso.saml.app.jaxb.response.SSOResult;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SAMLSSOClusterManager
{
	public static final String NOT_CONFIGURED = "Single sign-on is not configured on this server";

	private List<String> nodes;

	public SAMLSSOClusterManager(List<String> nodes, String userName, String password)
	{
		setNodes(nodes);
	}

	public void setNodes(List<String> nodes)
	{
		this.nodes = nodes == null ? new ArrayList<String>() : new ArrayList<String>(nodes);
	}

	public SSOResult getStatus(String host)
	{
		return new SSOResult(0, null);
	}

	public Map<String, SSOResult> getClusterStatus()
	{
		Map<String, SSOResult> m = new LinkedHashMap<String, SSOResult>();
		for (String n : nodes)
		{
			m.put(n, getStatus(n));
		}
		return m;
	}

	private Map<String, SSOResult> refuseAll()
	{
		Map<String, SSOResult> m = new LinkedHashMap<String, SSOResult>();
		for (String n : nodes)
		{
			m.put(n, new SSOResult(1, NOT_CONFIGURED));
		}
		return m;
	}

	public Map<String, SSOResult> enableClusterSSO(boolean enable, boolean force)
	{
		return refuseAll();
	}

	public Map<String, SSOResult> postClusterIdPMetaData(InputStream metadata)
	{
		return refuseAll();
	}

	public List<String> getErrorNodes(Map<String, SSOResult> results)
	{
		List<String> l = new ArrayList<String>();
		for (Map.Entry<String, SSOResult> e : results.entrySet())
		{
			if (e.getValue() == null || e.getValue().getErrorDesc() != null)
			{
				l.add(e.getKey());
			}
		}
		return l;
	}

	public SSOResult reimportIdPMetaDataFromPublisher(String host)
	{
		return new SSOResult(1, NOT_CONFIGURED);
	}

	public void clearSSOTest(String host)
	{
	}

	public OutputStream getClusterSPMetaData(String certType)
	{
		throw new IllegalStateException(NOT_CONFIGURED);
	}

	public InputStream getSPMetaData(String host, String certType)
	{
		throw new IllegalStateException(NOT_CONFIGURED);
	}

	public InputStream getIdPMetaData(String host)
	{
		throw new IllegalStateException(NOT_CONFIGURED);
	}
}
