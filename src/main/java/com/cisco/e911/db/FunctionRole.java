/*
 * Holds one function role (a trimmed name, a description, an id and a standard flag) and writes it
 * to the FunctionRole table through CERDBManager. The insert, update and delete methods each build
 * SQL with ? placeholders and an ArrayList of one-entry HashMaps keyed by 2, kept in placeholder
 * order, then hand both to CERDBManager. A returned count of 0 is turned into an
 * E911AdminException. Update and delete find the row by role name, so the name must be set first,
 * and delete does nothing for a standard role. The overloads taking a list append their parameters
 * to the caller's list instead of a fresh one.
 */
package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * FunctionRole class stores role information
 */
public class FunctionRole implements Cloneable 
{
    // Class members
    private String m_pkid ;
    /**
     * Role name, stored trimmed or null; update and delete match rows on this column.
     */
    private String m_roleName ;
    private String m_description ;
    /**
     * Among the database methods only delete reads this flag; when it is true no row is removed.
     */
    private boolean m_isStandard ;

	/* Table name for FunctionRole */
	protected static final String _FUNCTIONROLETABLE = "FunctionRole" ;
	
	/* SQL Queries for FunctionRole */
	private static final String _SQL_INSERT		= "INSERT INTO " + _FUNCTIONROLETABLE + " "  ;
    private static final String _SQL_UPDATE 	= "UPDATE " + _FUNCTIONROLETABLE + " SET " ;
	private static final String _SQL_DELETE 	= "DELETE FROM " + _FUNCTIONROLETABLE + " WHERE " ;
	
	/* Column Names for FunctionRole */
	public static final String _PKID			= "pkid" ;
	public static final String _ROLENAME     	= "Name" ;
    public static final String _DESCRIPTION		= "Description" ;
	public static final String _ISSTANDARD      = "IsStandard" ;

    /**
     * Only ever null; the list-taking overloads bind it as the value when a field is null.
     */
    private String null_str = null ;
    /**
     * Copied from E911ServerManager when this class is initialised, so a later reassignment of
     * that field is not seen here.
     */
    private static E911TracerLog _tracer = E911ServerManager._tracer;

    /** Constructor with all fields
     * @param pkid pkid of the provision table entry in database
     * @param roleName role name of the role
     * @param description description of the role
     * @param isStandard whether it is a standard or customer defined role
	 * @exception E911AdminException
     */
    protected FunctionRole( String pkid, String roleName, String description, boolean isStandard )
		throws E911AdminException
    {
		// Goes through the setters so the strings get the same trimming; a null argument leaves
		// the field null and its getter will then throw.
		setPKID( pkid ) ;
		setRoleName( roleName ) ;
        setDescription( description ) ;
		setIsStandard( isStandard ) ;
    }

    /** 
	 * Constructor with role name only
	 */
    public FunctionRole( String name ) throws E911AdminException
    {
		// Only the name is set. Pkid and description stay null, so getPKID and getDescription
		// throw until they are set. m_isStandard stays false, which lets delete remove the row.
		setRoleName( name ) ;
    }

	/**
	 * Overrides Object's clone method 
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException
	{
	
		// Object.clone gives a shallow field copy; the fields are strings and a boolean.
		return super.clone() ;
	}



	/**
	 *  Sets the pkid in the form of String
	 */
	public void setPKID( String id ) throws E911AdminException
	{
		// Null stays null rather than becoming empty, so getPKID still reports it missing; for
		// example " 7 " is stored as "7".
		if( id != null )
			id = id.trim() ;
		m_pkid = id ;
	}


    /** Returns pkid as string
     * @return  String - key of the object
     * @exception E911AdminException
     */
    public String getPKID() throws E911AdminException
    {
        // A null id counts as not set and is reported as an exception instead of being returned.
        if( m_pkid == null )
        {
            throw new  E911AdminException("PKID : key not found") ;
        }
        return m_pkid ;
    }


	/**
	 * Sets role name
	 */
	public void setRoleName( String name ) throws E911AdminException
	{
		if( name != null )
			name = name.trim() ;
		m_roleName = name ;
	}


