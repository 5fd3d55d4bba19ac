package com.cisco.e911.db;

import java.io.Serializable;

/**
 * Request object used to commnuicate with the CERClusterDB
 *
 */
public class CERClusterDBReqObject implements Serializable {


	/**
	 * Fixed so that serialized requests stay compatible across builds.
	 */
	private static final long serialVersionUID = 8515982052667211838L;

	/*
     * Constants used to differentiate between the operation to be
     * performed.
     */
	public static final String _CLUSTERDB_GET_LIST = "getlist";

    public static final String _CLUSTERDB_UPDATE = "update";

    public static final String _CLUSTERDB_DELETE = "delete";

    /**
     * communicate() switches on these values. The m_mode default of 3 means a request built with
     * no arguments is a list read.
     */
    public static final int _GET_LIST_MODE = 3;

    public static final int _UPDATE_MODE = 1;

    public static final int _DELETE_MODE = 2;
    
    /*
     * mode needs to match a valid CERClusterDB operation.
     */
    private int m_mode = _GET_LIST_MODE;

    /*
     * The argument of the operation, such as a CERServerGroupURL object.
     */
    private Object m_argument = null;

    public CERClusterDBReqObject() {}

    public static String getModeString(int mode) {
        switch (mode) {
        case _UPDATE_MODE:
            return _CLUSTERDB_UPDATE;
        case _DELETE_MODE:
            return _CLUSTERDB_DELETE;
        case _GET_LIST_MODE:
            return _CLUSTERDB_GET_LIST;
        default:
            // An unknown mode gives an empty string, so toString() then starts with a space.
            return "";
        }
    }

    public CERClusterDBReqObject(int mode, CERServerGroupURL argument) {
        this.m_mode = mode;
        this.m_argument = argument;
    }

    public void setMode(int mode) {
        this.m_mode = mode;
    }

    /**
     * Any object is accepted here, but the update and delete modes cast it to CERServerGroupURL.
     */
    public void setArgument(Object argument) {
        this.m_argument = argument;
    }

    public int getMode() {
        return m_mode;
    }

    public Object getArgument() {
        return m_argument;
    }

    public String toString() {
        return getModeString(m_mode) + " " + m_argument;
    }

}
