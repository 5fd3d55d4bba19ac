/*
 * Holds one off-premises street address, with its user name, coordinates, county ID and time zone,
 * and saves it to or removes it from the OffPremisesLocation table by building SQL text and
 * passing it to CERDBManager. Setters fill the fields. write() then turns them into an INSERT or
 * an UPDATE, and delete() issues a DELETE keyed by the location ID. The newNode flag is the state
 * that links these calls: the no-argument constructor sets it, a successful write() clears it and
 * a successful delete() sets it again. As a result, an object is inserted once and updated on each
 * later write.
 */
package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

public class OffPremisesLocation {

	// The OffPremisesLocation database table name.
	protected static final String OFFPREMISES_LOCATION_TABLE = "OffPremisesLocation";

    //
    // SQL statements to perform DML on the OffPremisesLocation table..
    //
    private final static String SQL_INSERT = 
        "INSERT INTO " + 
        OFFPREMISES_LOCATION_TABLE +
        " ";

    /**
     * Ends with " WHERE " so delete() only appends the condition, for example "LocationID = 42".
     */
    private final static String SQL_DELETE = 
        "DELETE FROM " + 
        OFFPREMISES_LOCATION_TABLE +
        " WHERE ";

    /**
     * Ends with " SET " so write() can append the column assignments directly and close with its
     * own WHERE clause.
     */
    private final static String SQL_UPDATE = 
        "UPDATE " + 
        OFFPREMISES_LOCATION_TABLE +
        " SET ";
    
	/**
	 * Shares the manager's logger, so the save and delete messages from this class appear in the
	 * same trace output as OffPremisesLocationManager.
	 */
	private static E911TracerLog _tracer = OffPremisesLocationManager._tracer;

    // Flag to indicate that the DB record is new and has to be inserted in DB
	// upon write().
    private boolean newNode = false;
    
	// OffPremisesLocation table fields.
	private int  locationID          = -1;
	/**
	 * The text fields start as empty strings rather than null, so write() stores them as '' unless
	 * a setter has stored null, which becomes SQL NULL.
	 */
	private String locationName		= "";
	private String userName			= "";
	private String hno				= "";	//House Number
	private String hns				= "";	//House Suffix
	private String prd				= "";	//Street Pre-dir
	private String stn				= "";	//Street Name
	private String mcn				= "";	//Community Name
	private String sta				= "";	//State
	private String loc				= "";	//Location
	private String sts				= "";	//Street Suffix
	private String pod				= "";	//Post Directional
	private String zip				= "";	//Zip
	private String zp4				= "";	//Zip + 4
	private String lat  			= "";	//latitude
	/**
	 * This field backs both setLongitude and setCPD, so whichever of the two runs last decides the
	 * value written to the LON column.
	 */
	private String longitude		= "";	//longitude
	private String ele				= "";	//Elevation
	private String coi				= "";	//County ID

    /**
     * Unlike the other text fields this starts as null. write() stores NULL for null, an empty
     * string or DEFAULT_TIMEZONE.
     */
    private String timeZone = null;


    //
    // OffPremisesLocation DB table fields.
	//
	protected static final String _PKID		= "pkid";
	protected static final String LOCATION_ID = "LocationID";
	protected static final String LOCATION_NAME	= "LocationName";
	protected static final String USER_NAME	= "UserName";
	protected static final String HNO		= "HNO";
	protected static final String HNS		= "HNS";
	protected static final String PRD		= "PRD";
	protected static final String STN		= "STN";
	protected static final String MCN		= "MCN";
	protected static final String STA		= "STA";
	protected static final String LOC		= "LOC";
	protected static final String STS		= "STS";
	protected static final String POD		= "POD";
	protected static final String ZIP		= "ZIP";
	protected static final String ZP4		= "ZP4";
	protected static final String LAT 		= "LAT";
	protected static final String LON 		= "LON";
	protected static final String ELEVATION = "ELE";
	protected static final String COI		= "COI";
    protected static final String TIMEZONE = "TIMEZONE";
    /**
     * Placeholder text that write() treats as no time zone chosen, saving NULL rather than this
     * text.
     */
    public static final String DEFAULT_TIMEZONE = "---Not Selected---";


