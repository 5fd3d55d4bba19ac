package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * E911SystemAttributeSource
 * Attribute source backed by a table of system parameters.
 *
 */
public class E911SystemAttributeSource extends E911AttributeSource {
    
    /**
     * The caller's table is stored as given, not copied. read() and write() both use it.
     */
    protected Hashtable _attributesTable;

    public E911SystemAttributeSource(Hashtable systemattributes) {
        _attributesTable = systemattributes;
    }
    
    /**
     * Method to read attributes from the system parameters table given at construction
     * @throws com.cisco.e911.db.E911AttributeRepositoryException
     */
    public void read() throws E911AttributeRepositoryException {
        System.out.println("Inside E911SystemAttributeSource.read()");
        // A null table is reported as a repository error rather than failing during enumeration.
        if(_attributesTable == null){
            throw new E911AttributeRepositoryException(
                "Attributes repository table is null");
        }
        Enumeration e = _attributesTable.keys();
        String key;
        while(e.hasMoreElements()){
            key = (String)e.nextElement();
            // Keys are trimmed before being added. Values are passed as they are.
            addAttribute(key.trim(),_attributesTable.get(key));
        }
    }
    
    
    /**
     * Method to save the attributes table through the system parameters manager
     */
    public void write() throws E911AttributeRepositoryException {

        try {
            // The whole table is saved. Admin errors are rethrown as repository exceptions.
            CERSystemParametersManager.instance().saveSystemParamsTable(
                    _attributesTable);
        } catch (E911AdminException e) {
            throw new E911AttributeRepositoryException(e.getMessage());
        }
    }
}
