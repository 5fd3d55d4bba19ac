/*
 * Holds one row of the CERSecurityContact table, both as individual trimmed strings (ID, name,
 * phone, email, pager, user group name) and as a five-entry array of "Tag=value" strings, and
 * writes itself back to that table through CERDBManager. E911SecurityContactManager builds
 * instances with the six-argument constructor when loading rows and hands out clones. Its save and
 * delete methods run under the manager's lock and call writeE911SecurityContactData or delete
 * here. The m_newRecord flag is the state those calls share: it makes a write choose INSERT or
 * UPDATE, and it makes delete skip records that were never stored. Setting the array through
 * setSecurityContactInfo re-parses it into the individual fields, while setting a field later does
 * not rebuild the array.
 */
package com.cisco.e911.db;

import com.cisco.cpi.crypto.util.CryptoUtil;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.util.ArrayList;
import java.util.HashMap;

public class E911SecurityContact implements Cloneable {
    /**
     * True only after the ID-only constructor or after a successful delete; insert and update set
     * it back to false once the database reports a changed row. It decides INSERT versus UPDATE in
     * writeE911SecurityContactData, and delete does nothing while it is true.
     */
    private boolean m_newRecord = false;

    private String m_securityID = null;

    private String m_name = null;

    private String m_phone = null;

    private String m_email = null;

    /**
     * After setSecurityPager runs this is never null, because null and "null" are both stored as
     * an empty string.
     */
    private String m_pager = null;

    private String m_usergroupname = null;

    // Database field names
    protected static final String _TABLENAME = "CERSecurityContact";

    /**
     * Column names are appended directly into the SQL text in insert, update and delete. The
     * manager's loader reads the same columns by literal names, so renaming one here needs the
     * matching change there.
     */
    protected static final String _PKID = "pkid";

    protected static final String _SECURITYID = "SecurityID";

    protected static final String _NAME = "Name";

    protected static final String _PHONE = "Phone";

    protected static final String _EMAIL = "Email";

    protected static final String _PAGER = "Pager";

    protected static final String _USERGROUPNAME = "Usergroupname";

    /* Tags for the contact info entries */
    public static final String _SECNAME_TAG_STRING = "SecName";

    /**
     * Parsing in setIndividualSecurityContactInfo matches entries with startsWith in a fixed
     * else-if order, so any new tag must not begin with an existing tag. "SecNo" and "SecName"
     * differ at their fourth letter, so neither shadows the other.
     */
    public static final String _SECNO_TAG_STRING = "SecNo";

    public static final String _SEC_EMAIL_TAG_STRING = "SecEmail";

    public static final String _SEC_PAGER_TAG_STRING = "SecPager";

    public boolean isImport = false;
	public boolean isFieldsChanged = false;

	

    public boolean isImport() {
		return isImport;
	}

	public void setImport(boolean isImport) {
		this.isImport = isImport;
	}
	

	public boolean isFieldsChanged() {
		return isFieldsChanged;
	}

	public void setFieldsChanged(boolean isFieldsChanged) {
		this.isFieldsChanged = isFieldsChanged;
	}

	/**
	 * Separates tag from value; parsing takes the value after the first occurrence, so values may
	 * themselves contain "=".
	 */
	public static final String _EQUAL_TO_STRING = "=";

    public static final String _SEC_USERGROUPNAME_TAG_STRING = "SecUsergroupname";

    /**
     * Either the five entries built by formSecurityContactInfo (name, phone, email, pager, user
     * group name, in that order) or whatever array was last given to setSecurityContactInfo. It
     * stays null after the ID-only constructor.
     */
    private String[] m_contactInfo = null;

    /**
     * Reading the manager's static field first initializes E911SecurityContactManager, whose
     * static block creates the tracer, so both classes log to the same "CER_DATABASE" tracer.
     */
    private static E911TracerLog _tracer = E911SecurityContactManager._tracer;

