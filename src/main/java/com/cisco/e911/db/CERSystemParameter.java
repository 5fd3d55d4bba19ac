/*
 * Holds one name/value row of the CERSystemParameters table and writes it back as literal SQL
 * through CERDBManager. m_newNode records whether this object is taken to have no row yet:
 * constructors set it, a successful write clears it, and a delete sets it again. writeParam picks
 * between an INSERT with a fresh pkid and an UPDATE keyed on the parameter name, and skips the
 * insert when the table already holds the expected number of rows. The two password parameters are
 * flagged in IsPwdCCMEncrypted and masked in toString.
 */
package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.sql.ResultSet;

public class CERSystemParameter 
{
    /**
     * writeParam takes the insert path only while this is true, and deleteParam runs SQL only
     * while it is false.
     */
    private boolean m_newNode = false;

    private String m_systemParamName = null;

    private String m_systemParamValue = null;
  
    /**
     * Copied from CERSystemParametersManager when this class is initialised, so it is the logger
     * object that class held at that moment.
     */
    private static E911TracerLog _tracer = CERSystemParametersManager._tracer;

    protected static final String _SYSTEM_PARAMS_TABLE     = "CERSystemParameters";

    private static final String _SQL_INSERT     = "INSERT INTO "    + _SYSTEM_PARAMS_TABLE + " ";
    private static final String _SQL_UPDATE     = "UPDATE " + _SYSTEM_PARAMS_TABLE + " SET  ";
    /**
     * Ends in WHERE with no trailing space, so deleteParam prefixes its condition with a space.
     */
    private static final String _SQL_DELETE     = "DELETE FROM "    + _SYSTEM_PARAMS_TABLE + " WHERE";

    protected static final String _PKID                 = "pkid";
    protected static final String _SYSTEMPARAMNAME      = "SystemParamName";
    protected static final String _SYSTEMPARAMVALUE     = "SystemParamValue";
    /**
     * Set to '1' on rows named ClusterDBPassword or VUIPassword, compared case-insensitively;
     * other inserted rows get NULL, and updates of other names leave the column untouched.
     */
    protected static final String _ISPWDCCMENCRYPTED    = "IsPwdCCMEncrypted";
        
    /**
     * Parameter names stored in SystemParamName; within this class only the two password names and
     * the three install-date names change behaviour.
     */
    public static final String _SUPPORTEDCCMVERSION   = "SupportedCCMVersion";
    public static final String _CLUSTERDBHOSTNAME     = "ClusterDBHostName";
    public static final String _CLUSTERDBUSERNAME     = "ClusterDBUserName";
    public static final String _CLUSTERDBPASSWORD     = "ClusterDBPassword";

    public static final String _MASTERROUTEPOINT     = "MasterRoutePoint";
    public static final String _BACKUPROUTEPOINT     = "BackupRoutePoint";

    public static final String _INSTALLDAY            = "CERInstallDay";
    public static final String _INSTALLMONTH          = "CERInstallMonth";
    public static final String _INSTALLYEAR           = "CERInstallYear";
    
    public static final String _CER_SERVER_TYPE    = "CER_SERVER_TYPE";
    public static final String _CER_HOST_NAME      = "CER_HOST_NAME";
    public static final String _CER_PUBLISHER      = "CER_PUBLISHER";
    
    public static final String _VUI_URL            = "VUIURL";
    public static final String _VUI_SCHEMA_URL     = "VUISchemaURL";
    public static final String _VUI_ACCOUNT        = "VUIAccountID";
    public static final String _VUI_PASSWORD       = "VUIPassword";
    public static final String _VUI_MAX_CONNS      = "VUIMaxConnections";
    public static final String _VUI_CERT_FILE      = "VUICertFile";
    
    public static final String _ALI_UPDATE_SCHEDULE = "ALIUpdateSchedule";
    public static final String _SEC_STATUS_UPDATE_SCHEDULE = "SecStatusUpdateSchedule";
    
    // mail settings for email warnings
    public static final String _CER_MAIL_SETTINGS = "CER_MAIL_SETTINGS";  
    
    public static final String _ADMIN_NOTES = "ADMIN_NOTES";
    public static final String CALLER_EXTN = "CALLING_DIGIT_TRUNCATE";
    
    public static final String _USEIPFROMCALLSIGNALLING = "UseIPFromCallSignaling" ;
    
    // Purge Schedule Settings
    public static final String _PURGESCHEDULE = "PurgeSchedule";
    public static final String _PURGEDATE = "PurgeDate";

    // event content in mail body of alerts 
    public static final String _CER_EV_CONTENT_IN_MAIL_SETTINGS = "CER_EV_CONTENT_IN_MAIL_SETTINGS";  

    // pager configuration 
    public static final String _PAGER_CONFIG = "PagerConfiguration";      
    
    public static final String _IPSUBNET_PREFERENCE = "IPSubnetPreference";
    