	/**
	 * Default Constructor.
	 * @throws E911AdminException
	 */
	public OffPremisesLocation() throws E911AdminException {
		super();
		// Marks the object as not yet in the table, so the first write() builds an INSERT.
		this.newNode = true;
	}


	/**
	 * The constructor takes the user name the off-premise location
     * belongs to.
	 * @param user
	 * @throws E911AdminException
	 */
	public OffPremisesLocation(String user) throws E911AdminException {
        // Only the user name is set and newNode stays false. write() will therefore update the row
        // whose LocationID matches, and that ID is -1 until setLocationId is called.
        setUserName(user);
	}


	public void setLocationName(String ln){

		 locationName = ln;
	}


	public String getLocationName(){

		return locationName;
	}


	public void setUserName(String un){
		userName = un;
	}


	public String getUserName(){

		return userName;
	}


	public void setHNO(String hn){
		hno = hn;
	}


	public String getHNO(){

		return hno;
	}


	public void setHNS(String hs){

        // The value must not be null, because indexOf is called on it. Quotes are replaced by
        // character references before storing, so "A'B" is kept and returned by getHNS() as
        // "A&#39;B". setSTN, setMCN and setLOC follow the same rule.
        if (hs.indexOf("\"") != -1 || hs.indexOf("'") != -1) {
            hs = hs.replaceAll("\"", "&#34;").replaceAll("'", "&#39;");
        }
		hns = hs;
	}


	public String getHNS(){

		return hns;
	}


	public void setPRD(String pr){
		prd = pr;
	}


	public String getPRD(){
		return prd;
	}


	public void setSTN(String st){

        if (st.indexOf("\"") != -1 || st.indexOf("'") != -1) {
            st = st.replaceAll("\"", "&#34;").replaceAll("'", "&#39;");
        }
		stn = st;
	}


	public String getSTN(){

		return stn;

	}


	public void setMCN(String mc){

        if (mc.indexOf("\"") != -1 || mc.indexOf("'") != -1) {
            mc = mc.replaceAll("\"", "&#34;").replaceAll("'", "&#39;");
        }
		mcn = mc;
	}


	public String getMCN(){

		return mcn;
	}


	public void setSTA(String st){

		sta = st;
	}


	public String getSTA(){

		return	sta;
	}


	public void setLOC(String lc){

        if (lc.indexOf("\"") != -1 || lc.indexOf("'") != -1) {
            lc = lc.replaceAll("\"", "&#34;").replaceAll("'", "&#39;");
        }
		loc = lc;
	}


	public String getLOC(){

		return loc;
	}
	
	
	public void setSTS( String sti){

		sts = sti;
	}


	public String getSTS(){

		return sts;

	}

	
	public void setPOD( String p){

		pod = p;

	}


	public String getPOD(){

		return pod;

	}

	
	// The CPD value is stored as the longitude.
	public void setCPD(String cpd){

		longitude = cpd;

	}


	/**
	 * Returns the same field as getLongitude, because setCPD stores into it.
	 */
	public String getCPD(){

		return longitude;
	}

	
	public void setZIP( String z){
		zip = z;

	}


	public String getZIP(){

		return zip;
	}

	
	public void setZP4(String z4){

		zp4 = z4;
	}


	public String getZP4(){

		return zp4;
	}

	
	public String getLatitude(){

		return lat;
	}


	public void setLatitude(String latitude){

		lat = latitude;

	}


	public String getLongitude(){

		return longitude;
	}

	
	/**
	 * Overwrites any value stored by setCPD, since both setters share the longitude field.
	 */
	public void setLongitude(String longi){

		longitude = longi;
	}

	
	public String getElevation(){

		return ele;
	}

	
	public void setElevation(String elevation){

		ele = elevation;

	}


	public String getCountyId(){

		return coi;
	}


	public void setCountyId(String countyid){

		coi = countyid;
	}


	public int getLocationId(){

		return locationID;

	}

	public void setLocationId(int locid){

		locationID = locid;
	}


