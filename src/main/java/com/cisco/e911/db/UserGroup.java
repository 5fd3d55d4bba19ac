/*
 * Holds one row of the UserGroup table (key, name, description and a standard flag) and writes it
 * to the database through CERDBManager. Each of insert, update and delete comes in two forms. One
 * builds literal SQL, doubling single quotes in text values with escapeSql. The other writes ?
 * placeholders and appends one HashMap per placeholder to the caller's paramList, in placeholder
 * order, for CERDBManager to bind. Text setters trim their input, and getters throw
 * E911AdminException when the value was never set. Every database failure, including a zero row
 * count, is logged and then surfaces as E911AdminException.
 */
package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.util.ArrayList;
import java.util.HashMap;

public class UserGroup implements Cloneable {
    /**
     * Not written by insert, which takes a fresh id from CERDBManager.getNewId instead.
     */
    private String                    m_pkid = null;
    private String                    m_groupName = null;
    private String                    m_description = null;
    /**
     * Marks a group that delete leaves in the database.
     */
    private boolean					  m_isStandard = false;
    
    protected static final String   _USERGROUPTABLE = "UserGroup";
    private   static final String   _SQL_INSERT = "INSERT INTO "+_USERGROUPTABLE+" ";
    private   static final String   _SQL_UPDATE = "UPDATE "+_USERGROUPTABLE+" SET ";
    private   static final String   _SQL_DELETE = "DELETE FROM "+_USERGROUPTABLE+" WHERE ";
    
    public static final String _PKID = "pkid";
    public static final String _GROUPNAME = "Name";
    public static final String _DESCRIPTION = "Description";
    public static final String _ISSTANDARD = "IsStandard";
    
    /**
     * Always null; used to put an explicit null value into a parameter map.
     */
    private String          null_str          = null;
    /**
     * Shares the server manager's tracer, read once when the class loads.
     */
    private static E911TracerLog _tracer = E911ServerManager._tracer;
    
    /**
     * Builds a group from stored values; each value passes through its setter, so the text fields
     * are trimmed.
     */
    protected UserGroup(String pkid, String groupName, String description, boolean isStandard) throws E911AdminException { 
        setPKID(pkid);
        setGroupName(groupName);
        setDescription(description);
        setIsStandard(isStandard);
    }
    
    /**
     * Sets only the name: pkid and description stay null, so their getters throw until they are
     * set, and the group is not standard.
     */
    public UserGroup(String name) throws E911AdminException { 
        setGroupName(name);
    }
    
    /**
     * Shallow copy from Object.clone; the fields are strings and a boolean.
     */
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
    
    /**
     * Null is kept as null, so getPKID will throw; any other value is stored trimmed.
     */
    public void setPKID(String id) throws E911AdminException {
        if (id != null)
            id = id.trim();
        m_pkid = id;
    }
    
    public String getPKID() throws E911AdminException {
        if(m_pkid == null)
            throw new E911AdminException("PKID : key not found");
        return m_pkid;
    }
    
    public void setGroupName(String name) throws E911AdminException {
        if (name != null)
            name = name.trim(); 
        m_groupName = name;
    }
    
    public String getGroupName() throws E911AdminException {
        if (m_groupName == null)
            throw new E911AdminException("UserGroup Name : key not found");
        return m_groupName;
    }
    
    public void setDescription(String desc) throws E911AdminException {
        if (desc != null)
            desc = desc.trim(); 
        m_description = desc;
    }
    
    public String getDescription() throws E911AdminException {
        if (m_description == null)
            throw new E911AdminException("Description : key not found");
        return m_description;
    }
    
    public void setIsStandard(boolean isStandard) throws E911AdminException {
        m_isStandard = isStandard;
    }
    
    /**
     * Unlike the other getters this never throws; the flag defaults to false.
     */
    public boolean getIsStandard() throws E911AdminException {
        return m_isStandard;
    }
    
    /**
     * Doubles single quotes so the value can be placed inside an SQL string literal.
     */
    private static String escapeSql(String value) {
        // For example, it's becomes it''s, which SQL reads back as it's; null stays null.
        return value == null ? null : value.replace("'", "''");
    }
    