    /**
     * Constructor
     * 
     * @param securityID
     *                security ID to be created
     * @exception E911AdminException
     *                    E911AdminException
     */
    protected E911SecurityContact(String securityID) throws E911AdminException {
        // Only the ID is set. Name, phone, email and user group name stay null, so their getters
        // throw until they are set, and getSecurityContactInfo throws until setSecurityContactInfo
        // is called.
        setSecurityID(securityID);
        m_newRecord = true;
    }

    /**
     * Constructor with empty email and pager.
     * 
     * @param secID, name, phone, usergroupname
     */

    protected E911SecurityContact(String secID, String name, String phone, String usergroupname) {
        // Email and pager become empty strings here, so their entries in the contact info array
        // read "SecEmail=" and "SecPager=".
        this(secID, name, phone, "", "",usergroupname);
    }

    protected E911SecurityContact(String secID, String name, String phone, String email, String pager,String usergroupname) {
        // This path leaves m_newRecord false, so a later write issues an UPDATE. That suits rows
        // the manager has just read from the database.
        setSecurityID(secID); 
        setSecurityName(name);
        setSecurityPhone(phone);
        setSecurityEmail(email);
        setSecurityPager(pager);
        setSecurityUsergroupname(usergroupname);
        //pass security contact new values
        formSecurityContactInfo();
    }

