package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class Implementation View:
 *
 * This class represents the audit information of a single ERL, stored in
 * the CERERLAudit table. The audit information is kept as an array of
 * strings and stored in the database joined with "#".
 *
 */

public class E911ERLAudit implements Cloneable
{
   /**
    * New Node flag
    */

    private boolean m_newNode = false;

    /**
     * The ERL ID is the key that both UPDATE and DELETE match on.
     */
    private int m_erlID = 0;

    /**
     * common name of the ERL Audit Node
     */

    private String m_name = null;

    /**
     * Identifies the ERL audit information
     */

    private String[] m_auditInfo = null;

	/**
	* ERL type.
	*/

	private String m_erlType = "";
    /**
     * Database Table Name for ERL Audit Information 
     * in CER Database.
     */

     protected static final String  _AUDITTABLE="CERERLAudit" ;

    /**
     * These strings are used to construct the SQL statements 
     * for querying/editing information about ERL Audit objects
     * from the CER database.
     */

     private static final String _SQL_INSERT= "INSERT INTO CERERLAudit ";

     private static final String _SQL_UPDATE = "UPDATE CERERLAudit SET  ";

     private static final String _SQL_DELETE = "DELETE FROM CERERLAudit WHERE ";


     /**
      * These strings are used to represent column names for 
      * firing select statements to read information for ERL Audit objects from
      * the CER database.
      */

     protected static final String _PKID="pkid";

     protected static final String _ERLID="ERLID";		

     protected static final String _NAME="ERLName";

     protected static final String _AUDITINFO="AuditInfo";

	 protected static final String _ERLTYPE="ERLType";

    /**
    *Tracer initialization.
    */

    private static E911TracerLog _tracer = E911ERLAuditManager._tracer;


    /**
     * A new node is written with INSERT; all other objects are written with UPDATE.
     */
    protected E911ERLAudit(int erlID)throws E911AdminException{

        setERLID(erlID);
        m_newNode = true;
    }

    /**
     * Constructs an E911ERLAudit object with an ERL ID, a name and
     * the audit info.
     * @param erlID - ID of the ERL.
     * @param name - name of the ERL.
     * @param auditInfo - The Audit Info, entries separated by "#"
     */

    protected E911ERLAudit(int erlID, String name, String auditInfo) throws E911AdminException{

        setERLID(erlID);
        setERLName(name);
        // The database holds the entries joined with "#"; they are split into an array here.
        setERLAuditInfo(CERDBCommon.stringToArray(auditInfo,"#"));
    }

	/**
     * Constructs an E911ERLAudit object with an ERL ID, a name,
     * the audit info and the ERL type.
     * @param erlID - ID of the ERL.
     * @param name - name of the ERL.
     * @param auditInfo - The Audit Info, entries separated by "#"
	 * @param erlType - ERL Type
     */

    protected E911ERLAudit(int erlID, String name, String auditInfo, String erlType) throws E911AdminException{

        setERLID(erlID);
        setERLName(name);
        setERLAuditInfo(CERDBCommon.stringToArray(stripTypeSuffix(auditInfo, erlType),"#"));
		setERLType(erlType) ;
    }

    /**
     * Removes the " for " and type suffix that writeERLAudit() adds to the stored text.
     */
    private static String stripTypeSuffix(String auditInfo, String erlType){

        if (auditInfo == null || erlType == null || erlType.length() == 0)
            return auditInfo;
        String suffix = " for " + erlType;
        if (auditInfo.endsWith(suffix))
            return auditInfo.substring(0, auditInfo.length() - suffix.length());
        return auditInfo;
    }

    /**
     * Default constructor.
     */

    protected E911ERLAudit(){

        //Do Nothing
    }

    /**
     * Performed a clone on the object.
     *
     * @return Object - cloned object.
     * @exception CloneNotSupportedException
     */

    protected Object clone()throws CloneNotSupportedException{

        // Object.clone() is shallow, so the clone shares m_auditInfo. The getter and setter copy
        // the array, so neither copy can change it through them.
        return super.clone();
    }

	  /**
    * This method will set erl ID for this object.
    *
    * @param erlID
    *
    * @exception E911AdminException
    */