    /**
     * Builds INSERT INTO UserGroup (pkid, Name, Description) from a new id, the quoted and escaped
     * name and description, or NULL for either one when it is unset; IsStandard is not written.
     * Errors while building and while writing are wrapped separately, so the message shows which
     * stage failed.
     */
    public void insert() throws E911AdminException {
        StringBuffer         sql    = new StringBuffer();
        try {
            sql.append ("INSERT INTO UserGroup " + " ( " );
            sql.append( _PKID + "," );
            sql.append( _GROUPNAME + "," );
            sql.append( _DESCRIPTION + " " );
            
            sql.append(") VALUES ( ");
            sql.append(CERDBManager.getNewId() + ", ");
            if (m_groupName != null) 
                sql.append("'" + escapeSql(m_groupName) + "', ");
            else
                sql.append(" NULL, ");
            if (m_description != null) 
                sql.append("'" + escapeSql(m_description) + "' ");
            else
                sql.append(" NULL ");
            sql.append(")");
        } catch (Exception excep) {
            throw new E911AdminException("UserGroup failed " + excep);
        }
        try {
            int result = CERDBManager.getInstance().write(sql.toString());
            _tracer.info("Save of User Group to database return code = "+result);
            // A zero return is taken as no row written; the exception raised here is caught just
            // below, logged and wrapped again.
            if(result == 0) {
                throw new E911AdminException("Failed to write the UserGroup data to DB ");
            }
        } catch (Exception ex) {
            _tracer.error("Failed to write the UserGroup data to DB "+ex);
            throw new E911AdminException("Failed to write the UserGroup data to DB "+ex);
        }
    }
    
    /**
     * Same statement as insert(), but with both text values as ? placeholders while the id is
     * still written literally. The name map and then the description map are appended to
     * paramList, each holding its value, or null, under the key 2.
     */
    public void insert(ArrayList paramList) throws E911AdminException {
        StringBuffer         sql    = new StringBuffer();
        try {
            sql.append ("INSERT INTO UserGroup " + " ( " );
            sql.append( _PKID + "," );
            sql.append( _GROUPNAME + "," );
            sql.append( _DESCRIPTION + " " );
            
            sql.append(") VALUES ( ");
            sql.append(CERDBManager.getNewId() + ", ");
            if (m_groupName != null) {
                sql.append("?" + ", ");
                HashMap nameParam = new HashMap();
                nameParam.put(Integer.valueOf(2), m_groupName);
                paramList.add(nameParam);
            }
            else {
                sql.append("?" + ", ");
                HashMap nameParam = new HashMap();
                nameParam.put(Integer.valueOf(2), null_str);
                paramList.add(nameParam);
            }
            if (m_description != null) {
                sql.append("?");
                HashMap descriptionParam = new HashMap();
                descriptionParam.put(Integer.valueOf(2), m_description);
                paramList.add(descriptionParam);
            }
            else {
                sql.append("?");
                HashMap descriptionParam = new HashMap();
                descriptionParam.put(Integer.valueOf(2), null_str);
                paramList.add(descriptionParam);
            }
            sql.append(")");
        } catch (Exception excep) {
            throw new E911AdminException("UserGroup failed " + excep);
        }
        try {
            int result = CERDBManager.getInstance().write(sql.toString(), paramList);
            _tracer.info("Save of User Group to database return code = "+result);
            if(result == 0) {
                throw new E911AdminException("Failed to write the UserGroup data to DB ");
            }
        } catch (Exception ex) {
            _tracer.error("Failed to write the UserGroup data to DB "+ex);
            throw new E911AdminException("Failed to write the UserGroup data to DB "+ex);
        }
    }
    
    /**
     * Sets only Description, to the escaped text or NULL, on the row whose Name equals this
     * group's name, so the name itself cannot be changed here.
     */
    public void update() throws E911AdminException {
        StringBuffer         sql    = new StringBuffer();
        
        try {
            sql.append (  _SQL_UPDATE);
            if (m_description != null) 
                sql.append(_DESCRIPTION + " = '" + escapeSql(m_description) + "' ");
            else
                sql.append(_DESCRIPTION + " = NULL ");
            sql.append(" WHERE " + _GROUPNAME + " = '" + escapeSql(m_groupName) +"'");
        } catch (Exception excep) {
            throw new E911AdminException("Update of UserGroup node failed " + excep);
        }
        try {
            int result = CERDBManager.getInstance().write(sql.toString());
            _tracer.info("Save of UserGroup to database return code = "+result);
            if(result == 0) {
                throw new E911AdminException("Failed to write the UserGroup data to DB ");
            }
        } catch (Exception ex) {
            _tracer.error("Failed to write the UserGroup data to DB "+ex);
            throw new E911AdminException("Failed to write the UserGroup data to DB "+ex);
        }
    }
    
