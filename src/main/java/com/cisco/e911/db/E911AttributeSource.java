package com.cisco.e911.db;

import java.util.Hashtable;

/**
 * Base class for attribute backends. Subclasses supply read() and write(); attributes live in a
 * Hashtable.
 */
public abstract class E911AttributeSource {

    /**
     * Read the entry from the attribute source.
     */
    public abstract void read() throws E911AttributeRepositoryException;

    /**
     * Write the entry to the attribute source.
     */
    public abstract void write() throws E911AttributeRepositoryException;


    /**
     * Lookup an attribute.
     * @param attrName the attribute name
     * @return The stored object
     */
    public Object lookup(String attrName)
    {
        return _tableAttributes.get(attrName);
    }    

    /**
     * Lookup an attribute.
     * @param attrName The attribute name
     * @param defaultValue The default value to return if the attribute is absent
     * @return The stored object or defaultValue if the attribute name is missing.
     */
    public Object lookup(String attrName, Object defaultValue)
    {
        Object o;
        // A Hashtable cannot hold null values, so null always means the name is absent.
        if ((o = _tableAttributes.get(attrName)) == null)
        {
            return defaultValue;
        }
        return o;
    }

    
    public void addAttribute(String name, Object value)
        throws E911AttributeRepositoryException
    {
        // Hashtable.put throws NullPointerException for a null name or value.
        _tableAttributes.put(name, value);
    }
    
    public void removeAttribute(String name)
        throws E911AttributeRepositoryException
    {
        _tableAttributes.remove(name);
    }
    
    /**
     * The body is empty, so this call changes nothing.
     */
    public void modifyAttribute(String name, Object value)
        throws E911AttributeRepositoryException
    {

    }
    
    protected Hashtable _tableAttributes = new Hashtable();

}
