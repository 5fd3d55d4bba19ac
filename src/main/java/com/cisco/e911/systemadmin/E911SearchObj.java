package com.cisco.e911.systemadmin;

import java.io.Serializable;

/**
 * Describes a "query" on the Port Table: the field to match,
 * the type of match and the value searched for.
 */
public class E911SearchObj
implements Serializable
{
    
    public E911SearchObj ()
    {
        int off = E911PortManager.getInstance().indexOf ("Zone");
        field = E911PortManager.PORT_TABLE_FIELDS[off];
        
        match = 1;
        value = "" ;
    }
    /**
     * Returns field, match type and value separated by single spaces.
     */
    public String toString ()
    {
        return field+" " + match + " " + value;
    }
    public String field;
    public int fieldCode = 0;
    public int match;
    public String value;

    private static final long serialVersionUID = -3285505451821672017L;
}
