/*
 * Maps display labels, such as "StreetName" or "ZIP Code", to literal bracketed tag strings, with
 * one table for opening tags and one for closing tags. Both tables are filled once in a
 * constructor, and the two getters only read them. The no-argument constructor stores every label.
 * The constructor that takes an ERL type leaves out the address, provider, database provider, ERL
 * testing and level-of-service labels when the type is exactly "Off-Premises ERL". A lookup for a
 * label that was never stored returns null.
 */
package com.cisco.e911.systemadmin;

import java.util.Hashtable;

// Class provides functionality to Handle erl tags
public class E911TagHandler {
    
    /**
     * Keyed by label, with the opening tag as the value; the table is a raw Hashtable, so getters
     * must cast to String, and it is package-private, so other code in this package can reach it
     * directly.
     */
    Hashtable m_openingTags = new Hashtable();
    /**
     * Closing-tag counterpart of m_openingTags, keyed by the same labels.
     */
    Hashtable m_closingTags = new Hashtable();
    
    /**
     * Stores every label unconditionally, which gives the same tables as the typed constructor
     * called with any type other than "Off-Premises ERL".
     */
    public E911TagHandler(){
        
        // Hashtable containing ERL opening Tags 
        m_openingTags.put("Function Code" ,"<FOC>");
        // Keys are labels, not tag names: "NPA" maps to "<NPN>", while the "<NPA>" tag belongs to
        // the "MainNPA" label further down.
        m_openingTags.put("NPA" ,"<NPN>");
        m_openingTags.put("CallingNumber", "<CTN>");
        m_openingTags.put("HouseNumber" ,"<HNO>");
        m_openingTags.put("HouseNumberSuffix","<HNS>");
        m_openingTags.put("Prefix Directional","<PRD>");
        m_openingTags.put("StreetName","<STN>");
        m_openingTags.put("Street Suffix","<STS>");
        m_openingTags.put("Post Directional","<POS>");
        m_openingTags.put("Community Name","<MCN>");
        m_openingTags.put("State","<STA>");
        m_openingTags.put("Location","<LOC>"); 
        m_openingTags.put("Customer Name","<NAM>");
        m_openingTags.put("Class of Service","<CLS>");
        m_openingTags.put("Type of Service","<TYS>");
        m_openingTags.put("Exchange","<EXC>");
        m_openingTags.put("ESN" ,"<ESN>");
        m_openingTags.put("MainNPA","<NPA>");
        m_openingTags.put("Main Telephone Number", "<MTN>");
        m_openingTags.put("Order Number","<ORD>");
        m_openingTags.put("Completion Date","<CPD>");
        m_openingTags.put("County ID","<COI>");
        m_openingTags.put("Company ID","<CPF>");
        m_openingTags.put("ZIP Code","<ZIP>");
        m_openingTags.put("ZIP Code Ext","<ZP4>");
        m_openingTags.put("Customer Code","<CUS>");
        m_openingTags.put("Comments","<CMT>");
        m_openingTags.put("Longitude","<LON>");
        m_openingTags.put("Latitude","<LAT>");
        m_openingTags.put("Elevation","<ELV>");
        m_openingTags.put("TAR Code","<TAR>");
        m_openingTags.put("ProviderReserved","<RVD>");
        m_openingTags.put("ZoneName","<ZNM>");
        m_openingTags.put("ANISettings","<ANI>");
        m_openingTags.put("SecuritySettings","<SEC>");
        m_openingTags.put("DatabaseProvider","<DBP>");
        m_openingTags.put("ZoneNotes","<ZNT>");
        m_openingTags.put("TestERL","<TRL>");
        m_openingTags.put("Time Zone","<TMZ>");
        m_openingTags.put("ERL Type","<TYP>");
        m_openingTags.put("Level Of Service", "<LOS>");
        
        // Hashtable containing ERL closing Tags
        m_closingTags.put("Function Code","</FOC>");
        m_closingTags.put("NPA","</NPN>");
        m_closingTags.put("CallingNumber","</CTN>");
        m_closingTags.put("Calling Number","</CPN>");
        m_closingTags.put("HouseNumber","</HNO>");
        m_closingTags.put("HouseNumberSuffix","</HNS>");
        m_closingTags.put("Prefix Directional","</PRD>");
        m_closingTags.put("StreetName","</STN>");
        m_closingTags.put("Street Suffix","</STS>");
        m_closingTags.put("Post Directional","</POS>");
        m_closingTags.put("Community Name","</MCN>");
        m_closingTags.put("State","</STA>");
        m_closingTags.put("Location","</LOC>"); 
        m_closingTags.put("Customer Name","</NAM>");
        m_closingTags.put("Class of Service","</CLS>");
        m_closingTags.put("Type of Service","</TYS>");
        m_closingTags.put("Exchange","</EXC>");
        m_closingTags.put("ESN" ,"</ESN>");
        m_closingTags.put("MainNPA","</NPA>");
        m_closingTags.put("Main Telephone Number","</MTN>");
        m_closingTags.put("Order Number","</ORD>");
        m_closingTags.put("Completion Date","</CPD>");
        m_closingTags.put("County ID","</COI>");
        m_closingTags.put("Company ID","</CPF>");
        m_closingTags.put("ZIP Code","</ZIP>");
        m_closingTags.put("ZIP Code Ext","</ZP4>");
        m_closingTags.put("Customer Code","</CUS>");
        m_closingTags.put("Comments","</CMT>");
        m_closingTags.put("Longitude","</LON>");
        m_closingTags.put("Latitude","</LAT>");
        m_closingTags.put("Elevation","</ELV>");
        m_closingTags.put("TAR Code","</TAR>");
        m_closingTags.put("ProviderReserved","</RVD>");
        m_closingTags.put("ZoneName","</ZNM>");
        m_closingTags.put("ANISettings","</ANI>");
        m_closingTags.put("SecuritySettings","</SEC>");
        m_closingTags.put("DatabaseProvider","</DBP>");
        m_closingTags.put("ZoneNotes","</ZNT>");
        m_closingTags.put("TestERL","</TRL>");
        m_closingTags.put("Time Zone","</TMZ>");
        m_closingTags.put("ERL Type","</TYP>");
        m_closingTags.put("Level Of Service", "</LOS>");
    }
    
