package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The E911LicenseParameters class manages data that are associated with a 
 * License Details.
 *
 */

public class E911LicenseParameters
{
                            
    /**
     * The single shared instance.
     */
    private static  E911LicenseParameters  _instance = new E911LicenseParameters();
    protected static final String _TABLENAME = "CERLicenses";
    protected static final String _PKID = "pkid";
    protected static final String _LICENSEDETAILS = "Details";
    /**
     * m_licenseInfo holds what was last read or written. m_licenseInfoTemp holds the values staged
     * by setLicenseDetails until write runs.
     */
    private String[] m_licenseInfo = null;
    private String[] m_licenseInfoTemp = null;

    protected static  String   _SUBFACILITY_NAME = "CER_DATABASE";
    /**
     * Created at class load, and instance() recreates it if it is null.
     */
    protected static  E911TracerLog _tracer    = E911Tracer.getInstance().newTracer(_SUBFACILITY_NAME);

    /**
     * Returns the array of License Details.
     * @return String[]
     * @exception E911AdminException
     * If license details name is missing
     */
    public     String[] getLicenseDetails()  throws E911AdminException
    {
        // Stays null until init reads at least one row or a write succeeds with staged details. An
        // empty table therefore makes this throw.
        if (m_licenseInfo == null)
	 {	
            throw new E911AdminException("License Details : Key not found...");
         } 	     
         return CERDBCommon.clone(m_licenseInfo);
    }

    /**
     * Sets the array of License Details.
     * @param licenses license details
     */
    public     void setLicenseDetails(String[] licenses) throws E911AdminException
    {
        // Only stages the values. The database and getLicenseDetails are unchanged until write.
        m_licenseInfoTemp = CERDBCommon.clone(licenses);
     
    }