    public void setERLID(int erlID)throws E911AdminException{

		m_erlID=erlID;
    }


	 /**
    * This method will return the ERL ID for this object.
    *
    * @return int - ERL ID of this object.
    *
    * @exception E911AdminException
    */

    public int getERLID()throws E911AdminException{

        return m_erlID;

    }

    /**
     * This method will set erl name for this object.
     *
     * @param name
     *
     * @exception E911AdminException
     */

    public void setERLName(String name)throws E911AdminException{

		// The name is trimmed; a null name is kept as null.
		if (name !=null)
		  name=name.trim();
        m_name = name;
    }


    /**
     * This method will return the name for this ERL Audit object.
     *
     * @return String - name attribute of this object.
     *
     * @exception E911AdminException is thrown if the name
     *   is not currently set.
     */

    public String getERLName()throws E911AdminException{

        if (m_name == null)
            throw new E911AdminException("ERL Name : key not found");

        return m_name;
    }

    /**
     * This method will return the audit info for the ERL.
     *
     * @return String[] - auditInfo values of this object.
     *
     * @exception E911AdminException thrown if not set.
     */

    public String[] getERLAuditInfo()throws E911AdminException{

        // A copy is returned so callers cannot change the stored array.
        if (m_auditInfo == null)
            throw new E911AdminException("ERLAudit Info : key not found");

        //Return a copy.
        return CERDBCommon.clone(m_auditInfo);
    }

    /**
     * This method will set the audit info for this object.
     *
     * @param info audit info array.
     *
     * @exception E911AdminException on error.
     */

    public void setERLAuditInfo(String[] info)throws E911AdminException{

		 // The input is copied so the caller's later changes to its array do not reach this
		 // object.
		 info = CERDBCommon.clone(info);


        m_auditInfo = info;

    }

	/**
    * This method will set the ERL Type for this object.
    *
    * @param erlType.
    *
    * @exception E911AdminException
    */

    public void setERLType(String erlType)throws E911AdminException{

		m_erlType = erlType;;
    }

    /**
    * This method will return the ERL Type for this object.
    *
    * @return String - ERL Type of this object.
    *
    * @exception E911AdminException
    */

    public String getERLType()throws E911AdminException{

        return m_erlType;
    }

    /**
     * Does nothing; the data is written by writeERLAudit().
     */

    public void write() {

	}

     /**
     * This method will write the ERLAudit data to the backend database.
     *
     * @exception E911AdminException on error.
     */