    /**
     * Placeholder form of update: the description map is appended first and the name map second,
     * matching the order of the two ? marks in SET and WHERE. The caller's list is extended, not
     * replaced, so any maps already in it come before these.
     */
    public void update(ArrayList paramList) throws E911AdminException {
        StringBuffer         sql    = new StringBuffer();
        
        try {
            sql.append (  _SQL_UPDATE);
            if (m_description != null) {
                sql.append(_DESCRIPTION + " = ? ");
                HashMap descriptionParam = new HashMap();
                descriptionParam.put(Integer.valueOf(2), m_description);
                paramList.add(descriptionParam);
            }
            else {
                sql.append(_DESCRIPTION + " = ? ");
                HashMap descriptionParam = new HashMap();
                descriptionParam.put(Integer.valueOf(2), null_str);
                paramList.add(descriptionParam);
            }
            sql.append(" WHERE " + _GROUPNAME + " = ?");
            HashMap nameParam = new HashMap();
            nameParam.put(Integer.valueOf(2), m_groupName);
            paramList.add(nameParam);
        } catch (Exception excep) {
            throw new E911AdminException("Update of UserGroup node failed " + excep);
        }
        try {
            int result = CERDBManager.getInstance().write(sql.toString(), paramList);
            _tracer.info("Save of UserGroup to database return code = "+result);
            if(result == 0) {
                throw new E911AdminException("Failed to write the UserGroup data to DB ");
            }
        } catch (Exception ex) {
            _tracer.error("Failed to write the UserGroup data to DB "+ex);
            throw new E911AdminException("Failed to write the UserGroup data to DB "+ex);
        }
    }
    
    /**
     * Deletes the row whose Name equals this group's name, but only for non-standard groups; for a
     * standard group it returns without touching the database or raising an error. A zero row
     * count from CERDBManager.delete is reported as failure.
     */
    public void delete() throws E911AdminException {
        StringBuffer sql = new StringBuffer();
        
        try {
            if(!m_isStandard) {
                sql.append(_SQL_DELETE);
                sql.append(_GROUPNAME + " = '");
                sql.append(escapeSql(m_groupName) + "' ");

                int result = CERDBManager.getInstance().delete(sql.toString());
                _tracer.info("Delete of UserGroup from DB return code = "+result);
                if(result == 0) {
                    throw new E911AdminException("Delete of UserGroup node failed ");
                }
            }
        } catch(Exception ex) {
            _tracer.error("Delete of UserGroup failed "+ex);
            throw new E911AdminException("Delete of UserGroup failed "+ex);
        }
        
    }
    
    /**
     * Placeholder form of delete: one name map is appended to paramList. For a standard group
     * nothing is appended or run.
     */
    public void delete(ArrayList paramList) throws E911AdminException {
        StringBuffer sql = new StringBuffer();
        
        try {
            if(!m_isStandard) {
                sql.append(_SQL_DELETE);
                sql.append(_GROUPNAME + " = ");
                sql.append("?");
                HashMap nameParam = new HashMap();
                nameParam.put(Integer.valueOf(2), m_groupName);
                paramList.add(nameParam);

                int result = CERDBManager.getInstance().delete(sql.toString(), paramList);
                _tracer.info("Delete of UserGroup from DB return code = "+result);
                if(result == 0) {
                    throw new E911AdminException("Delete of UserGroup node failed ");
                }
            }
        } catch(Exception ex) {
            _tracer.error("Delete of UserGroup failed "+ex);
            throw new E911AdminException("Delete of UserGroup failed "+ex);
        }        
    }
    
    /**
     * Lists name, description and flag for logs; unset values show as null.
     */
    public String toString(){
        StringBuffer buf = new StringBuffer();
        try {
            buf.append("GroupName : " + m_groupName);
            buf.append(" Description : "+ m_description);
            buf.append(" IsStandard : "+ m_isStandard);
            return buf.toString();
        } catch(Exception ex) {
            ex.printStackTrace();
            return "<<UserGroup Object Conversion Failed>>";
        }
    }
    
    public static void main(String[] args) {
    }
}