    /** Returns role name as String
     * @return  String - key of the object
     * @exception E911AdminException
     */
    public String getRoleName() throws E911AdminException
    {
        // The getters throw on null, unlike toString, which prints the raw fields.
        if( m_roleName == null )
        {
            throw new  E911AdminException("Role Name : key not found") ;
        }
        return m_roleName ;
    }


	/**
	 * Sets description
	 */
	public void setDescription( String desc ) throws E911AdminException
	{
		if( desc != null )
			desc = desc.trim() ;
		m_description = desc ;
	}


    /** Returns role description as String
     * @return  String - role description
     * @exception E911AdminException
     */
    public String getDescription() throws E911AdminException
    {
        if( m_description == null )
        {
            throw new  E911AdminException("Description : key not found") ;
        }
        return m_description ;
    }


	/**
	 *  Sets the isStandard field
	 */
    public void setIsStandard( boolean isStandard ) throws E911AdminException
    {
        m_isStandard = isStandard ;
    }


    /** Returns whether it is a standard function role 
     * @return  boolean - true if it is a standard role
     * @exception E911AdminException
     */
    public boolean getIsStandard() throws E911AdminException
    {
        // Never throws despite the declaration; a role whose flag was never set reads false.
        return m_isStandard ;
    }

    /**
     *  Inserts the FunctionRole into the database
     */
	public void insert() throws E911AdminException
	{
	    //Set query for inserting FunctionRole pair
		ArrayList paramList = new ArrayList();
		// The whole statement is built before anything is written. A failure while building, such
		// as from getNewId, is reported as "FunctionRole failed" and nothing reaches the database.
		StringBuffer sql = new StringBuffer(); 
		try {
	        try
	        {   
                sql.append(_SQL_INSERT + " ( ");
                sql.append(_PKID + ",");
				sql.append(_ROLENAME + ",");
                sql.append(_DESCRIPTION + " ");
                sql.append(") VALUES ( ");

				// The new id is concatenated into the SQL text rather than bound, and m_pkid is
				// not updated with it. With getNewId returning N the statement reads INSERT INTO
				// FunctionRole  ( pkid,Name,Description ) VALUES ( N, ?, ?).
				sql.append(CERDBManager.getNewId() + ", ");

				sql.append("?, ");
				HashMap roleNameParam = new HashMap();
				// Each bound value is a one-entry map keyed by 2, and the list order must match
				// the ? order: name first, then description.
				roleNameParam.put(2, m_roleName);
				paramList.add(roleNameParam);

                sql.append("?");
                HashMap descriptionParam = new HashMap();
                descriptionParam.put(2, m_description);
                paramList.add(descriptionParam);
                sql.append(")");
	         }
	        catch( Exception excep )
	        {
				throw new E911AdminException("FunctionRole failed " + excep );
			}
		} catch( Throwable e ) { throw e; }	
        //  INSERTING NEW Function ROLE INTO DATABASE
        try
        {
            // A return of 0 is treated as a failed write. That exception, like any other from
            // write, is caught below, logged and rewrapped, so callers see the "Failed to write"
            // message with the cause appended.
            int result = CERDBManager.getInstance().write( sql.toString(), paramList );
            _tracer.info("Save of FunctionRole to database return code = " + result );
            if (result == 0){
                throw new E911AdminException("Failed to write the FunctionRole data to DB " );
            }
            return;
        } catch( Exception ex ) {
            _tracer.error("Failed to write the FunctionRole data to DB "+ ex );
            throw new E911AdminException("Failed to write the FunctionRole data to DB " + ex );
        }
	}


