/*
 * Holds one zone's ALI address data and settings as public fields that callers read and write
 * directly. Every String starts as "", the two arrays start empty and testERL starts false.
 * getParams lists 27 address fields in a fixed order. setParams does not use that order: it finds
 * each field at the position of its name in E911HandleUtil.getALIFields(), and it takes
 * completionDate from the vector's end. Some fields, such as functionCode, npa, callingNumber,
 * zoneName, timeZone and the ANI and security settings, appear in neither method.
 */
package com.cisco.e911.systemadmin;

import java.util.Vector;

 /*
 * This class holds all the ZoneParams members
 
 */
public class E911ZoneParams 
{
 public String functionCode,
               npa,
               callingNumber,
               houseNumber,
               houseNumberSuffix,
               prefixDirectional,
               streetName,
               streetSuffix,
               postDirectional,
               communityName,
               state,
               location,
               customerName,
               classofService,
               typeofService,
               exchange,
               mainTNo,
               mainNPA,
               orderNo,
               completionDate,
               countyID,
               companyID,
               zipCode,
               zipCodeExt,
               customerCode,
               comments,
               longitude,
               latitude,
               elevation,
               tarCode,
               providerReserved,
               zoneName,
               databaseProvider,
               zoneNotes,
               aniString,
               securityString;
 /**
  * Start as zero-length arrays rather than null, so code can loop over them without a null check.
  */
 public String[] aniSettings,
                 securitySettings;

 public boolean testERL;
 public String timeZone;

 /**
  * Because every String starts as "", getParams returns no nulls unless a caller assigns one.
  */
 public E911ZoneParams()
  {
      functionCode      = "";
      npa               = "";
      callingNumber     = "";
      houseNumber       = "";
      houseNumberSuffix = "";
      prefixDirectional = "";
      streetName        = "";
      streetSuffix      = "";
      postDirectional   = "";
      communityName     = "";
      state             = "";
      mainNPA           = "";
      location          = "";
      customerName      = "";
      classofService    = "";
      typeofService     = "";
      exchange          = "";
      mainTNo           = "";
      orderNo           = "";
      completionDate    = "";
      countyID          = "";
      companyID         = "";
      zipCode           = "";
      zipCodeExt        = "";
      customerCode      = "";
      comments          = "";
      longitude         = "";
      latitude          = "";
      elevation         = "";
      tarCode           = "";
      providerReserved  = "";
      zoneName          = "";
      databaseProvider  = "";
      zoneNotes         = "";
      aniString         = "";
      securityString    = "";
      aniSettings       = new String[0];
      securitySettings  = new String[0];
      testERL           = false;
      timeZone          = "";
    }


    //The following method always returns 27 parameters
    public Vector getParams()
    {
        // Callers that read this Vector by index rely on this order. For example,
        // prefixDirectional comes after streetName, and location is the second-to-last entry.
        Vector v = new Vector();
        v.addElement( houseNumber );
        v.addElement( houseNumberSuffix );
        v.addElement( streetName );
        v.addElement( prefixDirectional );
        v.addElement( streetSuffix );
        v.addElement( postDirectional );
        v.addElement( communityName );
        v.addElement( state );
        v.addElement( mainNPA );
        v.addElement( customerName );
        v.addElement( classofService );
        v.addElement( typeofService );
        v.addElement( exchange );
        v.addElement( mainTNo );
        v.addElement( orderNo );
        v.addElement( countyID );
        v.addElement( companyID );
        v.addElement( zipCode );
        v.addElement( zipCodeExt );
        v.addElement( customerCode );
        v.addElement( comments );
        v.addElement( longitude );
        v.addElement( latitude );
        v.addElement( elevation );
        v.addElement( tarCode );
        v.addElement( location );
        v.addElement( providerReserved );
        
        return v;
    }

    
    /**
     * Each field is read from the position of its name in aliFields. For example, if "StreetName"
     * is at index 2 in aliFields, streetName becomes v.elementAt(2). The names must match exactly,
     * spaces included, such as "Prefix Directional" next to "HouseNumber". A missing name gives
     * indexOf -1, and elementAt(-1) throws ArrayIndexOutOfBoundsException.
     */
    public void setParams( Vector v )
    {
        Vector aliFields = E911HandleUtil.getALIFields();
        // getParams is built only to get its size of 27. A shorter vector leaves every field
        // unchanged and gives no error.
        if(v.size() < getParams().size())
            return;    
        houseNumber       = (String) v.elementAt( aliFields.indexOf( "HouseNumber" ) );
        houseNumberSuffix = (String) v.elementAt( aliFields.indexOf( "HouseNumberSuffix" ) );
        streetName        = (String) v.elementAt( aliFields.indexOf( "StreetName" ) );
        prefixDirectional = (String) v.elementAt( aliFields.indexOf( "Prefix Directional" ) );
        streetSuffix      = (String) v.elementAt( aliFields.indexOf( "Street Suffix" ) );
        postDirectional   = (String) v.elementAt( aliFields.indexOf( "Post Directional" ) );
        communityName     = (String) v.elementAt( aliFields.indexOf( "Community Name" ) );
        state             = (String) v.elementAt( aliFields.indexOf( "State" ) );
        mainNPA           = (String) v.elementAt( aliFields.indexOf( "MainNPA" ) );
        customerName      = (String) v.elementAt( aliFields.indexOf( "Customer Name" ) );
        classofService    = (String) v.elementAt( aliFields.indexOf( "Class of Service" ) );
        typeofService     = (String) v.elementAt( aliFields.indexOf( "Type of Service" ) );
        exchange          = (String) v.elementAt( aliFields.indexOf( "Exchange" ) );
        mainTNo           = (String) v.elementAt( aliFields.indexOf( "Main Telephone Number" ) );
        orderNo           = (String) v.elementAt( aliFields.indexOf( "Order Number" ) );
        completionDate    = (String) v.elementAt( v.size() - 1      ); // last element in 
                                               //v is the completionDate for ALI
        countyID          = (String) v.elementAt( aliFields.indexOf( "County ID" )  );
        companyID         = (String) v.elementAt( aliFields.indexOf( "Company ID" ) );
        zipCode           = (String) v.elementAt( aliFields.indexOf( "ZIP Code" ) );
        zipCodeExt        = (String) v.elementAt( aliFields.indexOf( "ZIP Code Ext" ) );
        customerCode      = (String) v.elementAt( aliFields.indexOf( "Customer Code" ) );
        comments          = (String) v.elementAt( aliFields.indexOf( "Comments" ) );
        longitude         = (String) v.elementAt( aliFields.indexOf( "Longitude" ) );
        latitude          = (String) v.elementAt( aliFields.indexOf( "Latitude" ) );
        elevation         = (String) v.elementAt( aliFields.indexOf( "Elevation" ) );
        tarCode           = (String) v.elementAt( aliFields.indexOf( "TAR Code" ) );
        location          = (String) v.elementAt( aliFields.indexOf( "Location" ) );
        providerReserved  = (String) v.elementAt( aliFields.indexOf( "ProviderReserved" ) );
        
    }
 
}