    /**
     * Clone the object.
     * 
     * @return clone of object
     * @exception CloneNotSupportedException
     *                    CloneNotSupportedException
     */
    protected Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields one by one, so the clone shares the same m_contactInfo array
        // reference as the original. Changing entries of the array returned by
        // getSecurityContactInfo on one copy is therefore seen by the other.
        return super.clone();
    }

    /**
     * Construct the Security Contact Info
     */

    private void formSecurityContactInfo() {
        // For example, name "Desk" and phone "5551234" give entries "SecName=Desk" and
        // "SecNo=5551234". A null field is concatenated as the text "null", giving "SecName=null".
        m_contactInfo = new String[5];
        m_contactInfo[0] = _SECNAME_TAG_STRING + _EQUAL_TO_STRING
                + m_name;
        m_contactInfo[1] = _SECNO_TAG_STRING + _EQUAL_TO_STRING
        + m_phone;
        m_contactInfo[2] = _SEC_EMAIL_TAG_STRING + _EQUAL_TO_STRING
        + m_email;
        m_contactInfo[3] = _SEC_PAGER_TAG_STRING + _EQUAL_TO_STRING
        + m_pager;
        m_contactInfo[4] = _SEC_USERGROUPNAME_TAG_STRING + _EQUAL_TO_STRING
        + m_usergroupname;
    }

    /**
     * Get the Security ID.
     * 
     * @return security ID
     * @exception E911AdminException
     *                    E911AdminException
     */
    public String getSecurityID() throws E911AdminException {
        if (m_securityID == null) {
            throw new E911AdminException("Security Name: Key not found...");
        }
        return m_securityID;
    }

    /**
     * Set Security ID.
     * 
     * @param securityID
     *                 string representing Security ID
     */
    protected void setSecurityID(String securityID) {
        // Leading and trailing spaces are removed so the ID matches the trimmed keys the manager
        // stores. A null ID is kept as null.
        if (securityID != null) {
            securityID = securityID.trim();
        }
        m_securityID = securityID;
    }

    /**
     * Get the Contact Info.
     * 
     * @return array representing Security contact Info
     * @exception E911AdminException
     *                    E911AdminException
     */

    public String[] getSecurityContactInfo() throws E911AdminException {
        if (m_contactInfo == null) {
            throw new E911AdminException("Security Contact Info: key not found...");
        }
        // The internal array itself is returned. Editing its entries does not update the
        // individual fields, which are what insert and update write.
        return m_contactInfo;
    }

    /**
     * Set security Contact Info and corresponding values
     * 
     * @param list array representing values
     */
    public void setSecurityContactInfo(String[] list) throws E911AdminException {
        // The array is stored first, because the parse below walks m_contactInfo. Fields whose tag
        // is absent keep their previous values.
        m_contactInfo = CERDBCommon.clone(list);
        setIndividualSecurityContactInfo();
    }

    /**
     * Get the Security Name.
     * 
     * @return string representing security name
     * @exception E911AdminException
     *                    E911AdminException
     */
    public String getSecurityName() throws E911AdminException {
        if (m_name == null) {
            throw new E911AdminException("Security Name : Key not found....");
        }
        return m_name;
    }

    /**
     * Set Security name.
     * 
     * @param name
     *                 string representing security name
     */
    public void setSecurityName(String name) {
        if (name != null) {
            name = name.trim(); 
        }
        m_name = name;
    }

    /**
     * Get the Security Phone number.
     * 
     * @return string representing security Phone number
     * @exception E911AdminException
     *                    E911AdminException
     */
    public String getSecurityPhone() throws E911AdminException {
        if (m_phone == null) {
            throw new E911AdminException("Security Phone: Key not found....");
        }
        return m_phone;
    }

    /**
     * Set Security Phone.
     * 
     * @param phone
     *                 string representing security Phone
     */
    public void setSecurityPhone(String phone) {
        if (phone != null) {
            phone = phone.trim(); 
        }
        m_phone = phone;
    }

    /**
     * Get the Security Email.
     * 
     * @return string representing security Email
     * @exception E911AdminException
     *                    E911AdminException
     */
    public String getSecurityEmail() throws E911AdminException {
        if (m_email == null) {
            throw new E911AdminException("Security Email: Key not found....");
        }
        return m_email;
    }

    /**
     * Set Security Email.
     * 
     * @param email
     *                 string representing security Email
     */
    public void setSecurityEmail(String email) {
        if (email != null) {
            email = email.trim(); 
        }
        m_email = email;
    }

    /**
     * Set Security Pager. A null or "null" value is stored as an empty string.
     * 
     * @param pager
     *                 string representing security Pager
     */
    public void setSecurityPager(String pager) {
        // For example, null, "null" and "  NULL " all become "", and " 555 " becomes "555". This
        // way a "SecPager=null" entry built from a null pager parses back to an empty pager rather
        // than the text "null".
        if ( pager == null) {
        	pager = "";
        }
        else {
        	pager = pager.trim();
        	if(pager.equalsIgnoreCase("null")) {
        		pager = "";
        	}
        }
        m_pager = pager;
    }
    /**
     * Get the Security Usergroupname.
     * 
     * @return string representing security Usergroupname
     * @exception E911AdminException
     *                    E911AdminException
     */
    public String getSecurityUsergroupname() throws E911AdminException {
        if (m_usergroupname == null) {
            throw new E911AdminException("Security Usergroupname: Key not found....");
        }
        return m_usergroupname;
    }
    /**
     * Set Security USergroupname.
     * 
     * @param usergroupname
     *                 string representing security Usergroupname
     */
    public void setSecurityUsergroupname(String usergroupname) {
        if (usergroupname != null) {
            usergroupname = usergroupname.trim(); 
        }
        m_usergroupname = usergroupname;
    }
    /**
     * Set individual contact info
     */

    private void setIndividualSecurityContactInfo() {
        for (int i = 0; i < m_contactInfo.length; i++) {
            if (m_contactInfo[i].startsWith(_SECNAME_TAG_STRING)) {
                String val = m_contactInfo[i].substring(m_contactInfo[i]
                        .indexOf(_EQUAL_TO_STRING) + 1, m_contactInfo[i].length());
                setSecurityName(val);
            }
            else if (m_contactInfo[i].startsWith(_SECNO_TAG_STRING)) {
                String val = m_contactInfo[i].substring(m_contactInfo[i]
                        .indexOf(_EQUAL_TO_STRING) + 1, m_contactInfo[i].length());
                setSecurityPhone(val);
            }
            else if (m_contactInfo[i].startsWith(_SEC_EMAIL_TAG_STRING)) {
                String val = m_contactInfo[i].substring(m_contactInfo[i]
                        .indexOf(_EQUAL_TO_STRING) + 1, m_contactInfo[i].length());
                setSecurityEmail(val);
            }
            else if (m_contactInfo[i].startsWith(_SEC_PAGER_TAG_STRING)) {
                String val = m_contactInfo[i].substring(m_contactInfo[i]
                        .indexOf(_EQUAL_TO_STRING) + 1, m_contactInfo[i].length());
                setSecurityPager(val);
            }
            else if (m_contactInfo[i].startsWith(_SEC_USERGROUPNAME_TAG_STRING)) {
                String val = m_contactInfo[i].substring(m_contactInfo[i]
                        .indexOf(_EQUAL_TO_STRING) + 1, m_contactInfo[i].length());
                setSecurityUsergroupname(val);
            }

        }
    }

    /**
     * No-op.
     */
    public void write() {
    }

    /**
     * Write Security Contact to DB
     */

    protected void writeE911SecurityContactData() throws E911AdminException {
        // Insert for records never stored or just deleted, update otherwise; each resets
        // m_newRecord only on success.
        if (m_newRecord) {
            insert();
        }
        else {
            update();
        }
    }

    /**
     * Insert the Security Contact to DB
     */

    protected void insert() throws E911AdminException {

        StringBuffer sql = new StringBuffer();

        ArrayList parameterList = new ArrayList();

        String sqlemail;
     
    	      // values are passed as query parameters instead of being put into the query string
    	      if(m_email != null)
    	      { 
    	          sqlemail = (m_email != null ? m_email:null);
    	          // Email and pager pass through CERDBManager's sqlEscapeInsertPattern before
    	          // being bound, in both insert and update.
    	          sqlemail=CERDBManager.getInstance().sqlEscapeInsertPattern(sqlemail);
    	          try {
                    // The email is logged only when CryptoUtil reports that FIPS mode is off. If
                    // that check throws, the error is logged and the insert goes on.
                    if(!CryptoUtil.isCallManagerInFipsMode())
                    {
                        _tracer.info("RSM:: sqlemail is :"+sqlemail);
                    }
                } catch (Exception e) {
                    _tracer.error("Invalid FIPS Status");
                    _tracer.error(e.getMessage());
                }
    	      }
    	      else
    	      {
    	          sqlemail = null;
    	      }
    	      String sqlpager;
    	      if(m_pager != null)
    	      { 
    	          sqlpager = (m_pager != null ? m_pager:null);
    	          sqlpager=CERDBManager.getInstance().sqlEscapeInsertPattern(sqlpager);
    	          
    	          // The pager value is logged whatever the FIPS status.
    	          _tracer.info("RSM:: sqlemail is :"+sqlpager);
    	      }
    	      else
    	      {
    	          sqlpager = null;
    	      }
        sql.append("INSERT INTO ").append(E911SecurityContact._TABLENAME).append(" ( ");

        sql.append(_PKID).append(", ");

        sql.append(_SECURITYID);
            sql.append(",").append(_NAME);
        
        sql.append(", ").append(_PHONE);

        sql.append(", ").append(_EMAIL);

        sql.append(", ").append(_PAGER);
        sql.append(", ").append(_USERGROUPNAME);

        // The pkid value from getNewId is placed directly into the SQL text rather than bound as a
        // parameter, so the parameter list covers only the six remaining columns.
        sql.append(" ) VALUES ( ")
        .append(CERDBManager.getNewId())
        .append(", ");
        
        // Each non-null value adds one "?" and one single-entry map (key 2, the value) to
        // parameterList, in column order. A null value adds a literal NULL and no parameter, so
        // placeholders and parameters stay aligned. For example, with a null name and all other
        // fields set, the text is "id,  ? , NULL , ?, ?, ?, ?" and five parameters are listed.
        if (m_securityID != null) {
        	sql.append(" ? ");
        	
        	HashMap m = new HashMap();
        	m.put(2, m_securityID);
        	parameterList.add(m);
        }
        else {
            sql.append(" NULL ");
        }
        if (m_name != null) {
        	sql.append(", ? ");
        	HashMap m = new HashMap();
        	m.put(2, m_name.trim());
        	parameterList.add(m);
        }
        else {
            sql.append(", NULL ");
        }
        if (m_phone != null) {
        	sql.append(", ?");
        	HashMap m = new HashMap();
        	m.put(2, m_phone.trim());
        	parameterList.add(m);
        } else {
            sql.append(", NULL ");
        }

        if (sqlemail != null) {
        	sql.append(", ?");
        	HashMap m = new HashMap();
        	m.put(2, sqlemail);
        	parameterList.add(m);
        }
        else {
            sql.append(", NULL ");
        }

        if (sqlpager != null) {
        	sql.append(", ?");
        	HashMap m = new HashMap();
        	m.put(2, sqlpager);
        	parameterList.add(m);
        }
        else {
            sql.append(", NULL ");
        }
        if (m_usergroupname != null) {
        	sql.append(", ?");
        	HashMap m = new HashMap();
        	m.put(2, m_usergroupname.trim());
        	parameterList.add(m);
        }
        else {
            sql.append(", NULL ");
        }
        sql.append(" ) ");

        try {
            int result = CERDBManager.getInstance().write(sql.toString(),parameterList);
            _tracer.info("Insert of Security Contact to Database return code: " + result);
            // A row count of zero is treated as failure. That exception is caught by the catch
            // below and rethrown as a new E911AdminException whose message starts with the same
            // prefix.
            if (result == 0) {
                throw new E911AdminException("Failed to insert Security Contact to DB ");
            }

            // Reached only after a successful insert, so a failed insert keeps the record new and
            // the next write tries INSERT again.
            m_newRecord = false;
        }
        catch (Exception ex) {
            _tracer.error("Failed to insert Security Contact to DB " + ex);
            throw new E911AdminException("Failed to insert Security Contact to DB " + ex);
        }

    }

    /**
     * Update the Security Contact in DB.
     */
    protected void update() throws E911AdminException {
        StringBuffer sql = new StringBuffer();
        ArrayList parameterList = new ArrayList();
        String sqlemail;
      
        	// values are passed as query parameters instead of being put into the
        	// query string
        	if(m_email != null)
        	{ 
        		sqlemail = (m_email != null ? m_email:null);
        		 sqlemail=CERDBManager.getInstance().sqlEscapeInsertPattern(sqlemail);
        		 try {
        	            if(!CryptoUtil.isCallManagerInFipsMode())
        	            {
        	                _tracer.info("RSM:: sqlemail is :"+sqlemail);
        	            }
        	        } catch (Exception e) {
        	            _tracer.error("Invalid FIPS Status");
        	            _tracer.error(e.getMessage());
        	        }
        	}
        	else
        	{
        		sqlemail = null;
        	}
        	String sqlpager;
              if(m_pager != null)
              { 
                  sqlpager = (m_pager != null ? m_pager:null);
                  sqlpager=CERDBManager.getInstance().sqlEscapeInsertPattern(sqlpager);
                  _tracer.info("RSM:: sqlpager is :"+sqlpager);
              }
              else
              {
                  sqlpager = null;
              }

        // SecurityID is not in the SET list; it only selects the row in the WHERE clause, so an
        // update can never change a contact's ID.
        sql.append("UPDATE ").append(E911SecurityContact._TABLENAME).append(" SET ");

        sql.append(_NAME);

        if (m_name != null) {
        	sql.append(" =?");
        	HashMap m = new HashMap();
        	m.put(2, m_name.trim());
        	parameterList.add(m);
        }
        else {
       	 sql.append(" = NULL ");
        }

        sql.append(", ").append(_PHONE);

        if (m_phone != null) {
        	sql.append(" = ?");
        	HashMap m = new HashMap();
        	m.put(2, m_phone.trim());
        	parameterList.add(m);
        }
   else {
       sql.append(" = NULL ");
   }

        sql.append(", ").append(_EMAIL);

        // Unlike insert, update trims the escaped email and pager before binding them.
        if (sqlemail != null) {
        	sql.append(" = ?");
        	HashMap m = new HashMap();
        	m.put(2, sqlemail.trim());
        	parameterList.add(m);
        }
   else {
       sql.append(" = NULL ");
   }

        sql.append(", ").append(_PAGER);

        if (sqlpager != null) {
        	sql.append(" = ?");
        	HashMap m = new HashMap();
        	m.put(2, sqlpager.trim());
        	parameterList.add(m);
        }
   else {
       sql.append(" = NULL ");
   }
        sql.append(", ").append(_USERGROUPNAME);

        if (m_usergroupname != null) {
        	sql.append(" = ?");
        	HashMap m = new HashMap();
        	m.put(2, m_usergroupname.trim());
        	parameterList.add(m);
        }
   else {
       sql.append(" = NULL ");
   }
   sql.append(" WHERE ").append(_SECURITYID).append("= ?");

   
   
   // The ID parameter goes last to match the final "?" in the WHERE clause, after the five SET
   // values.
   HashMap m = new HashMap();
	m.put(2, m_securityID.trim());
	parameterList.add(m);

        try {
            int result = CERDBManager.getInstance().write(sql.toString(),parameterList);
            _tracer.info("Update of Security Contact to Database return code: " + result);
            if (result == 0) {
                throw new E911AdminException("Failed to update Security Contact in DB ");
            }

            m_newRecord = false;
        }
        catch (Exception ex) {
            _tracer.error("Failed to update Security Contact in DB " + ex);
            throw new E911AdminException("Failed to update Security Contact in DB " + ex);
        }

    }

    /**
     * Delete the Security Contact from DB
     */

    protected void delete() throws E911AdminException {
        StringBuffer sql = new StringBuffer();
        ArrayList parameterList = new ArrayList();
        // A record that was never inserted, or was already deleted, is skipped with no database
        // call and no error.
        if (!m_newRecord) {

            sql.append("DELETE from ").append(E911SecurityContact._TABLENAME);
            sql.append(" WHERE ").append(_SECURITYID).append("=?");
            HashMap m = new HashMap();
        	m.put(2, m_securityID);
        	parameterList.add(m);

            try {
                // Goes through CERDBManager.delete rather than write. A zero row count is reported
                // as failure in the same way as insert and update.
                int result = CERDBManager.getInstance().delete(sql.toString(),parameterList);
                _tracer.info("Detelte from DB return code = " + result);
    
                if (result == 0) {
                    throw new E911AdminException("Failed to delete Security Contact from DB ");
                }

                // Marking the record new again means that saving this same object later re-inserts
                // it.
                m_newRecord = true;
            }
            catch (Exception ex) {
                _tracer.error("Failed to delete Security Contact from DB " + ex);
                throw new E911AdminException("Failed to delete Security Contact from DB " + ex);
            }
        }

    }

    /**
     * Main method
     * 
     * @param args
     *                 String [] Array of arguments to the class. No args
     *                 required.
     */
    public static void main(String[] args) {
    }

    /**
     * Stringify the object.
     * 
     * @return string representation of object
     */
    public String toString() {
        // The pager field is not printed on its own, but it appears among the contact info entries
        // as "SecPager=..." when the array is set.
        StringBuffer buf = new StringBuffer();
        buf.append("<SecID=" + m_securityID);
        buf.append(", SecName=" + m_name);
        buf.append(", SecPhone=" + m_phone);
        buf.append(", SecEmail=" + m_email);
        buf.append(", SecUsergroupname="+m_usergroupname);
        buf.append(",Contact info");
        if (m_contactInfo != null) {
            for (int i = 0; i < m_contactInfo.length; i++) {
                buf.append(":" + i + " = " + m_contactInfo[i]);
            }
        }
        buf.append(">");
        return buf.toString();
    }

}