	/**
	 * Builds the same statement as insert(), but the two parameters are appended to the caller's
	 * list after any entries it already holds, and they stay in the list after the call.
	 */
	public void insert(ArrayList paramList) throws E911AdminException
	{
	    //Set query for inserting FunctionRole pair
		StringBuffer sql = new StringBuffer(); 
		try {
	        try
	        {   
                sql.append(_SQL_INSERT + " ( ");
                sql.append(_PKID + ",");
				sql.append(_ROLENAME + ",");
                sql.append(_DESCRIPTION + " ");
                sql.append(") VALUES ( ");

				sql.append(CERDBManager.getNewId() + ", ");

				// Both branches add one ? and one parameter, so there are always two placeholders;
				// a null name is bound as null.
				if (m_roleName != null) {
					sql.append("?, ");
					HashMap roleNameParam = new HashMap();
					roleNameParam.put(2, m_roleName);
			        paramList.add(roleNameParam);
				} else {
					sql.append("?, ");
					HashMap roleNameParam = new HashMap();
					roleNameParam.put(2, null_str);
			        paramList.add(roleNameParam);
				}

                if (m_description != null) {
                    sql.append("?");
					HashMap descriptionParam = new HashMap();
					descriptionParam.put(2, m_description);
			        paramList.add(descriptionParam);
                } else {
                    sql.append("?");
					HashMap descriptionParam = new HashMap();
					descriptionParam.put(2, null_str);
			        paramList.add(descriptionParam);
                }
                sql.append(")");
	         }
	        catch( Exception excep )
	        {
				throw new E911AdminException("FunctionRole failed " + excep );
			}
		} catch( Throwable e ) { throw e; }	
        //  INSERTING FUNCTION ROLE INTO DATABASE
        try
        {
            // Failure handling matches insert(): a result of 0 or any exception from write is
            // logged and rethrown as E911AdminException.
            int result = CERDBManager.getInstance().write(sql.toString(), paramList);
            _tracer.info("Save of FunctionRole to database return code = " + result );
            if (result == 0) {
                throw new E911AdminException("Failed to write the FunctionRole data to DB " );
            }
            return;
        } catch( Exception ex ) {
            _tracer.error("Failed to write the FunctionRole data to DB "+ ex );
            throw new E911AdminException("Failed to write the FunctionRole data to DB " + ex );
        }
	}


	/**
     *  Updates FunctionRole in the database
     */
	public void update() throws E911AdminException
	{
		StringBuffer sql = new StringBuffer();
		ArrayList paramList = new ArrayList();
		try {
			try {
                sql.append(_SQL_UPDATE );
				
				// Only Description is changed, and Name serves as the key in the WHERE clause, so
				// a role cannot be renamed here. The SQL reads UPDATE FunctionRole SET Description
				// = ?  WHERE Name = ?.
				sql.append(_DESCRIPTION + " = ? " );
				HashMap descriptionParam = new HashMap();
				// Description is added to the list before name to match the placeholder order.
				descriptionParam.put(2, m_description);
				paramList.add(descriptionParam);

				sql.append(" WHERE " + _ROLENAME + " = ?");
				HashMap roleNameParam = new HashMap();
				roleNameParam.put(2, m_roleName);
				paramList.add(roleNameParam);

			} catch( Exception excep ) {
				throw new E911AdminException("Update of FunctionRole node failed " + excep );
			}
		} catch( Throwable e ) { throw e; }

        try {
            int result = CERDBManager.getInstance().write( sql.toString(), paramList );
            _tracer.info("Save of FunctionRole to database return code = " + result );
            // A result of 0 raises an exception, which the catch below logs and rewraps with the
            // "Failed to write" message.
            if (result == 0) {
                throw new E911AdminException("Failed to write the FunctionRole data to DB " );
            }
            return;
        } catch( Exception ex ) { 
            _tracer.error("Failed to write the FunctionRole data to DB " + ex );
            throw new E911AdminException("Failed to write the FunctionRole data to DB " + ex );
        }
	}


