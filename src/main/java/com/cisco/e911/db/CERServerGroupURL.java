/*
 * Holds one server group row of the CERCluster table and writes it back as literal SQL text.
 * Constructors and setters trim every value and turn null into an empty string. insert, update and
 * delete then build an INSERT, an UPDATE keyed on ServerGroupId or a DELETE keyed on
 * ServerGroupId, doubling single quotes in each value. They pass the text to CERClusterDBManager,
 * and any failure while building or writing reaches the caller as E911AdminException.
 */
package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;

/**
 * This class is used to interact with the ServerGroup table.
 * 
 */
public class CERServerGroupURL implements Cloneable
{
    /**
     * Every field starts as an empty string and each setter turns null into an empty string before
     * trimming, so the fields are never null and insert can call trim() on them directly; a value
     * that was never set is written as '' rather than NULL.
     */
    private String  m_version           = ""; 
    private String  m_serverGroupId     = ""; 
    private String  m_serverGroupName   = ""; 
    private String  m_primaryCER        = ""; 
    private String  m_standByCER        = "";  
    private String  m_interServerGroupRP  = "";

    /**
     * Table name for ServerGroup.
     */
    protected static final String _CLUSTER_TABLE        = "CERCluster";

    // Constants for DB 
    private static final String _SQL_INSERT     = "INSERT INTO "    + _CLUSTER_TABLE + " ";
    /**
     * These prefixes end in a space so column text can follow directly; _SQL_DELETE already
     * carries WHERE and expects only the condition after it.
     */
    private static final String _SQL_UPDATE     = "UPDATE " + _CLUSTER_TABLE + " SET  ";
    private static final String _SQL_DELETE     = "DELETE FROM "    + _CLUSTER_TABLE + " WHERE ";

    /**
     * The primary key columname of this table.
     */
    protected static final String _PKID                 = "pkid";
    /**
     * insert lists these columns after pkid in exactly this order, and its VALUES list must follow
     * the same order.
     */
    protected static final String _VERSION              = "Version";
    protected static final String _SERVERGROUPID        = "ServerGroupId";
    protected static final String _SERVERGROUPNAME      = "ServerGroupName";
    protected static final String _PRIMARYCER           = "PrimaryCER";
    protected static final String _STANDBYCER           = "StandByCER";
    protected static final String _INTERSERVERGROUPRP   = "InterServerGroupRP";


    /**
     * Sets only the server group id, which is all delete needs for its WHERE clause; the other
     * fields stay empty strings, so update on such an object would write '' into every other
     * column of the matching row.
     */
    protected CERServerGroupURL(String sgID)
        throws E911AdminException
    {
       setServerGroupID(sgID);;
    }

    // Constructor
    protected CERServerGroupURL(String version, String serverGroupId, String serverGroupName, String primaryCER, String standByCER, 
    							String interServerGroupRP)
        throws E911AdminException	
    {
    	 // Each value passes through its setter, so " SG1 " is stored as "SG1" and a null argument
    	 // is stored as an empty string.
    	 setVersion(version);
    	 setServerGroupID(serverGroupId);
    	 setServerGroupName(serverGroupName);
    	 setPrimaryCER(primaryCER);
    	 setStandByCER(standByCER);
    	 setInterServerGroupRP(interServerGroupRP);
    }

    // empty Constructor
    public CERServerGroupURL()
    {
    }

    /**
     * Returns a field-by-field copy via Object.clone, which is allowed because the class
     * implements Cloneable; without that interface the call would throw
     * CloneNotSupportedException.
     */
    protected Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    public void setVersion(String version)
    {
    	if( version==null ) version="";
    	m_version = version.trim();
    }

    public String getVersion()   { return m_version; }


    public void setServerGroupID(String serverGroupId)
    {
    	if( serverGroupId==null) serverGroupId="";
        m_serverGroupId = serverGroupId.trim();
    }

    public String getServerGroupID()
    {
        return m_serverGroupId;
    }