    /**
     * Escapes single quotes so the value can be placed inside an SQL string literal.
     */
    private static String sqlEscape(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Inserts the License Details in the database.
     * @param licenseDetails - details of the license.
	 * @exception
	 * E911AdminException
     */
    protected  void insert(String licenseDetails) throws E911AdminException
    {
         StringBuffer sql = new StringBuffer();
             
            sql.append("INSERT INTO " + _TABLENAME + " ( ");
            sql.append(_PKID + ", " + _LICENSEDETAILS );
            sql.append(" ) VALUES ( ");
            sql.append(CERDBManager.getNewId() + ", ");
            sql.append("'" + sqlEscape(licenseDetails) + "'");
            sql.append(" ) ");  
	 

         try            
         {
            int result = CERDBManager.getInstance().write(sql.toString());
            _tracer.info("Insert of the license data to the database return code: " + result);
			
            if (result == 0)
                throw new E911AdminException("Failed to insert the License data in the database...");
         }
         catch (Exception ex)
         {            	          	      

            _tracer.error("Failed to insert the License data in the database..." + ex);
            throw new E911AdminException("Failed to insert the License data in the database..." + ex);
         }       
    }

    /**
     * Delete the License Details from the database.
     * @param licenseDeatils - details of the license.
	 * @exception
	 * E911AdminException
     */
    protected void delete(String licenseDeatils) throws E911AdminException
    {
         StringBuffer sql = new StringBuffer();
                    

            sql.append("DELETE FROM " + _TABLENAME);
            // Matched by the full details text, so every row with equal text is removed.
            sql.append(" WHERE " + _LICENSEDETAILS + " = '" + sqlEscape(licenseDeatils) + "'");
            try
         {             
                  int result = CERDBManager.getInstance().delete(sql.toString());
                  _tracer.info("delete of the license data to the database return code: " + result);                
                  if (result == 0)
                     throw new E911AdminException("Failed to delete the License data in the database...");
           }
           catch (Exception ex)
           {
              _tracer.error("Failed to delete the License data in the database..." + ex);
              throw new E911AdminException("Failed to delete the License data in the database..." + ex);
           }
                      
    }

    /**
     * Writes current state of the License Details to DB.
     * @exception
     * E911AdminException
     */
    public void write() throws E911AdminException
    {
	 _tracer.info("inside E911LicenseParameters write()");
	 try{ 	  
 	  	
	     // Stays empty when nothing is staged, so every stored entry is deleted below.
	     Hashtable hash = new Hashtable(5);
            int i;

            /* Stuff the incoming Array of names into a hashtable */
            if (m_licenseInfoTemp != null)
            {
               // Keys are the staged details, and duplicate entries collapse into one key, so each
               // distinct value is inserted at most once.
               hash = new Hashtable(m_licenseInfoTemp.length, (float)5.0);
               for (i=0; i<m_licenseInfoTemp.length; i++){
                  // The index serves only as a non-null marker for the lookup below.
                  hash.put(m_licenseInfoTemp[i], new Integer(i));
			}
            }
            /* First delete the entries from DB that are applicable */
	         if (m_licenseInfo != null)
            {
	    	   	 for(i =0 ; i < m_licenseInfo.length ; i++)
            	{	
         	    	// E.g. stored {A,B} and staged {B,C}: B is dropped from the hash and kept, A
         	    	// is deleted, and C remains to be inserted.
         	    	Integer index = (Integer)hash.get(m_licenseInfo[i]);
            	  if (index != null)
                	{
 		     //already stored and still in the input list, so it needs no insert
      	              hash.remove(m_licenseInfo[i]);
		  	  }   
		     else
			{
			      //no longer in the input list, so it is deleted from the database 
 			      _tracer.info("deleteing license....");
		             // All deletes run before any insert.
		             delete(m_licenseInfo[i]);
				
			}			
                }   
            }   
	     
               	
            /* take the remaining names in the hashtable, and insert them into the DB */
            if (hash != null && !hash.isEmpty())
            {
               Enumeration keys = hash.keys();
               String      licenseInfo;

               while (keys.hasMoreElements())
               {
                  licenseInfo = (String)keys.nextElement();
                  // Inserts follow the hashtable's order, not the staged array order.
                  insert(licenseInfo);
               }   
            }               
	 }catch(E911AdminException ex){
            // On failure the staged values fall back to the stored ones. Deletes or inserts made
            // before the failure stay in the database.
            m_licenseInfoTemp = m_licenseInfo;		
		throw ex;
	 }
       // Reached only when every delete and insert succeeded.
       m_licenseInfo = m_licenseInfoTemp;	 	     
    }	

    /**
     * Returns the shared instance of E911LicenseParameters.
     * @return E911LicenseParameters An instance of E911LicenseParameters.
     */
    public static E911LicenseParameters instance()
    {
        if (_tracer == null)
                _tracer = E911Tracer.getInstance().newTracer(_SUBFACILITY_NAME);
        return _instance;
    }

    /**
     * refresh the object's entry list, etc from its database 
     * reload the array of all license Details
     * @exception
     * E911AdminException
     */
 
    public synchronized void refresh() throws E911AdminException
    {
        init();
    }

    /**
     * reads the array of all license Details and its properties from DB.
     * @exception
     * E911AdminException
     */
    public synchronized void init() throws E911AdminException
    {                
	     StringBuffer sql = new StringBuffer();
        // Reads every row, and only the Details column is used.
        sql.append("SELECT * FROM " + _TABLENAME);
        ResultSet rs = null;
        Vector vec = new Vector();
        try
        {
            rs = CERDBManager.getInstance().read(sql.toString());
        }
        catch (Exception ex)
        {
            _tracer.error("Can't find License data in the Database..." + ex);
            throw new E911AdminException("Can't find License data in the Database..." + ex);        }

        try
        {
            while (rs.next())
            {
                try
                {
                    String licenseDetails = rs.getString(_LICENSEDETAILS);
                    vec.add(licenseDetails);
                }
                catch (Exception ex)
                {
                    _tracer.info("Error while forming License Details...." + ex);
                    throw new E911AdminException("Error while forming License Details...." + ex);                }
            }

            // With no rows, both arrays keep their previous values instead of being cleared.
            if (!vec.isEmpty())
            {             		     	             
                m_licenseInfo = new String[vec.size()];
                vec.copyInto(m_licenseInfo);
                // Both fields now refer to the same array.
                m_licenseInfoTemp = m_licenseInfo;		
            }                   	       
        }
        catch (Exception e)
        {
            e.printStackTrace();
            _tracer.info("Error while reading License data from the Database..." + e);
            throw new E911AdminException("Error while reading License data from the Database..." + e);        
	 }
        finally
        {
            try
            {
                // Reached only after read returned, and it releases the result set on success and
                // on failure alike.
                CERDBManager.getInstance().releaseConnection(rs);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }       
    }        
               
}
