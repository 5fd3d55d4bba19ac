/*
 * Serializable search criterion holding a field name, a value and an integer match setting.
 */
package com.cisco.e911.systemadmin;

import java.io.Serializable;

/**
 * object used for searching
 */
public class SearchObj implements Serializable {
    private static final long serialVersionUID = 1942660798466889028L;
    public String field;
    public String value;
    public int match;
}