    public void setServerGroupName(String serverGroupName)
    {
    	if( serverGroupName==null ) serverGroupName="";
    	m_serverGroupName = serverGroupName.trim();
    }

    public String getServerGroupName()
    { 
    	return m_serverGroupName.trim();
    }

    public void setPrimaryCER(String primaryCER)
    {
    	if( primaryCER==null ) primaryCER="";
    	m_primaryCER = primaryCER.trim();
    }

    public String getPrimaryCER()
    {
    	return m_primaryCER.trim();
    }

    public void setStandByCER(String standByCER)
    {
    	if( standByCER==null ) standByCER="";
    	m_standByCER = standByCER.trim();
    }

    public String getStandByCER()
    {
    	return m_standByCER;
    }

    public void setInterServerGroupRP(String interServerGroupRP)
    {
    	if( interServerGroupRP==null) interServerGroupRP="";
    	m_interServerGroupRP = interServerGroupRP.trim() ;
    }

    public String getInterServerGroupRP()
    {
    	return m_interServerGroupRP.trim();
    }

   
   /**
     * Inserts this object into the CERCLUSTER table!
     */
     protected void insert() throws E911AdminException
     {
         // The text built here has the form INSERT INTO CERCluster ( pkid, Version, ServerGroupId,
         // ... ) VALUES ( id,'v', 'sg', ... ), with every string value quoted and escaped, e.g. a
         // name HQ's group becomes 'HQ''s group'.
         StringBuffer sql = new StringBuffer();

         try
         {
             try
             {
            	 sql.append( _SQL_INSERT + " ( " ); 
            	 sql.append( _PKID + ", " );
            	 sql.append( _VERSION + ", " );
            	 sql.append( _SERVERGROUPID + ", " );
            	 sql.append( _SERVERGROUPNAME + ", " );
            	 sql.append( _PRIMARYCER + ", " );
                 sql.append( _STANDBYCER + ", " );
            	 sql.append( _INTERSERVERGROUPRP + " " );
            	 // pkid comes from CERDBManager.getNewId() and is written unquoted, so each call
            	 // adds a row with a new id; nothing here checks for an existing row with the same
            	 // ServerGroupId.
            	 sql.append( ") VALUES ( " + CERDBManager.getNewId() + "," );

            	 if(m_version != null)
            		 sql.append( "'" + escapeQuotes( m_version.trim() ) + "', " );
            	 else
            		 sql.append( " NULL, ");

                 sql.append( "'" + escapeQuotes( m_serverGroupId.trim() ) + "', " );

            	 if(m_serverGroupName != null)
            		 sql.append( "'" + escapeQuotes( m_serverGroupName.trim() ) + "', " );
            	 else 
                     sql.append( " NULL, ");

            	 if(m_primaryCER != null)
            		 sql.append( "'" + escapeQuotes( m_primaryCER.trim() ) + "', " );
            	 else 
                     sql.append( " NULL, ");

                 if(m_standByCER != null)
                     sql.append( "'" + escapeQuotes( m_standByCER.trim() ) + "', " );
                 else 
                     sql.append( " NULL, ");

            	 // Only this last value has no trailing comma, so the list closes cleanly with the
            	 // ")" appended next.
            	 if(m_interServerGroupRP != null)
            		 sql.append( "'" + escapeQuotes( m_interServerGroupRP.trim() )  + "'" );
            	 else 
                     sql.append( " NULL");

                 sql.append(") ");
             }
             catch( Exception excep )
             {
            	 // Errors while building the text become E911AdminException, and the outer catch
            	 // rethrows whatever reaches it unchanged, so nothing is written when building
            	 // fails.
            	 throw new E911AdminException( "Save of Server Group record failed " + excep );
             }
         }
         catch( Throwable e )
         {
             throw( e );
         }

         try
         {
             // The finished statement goes to CERClusterDBManager, while CERDBManager supplied
             // only the new id; a write error is wrapped with the cause's text.
             CERClusterDBManager.instance().write( sql.toString() );
         }
         catch( Exception ex )
         {
             throw new E911AdminException( "Failed to write the Server Group record data to DB " + ex );
         }
     }	