    /**
     * erlType must be non-null, because equals is called on it and a null would throw
     * NullPointerException. The comparison is exact and case-sensitive, so "off-premises erl"
     * still gets the full set. For "Off-Premises ERL", each table keeps only six labels: ZoneName,
     * ANISettings, SecuritySettings, ZoneNotes, Time Zone and ERL Type.
     */
    public E911TagHandler(String erlType){
        
        // Hashtable containing ERL opening Tags 
 
        // address and provider tags, only for ERLs other than off-premises ERLs
        if (!erlType.equals("Off-Premises ERL")) {
        	// This branch holds the same label-to-tag pairs as the no-argument constructor, so a
        	// change to one list should also be made in the other.
        	m_openingTags.put("Function Code" ,"<FOC>");
            m_openingTags.put("NPA" ,"<NPN>");
            m_openingTags.put("CallingNumber", "<CTN>");
            m_openingTags.put("HouseNumber" ,"<HNO>");
            m_openingTags.put("HouseNumberSuffix","<HNS>");
            m_openingTags.put("Prefix Directional","<PRD>");
            m_openingTags.put("StreetName","<STN>");
            m_openingTags.put("Street Suffix","<STS>");
            m_openingTags.put("Post Directional","<POS>");
            m_openingTags.put("Community Name","<MCN>");
            m_openingTags.put("State","<STA>");
            m_openingTags.put("Location","<LOC>");
            m_openingTags.put("Customer Name","<NAM>");
            m_openingTags.put("Class of Service","<CLS>");
            m_openingTags.put("Type of Service","<TYS>");
            m_openingTags.put("Exchange","<EXC>");
            m_openingTags.put("ESN" ,"<ESN>");
            m_openingTags.put("MainNPA","<NPA>");
            m_openingTags.put("Main Telephone Number", "<MTN>");
            m_openingTags.put("Order Number","<ORD>");
            m_openingTags.put("Completion Date","<CPD>");
            m_openingTags.put("County ID","<COI>");
            m_openingTags.put("Company ID","<CPF>");
            m_openingTags.put("ZIP Code","<ZIP>");
            m_openingTags.put("ZIP Code Ext","<ZP4>");
            m_openingTags.put("Customer Code","<CUS>");
            m_openingTags.put("Comments","<CMT>");
            m_openingTags.put("Longitude","<LON>");
            m_openingTags.put("Latitude","<LAT>");
            m_openingTags.put("Elevation","<ELV>");
            m_openingTags.put("TAR Code","<TAR>");
            m_openingTags.put("ProviderReserved","<RVD>");
        }
        // tags common to both network and off premises ERLs
        m_openingTags.put("ZoneName","<ZNM>");
        m_openingTags.put("ANISettings","<ANI>");
        m_openingTags.put("SecuritySettings","<SEC>");
        // now put database provider tab for network ERLs as this tab
        // should not be shown to the users in off-premises erl pages
        if (!erlType.equals("Off-Premises ERL")) {
        	// A Hashtable keeps no insertion order, so mixing these conditional puts with the
        	// unconditional ones does not affect the result; only the set of stored keys matters.
        	m_openingTags.put("DatabaseProvider","<DBP>");
        }
        m_openingTags.put("ZoneNotes","<ZNT>");
        // like ERL Testing, this tab is not shown for off premises erls
        if (!erlType.equals("Off-Premises ERL")) {
        	m_openingTags.put("TestERL","<TRL>");
        }
        // put the common tags for all the ERL types
        m_openingTags.put("Time Zone","<TMZ>");
        m_openingTags.put("ERL Type","<TYP>");
        // now show the level of service tab for network types
        if (!erlType.equals("Off-Premises ERL")) {
        	m_openingTags.put("Level Of Service", "<LOS>");
        }  
        
        // Hashtable containing ERL closing Tags
        if (!erlType.equals("Off-Premises ERL")) {
        	// Each label stored by the matching opening branch also gets a closing tag here, so
        	// for non-off-premises types an opening lookup that succeeds has a closing lookup that
        	// succeeds too.
        	m_closingTags.put("Function Code","</FOC>");
            m_closingTags.put("NPA","</NPN>");
            m_closingTags.put("CallingNumber","</CTN>");
            m_closingTags.put("Calling Number","</CPN>");
            m_closingTags.put("HouseNumber","</HNO>");
            m_closingTags.put("HouseNumberSuffix","</HNS>");
            m_closingTags.put("Prefix Directional","</PRD>");
            m_closingTags.put("StreetName","</STN>");
            m_closingTags.put("Street Suffix","</STS>");
            m_closingTags.put("Post Directional","</POS>");
            m_closingTags.put("Community Name","</MCN>");
            m_closingTags.put("State","</STA>");
            m_closingTags.put("Location","</LOC>"); 
            m_closingTags.put("Customer Name","</NAM>");
            m_closingTags.put("Class of Service","</CLS>");
            m_closingTags.put("Type of Service","</TYS>");
            m_closingTags.put("Exchange","</EXC>");
            m_closingTags.put("ESN" ,"</ESN>");
            m_closingTags.put("MainNPA","</NPA>");
            m_closingTags.put("Main Telephone Number","</MTN>");
            m_closingTags.put("Order Number","</ORD>");
            m_closingTags.put("Completion Date","</CPD>");
            m_closingTags.put("County ID","</COI>");
            m_closingTags.put("Company ID","</CPF>");
            m_closingTags.put("ZIP Code","</ZIP>");
            m_closingTags.put("ZIP Code Ext","</ZP4>");
            m_closingTags.put("Customer Code","</CUS>");
            m_closingTags.put("Comments","</CMT>");
            m_closingTags.put("Longitude","</LON>");
            m_closingTags.put("Latitude","</LAT>");
            m_closingTags.put("Elevation","</ELV>");
            m_closingTags.put("TAR Code","</TAR>");
            m_closingTags.put("ProviderReserved","</RVD>");
        }
        // common end tags for both network ERL and offpremises ERLs
        m_closingTags.put("ZoneName","</ZNM>");
        m_closingTags.put("ANISettings","</ANI>");
        m_closingTags.put("SecuritySettings","</SEC>");
        // now put database provider tab for erl pages other than off-premises
        // erls as we shouldn't show this tab in ERL pages for off premises erls
        if (!erlType.equals("Off-Premises ERL")) {
        	m_closingTags.put("DatabaseProvider","</DBP>");
        }
        m_closingTags.put("ZoneNotes","</ZNT>");
        // like ERL testing this tab should be shown only for network ERLs
        if (!erlType.equals("Off-Premises ERL")) {
        	m_closingTags.put("TestERL","</TRL>");
        }  
        // put the common tags for all the ERL types
        m_closingTags.put("Time Zone","</TMZ>");
        m_closingTags.put("ERL Type","</TYP>");
        // this tab should be shown only for ERLs other than off-premises ERLs
        if (!erlType.equals("Off-Premises ERL")) {
        	// Each conditional closing put repeats the same type test as its opening counterpart,
        	// which keeps both tables in step for every erlType.
        	m_closingTags.put("Level Of Service", "</LOS>");
        }  
    }
    /**
     * Hashtable.get returns null for a label that is absent. For example, new
     * E911TagHandler("Off-Premises ERL").getOpeningTag("StreetName") returns null, while the
     * no-argument handler returns "<STN>". A null argument throws NullPointerException, because
     * Hashtable rejects null keys.
     */
    public String getOpeningTag(String openingTag){
        return (String) m_openingTags.get(openingTag);
    }
    
    /**
     * The argument is a label, not a tag: getClosingTag("ZIP Code") returns "</ZIP>". It returns
     * null for an unknown or excluded label, and it throws on a null argument, like getOpeningTag.
     */
    public String getClosingTag(String closingTag){
        return (String) m_closingTags.get(closingTag);
    }
}