    protected void writeERLAudit()throws E911AdminException{

		StringBuffer sql = new StringBuffer();
		ArrayList parameterList = new ArrayList() ;

		try
		{
			// An INSERT gets a fresh pkid. An UPDATE matches on ERLID and never changes ERLName.
			if(m_newNode)
			{
				sql.append("INSERT INTO CERERLAudit  ( ");

				sql.append("pkid, ");

				sql.append("ERLID, ");

				sql.append("ERLName, ");

				sql.append("AuditInfo, ");

				sql.append("ERLType ");

				sql.append(") VALUES ( ");
				sql.append( CERDBManager.getNewId() + ", ");
				sql.append("?, ");
				// parameterList holds one single-entry map per "?", in placeholder order. A null
				// field writes a literal NULL and adds no map, which keeps the list in step with
				// the placeholders.
				HashMap m = new HashMap() ;	
				m.put(new Integer(1), new Integer(m_erlID) ) ;
				parameterList.add(m) ;

				if (m_name!=null)
				{
					sql.append("?, ");
					HashMap m1 = new HashMap() ;	
					m1.put(new Integer(2), m_name) ;
					parameterList.add(m1) ;
				}
				else
					sql.append(" NULL, ");

				if (m_auditInfo!=null)		
				{
					sql.append("?, ");
					HashMap m1 = new HashMap() ;	
					// The stored text is the trimmed "#"-joined info, followed by " for " and the
					// type when a type is set. For example, joined "a#b" with type "X" is stored
					// as "a#b for X".
					String auditString = CERDBCommon.arrayToString(m_auditInfo,"#").trim();
					if(m_erlType != null && m_erlType.length() > 0)
						auditString = auditString +  " for " + m_erlType; 
					m1.put(new Integer(2), auditString) ;
					parameterList.add(m1) ;
				}
				else
					sql.append(" NULL, ");

				if (m_erlType!=null)		
				{
					sql.append("?");
 					HashMap m1 = new HashMap() ;	
					m1.put(new Integer(2), m_erlType) ;
					parameterList.add(m1) ;
				}
				else
					sql.append(" NULL ");

				sql.append(") ");
			}
    	  else
			{
				sql.append("UPDATE CERERLAudit SET "+" "); 
				if (m_auditInfo!=null)	
				{
					sql.append("AuditInfo = ?, ");
					HashMap m1 = new HashMap() ;	
					String auditString = CERDBCommon.arrayToString(m_auditInfo,"#").trim();
					if(m_erlType != null && m_erlType.length() > 0)
						auditString = auditString +  " for " + m_erlType; 
					m1.put(new Integer(2), auditString) ;
					parameterList.add(m1) ;
				}
				else
					sql.append("AuditInfo = NULL , ");

				if (m_erlType!=null)		
				{
					sql.append("ERLType = ?");
 					HashMap m1 = new HashMap() ;	
					m1.put(new Integer(2), m_erlType) ;
					parameterList.add(m1) ;
				}
				else
					sql.append(  "ERLType = NULL "); 

				// The ERLID placeholder comes last in the SQL, so its parameter is added last.
				sql.append(" WHERE ERLID = ?") ;
				HashMap m2 = new HashMap() ;	
				m2.put(new Integer(1), new Integer(m_erlID)) ;
				parameterList.add(m2) ;


			}
			
      }catch(Exception excep)
      {
            throw new E911AdminException("Save of ERLAudit node failed " + excep);
      }
   
		try
		{
         int result = CERDBManager.getInstance().write(sql.toString(), parameterList);
         _tracer.info("Save of ERLAudit to database return code = " +  result);
			// Zero affected rows counts as failure. m_newNode is cleared only on success, so a
			// failed insert is attempted as an insert again.
			if (result ==0)
				throw new E911AdminException("Failed to write the ERLAudit data to DB ");
			m_newNode = false;
		}
		catch (Exception ex)
		{
			_tracer.error("Failed to write the ERLAudit data to DB " + ex);
			throw new E911AdminException("Failed to write the ERLAudit data to DB "+ ex);
		}
  }

    /**
     * This method will delete the ERLAudit data from the backend database.
     *
     * @exception E911AdminException on error.
     * @exception E911AttributeRepositoryException on error.
     */

     protected void delete()
                       throws E911AdminException, E911AttributeRepositoryException{

		StringBuffer sql = new StringBuffer();
      try
      {
			// A node that was never written has nothing to delete. After a delete the node counts
			// as new again, so a later write inserts it.
			if(!m_newNode) 
			{
            	sql.append("DELETE FROM CERERLAudit WHERE ");
				sql.append("ERLID = ");
				sql.append(m_erlID);
            	int result = CERDBManager.getInstance().delete(sql.toString());
               _tracer.info("Delete of ERLAudit from DB return code = "+ result);
             if (result == 0)
                 throw new E911AdminException("Delete of ERLAudit node failed ");

            	m_newNode = true;
        	}
      }
      catch (Exception ex)
      {
          _tracer.error("Delete of ERLAudit node failed " + ex);
          throw new E911AdminException("Delete of ERLAudit node failed " +  ex);
    	}


    }


    /**
     * Each audit entry is printed followed by a newline, inside the brackets.
     */
    public String toString ()
    {
		try
		{
			StringBuffer buf = new StringBuffer();

			//Append ERL name
			buf.append("ERL Name :"+ m_name);
			buf.append(" AuditInfo :[");

			//Append Audit Info
			if(m_auditInfo != null)
			{
			  for(int i=0; i < m_auditInfo.length; i++)
			  {
				  buf.append(m_auditInfo[i]+"\n");
			  }
			}
			buf.append("]");
			buf.append("ERL Type :"+ m_erlType);

       	return buf.toString();
		}
		catch(Exception ex)
   	{

       	ex.printStackTrace();
       	return "<<ERLAudit Object Conversion Failed>>";
		}
	}


    public static void main(String[] args){

	}
}