   /**
   * Update this object from the CERCLUSTER table
   */
   protected void update() throws E911AdminException
   {
       StringBuffer sql = new StringBuffer();

       // update cluster data
       try
       {
           try
           {
               // ServerGroupId never appears in the SET list because it selects the row, e.g.
               // UPDATE CERCluster SET  Version = '2', ... InterServerGroupRP = 'RP1'  WHERE
               // ServerGroupId = '7'; InterServerGroupRP must stay last since it alone has no
               // trailing comma, otherwise a comma would dangle before WHERE.
               sql.append( _SQL_UPDATE );

                if( m_version != null )
                	sql.append( _VERSION + " = '" + escapeQuotes( m_version.trim() ) + "', " );

                if( m_serverGroupName != null )
                	sql.append( _SERVERGROUPNAME + " = '" + escapeQuotes( m_serverGroupName.trim() ) + "', " );

                if( m_primaryCER != null )
                	sql.append( _PRIMARYCER + " = '" + escapeQuotes( m_primaryCER.trim() ) + "', " );

                if( m_standByCER != null )
                	sql.append( _STANDBYCER + " = '" + escapeQuotes( m_standByCER.trim() ) + "', " );

                if( m_interServerGroupRP != null )
                	sql.append( _INTERSERVERGROUPRP + " = '" + escapeQuotes( m_interServerGroupRP.trim() ) + "' " );
                 // Every row whose ServerGroupId matches is changed; the id is escaped but not
                 // trimmed here because setServerGroupID already trimmed it.
                 sql.append( " WHERE " + _SERVERGROUPID + " = '" + escapeQuotes( m_serverGroupId ) + "'" );
            }
            catch( Exception excep )
            {
                throw new E911AdminException( "Save of Server Group record failed " + excep );
            }
        }
        catch( Throwable e )
        {
            throw( e );
        }

        try
        {
        	 CERClusterDBManager.instance().write( sql.toString() );
        }
        catch( Exception ex )
        {
            throw new E911AdminException( "Failed to write the Server Group record data to DB " + ex );
        }
    }

    /**
     * Remove this object from the CERCLUSTER table!
     */
     protected void delete() throws E911AdminException
     {
         StringBuffer sql = new StringBuffer();
         try
         {
             sql.append( _SQL_DELETE );
             // Removes every row whose ServerGroupId matches, through CERClusterDBManager.delete,
             // and wraps any failure in E911AdminException.
             sql.append( _SERVERGROUPID + " = '" + escapeQuotes( m_serverGroupId ) + "'" );

             CERClusterDBManager.instance().delete( sql.toString() );
         }
         catch( Exception ex )
         {
             throw new E911AdminException( "Delete of Server Group record failed " + ex );
         }
     }
     
      public static void main( String[] args ) { }

      private static String escapeQuotes( String value )
      {
          // Doubling each single quote keeps a value from closing the SQL string literal early,
          // e.g. A'B becomes A''B; null is returned as null.
          return value == null ? null : value.replace( "'", "''" );
      }

      /**
       * Converts this server group object into a string.
       * @return   The converted string object.
       * @see   java.lang.Object#toString()
       */
      public String toString()
      {
          try
          {
              // Concatenates the raw fields in a fixed order, e.g. "SGId: 7 Version :2 Name :East
              // ..."; any exception is printed and replaced by a fixed marker string instead of
              // being thrown.
              StringBuffer buf = new StringBuffer();
              buf.append("SGId: " + m_serverGroupId);
              buf.append (" Version :" + m_version);
              buf.append (" Name :" + m_serverGroupName);
              buf.append (" Primary:" + m_primaryCER);
              buf.append (" StandBy:" + m_standByCER);
              buf.append (" InterServerGroupRP:" + m_interServerGroupRP);
              return buf.toString();
          }
          catch( Exception ex )
          {
              ex.printStackTrace( );
              return "<<CERServerGroup Object toString() Conversion Failed>>";
          }
      }   	
}