    public String getTimeZone() {
        return timeZone;
    }


    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }


    // Doubles single quotes so the value stays inside its SQL string literal.
    private static String escapeQuotes(String value) {
        // The value must be non-null; write() checks for null before every call. Example: "St.
        // Mary's" becomes "St. Mary''s". Because setHNS, setSTN, setMCN and setLOC already replace
        // quotes with character references, the doubling only has an effect on the other fields.
        return value.replace("'", "''");
    }


    /**
	 *  Update the OffPremisesLocation table upon any updates to any field in the table.
	 *  @throws E911AdminException
	 */
	protected void write() throws E911AdminException {

        // The whole statement is assembled here and then sent in one call to CERDBManager.
        StringBuffer sql = new StringBuffer();

		try {
			// newNode decides the statement type: true builds an INSERT with a generated pkid,
			// false builds an UPDATE keyed by locationID.
			if(newNode){
                
                //
                // The PKID field is the primary record key for this record.
                //
				sql.append(this.SQL_INSERT);
                sql.append(" ( ");
                // This column list and the VALUES list below must stay in the same order. Both run
                // pkid, name, user, the address parts, LAT, LON, ZIP, ZP4, COI, TIMEZONE, eighteen
                // entries in all.
                sql.append(OffPremisesLocation._PKID + ", ");
				sql.append(LOCATION_NAME + ", ");
				sql.append(USER_NAME + ", ");
				sql.append(HNO + ", ");
				sql.append(HNS + ", ");
				sql.append(PRD + ", ");
				sql.append(STN + ", ");
				sql.append(MCN + ", ");
				sql.append(STA + ", ");
				sql.append(LOC + ", ");
				sql.append(STS + ", ");
				sql.append(POD + ", ");

				// Use the Longitude and Latitude
				sql.append(LAT + ", ");
				sql.append(LON + ", ");

				sql.append(ZIP + ", ");
				sql.append(ZP4 + ", ");

				// Use the COI (County ID)
                sql.append(COI);
                // TIMEZONE is the last column and has no trailing comma, because the list is
                // closed right after it.
                sql.append(", ");
                sql.append(TIMEZONE);
				sql.append(") VALUES ( ");
                
                //
                // Get the DB generated id for this new record.
                //
                sql.append(CERDBManager.getNewId() + ", "); 

                // Each field becomes a trimmed, escaped, quoted literal or NULL. For example, a
                // location name " Home " is written as 'Home'. Every value here ends with ", "
                // because the time-zone value always follows.
                if(this.locationName != null){
				    sql.append("'" + escapeQuotes(locationName.trim()) + "', ");
                } else {
                    sql.append(" NULL, ");
                }

                if(this.userName != null){
				    sql.append("'" + escapeQuotes(userName.trim()) + "', ");
                } else {
                    sql.append(" NULL, ");
                }

                if(this.hno != null){
				    sql.append("'" + escapeQuotes(hno.trim()) + "', ");
                } else {
                    sql.append(" NULL, ");
                }

                if(this.hns != null){
				    sql.append("'" + escapeQuotes(hns.trim()) + "', ");
                } else {
                    sql.append(" NULL, ");
                }

                if(this.prd != null){
				    sql.append("'" + escapeQuotes(prd.trim()) + "', ");
                } else {
                    sql.append(" NULL, ");
                }

                if(this.stn != null){
				    sql.append("'" + escapeQuotes(stn.trim()) + "', ");
                } else {
                    sql.append(" NULL, ");
                }

                if(this.mcn != null){
				    sql.append("'" + escapeQuotes(mcn.trim()) + "', ");
                } else {
                    sql.append(" NULL, ");
                }

                if(this.sta != null){
				    sql.append("'" + escapeQuotes(sta.trim()) + "', ");
                } else {
                    sql.append(" NULL, ");
                }

                if(this.loc != null){
				    sql.append("'" + escapeQuotes(loc.trim()) + "', ");
                } else {
                    sql.append(" NULL, ");
                }

                if(this.sts != null){
				    sql.append("'" + escapeQuotes(sts.trim()) + "', ");
                } else {
                    sql.append(" NULL, ");
                }

                if(this.pod != null){
				    sql.append("'" + escapeQuotes(pod.trim()) + "', ");
                } else {
                    sql.append(" NULL, ");
                }

                // use the Longitude and Latitude
                if(this.lat != null){
				    sql.append("'" + escapeQuotes(lat.trim()) + "', ");
                } else {
                    sql.append(" NULL, ");
                }

                if(this.longitude != null){
				    sql.append("'" + escapeQuotes(longitude.trim()) + "', ");
                } else {
                    sql.append(" NULL, ");
                }

                if(this.zip != null){
				    sql.append("'" + escapeQuotes(zip.trim()) + "', ");
                } else {
                    sql.append(" NULL, ");
                }
				
                if(this.zp4 != null){
				    sql.append("'" + escapeQuotes(zp4.trim()) + "', ");
                } else {
                    sql.append(" NULL, ");
                }

                // use the COI (county ID)
                if(this.coi != null){
				    sql.append("'" + escapeQuotes(coi.trim()) + "', ");
                } else {
                    sql.append(" NULL, ");
                }

                // A null, empty or placeholder time zone gives NULL, so picking DEFAULT_TIMEZONE
                // clears the column. The time zone is not trimmed, unlike the fields above.
                if( timeZone == null || timeZone.isEmpty() || DEFAULT_TIMEZONE.equals(timeZone)) {
                    sql.append( "NULL" );
                } else {
                    sql.append("'" + escapeQuotes(timeZone) + "'");
                }

                sql.append(" ) ");
            } else {

                // On this path values are escaped but not trimmed, so " Home " is saved with its
                // spaces, unlike on insert.
                sql.append(this.SQL_UPDATE);

                if(this.locationName != null){
                    sql.append(LOCATION_NAME + " = '" + escapeQuotes(locationName) + "', ");
                } else {
                    sql.append(LOCATION_NAME + " = NULL, ");
                }

                if(this.userName != null){
                    sql.append(USER_NAME + " = '" + escapeQuotes(userName) + "', ");
                } else {
                    sql.append(USER_NAME + " = NULL, ");
                }

                if(this.hno != null){
                    sql.append(HNO + " = '" + escapeQuotes(hno) + "', ");
                } else {
                    sql.append(HNO + " = NULL, ");
                }

                if(this.hns != null){
                    sql.append(HNS + " = '" + escapeQuotes(hns) + "', ");
                } else {
                    sql.append(HNS + " = NULL, ");
                }

                if(this.prd != null){
                    sql.append(PRD + " = '" + escapeQuotes(prd) + "', ");
                } else {
                    sql.append(PRD + " = NULL, ");
                }

                if(this.stn != null){
                    sql.append(STN + " = '" + escapeQuotes(stn) + "', ");
                } else {
                    sql.append(STN + " = NULL, ");
                }

                if(this.mcn != null){
                    sql.append(MCN + " = '" + escapeQuotes(mcn) + "', ");
                } else {
                    sql.append(MCN + " = NULL, ");
                }

                if(this.sta != null){
                    sql.append(STA + " = '" + escapeQuotes(sta) + "', ");
                } else {
                    sql.append(STA + " = NULL, ");
                }

                if(this.loc != null){
                    sql.append(LOC + " = '" + escapeQuotes(loc) + "', ");
                } else {
                    sql.append(LOC + " = NULL, ");
                }

                if(this.sts != null){
                    sql.append(STS + " = '" + escapeQuotes(sts) + "', ");
                } else {
                    sql.append(STS + " = NULL, ");
                }

                if(this.pod != null){
                    sql.append(POD + " = '" + escapeQuotes(pod) + "', ");
                } else {
                    sql.append(POD + " = NULL, ");
                }

                if(this.lat != null){
                    sql.append(LAT + " = '" + escapeQuotes(lat) + "', ");
                } else {
                    sql.append(LAT + " = NULL, ");
                }

                if(this.longitude != null){
                    sql.append(LON + " = '" + escapeQuotes(longitude) + "', ");
                } else {
                    sql.append(LON + " = NULL, ");
                }

                if(this.zip != null){
                    sql.append(ZIP + " = '" + escapeQuotes(zip) + "', ");
                } else {
                    sql.append(ZIP + " = NULL, ");
                }

                if(this.zp4 != null){
                    sql.append(ZP4 + " = '" + escapeQuotes(zp4) + "', ");
                } else {
                    sql.append(ZP4 + " = NULL, ");
                }

                if(this.coi != null){
                    sql.append(COI + " = '" + escapeQuotes(coi) + "', ");
                } else {
                    sql.append(COI + " = NULL, ");
                }

                // This is the last assignment and carries no comma, so the WHERE clause can follow
                // directly. The null, empty and placeholder rule matches the insert path.
                if(timeZone == null || timeZone.isEmpty() ||DEFAULT_TIMEZONE.equals(timeZone)){
                    sql.append(TIMEZONE + " = NULL");
                } else {
                    sql.append(TIMEZONE + " = '" + escapeQuotes(timeZone) + "'");
                }

				// The ID is quoted as a string literal. For example, locationID 42 gives WHERE
				// LocationID = '42', and the default -1 gives '-1'.
				sql.append(" WHERE " + 
                    LOCATION_ID + " = " + 
                    "'" + locationID + "' ");
			}

			// The returned code is only logged; no value of it is treated as a failure here.
			int result = CERDBManager.getInstance().write(sql.toString());

			_tracer.info("Saved OffPremisesLocation record successfully : DB return code = " + result);

			// The record now exists in the database.
			newNode = false;

		} catch (E911AdminException ex) {

			// Only E911AdminException is caught. newNode keeps its old value, so a retry builds
			// the same kind of statement.
			_tracer.error(
		        "Failed to write to database " + ex.getMessage());
			// Only the message is carried into the new exception; the original stack trace is not
			// attached.
			throw new E911AdminException(ex.getMessage());
		}
	}


	protected void delete() throws E911AdminException {

        StringBuffer sql = new StringBuffer();

        try {

            // An unsaved object has no row, so the method returns without contacting the database
            // and newNode stays true.
            if (newNode){
                 // we don't have a physical representation of this in the database.
                return;
            } else {
                sql.append(this.SQL_DELETE);
                // Here the ID is appended unquoted, for example LocationID = 42, unlike the quoted
                // form in write().
                sql.append(LOCATION_ID + " = " + locationID );

                int result = CERDBManager.getInstance().delete(sql.toString());

                _tracer.info("Delete of OffPremisesLocation record from DB return code = " + result);

                // The record no longer exists in the database.
                newNode = true;
            }

        } catch (E911AdminException ex) {
            // The message ends with the caught exception's toString(), which includes its class
            // name.
            throw new E911AdminException("Delete of OffPremisesLocation record failed." + ex);
        }

    }


	/**
	 * Method to convert the location object to a string.
     * Very helpful for debugging.
     *
	 */
    @Override
    public String toString() {

        try {

            // Labels and values are joined with no separators, for example "UserName : u1HNO :
            // 12". The location name, ID, elevation and time zone are left out.
            StringBuffer buf = new StringBuffer();

            buf.append("UserName : " + this.userName);
            buf.append("HNO : " + this.hno);
            buf.append("HNS : " + this.hns);
            buf.append("PRD : " + this.prd);
            buf.append("STN : " + this.stn);
            buf.append("MCN : " + this.mcn);
            buf.append("STA : " + this.sta);
            buf.append("LOC : " + this.loc);
            buf.append("STS : " + this.sts);
            buf.append("POD : " + this.pod);
            buf.append("LAT : " + this.lat);
            buf.append("LON : " + this.longitude);
            buf.append("ZIP : " + this.zip);
            buf.append("ZP4 : " + this.zp4);
            buf.append("COI : " + this.coi);

            return buf.toString();

        } catch (Exception ex) {
            // Any Exception during the build is printed and replaced by a fixed text, so the
            // method returns that text instead of throwing.
            ex.printStackTrace();
            return "<Conversion of OffPremisesLocation object to String Failed.>";
        }
    }

}
