/*
 * Carries one ERL's address and ALI fields as plain strings for JAXB and Java serialization. Each
 * getter and setter pair forms one property, written as a child element named after it, so
 * renaming a method changes the XML. The setters store values as given, with no trimming, length
 * check or validation. Every field stays null until set, and JAXB leaves a null property out when
 * writing.
 */
package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The ALI information of one conventional ERL.
 */
@XmlRootElement(name = "ALIInfo")
public class ConventionalERLALIBean implements Serializable
{
	/**
	 * Kept fixed so serialized instances stay readable after recompiling; changing a field's type
	 * still breaks reading older ones.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * These field names are part of the serialized form, and each field is backed by the getter
	 * and setter of the same name below.
	 */
	private String houseNo, houseNoSuffix, streetName, prefDir, streetSuffix, postDir, communityName, state, mainNpa, custName, cos, tos, exchange, mainTelNo, orderNo, countyID, compID, zipCode, zipCodeExt, custCode, comments, longitude, latitude, elevation, tarCode, loc, provReserved, erlType;

	/**
	 * House number and its suffix are kept apart; nothing here joins them into one address line.
	 */
	public String getHouseNo()
	{
		return houseNo;
	}

	public void setHouseNo(String houseNo)
	{
		this.houseNo = houseNo;
	}

	public String getHouseNoSuffix()
	{
		return houseNoSuffix;
	}

	public void setHouseNoSuffix(String houseNoSuffix)
	{
		this.houseNoSuffix = houseNoSuffix;
	}

	public String getStreetName()
	{
		return streetName;
	}

	public void setStreetName(String streetName)
	{
		this.streetName = streetName;
	}

	public String getPrefDir()
	{
		return prefDir;
	}

	public void setPrefDir(String prefDir)
	{
		this.prefDir = prefDir;
	}

	public String getStreetSuffix()
	{
		return streetSuffix;
	}

	public void setStreetSuffix(String streetSuffix)
	{
		this.streetSuffix = streetSuffix;
	}

	public String getPostDir()
	{
		return postDir;
	}

	public void setPostDir(String postDir)
	{
		this.postDir = postDir;
	}

	public String getCommunityName()
	{
		return communityName;
	}

	public void setCommunityName(String communityName)
	{
		this.communityName = communityName;
	}

	/**
	 * The state is stored as given, with no check of its length or value.
	 */
	public String getState()
	{
		return state;
	}

	public void setState(String state)
	{
		this.state = state;
	}

	public String getMainNpa()
	{
		return mainNpa;
	}

	public void setMainNpa(String mainNpa)
	{
		this.mainNpa = mainNpa;
	}

	public String getCustName()
	{
		return custName;
	}

	public void setCustName(String custName)
	{
		this.custName = custName;
	}

	public String getCos()
	{
		return cos;
	}

	public void setCos(String cos)
	{
		this.cos = cos;
	}

	public String getTos()
	{
		return tos;
	}

	public void setTos(String tos)
	{
		this.tos = tos;
	}

	public String getExchange()
	{
		return exchange;
	}

	public void setExchange(String exchange)
	{
		this.exchange = exchange;
	}

	public String getMainTelNo()
	{
		return mainTelNo;
	}

	public void setMainTelNo(String mainTelNo)
	{
		this.mainTelNo = mainTelNo;
	}

	public String getOrderNo()
	{
		return orderNo;
	}

	public void setOrderNo(String orderNo)
	{
		this.orderNo = orderNo;
	}

	public String getCountyID()
	{
		return countyID;
	}

	public void setCountyID(String countyID)
	{
		this.countyID = countyID;
	}

	public String getCompID()
	{
		return compID;
	}

	public void setCompID(String compID)
	{
		this.compID = compID;
	}

	/**
	 * Zip code and its extension are separate properties; neither is checked for digits or length.
	 */
	public String getZipCode()
	{
		return zipCode;
	}

	public void setZipCode(String zipCode)
	{
		this.zipCode = zipCode;
	}

	public String getZipCodeExt()
	{
		return zipCodeExt;
	}

	public void setZipCodeExt(String zipCodeExt)
	{
		this.zipCodeExt = zipCodeExt;
	}

	public String getCustCode()
	{
		return custCode;
	}

	public void setCustCode(String custCode)
	{
		this.custCode = custCode;
	}

	public String getComments()
	{
		return comments;
	}

	public void setComments(String comments)
	{
		this.comments = comments;
	}

	/**
	 * Longitude, latitude and elevation are text, so no number format or range is enforced here.
	 */
	public String getLongitude()
	{
		return longitude;
	}

	public void setLongitude(String longitude)
	{
		this.longitude = longitude;
	}

	public String getLatitude()
	{
		return latitude;
	}

	public void setLatitude(String latitude)
	{
		this.latitude = latitude;
	}

	public String getElevation()
	{
		return elevation;
	}

	public void setElevation(String elevation)
	{
		this.elevation = elevation;
	}

	public String getTarCode()
	{
		return tarCode;
	}

	public void setTarCode(String tarCode)
	{
		this.tarCode = tarCode;
	}

	public String getLoc()
	{
		return loc;
	}

	public void setLoc(String loc)
	{
		this.loc = loc;
	}

	public String getProvReserved()
	{
		return provReserved;
	}

	public void setProvReserved(String provReserved)
	{
		this.provReserved = provReserved;
	}

	/**
	 * Any string is accepted; this bean holds no list of allowed ERL types.
	 */
	public String getErlType()
	{
		return erlType;
	}

	public void setErlType(String erlType)
	{
		this.erlType = erlType;
	}
}