    // Info for auto location info population
    public static final String _ALI_DEFAULT_TYS           = "ALI_DEFAULT_TYS";
    public static final String _ALI_DEFAULT_CLS           = "ALI_DEFAULT_CLS";
    public static final String _ALI_DEFAULT_COMPANY_ID    = "ALI_DEFAULT_COMPANY_ID";
    public static final String _ALI_DEFAULT_CUST_NAME     = "ALI_DEFAULT_CUST_NAME";
    // Licensing
    public static final String   _LICENSE_MAC = "LicMacValue";
    public static final String   _LICENSE_MAC_CHANGE_DATE = "LicMacChangeDate";
    public static final String   _LICENSE_IS_GRACE = "LicGrace";
    /**
     * Row count at which writeParam treats the table as already filled and skips inserting; any
     * other count, zero included, lets the insert go ahead.
     */
    private static final int _NOOFPARAMS = 36; 

    /**
     * Ends at the column name, so a caller must append the comparison, e.g. " = 'VUIURL'".
     */
    protected static final String _SQL_READ_PARAM     = "SELECT " + _SYSTEMPARAMVALUE + " " +
                                                                    "FROM "    + _SYSTEM_PARAMS_TABLE + " " +
                                                                    "WHERE "     + _SYSTEMPARAMNAME;

    /**
     * Both constructors mark the object as new, so its first writeParam(false) attempts an INSERT.
     */
    protected CERSystemParameter( String paramName, String paramValue )
        throws E911AdminException
    {
        m_systemParamName  = paramName;
        m_systemParamValue = paramValue;
        m_newNode = true;
    }

    protected CERSystemParameter( )
    {
        m_newNode = true;
    }

    /**
     * Changes name and value but leaves m_newNode as it is, so an object already written keeps
     * taking the UPDATE branch.
     */
    public void setParam( String paramName, String paramValue )
        throws E911AdminException
    {
        m_systemParamName  = paramName;
        m_systemParamValue = paramValue;
    }

    /**
    * Returns the parameter name
    */
    public String getParamName()
        throws E911AdminException
    {
        // A null name or value is reported as a missing key instead of being returned.
        if( m_systemParamName == null )
            throw new E911AdminException( _SYSTEMPARAMNAME + ": key not found" );
        return m_systemParamName;
    }

    /**
    * Returns the parameter value
    */
    public String getParamValue()
        throws E911AdminException
    {
        if( m_systemParamValue == null )
            throw new E911AdminException( _SYSTEMPARAMVALUE + " : key not found" );
        return m_systemParamValue;
    }