	/**
	 * List variant of update(); the description and then the name are appended to the caller's
	 * list, after any existing entries.
	 */
	public void update(ArrayList paramList) throws E911AdminException
	{
		StringBuffer sql = new StringBuffer();
		try {
			try {
                sql.append(_SQL_UPDATE );
				
				// Both branches append the same clause, so a null description is bound as null and
				// clears the column rather than skipping it.
				if( m_description != null ) {
					sql.append(_DESCRIPTION + " = ? ");
					HashMap descriptionParam = new HashMap();
					descriptionParam.put(2, m_description);
			        paramList.add(descriptionParam);
				} else {
                    sql.append(_DESCRIPTION + " = ? ");
					HashMap descriptionParam = new HashMap();
					descriptionParam.put(2, null_str);
			        paramList.add(descriptionParam);
                }

				sql.append(" WHERE " + _ROLENAME + " = ? ");
				HashMap roleNameParam = new HashMap();
				roleNameParam.put(2, m_roleName);
			    paramList.add(roleNameParam);

			} catch( Exception excep ) {
				throw new E911AdminException("Update of FunctionRole node failed " + excep );
			}
		} catch( Throwable e ) { throw e; }

        try {
            int result = CERDBManager.getInstance().write(sql.toString(), paramList);
            _tracer.info("Save of FunctionRole to database return code = " + result );
            if (result == 0) {
                throw new E911AdminException("Failed to write the FunctionRole data to DB " );
            }
            return;
        } catch( Exception ex ) { 
            _tracer.error("Failed to write the FunctionRole data to DB " + ex );
            throw new E911AdminException("Failed to write the FunctionRole data to DB " + ex );
        }
	}


	/**
     *  Deletes the FunctionRole from the database if it is a customer defined role; 
     *  otherwise no records will be deleted
     */
	public void delete() throws E911AdminException
	{
		StringBuffer sql = new StringBuffer(); 
		try {
            // A standard role returns before any SQL is built, so the call succeeds without
            // touching the table.
            if (m_isStandard) return;

			sql.append(_SQL_DELETE );

            sql.append(_ROLENAME + " = ?");
            ArrayList paramList = new ArrayList();
            HashMap roleNameParam = new HashMap();
            roleNameParam.put(2, m_roleName);
            paramList.add(roleNameParam);

            // Deletes go through CERDBManager.delete rather than write. The statement is DELETE
            // FROM FunctionRole WHERE Name = ?, so it affects every row with that name.
            int result = CERDBManager.getInstance().delete(sql.toString(), paramList);
            _tracer.info("Delete of FunctionRole from DB return code = " + result );
            // This exception is thrown inside the try, so the catch below logs it and rewraps it
            // as "Delete of FunctionRole failed".
            if (result == 0) {
                throw new E911AdminException("Delete of FunctionRole node failed " );
            }
		}
	    catch( Exception ex )
		{
            _tracer.error("Delete of FunctionRole failed " + ex );
            throw new E911AdminException("Delete of FunctionRole failed " + ex );
		}
	}


	/**
     *  Deletes the FunctionRole from the database if it is a customer defined role; 
     *  otherwise no records will be deleted
	 *  @param paramList list that receives the query parameters
     */
	public void delete(ArrayList paramList) throws E911AdminException
	{
		StringBuffer sql = new StringBuffer(); 
		try {
            // As in delete(), a standard role returns early, and then nothing is added to
            // paramList.
            if (m_isStandard) return;

			sql.append(_SQL_DELETE );

            sql.append(_ROLENAME + " = ");
            sql.append("?");
			HashMap roleNameParam = new HashMap();
			roleNameParam.put(2, m_roleName);
			paramList.add(roleNameParam);

            // The name parameter is appended after whatever the caller's list already holds before
            // the list is passed to delete.
            int result = CERDBManager.getInstance().delete(sql.toString(), paramList);
            _tracer.info("Delete of FunctionRole from DB return code = " + result );

            if (result == 0) {
                throw new E911AdminException("Delete of FunctionRole node failed " );
            }
		}
	    catch( Exception ex )
		{
            _tracer.error("Delete of FunctionRole failed " + ex );
            throw new E911AdminException("Delete of FunctionRole failed " + ex );
		}
	}



	/*
	 * Overrides method toString defined in Object.
     * @return          String - role name, description and standard flag
	 */
	@Override
	public String toString()
	{
		// Reads the fields directly rather than through the getters, so unset values print as null
		// instead of throwing.
		StringBuffer buf = new StringBuffer();

		try{
			buf.append("RoleName : " + m_roleName ) ;
            buf.append(" Description : " + m_description);
            buf.append(" IsStandard : " + m_isStandard);

			return buf.toString() ; 
		} catch( Exception ex ) {
			ex.printStackTrace() ;
			return "<<FunctionRole Object Conversion Failed>>" ;
		}
	}


	public static void main( String[] args )
	{

	}
}
