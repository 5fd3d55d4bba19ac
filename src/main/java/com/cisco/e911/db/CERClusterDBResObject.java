/*
 * Carries the outcome of a CERClusterDBManager.communicate() call back to its caller: the
 * request's mode, a status string, and a result.
 */
package com.cisco.e911.db;

import java.io.Serializable;

/**
 * Response object used to commnuicate with the CERClusterDB
 *
 */
public class CERClusterDBResObject implements Serializable {

	private static final long serialVersionUID = -7945366286150506813L;
	/**
	 * Defaults to list mode; communicate() replaces it with the request's mode.
	 */
	private int m_mode = CERClusterDBReqObject._GET_LIST_MODE;

    /**
     * Holds the manager's success value or an exception message.
     */
    private String m_status = null;

    /**
     * In list mode this holds an array of server groups; update and delete set it to null.
     */
    private Object m_result = null;

    public void setMode(int mode) {
        this.m_mode = mode;
    }

    public void setResult(Object result) {
        this.m_result = result;
    }

    public void setStatus(String status) {
        this.m_status = status;
    }

    public int getMode() {
        return m_mode;
    }

    public Object getResult() {
        return m_result;
    }

    public String getStatus() {
        return m_status;
    }

    public String toString() {
        return CERClusterDBReqObject.getModeString(m_mode) + " " + m_status + " " +
                m_result;
    }
}