    /**
    * Inserts or Updates this object into the CERSYSTEMPARAMETER table!
    */
    protected void writeParam(boolean update)
          throws E911AdminException
    {
        StringBuffer sql = new StringBuffer();

        try
        {
        	// The insert path runs only when update is false and the object is still new; every
        	// other combination builds an UPDATE.
        	if (!(update) && (m_newNode)){

        		// Check whether the parameters are already written to the CERSystemParameters table
        		ResultSet rs = null;
        		try	{
        			String rsStmt = "SELECT COUNT(*) FROM "+ _SYSTEM_PARAMS_TABLE;
        			rs = CERDBManager.getInstance().read( rsStmt );
        			int count =0;
        			if( rs != null ) {
        				// COUNT(*) yields one row, so next() is called once without checking its
        				// result; an SQLException here escapes the inner catch and surfaces as a
        				// failed save, after finally has released the connection.
        				rs.next();
        				count = rs.getInt(1); 
        				
        				// With 36 rows present and the name CERInstallMonth, the value is updated
        				// in place and the method returns; for any other name it returns without
        				// writing and m_newNode stays true.
        				if (count == _NOOFPARAMS) {
        					_tracer.info(" Values are already in CER System Parameters table.... " + count);
        					
        					if (m_systemParamName.equals(_INSTALLDAY) ||  m_systemParamName.equals(_INSTALLMONTH) || m_systemParamName.equals(_INSTALLYEAR)) {
                                sql.append( _SQL_UPDATE );
                                sql.append( _SYSTEMPARAMVALUE + " = '" + escapeQuotes( m_systemParamValue ) + "' " );
                                sql.append( " WHERE " + _SYSTEMPARAMNAME + " = '" + escapeQuotes( m_systemParamName ) + "'" );
                                try {
                                    int result;
                                    result = CERDBManager.getInstance().write( sql.toString() );
                                    _tracer.info( "Save of CER System Params record to database return code = " + result );
                                    m_newNode = false; // we have saved ourselfs to the database, set new node to false
                                } catch (Exception ex) {
                                    throw new E911AdminException( "Failed to write the CER System Params data to DB " + ex );
                                }
                                
                                _tracer.info(" Refreshed the parameters for licensing during startup...");
                                
                            }
        					
        					return;
        				}
        				
        			}
        		}catch(E911AdminException e)	{
        			// A failed count check is only logged, and the insert proceeds as if the table
        			// were not full.
        			_tracer.info(" Exception while checking the number of parameters in CERSystemParameters "+ e);
        		}
        		finally
        		{
        		    if( rs != null )
        		    {
        		        CERDBManager.getInstance().releaseConnection( rs );
        		    }
        		}

        		sql.append ("INSERT INTO CERSystemParameters  ( ");
        		sql.append (_PKID + ", ");
        		sql.append (_SYSTEMPARAMNAME + ", ");
        		sql.append (_SYSTEMPARAMVALUE + ", ");
        		sql.append (_ISPWDCCMENCRYPTED+" ");
        		sql.append (") VALUES ( " );
        		// pkid is a fresh id written unquoted; the value is trimmed and may become NULL,
        		// while the name is neither trimmed nor null-checked.
        		sql.append ( CERDBManager.getNewId() + ", ");
        		sql.append ("'" + escapeQuotes( m_systemParamName ) + "', ");
        		if (m_systemParamValue != null)
        			sql.append("'" + escapeQuotes( m_systemParamValue.trim() ) + "' " );
        		else
        			sql.append(" NULL ");
        		// With a non-null value, e.g. the name clusterdbpassword, the flag column gets
        		// '1'; a null password value gets NULL.
        		if ((m_systemParamValue != null) && 
        				(m_systemParamName.equalsIgnoreCase( _CLUSTERDBPASSWORD ) || m_systemParamName.equalsIgnoreCase( _VUI_PASSWORD ))) {
        			sql.append(", '1'");
        		}else{
        			sql.append(", NULL");
        		}
        		sql.append(") ");
        	}else	{

    			// The value is written untrimmed and keyed on the name alone, so every row with
    			// that name changes; this branch only ever sets the flag to '1' and never clears
    			// it.
    			sql.append( _SQL_UPDATE );
    			sql.append( _SYSTEMPARAMVALUE + " = '" + escapeQuotes( m_systemParamValue ) + "' " );
    			if ((m_systemParamValue != null) && 
    					(m_systemParamName.equalsIgnoreCase( _CLUSTERDBPASSWORD ) || m_systemParamName.equalsIgnoreCase( _VUI_PASSWORD ))) {
    				sql.append(", " + _ISPWDCCMENCRYPTED + "='1'");
    			}
    			sql.append( " WHERE " + _SYSTEMPARAMNAME + " = '" + escapeQuotes( m_systemParamName ) + "'" );        		
        		
        	 }
        }
        catch( Exception excep )
        {
            throw new E911AdminException( "Save of Server Group Params record failed "+ excep);
        }

        try
        {
            int result;
            // Uses the two-argument CERDBManager.write, unlike the install-date update above;
            // m_newNode is cleared only after the write returns without an exception.
            result = CERDBManager.getInstance().write( sql.toString(), true );
            _tracer.info( "Save of CER System Params record to database return code = " + result );
            m_newNode = false; // we have saved ourselfs to the database, set new node to false
        }
        catch( Exception ex )
        {
            throw new E911AdminException( "Failed to write the CER System Params data to DB " + ex );
        }
    }

    /**
    * Deletes this object from the CERSYSTEMPARAMETER table!
    */
    protected void deleteParam()
        throws E911AdminException, E911AttributeRepositoryException
    {
        StringBuffer sql = new StringBuffer();

        try
        {
            // A new object has no row to remove, so nothing is deleted and no error is raised.
            if( !m_newNode ) // do a delete from the database
            {
                sql.append( _SQL_DELETE );
                sql.append( " " + _SYSTEMPARAMNAME + " = '" + escapeQuotes( m_systemParamName ) + "'" );
                int result = CERDBManager.getInstance().delete( sql.toString() );
                _tracer.info("Delete CER System Params data from DB return code = " + result );
                // Once deleted, the object counts as new again, so a later writeParam(false)
                // inserts it afresh with a new pkid.
                m_newNode = true; // we have deleted ourself in the database set our state back to 'new node'
            }
        }
        catch( Exception ex )
        {
            throw new E911AdminException( "Delete of CER System Params record failed " + ex );
        }
    }

    /**
    * Converts this object into a string.
    */
    public String toString()
    {
        try
        {
            StringBuffer buf = new StringBuffer();
            // The two password names are masked regardless of case; if the name is null,
            // equalsIgnoreCase throws and the catch logs it and returns the fixed failure text
            // instead.
            if( m_systemParamName.equalsIgnoreCase(_CLUSTERDBPASSWORD) ||
            		m_systemParamName.equalsIgnoreCase(_VUI_PASSWORD) ) {
                buf.append( m_systemParamName + ": " + "******************" );
            }else{
                buf.append( m_systemParamName + ": " + m_systemParamValue );
            }
            return buf.toString();
        }
        catch( Exception ex )
        {
            _tracer.error( ex.getMessage() );
            return "<<CERSYSTEMPARAMETER Object toString() Conversion Failed>>";
        }
    }
    private static String escapeQuotes( String value )
    {
        // Doubling each single quote keeps a value from closing the SQL literal early, e.g. it's
        // becomes it''s; null is returned as null.
        return value == null ? null : value.replace( "'", "''" );
    }

    /**
     * Tells whether IPv6 is the preferred IP subnet for display.
     * @return always false
     */
	
    public boolean getIPSubnetPreference(){
    	boolean _prefer_v6 = false;
    	return _prefer_v6;
    }          
}
