/*
 * Holds one permission setting: a level, a resource prefix and an application root. The level is
 * stored as given, with no check against the three constants. Prefix and root are trimmed by their
 * setters, and their getters throw E911AdminException while they are null.
 */
package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;

public class UserResourcePermission implements Cloneable {
    private  int           		  m_permission = -1;
    private  String        		  m_vroot = null;
    private  String               m_prefix = null;
    
    /**
     * Levels run from no permission (1) to read and write (3); the constructor always sets a
     * level, so the initial -1 remains only if a caller passes it.
     */
    public static final int	NO_PERMISSION = 1;
    public static final int READ_ONLY_PERMISSION = 2;
    public static final int READ_WRITE_PERMISSION = 3;
 
    /**
     * Protected, so objects are made only within the package or by subclasses; each value goes
     * through its setter.
     */
    protected UserResourcePermission(int permission, String prefix, String vroot) throws E911AdminException { 
        setPermission(permission);
        setResourcePrefix(prefix);
        setApplicationRoot(vroot);
    }
    
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
    
    public void setPermission(int permission) throws E911AdminException {
        m_permission = permission;
    }
    
    public int getPermission() throws E911AdminException {
         return m_permission;
    }
    
    public void setResourcePrefix(String prefix) throws E911AdminException {
        if (prefix != null) 
            prefix = prefix.trim();
        m_prefix = prefix;
    }
    
    public String getResourcePrefix() throws E911AdminException {
        if(m_prefix == null)
            throw new E911AdminException("Resource Prefix : key not found");
        return m_prefix;
    }
    
    public void setApplicationRoot(String vroot) throws E911AdminException {
        if (vroot != null) 
            vroot = vroot.trim();
        m_vroot = vroot;
    }
    
    public String getApplicationRoot() throws E911AdminException {
        if (m_vroot == null)
            throw new E911AdminException("Application Root : key not found");
        return m_vroot;
    }
    
    /**
     * Used for logs; unset text values show as null.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        try {
            buf.append("Permission : " + m_permission);
            buf.append("Resource Prefix : " + m_prefix);
            buf.append("Application Root : " + m_vroot);
            return buf.toString();
        } catch(Exception ex) {
            ex.printStackTrace();
            return "<<UserResourcePermssion Object Conversion Failed>>";
        }
    }
    
    public static void main(String[] args) {
    }
}
