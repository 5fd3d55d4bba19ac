/*
 * Wraps the cluster's group entries for JAXB, one CiscoERGroupDetails element each.
 */
package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The list of CER groups (server groups) of the cluster.
 */
@XmlRootElement(name = "CiscoERGroupList")
public class CERClusterListBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	private List<CERClusterDetailsBean> cerClusterlist = new ArrayList<>();

	@XmlElement(name = "CiscoERGroupDetails")
	public List<CERClusterDetailsBean> getCERClusterlist()
	{
		// Returns the live list, not a copy; with no setter, callers and JAXB fill it in place.
		return cerClusterlist;
	}
}
