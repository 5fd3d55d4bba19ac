package com.cisco.e911.db;

import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * Caches each user's column list for the switch port view in a static map, loaded once from
 * CERSwitchPortTableView. setViewString writes to both the map and the table.
 */
public class CERSwitchPortTblView {

	/**
	 * Table name for CERSwitchPortTableView
	 */
    private static final String _TABLE = "CERSwitchPortTableView";
    
    /**
     * Column name for User Name
     */
    private static final String _USER_NAME   = "UserName";
    
    /**
     * Column name for view string 
     */
    private static final String _VIEW_STRING = "ViewString";
    
    /**
     * SELECT SQL Statement to read CERSwitchPortTableView table
     */
    private static final String _READ_SQL = "SELECT " + _USER_NAME   + ", " +
    														_VIEW_STRING + " " +
    		                      "FROM "   + _TABLE;
    
    /**
     * Check if this object is initialised
     */
    private static boolean m_initialised = false;
    
    /**
     * An instance of CERSwitchPortTblView
     */
    private static CERSwitchPortTblView m_instance = new CERSwitchPortTblView();

    /**
     * Used for logging purpose
     */
    private static E911TracerLog _tracer = null;
    
    /**
     * Holds user vs its view string. User name is the key in this map.
     * Value is the Vector where each columns to be displayed when user logs on CER Admin
     */
    private static HashMap m_userViewStringMap = new HashMap();

    private CERSwitchPortTblView()
    {
    	
    }
    
	/**
	 * This method is used to get an instance of <code>CERSwitchPortTblView</code>
	 * @return An instance of <code>CERSwitchPortTblView</code>
	 */
    public static synchronized CERSwitchPortTblView instance()
    {
        // m_initialised is set only after a successful read, so a failed load is tried again on
        // the next call.
        if( !m_initialised )
        {
            // Must be set before init(), because the catch block in init() logs through it.
            _tracer = E911AdminModel.getTracer();
            init();
        }
        return m_instance;
    }
    
    /**
     * This method is used to read the data from CERSwitchPortTableView and load the
     * m_userViewStringMap HashMap.
     * 
     */
    public static synchronized void init()
    {
        try
        {
            // Cleared first so a reload replaces the cache instead of merging with users no longer
            // in the table.
            m_userViewStringMap.clear();
            readFromDB();
            m_initialised = true;        	
        }
        catch( E911AdminException ex )
        {
            _tracer.error( "CERSwitchPortTblView.init Exception " + ex.getMessage() + " while initialising CERSwitchPortTblView" );
            _tracer.error( _tracer.getStackTrace( ex ) );
        }    	
    }
    
	/**
	 * Read the data from CERSwitchPortTableView and load the values in m_userViewStringMap.
	 * 
	 * @throws E911AdminException if unable to read data from CERSwitchPortTableView.
	 */
    private static void readFromDB() throws E911AdminException 
    {
        ResultSet rs = null;
        try
        {
            rs = CERDBManager.getInstance().read( _READ_SQL );
            String userName   = null;
            String viewString = null;
            while( rs.next() )
            {
                userName   = rs.getString( _USER_NAME   );
                viewString = rs.getString( _VIEW_STRING );
                // If a user name appears in more than one row, the last row read wins. A null
                // ViewString makes getViewVector throw, which ends the load with only the rows
                // read so far.
                m_userViewStringMap.put( userName, getViewVector( viewString ) );
            }        	
        }
        catch( Exception ex )
        {
            throw new E911AdminException( "Can not read from database due to " + ex.getMessage() );        	
        }
        finally
        {
            if( rs != null )
            {
                // Released in finally so the connection is also returned when the read fails.
                CERDBManager.getInstance().releaseConnection( rs );
            }
        }
    }

    /** 
     * if the username already exists then update the viewstring for that user else inserts the record into CERSwitchPortTableView.
     * @param userName the user whose view string is stored.
     * @param viewString a combination of column names separated by a comma.
     */
    public void setViewString( String userName, String viewString )
    {
    	_tracer.debug("CERSwitchPortTblView.setViewString userName : " + userName + "; viewString : " + viewString);
        // A null user name or view string is ignored: nothing is cached, written or logged as an
        // error.
        if( userName != null && viewString != null )
        {
        	synchronized( this )
        	{
        		// put returns the previous entry, so null means the user had no cached view and an
        		// INSERT is needed. The map is changed before the write and keeps the new view
        		// even if the write fails.
        		Object prevViewString = m_userViewStringMap.put( userName, getViewVector( viewString ) );
        		String sqlStmt = null;
        		if( prevViewString == null )
        		{
        			sqlStmt = "INSERT INTO " + _TABLE + "(" + _USER_NAME + ", " + _VIEW_STRING + ") " +
        			"VALUES" + " ('" + escapeQuotes( userName ) + "', '" + escapeQuotes( viewString ) + "')";
        		}
        		else
        		{
        			sqlStmt = "UPDATE "  + _TABLE     + " SET " + 
        			_VIEW_STRING + " = '" + escapeQuotes( viewString ) + "' WHERE " +
        			_USER_NAME   + " = '" + escapeQuotes( userName )   + "'";
        		}
        		
        		_tracer.debug("CERSwitchPortTblView.setViewString sqlStmt : " + sqlStmt);
        		
        		try
        		{
        			int result = CERDBManager.getInstance().write( sqlStmt );
        			// A result other than one row is only logged; the caller is never told.
        			if( result == 1 )
        			{
        				_tracer.debug("CERSwitchPortTblView.setViewString successfully inserted/updated view string for user " + userName );
        			}
        			else
        			{
        				_tracer.debug("CERSwitchPortTblView.setViewString unable to insert/update view string for user " + userName );        				
        			}
        		}
        		catch( E911AdminException ex )
        		{
        			_tracer.error( "Excpetion " + ex.getMessage() + " while writing view string for user " + userName );
        			_tracer.error( _tracer.getStackTrace(ex) );
        		}
    		}
        }
    }

    /**
     * Looks up the view columns stored for the user and puts them into the session;
     * if there are none, the default selected port fields are initialised instead.
     * @param userName the user whose view is loaded.
     * @param session is httpsession object
     */
    public void loadViewString( String userName, HttpSession session )
    {
    	_tracer.debug("CERSwitchPortTblView.loadViewString useName : " + userName );
        Vector viewVec = null;
        if( userName != null )
        {
        	synchronized( this )
        	{
        		viewVec = (Vector)m_userViewStringMap.get( userName );
        	}
        }
        // An empty list counts as no saved view and falls back to the default port fields.
        if( viewVec != null && viewVec.size() > 0 )
        {
            session.setAttribute( "portlistview", viewVec );        	
        }
        else
        {
        	E911AdminModel.initSelPortFields( session );
        }
    }
    
    private static String escapeQuotes( String value )
    {
        return value == null ? null : value.replace( "'", "''" );
    }

    /**
     * Converts a view string to view vector
     * @param viewString a combination of column names separated by a comma.
     * @return the trimmed, non-empty column names.
     */
    public static Vector getViewVector( String viewString )
    {
    	Vector viewVec = new Vector();
    	// Empty items between commas are skipped, and trailing ones are dropped by split. The
    	// length check runs before trim, so a blank item such as " " is kept as an empty string.
    	// Example: "A,,B " gives [A, B]. A null string throws.
    	String[] viewcols = viewString.split( "," );
        for( int i=0; i<viewcols.length; i++ )
        {
        	if( viewcols[ i ].length() > 0 )
        	{
        		viewVec.add( viewcols[ i ].trim() );
        	}
        }
    	return viewVec;
    }
}
