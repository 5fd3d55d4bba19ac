/*
 * Holds one ERL row of the CERERL table in memory and writes it back to the database. The
 * constructors and setters fill the fields, trimming strings and passing arrays through
 * CERDBCommon.clone. writeZone builds a parameterized INSERT or UPDATE, chosen by m_newNode, and
 * sends it through CERDBManager.write; delete removes the row by ERL ID. The ALI list is kept in
 * step with the separate street, community and state-name fields: setALIInfo derives those fields
 * from the STN, MCN and STA entries, addToALIInfo appends them when loading, and removeFromALIInfo
 * strips them before storage. m_Object_Type decides which accessors may be used, and write results
 * go to the audit log unless isImport is set.
 */
package com.cisco.e911.db;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.util.AppProperties;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class E911Zone implements Serializable, Cloneable
{
	protected static final long serialVersionUID = 4022260272355021382L;
	/**
	 * True while the object has no stored row, so writeZone inserts; false means writeZone
	 * updates. The name constructor sets it, a successful writeZone clears it, and a successful
	 * delete sets it again.
	 */
	protected boolean m_newNode = false;
	/**
	 * Table and column names used to assemble the SQL text; in writeZone the INSERT column list,
	 * the placeholders and the parameterList entries must stay in the same order.
	 */
	protected static final String _ZONETABLE = "CERERL";
	/**
	 * Filled on insert with CERDBManager.getNewId() placed directly in the SQL text, so it takes
	 * no placeholder and no parameter.
	 */
	protected static final String _PKID = "ERLRowID";
	/**
	 * Not among the INSERT columns; update and delete both match rows on this column using
	 * m_ERLID.
	 */
	protected static final String _ERLID = "ERLID";
	protected static final String _STATE = "ERLState";

	public static final String _NAME = "Name";
	protected static final String _SP = "ServiceProvider";
	protected static final String _NOTES = "Comments";
	public static final String _SECURITYIDS = "SecurityList";
	public static final String _ANIRTPTN = "ANIRtPtn";
	protected static final String _ALIINFO = "ALIInfo";
        /**
         * Receives the '|'-joined attributes that setZoneAttributes has trimmed to about 500
         * characters.
         */
        protected static final String _RESERVED = "Reserved";
	public static final String _STATENAME = "StateName";
	public static final String _COMMUNITY = "Community";
	public static final String _STREET = "StreetName";
	public static final String _ISTESTERL = "IsTestERL";
	
	public static final String _ERLTYPE = "ERLType";
	/**
	 * Allowed ERL type strings; m_erlType starts as _REGULAR_ERL and setERLType accepts any value
	 * without checking it against these.
	 */
	public static final String _REGULAR_ERL = "Conventional ERL";
	public static final String _INTRADO_ERL = "Intrado ERL";
	public static final String _OFF_PREMISES_ERL = "Off-Premises ERL";

	/**
	 * A null time zone, or one equal to DEFAULT_TZ_FOR_UI ignoring case, is written as SQL NULL by
	 * writeZone.
	 */
	public static final String _TIMEZONE = "TimeZone";
	
	/**
	 * String used for time zone field while import or export
	 */
	public static final String DEFAULT_TZ_FOR_EXPORT = "";
	
	/**
	 * String used for time zone field while viewing/editing ERL from the UI
	 */
	public static final String DEFAULT_TZ_FOR_UI = "---Not Selected---";
	
	/**
	 * Statement prefixes; writeZone and delete append the column clauses directly after them.
	 */
	private static final String _SQL_INSERT = "INSERT INTO " + _ZONETABLE + " ";
	private static final String _SQL_UPDATE = "UPDATE " + _ZONETABLE + " SET  ";
	private static final String _SQL_DELETE = "DELETE FROM " + _ZONETABLE + " WHERE ";

	/**
	 * Taken from E911ZoneManager when this class is initialized, so it holds whatever that field
	 * referenced at that moment.
	 */
	private static E911TracerLog _tracer = E911ZoneManager._tracer;
	/**
	 * When true, writeZone sends no audit log messages for either success or failure.
	 */
	public boolean isImport = false;
	/**
	 * Static and shared by every zone: any successful update sets it to true, and nothing in this
	 * class resets it.
	 */
	public static boolean isUpdateResult = false;
	
	/**
	 * Only stored and returned by its accessors; no other code in this class reads it.
	 */
	public boolean isFieldsChanged = false;
	
	public boolean isImport(){
		
		return isImport;
	}
	
	public void setImport(boolean isImport){
		this.isImport = isImport;
		
	}

	public boolean isFieldsChanged() {
		return isFieldsChanged;
	}

	public void setFieldsChanged(boolean isFieldsChanged) {
		this.isFieldsChanged = isFieldsChanged;
	}

	//Member Variables
	protected int m_ERLID = -1;
	
	/**
	 * setZoneState casts its int argument, so values outside the short range wrap; for example
	 * 32768 is stored as -32768.
	 */
	protected short m_state = 0;
	
	protected String m_name = null;
	protected String m_notes = null;
	/**
	 * Array fields pass through CERDBCommon.clone in both their setters and their getters.
	 */
	protected String[] m_securityIDs = null;
	protected String[] m_ALIInfo = null;
	protected String[] m_routePatternMap = null;
        protected String[] m_reserved = null;
	protected String m_serviceProvider = null;
	protected String m_stateName = null;
	protected String m_street = null;
	protected String m_community = null;
	protected boolean m_isTestERL = false;
	/**
	 * Defaults to the conventional type when the constructor is not given one.
	 */
	protected String m_erlType = _REGULAR_ERL;;
	protected String m_timeZone = null;


	
	/**
	 * Access level for the gated accessors. _COMPLETE_INFO allows all of them. _SERVER_CACHE
	 * allows only the security list and the route-pattern list. _ADMIN_CACHE allows none. Name,
	 * state, ID, test flag, ERL type and time zone are never gated.
	 */
	protected short m_Object_Type = _COMPLETE_INFO;
	protected static final short _COMPLETE_INFO = 0;
	protected static final short _SERVER_CACHE = 1;
	protected static final short _ADMIN_CACHE = 2;

	/**
	 * Keys looked up in the properties file at E911_MESSAGES_FILE; writeZone uses _E911_ADDED_ERL
	 * to build the success audit text.
	 */
	public static final String _E911_ADDED_ERL = "_E911_ADDED_ERL";
	public static final String _E911_FAILED_ERL = "_E911_FAILED_ERL";
	public static final String E911_MESSAGES_FILE = "/etc/E911Messages.properties";

	
	
	/**
	 * The constructors run the gated setters while the type is still _COMPLETE_INFO. Calling this
	 * afterwards only restricts later access and leaves the stored values as they are.
	 */
	protected void setType(short type)
	{
		m_Object_Type = type;
	}
	
	protected short getType()
	{
		return m_Object_Type;
	}
	
	//
	//Constructor Sets for ERL Manager
	//
	protected E911Zone()
	{	}
	
	/**
	 * ZoneName constructor for new Zone definitions.
	 * @throws E911AdminException
	 */
	protected E911Zone(String zone) throws E911AdminException
	{
		// Marks a brand-new ERL with state 0, so the first writeZone performs an INSERT.
		setZoneName(zone);	
		setZoneState(0);
		m_newNode = true;	
	}
	
	/**
	 * Zone constructor when pulgging in data from chache.
	 * 
	 * @throws E911AdminException
	 */
	protected E911Zone(int erlID , String name, short state, String notes, String security, String ALI, String ANIRtPtn, String sProvider, String reserved, String stateName, String community, String street, boolean isTestERL, String erlType, String timeZone) throws E911AdminException
	{
		// Street, state name and community are set before addToALIInfo reads them. addToALIInfo
		// appends them to ALI as STA, MCN and STN entries, and setALIInfo then sets the same three
		// fields again from those entries. Example: ALI "LOC=X", street "Main", state name "CA"
		// and community null give "LOC=X|STA=CA|STN=Main".
		setERLID(erlID);		
		setZoneState(state);
		setIsTestERL(isTestERL);
		setZoneName(name);
		setZoneNotes(notes);
		// The security, route-pattern and reserved strings are converted to arrays with '|' as the
		// separator.
		setSecurityList(CERDBCommon.stringToArray(security,"|"));
		setANIRoutePaternMappingList(CERDBCommon.stringToArray(ANIRtPtn,"|"));
		setZoneServiceProvider(sProvider);
		setZoneAttributes(CERDBCommon.stringToArray(reserved,"|"));
		setZoneStateName(stateName);
		setZoneCommunity(community);
		setZoneStreet(street);
		ALI = addToALIInfo(ALI,m_street,m_stateName,m_community);
		setALIInfo(CERDBCommon.stringToArray(ALI,"|"));
		setTimeZone(timeZone);		
		// Stored as given; a null type later leaves the ERLType column out of an UPDATE and writes
		// NULL on an INSERT.
		setERLType(erlType);
	}
	
	/**
	 * Object.clone makes a shallow copy, so the clone shares array and String references with the
	 * original.
	 */
	protected Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	//
	//Setter and Getter methods
	//
	protected void setZoneID(String name) throws E911AdminException
	{
		try
		{
			// Integer.parseInt does not trim, so both " 12" and "12a" fail. Any failure, including
			// a null argument, is rethrown as E911AdminException.
			m_ERLID = Integer.parseInt(name);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw new E911AdminException("ERL ID is not an integer value");
		}
	
	}

	public String getZoneID() throws E911AdminException
	{
		// An ERL that was never assigned an ID reports "-1".
		return ""+m_ERLID;
	}

	public void setERLID(int id) throws E911AdminException
	{
		m_ERLID = id;
	}
	public int getERLID() throws E911AdminException
	{
		return m_ERLID;
	}

	public void setZoneName(String name) throws E911AdminException
	{
		// Null is stored as null; anything else is stored trimmed.
		if (name != null) name = name.trim();
		m_name = name;
	}

	public String getZoneName() throws E911AdminException
	{
		// Throws instead of returning null. writeZone reads m_name directly, so a null name is
		// written as SQL NULL and is not rejected there.
		if (m_name == null)
			throw new E911AdminException("ERL Name : key not found");
		return m_name;
	}


	public void setZoneState(int value) throws E911AdminException
	{
	m_state = (short) value;
	}

	public int getZoneState() throws E911AdminException{
		return m_state;
	}
	
	public void setIsTestERL(boolean isTestERL) throws E911AdminException
	{
		m_isTestERL = isTestERL;
	}
	
	public boolean getIsTestERL() throws E911AdminException{
		return m_isTestERL;
	}
	
	public void setANIRoutePaternMappingList(String[] list) throws E911AdminException
	{
		// Allowed for full objects and server-cache objects only.
		if (m_Object_Type != _COMPLETE_INFO && m_Object_Type != _SERVER_CACHE)
			throw new E911AdminException("Method not supported");
		list = CERDBCommon.clone(list);
		m_routePatternMap=list ;

	}

	public String[] getANIRoutePaternMappingList() throws E911AdminException
	{
		if (m_Object_Type != _COMPLETE_INFO && m_Object_Type != _SERVER_CACHE)
			throw new E911AdminException("Method not supported");
		// A list that was never set, or was set to null, throws "key not found" rather than
		// returning null.
		if (m_routePatternMap ==  null)
			throw new E911AdminException("RoutePatternMappingList : key not found");
		return CERDBCommon.clone(m_routePatternMap);
	}

	public void setSecurityList(String[] list) throws E911AdminException
        {
                // The same access rule as the route-pattern list: full and server-cache objects
                // only.
                if (m_Object_Type != _COMPLETE_INFO && m_Object_Type != _SERVER_CACHE)
                        throw new E911AdminException("Method not supported");
		list = CERDBCommon.clone(list);
                m_securityIDs = list;

        }

	public String[] getSecurityList() throws E911AdminException
        {
                if (m_Object_Type != _COMPLETE_INFO && m_Object_Type != _SERVER_CACHE)
                        throw new E911AdminException("Method not supported");
                if (m_securityIDs ==  null)
                        throw new E911AdminException("SecurityList : key not found");
		return CERDBCommon.clone(m_securityIDs);
        }


	public void setZoneNotes(String notes) throws E911AdminException
	{
		// Full objects only. The notes are trimmed here and escaped later in writeZone.
		if (m_Object_Type != _COMPLETE_INFO)
			throw new E911AdminException("Method not supported");
		if (notes != null) notes = notes.trim();
		m_notes = notes;
	}

	public String getZoneNotes() throws E911AdminException
	{
		if (m_Object_Type != _COMPLETE_INFO)
			throw new E911AdminException("Method not supported");
		if (m_notes ==  null)
			throw new E911AdminException("ERL Notes : key not found");
		return m_notes;
	}

	public void setALIInfo(String[] list) throws E911AdminException
        {
                if (m_Object_Type != _COMPLETE_INFO)
                        throw new E911AdminException("Method not supported");
		list = CERDBCommon.clone(list);
                m_ALIInfo = list;
		// Runs after the assignment so that street, community and state name always reflect the
		// new list. A null list clears all three.
		setSeperateFields();

        }

	
	
	public String[] getALIInfo() throws E911AdminException
	{
		if (m_Object_Type != _COMPLETE_INFO)
			throw new E911AdminException("Method not supported");
		if (m_ALIInfo ==  null)
			throw new E911AdminException("ALI Information: key not found");
		return CERDBCommon.clone(m_ALIInfo);
	}

	public String getZoneServiceProvider() throws E911AdminException
	{
		if (m_Object_Type != _COMPLETE_INFO)
			throw new E911AdminException("Method not supported");
		if (m_serviceProvider ==  null)
			throw new E911AdminException("Service Provider: key not found");
		return m_serviceProvider;
	}


	public void setZoneServiceProvider(String serviceProvider) throws E911AdminException
	{
		if (m_Object_Type != _COMPLETE_INFO)
			throw new E911AdminException("Method not supported");
		if (serviceProvider != null) serviceProvider = serviceProvider.trim();
		m_serviceProvider = serviceProvider;
	}	

	public void setTimeZone(String timeZone) throws E911AdminException
	{
		if (timeZone != null) timeZone = timeZone.trim();
		m_timeZone = timeZone;
	}

	public String getTimeZone() throws E911AdminException
	{
		return m_timeZone;
	}

	/**
	 * Stores the reserved attributes, dropping older values when the joined text is too long.
	 */
	public void setZoneAttributes(String[] attributes) throws E911AdminException
        {
		String strAttributes = null;
                if (m_Object_Type != _COMPLETE_INFO)
                        throw new E911AdminException("Method not supported");
		// Null, or a single entry that trims to "NULL", clears the attributes; getZoneAttributes
		// then throws "key not found".
		if((attributes == null) || ((attributes.length == 1) && (attributes[0].trim().equals("NULL"))))
			m_reserved = null;
		else
		{
		
			String[] attribs = CERDBCommon.clone(attributes);
			
			// The joined length is what the 500-character limit is measured against.
			strAttributes = CERDBCommon.arrayToString(attribs,"|");

			// Drop the oldest ';' separated value of every attribute until the joined string fits in 500 characters
			// or nothing more can be dropped
			while(strAttributes.length() > 500)
			{
				// Kept so the loop can stop once a pass shortens nothing; without that check,
				// entries with no ';' left would loop forever.
				int prevLength = strAttributes.length();
				_tracer.debug("Deleting earlier reserved fields as size exceeeded maximum limit");
				for(int i=0; i< attribs.length; i++)
				{
						
					// An entry is expected as key=value. Without '=', index is -1 and the whole
					// entry is treated as the value.
					int index = attribs[i].indexOf("=");
					// Entries with nothing after '=' are left unchanged.
					if(attribs[i].length() > index+1)
					{	
						String str = (attribs[i]).substring(index+1, (attribs[i]).length());
		
						StringBuffer bufStrAttr = new StringBuffer(str);
						// Removes everything up to and including the first ';'. If there is no
						// ';', indexOf returns -1 and delete(0,0) removes nothing. Example: value
						// "a;b;c" becomes "b;c".
						bufStrAttr = bufStrAttr.delete(0, (bufStrAttr.indexOf(";"))+1);
		
						// Puts the "key=" prefix back, so "K=a;b;c" becomes "K=b;c".
						str = bufStrAttr.insert(0, (attribs[i]).substring(0, index+1)).toString();
						attribs[i] = str;
					}
				}
				strAttributes = CERDBCommon.arrayToString(attribs,"|");
				if(strAttributes.length() == prevLength) break;
			}
			// The shortened array is what gets stored, not the caller's original array.
			attribs = CERDBCommon.clone(attribs);
                	m_reserved = attribs;
		}
        }



	/**
	 *Return internal reserved field values. 
	 */
	public String[] getZoneAttributes() throws E911AdminException
	{
		if (m_Object_Type != _COMPLETE_INFO)
			throw new E911AdminException("Method not supported");
		if (m_reserved ==  null)
			throw new E911AdminException("Reserved Attributes : key not found");
                return CERDBCommon.clone(m_reserved);
	}

	protected void setZoneStreet(String street) throws E911AdminException
	{
		if (m_Object_Type != _COMPLETE_INFO)
			throw new E911AdminException("Method not supported");
		if (street != null) street = street.trim();
		m_street = street;
	}

	public String getZoneStreet() throws E911AdminException
	{
		if (m_Object_Type != _COMPLETE_INFO)
			throw new E911AdminException("Method not supported");
		if (m_street ==  null)
			throw new E911AdminException("StreetName : key not found");
		return m_street;
	}

	protected void setZoneCommunity(String community) throws E911AdminException
	{
		if (m_Object_Type != _COMPLETE_INFO)
			throw new E911AdminException("Method not supported");
		if (community != null) community = community.trim();
		m_community = community;
	}

	public String getZoneCommunity() throws E911AdminException
	{
		if (m_Object_Type != _COMPLETE_INFO)
			throw new E911AdminException("Method not supported");
		if (m_community ==  null)
			throw new E911AdminException("Community Name : key not found");
		return m_community;
	}

	protected void setZoneStateName(String state) throws E911AdminException
	{
		if (m_Object_Type != _COMPLETE_INFO)
			throw new E911AdminException("Method not supported");
		if (state != null) state = state.trim();
		m_stateName = state;
	}

	public String getZoneStateName() throws E911AdminException
	{
		if (m_Object_Type != _COMPLETE_INFO)
			throw new E911AdminException("Method not supported");
		if (m_stateName ==  null)
			throw new E911AdminException("State Name : key not found");
		return m_stateName;
	}

	/**
	 * Set ERL Type.'Conventional ERL', 'Intrado ERL', 'Off-Premises ERL' etc
	 * are the possible values.
	 * @param erlType ERL Type
	 */
	public void setERLType(String erlType)
	{
		m_erlType = erlType;
	}
	
	/**
	 * Get the ERL Type string.
	 */
	public String getERLType()
	{
		return m_erlType;
	}


	//
	// Management methods
	//
	//
	/**
	 * Inserts a new ERL or updates the existing one in the database.
	 */
	protected void writeZone() throws E911AdminException
	{
		// The import flag only controls auditing; the write itself is the same for imports.
		_tracer.debug("zone import value in zone"+isImport());
		AppProperties app = null;
		try{
				// If loading fails, app stays null and the success audit later falls back to a
				// built-in text.
				app = AppProperties.loadProperties(E911_MESSAGES_FILE);
			 }catch(Exception e){
				e.printStackTrace();
				_tracer.error("Failed to make audit trail fro update of zone");
			 }
		// The access check comes after the properties load, so a rejected call still loads the
		// file.
		if (m_Object_Type != _COMPLETE_INFO)
			throw new E911AdminException("Method not supported");
		// The test flag is sent as a Short, 1 or 0.
		short testERL = 0;
		if(m_isTestERL) testERL = 1;
		
		StringBuffer sql = new StringBuffer(); 
		ArrayList parameterList = new ArrayList();
		String auditMessage = "";
				
		String sqlnotes;
		// Notes are escaped once here; both the INSERT and UPDATE branches use sqlnotes directly.
		if (m_notes != null) {			
			sqlnotes = m_notes;
			// Escape the notes for sql insert queries
			sqlnotes = CERDBManager.getInstance().sqlEscapeInsertPattern(sqlnotes);
			_tracer.info("RSM:: sqlnotes is :"+sqlnotes);
		} else
			sqlnotes = null;

		// Copy ALIInfo and escape every element for sql insert queries
		String[] sqlALIInfo = null;
		// Works on a separate array so that escaping does not change m_ALIInfo.
		if(m_ALIInfo != null){
			
			sqlALIInfo = new String[m_ALIInfo.length];
			for(int k=0;k<m_ALIInfo.length;k++)
					sqlALIInfo[k]=m_ALIInfo[k];
		}
			if (sqlALIInfo != null){
				
				for(int i = 0; i < sqlALIInfo.length; i++) {
					sqlALIInfo[i] = CERDBManager.getInstance().sqlEscapeInsertPattern(sqlALIInfo[i]);
				 }			

		}
		
		try
		{
			// A new node is inserted with every column listed. An existing one is updated by ERL
			// ID.
			if (m_newNode)
			{
				sql.append(_SQL_INSERT);
				sql.append(" ( ");
				sql.append(_PKID + ", ");
				sql.append(_STATE +", ");
				sql.append(_NAME + ", ");
				sql.append(_SP + ", ");
				sql.append(_NOTES + ", ");
				sql.append(_STATENAME + ", ");
				sql.append(_COMMUNITY + ", ");
				sql.append(_STREET + ", ");
				sql.append(_SECURITYIDS + ", ");
				sql.append(_ANIRTPTN + ", ");
				sql.append(_ALIINFO + ", ");
				sql.append(_RESERVED + ", ");
				sql.append(_ISTESTERL + ", ");
				sql.append(_ERLTYPE + ", ");
				sql.append(_TIMEZONE + " ");
				sql.append(") VALUES ( ");
				// Each following "?" has exactly one parameterList entry in the same order. A null
				// field writes the literal NULL and adds no entry, so placeholders and parameters
				// stay aligned.
				sql.append(CERDBManager.getNewId()+", ");
				sql.append("?, ");
				HashMap stateParam = new HashMap();
				// Each parameter is a one-entry HashMap keyed by an Integer code: 5 is paired with
				// Short values, 2 with Strings and 1 with the Integer ERL ID. CERDBManager.write
				// receives them in list order.
				stateParam.put(new Integer(5), new Short(m_state));
				parameterList.add(stateParam);
				if (m_name != null){
					sql.append("?, ");
					HashMap nameParam = new HashMap();
					nameParam.put(new Integer(2), CERDBManager.getInstance().sqlEscapeInsertPattern(m_name));
					parameterList.add(nameParam);
				}
				else sql.append(" NULL, ");
				if (m_serviceProvider != null){
					sql.append("?, "); 
					HashMap serviceProviderParam = new HashMap();
					serviceProviderParam.put(new Integer(2),  CERDBManager.getInstance().sqlEscapeInsertPattern(m_serviceProvider));
					parameterList.add(serviceProviderParam);
				}
				else sql.append(" NULL, ");
				if (sqlnotes != null){
					sql.append("?, "); 
					HashMap notesParam = new HashMap();
					notesParam.put(new Integer(2), sqlnotes);
					parameterList.add(notesParam);
				}
				else sql.append(" NULL, ");
				if (m_stateName != null){
					sql.append("?, "); 
					HashMap stateNameParam = new HashMap();
					stateNameParam.put(new Integer(2),  CERDBManager.getInstance().sqlEscapeInsertPattern(m_stateName));
					parameterList.add(stateNameParam);
				}
				else sql.append(" NULL, ");
				if (m_community != null){
					sql.append("?, "); 
					HashMap communityParam = new HashMap();
					communityParam.put(new Integer(2),  CERDBManager.getInstance().sqlEscapeInsertPattern(m_community));
					parameterList.add(communityParam);
				}
				else sql.append(" NULL, ");
				if (m_street != null){
					sql.append("?, ");
					HashMap streetParam = new HashMap();
					streetParam.put(new Integer(2),  CERDBManager.getInstance().sqlEscapeInsertPattern(m_street));
					parameterList.add(streetParam);
				}
				else sql.append(" NULL, ");
				if (m_securityIDs != null) {
					sql.append("?, ");
					HashMap securityParam = new HashMap();
					securityParam.put(new Integer(2),  CERDBManager.getInstance().sqlEscapeInsertPattern(CERDBCommon.arrayToString(m_securityIDs,"|").trim()));
					parameterList.add(securityParam);
				}
				else sql.append(" NULL, ");
				if (m_routePatternMap != null){
					sql.append("?, ");
					HashMap routePatternParam = new HashMap();
					routePatternParam.put(new Integer(2),  CERDBManager.getInstance().sqlEscapeInsertPattern(CERDBCommon.arrayToString(m_routePatternMap,"|").trim()));
					parameterList.add(routePatternParam);
				}
				else sql.append(" NULL, ");
				
				if (sqlALIInfo != null){
					sql.append("?, ");
					HashMap aliParam = new HashMap();
					// The entries are already escaped, so they are not escaped again.
					// removeFromALIInfo drops the STA, MCN and STN entries because those values
					// have their own columns.
					aliParam.put(new Integer(2),  removeFromALIInfo(sqlALIInfo));
					parameterList.add(aliParam);
				}
				else sql.append(" NULL, ");
				if (m_reserved != null){
					sql.append("?, ");
					HashMap reservedParam = new HashMap();
					reservedParam.put(new Integer(2),  CERDBManager.getInstance().sqlEscapeInsertPattern(CERDBCommon.arrayToString(m_reserved,"|").trim()));
					parameterList.add(reservedParam);
				}
				else sql.append(" NULL, ");
				sql.append("?, ");
				HashMap testERLParam = new HashMap();
				testERLParam.put(new Integer(5),   new Short(testERL));
				parameterList.add(testERLParam);
				
				if (m_erlType != null){
					sql.append("?, ");
					HashMap erlTypeParam = new HashMap();
					erlTypeParam.put(new Integer(2),  m_erlType);
					parameterList.add(erlTypeParam);
				}
				else sql.append(" NULL, ");
				
				// The last column takes no trailing comma; a placeholder or null time zone becomes
				// the literal NULL.
				if (m_timeZone != null && !DEFAULT_TZ_FOR_UI.equalsIgnoreCase(m_timeZone)){
					_tracer.debug("m_timeZone value::"+m_timeZone);
					sql.append("? ");
					HashMap timeZoneParam = new HashMap();
					timeZoneParam.put(new Integer(2),  CERDBManager.getInstance().sqlEscapeInsertPattern(m_timeZone));
					parameterList.add(timeZoneParam);
				} else {
					_tracer.debug("m_timeZone value::"+m_timeZone);
					sql.append("NULL");
				}
					
				sql.append(" ) ");
				

				_tracer.debug("insert query::"+sql.toString());
			}
			else
			{
				sql.append(_SQL_UPDATE);
				// State always comes first with a parameter, so the comma-separated SET list never
				// starts empty.
				sql.append(_STATE + " = ?, ");
				HashMap stateParam = new HashMap();
				stateParam.put(new Integer(5), new Short(m_state));
				parameterList.add(stateParam);
				if (m_name != null){
					sql.append(_NAME + " = ?, ");
					HashMap nameParam = new HashMap();
					nameParam.put(new Integer(2),  CERDBManager.getInstance().sqlEscapeInsertPattern(m_name));
					parameterList.add(nameParam);
				}
				else sql.append(_NAME + " = NULL, ");
				if (m_serviceProvider != null){
					sql.append(_SP + " = ?,");
					HashMap serviceProviderParam = new HashMap();
					serviceProviderParam.put(new Integer(2),  CERDBManager.getInstance().sqlEscapeInsertPattern(m_serviceProvider));
					parameterList.add(serviceProviderParam);
				}
				else sql.append(_SP + " = NULL, ");
				if (sqlnotes != null){
					sql.append(_NOTES + " = ?,");
					HashMap notesParam = new HashMap();
					notesParam.put(new Integer(2),  sqlnotes);
					parameterList.add(notesParam);
				}
				else sql.append(_NOTES + " = NULL, ");
				if (m_stateName != null){
					sql.append(_STATENAME + " = ?,");
					HashMap stateNameParam = new HashMap();
					stateNameParam.put(new Integer(2),  CERDBManager.getInstance().sqlEscapeInsertPattern(m_stateName));
					parameterList.add(stateNameParam);
				}
				else sql.append(_STATENAME + " = NULL, ");
				if (m_community != null){
					sql.append(_COMMUNITY + " = ?,");
					HashMap communityParam = new HashMap();
					communityParam.put(new Integer(2),  CERDBManager.getInstance().sqlEscapeInsertPattern(m_community));
					parameterList.add(communityParam);
				}
				else sql.append(_COMMUNITY + " = NULL, ");
				if (m_street != null){
					sql.append(_STREET + " = ?,");
					HashMap streetParam = new HashMap();
					streetParam.put(new Integer(2),  CERDBManager.getInstance().sqlEscapeInsertPattern(m_street));
					parameterList.add(streetParam);
				}
				else sql.append(_STREET + " = NULL, ");
				if (m_securityIDs != null) {
					sql.append(_SECURITYIDS + " = ?,");
					HashMap securityParam = new HashMap();
					securityParam.put(new Integer(2),  CERDBManager.getInstance().sqlEscapeInsertPattern(CERDBCommon.arrayToString(m_securityIDs,"|").trim()));
					parameterList.add(securityParam);
				}
				else sql.append(_SECURITYIDS + " = NULL, ");
				if (m_routePatternMap != null){
					sql.append(_ANIRTPTN + " = ?,");
					HashMap routePatternParam = new HashMap();
					routePatternParam.put(new Integer(2),  CERDBManager.getInstance().sqlEscapeInsertPattern(CERDBCommon.arrayToString(m_routePatternMap,"|").trim()));
					parameterList.add(routePatternParam);
				}
				else sql.append(_ANIRTPTN + " = NULL, ");
				
				
				if (sqlALIInfo != null){
					sql.append(_ALIINFO + " = ?,");
					HashMap aliParam = new HashMap();
					aliParam.put(new Integer(2),  removeFromALIInfo(sqlALIInfo).trim());				
					parameterList.add(aliParam);
				}
				else sql.append(_ALIINFO + " = NULL, ");
				if (m_reserved != null) {
					sql.append(_RESERVED + " = ?,");
					HashMap reservedParam = new HashMap();
					reservedParam.put(new Integer(2),  CERDBManager.getInstance().sqlEscapeInsertPattern(CERDBCommon.arrayToString(m_reserved,"|").trim()));
					parameterList.add(reservedParam);
				}
				else sql.append(_RESERVED + " = NULL, ");
				sql.append(_ISTESTERL + " = ?,");
				HashMap testERLParam = new HashMap();
				testERLParam.put(new Integer(5),  new Short(testERL));
				parameterList.add(testERLParam);
				
				// A null type adds no clause at all, so the stored ERLType stays unchanged. The
				// earlier clauses end with ',', so the time-zone clause follows directly.
				if(m_erlType != null){
					sql.append(_ERLTYPE+" = ?,");
					HashMap erlTypeParam = new HashMap();
					erlTypeParam.put(new Integer(2), CERDBManager.getInstance().sqlEscapeInsertPattern(m_erlType));
					parameterList.add(erlTypeParam);
				}
	
				if (m_timeZone != null && !DEFAULT_TZ_FOR_UI.equalsIgnoreCase(m_timeZone)){
					_tracer.debug("m_timeZone value::"+m_timeZone);
					sql.append(_TIMEZONE + " = ?");
					HashMap timeZoneParam = new HashMap();
					timeZoneParam.put(new Integer(2),  CERDBManager.getInstance().sqlEscapeInsertPattern(m_timeZone));
					parameterList.add(timeZoneParam);
				} else {
					_tracer.debug("m_timeZone value::"+m_timeZone);
					sql.append(_TIMEZONE + " = NULL");
				}
				
				// The ERL ID parameter is added last to match the final "?" in the WHERE clause.
				sql.append(" WHERE " + _ERLID +" = ?");
				HashMap erlIdParam = new HashMap();
				erlIdParam.put(new Integer(1),new Integer(m_ERLID));
				parameterList.add(erlIdParam);
			}
			
			
		}
		catch (Exception excep)
		{
			// Failures while building the statement are logged with the partial SQL and audited as
			// a failure unless importing, then rethrown.
			_tracer.error("SQL in E911Zone.java " + sql);
			
			auditMessage = "Save of ERL node failed";
			if(!isImport())
				AuditLogAgentClient.setAuditMessage("CER Administration","Conventional ERL",auditMessage,"ERLUpdate",3,"Failure");
			
			throw new E911AdminException("Save of ERL node failed " + excep);
		}
			
		// Write to the database and audit log the result
			try {
				// A return of 0 counts as a failure. The exception thrown for it is caught by the
				// handler below, which audits it as a failed insert or update.
				int result = CERDBManager.getInstance().write(sql.toString(),parameterList);
				_tracer.info("Save of ERL to database return code = " + result);
				if (result == 0) 
				{
					throw new E911AdminException("Failed to write the ERL data to DB ");	
				}
				else 
				{
					// An INSERT is audited as added unless importing. An UPDATE only sets the
					// shared isUpdateResult flag.
					if (m_newNode)
					{
						if(!isImport())
						{
							// auditMessage is still "" here, so the text is the property value, or
							// the fallback, followed by the quoted name.
							auditMessage = auditMessage + (app != null ? app.getString(_E911_ADDED_ERL) : "Added the ERL '") + m_name +"'";
							AuditLogAgentClient.setAuditMessage("CER Administration","Conventional ERL",auditMessage,"ERLUpdate",6,"Success");
						}
					}
						else{ isUpdateResult = true; }
						// Cleared only after a successful write, so later calls issue an UPDATE.
						m_newNode = false;		 
				}
			}
			catch (Exception ex)
			{
				_tracer.error("Failed to write the ERL data to DB " + ex);
				boolean isDelete = E911ZoneManager.isDelete;
				// m_newNode is still true after a failed insert because it is cleared only on
				// success, which lets the handler tell a failed insert from a failed update.
				if(m_newNode)
				{
					if(!isImport())
				{
						String failureAuditMessage = "Failed to insert ERL '" + m_name + "' " ;
						AuditLogAgentClient.setAuditMessage("CER Administration", "Conventional ERL", failureAuditMessage, "ERLUpdate", 3, "Failure");
					}
				}
				else{
						boolean isUpdatedERL = E911HandleUtil.isUpdatedERL; 
					
					if(!isImport())
					{
						String failureAuditMessage = "Failed to update ERL '" + m_name + "' " ;
						AuditLogAgentClient.setAuditMessage("CER Administration", "Conventional ERL", failureAuditMessage, "ERLUpdate", 3, "Failure");
					}
					}
				
				// Every write failure reaches the caller as E911AdminException, whether or not it
				// was audited.
				throw new E911AdminException("Failed to write the ERL data to DB " + ex);
			}
	}


	/*
	* Deletes the Zone information to the database.
	* @exception E911AdminException, E911AttributeRepositoryException
	*/
	
	protected void delete() throws E911AdminException, E911AttributeRepositoryException
	{
		// Full objects only.
		if (m_Object_Type != _COMPLETE_INFO)
			throw new E911AdminException("Method not supported");

		StringBuffer sql = new StringBuffer(); 
		try
		{
			// A node never stored, or already deleted, is skipped without error.
			if (m_newNode == false)
			{
				sql.append(_SQL_DELETE);
				// The int ID goes directly into the SQL text instead of being passed as a
				// parameter.
				sql.append(_ERLID +" = "+m_ERLID);
				
				int result = CERDBManager.getInstance().delete(sql.toString());
				_tracer.info("Delete of ERLfrom DB return code = " + result);
				// A return of 0 is thrown and rewrapped by the catch below. On success m_newNode
				// becomes true, so a later writeZone inserts the ERL again.
				if (result == 0)
				{
					throw new E911AdminException("Failed to delete of ERL node from DB ");	
				}
				else m_newNode = true;
			}

		}catch (Exception ex)
		{
			_tracer.error("Failed to delete of ERL node from DB " + ex);
			throw new E911AdminException("Failed to delete of ERL node from DB "+ ex);
		}
	}


	/**
	* Adds the stand alone values to ALIInfo
	* @return String returns a string of | seperated ALIINFO with stand alone values
	*/
	protected static String addToALIInfo(String ALI, String street, String stateName, String community)
	{
		// Null ALI is treated as "". Each present value is appended in the order STA, MCN, STN
		// with a leading '|'. Example: "" with only street "Main" gives "|STN=Main".
		if(ALI == null) ALI = "";
		ALI = ALI.trim();
		StringBuffer buf = new StringBuffer();		
		if(stateName != null) {buf.append("|"); buf.append("STA="); buf.append(stateName); }
		if(community != null)	{buf.append("|"); buf.append("MCN="); buf.append(community); }
		if(street != null)	{buf.append("|"); buf.append("STN="); buf.append(street); }
		ALI = ALI+buf.toString();
		return ALI;
	}

	/**
	* Removes the stand alone values from ALIInfo
	* @return Returns the remaining non-empty values as a | seperated string
	*/
	protected static String removeFromALIInfo(String[] ALIInfo)
	{
		// Keeps every entry that is not blank and does not start with STA, MCN or STN, trims it
		// and joins with '|'.
		if (ALIInfo == null) return null;
		StringBuffer buf = new StringBuffer();
		for(int i=0; i<ALIInfo.length; i++)
		{
			// The prefix test does not require '=', so an entry such as "STATE=x" is also dropped.
			if (!ALIInfo[i].startsWith("STA") &&
				!ALIInfo[i].startsWith("MCN") &&
				!ALIInfo[i].startsWith("STN") &&
				!ALIInfo[i].trim().equals("") )
			{
				buf.append(ALIInfo[i].trim());
				buf.append("|");
			}
		}
		// Removes the trailing '|'. Example: ["LOC=A","STA=CA"," ","ZIP=1"] gives "LOC=A|ZIP=1";
		// if every entry is removed the result is "".
		if (buf.length() > 0)
			return (buf.substring(0,buf.length()-1));
		else return buf.toString();
	}

	// Sets street, community and state name from the STN, MCN and STA entries of ALIInfo
	private void setSeperateFields() throws E911AdminException
	{
		// Clearing first makes any field absent from the new ALI list null. These setters need
		// _COMPLETE_INFO, which setALIInfo has already checked.
		setZoneStreet(null);
	        setZoneCommunity(null);
	        setZoneStateName(null);
		
		if (m_ALIInfo == null) return;
		for(int i=0; i<m_ALIInfo.length; i++)
		{
			// Takes the text after the first '='. Without '=', the whole entry is kept, so
			// "STNMain" becomes "STNMain". A later duplicate tag overrides an earlier one.
			if (m_ALIInfo[i].startsWith("STN")) 
			{ 
				try
				{
					setZoneStreet(m_ALIInfo[i].substring(
						m_ALIInfo[i].indexOf("=")+1,m_ALIInfo[i].length())); 
				} catch (Exception ex) 
				{
					System.out.println("Street name does not have proper tag");
					throw new E911AdminException("Street Name Improper tag :" + ex);
				}
			}
			if (m_ALIInfo[i].startsWith("MCN")) 
			{ 
				try
				{
					setZoneCommunity(m_ALIInfo[i].substring(
						m_ALIInfo[i].indexOf("=")+1,m_ALIInfo[i].length()));
				} catch (Exception ex) 
				{
					System.out.println("Community does not have proper tag");
					throw new E911AdminException("Community Improper tag :" + ex);
				}
			}
			if (m_ALIInfo[i].startsWith("STA")) 
			{
				try
				{
					setZoneStateName(m_ALIInfo[i].substring(
						m_ALIInfo[i].indexOf("=")+1,m_ALIInfo[i].length()));	
				}catch (Exception ex)
				{
					System.out.println("State Name does not have proper tag");
					throw new E911AdminException("State Name Improper tag :" + ex);
				}
			}
		}
	}

	public static void main(String[] args)
	{
		
	}
	
	/**
	 * Leaves out street, community, state name, time zone and the test flag. Each array element is
	 * followed by ','.
	 */
	public String toString()
	{
		try
		{
			StringBuffer buf = new StringBuffer();
	
			buf.append("ERL_ID :" + m_ERLID);
			buf.append(" Status :" + m_state);
			buf.append(" Name :" + m_name);
			buf.append(" Notes :" + m_notes);
			buf.append(" ServiceProvider :"+ m_serviceProvider);
			buf.append(" SecurityIDS :[");
			if(m_securityIDs != null)
				for (int i=0; i<m_securityIDs.length; i++)
					buf.append(m_securityIDs[i]+",");
			buf.append("]\n ANIROUTEMAP :[");
			if(m_routePatternMap != null)			
				for (int i=0; i<m_routePatternMap.length; i++)
					buf.append(m_routePatternMap[i]+",");
			buf.append("]\n ALIINFO :[");
			if(m_ALIInfo != null)
				for (int i=0; i<m_ALIInfo.length; i++)
					buf.append(m_ALIInfo[i]+",");
			buf.append("]  RESERVED :[");
			if(m_reserved != null)
				for (int i=0; i<m_reserved.length; i++)
					buf.append(m_reserved[i]+",");
			buf.append("]");
			buf.append("ERL Type :" + m_erlType);
			return buf.toString();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		// Reached only if building the text threw.
		return "<<ERL Object Conversion Failed>>";	
	}	
}
