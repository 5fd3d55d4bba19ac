/*
 * Holds one switch and its ports that map to a single ERL, and persists it as a CERSwitchPort row
 * identified by SwitchID and fkERL. m_newNode chooses between INSERT and UPDATE in writeSwitch():
 * the two-argument constructor sets it, a successful write clears it, and a successful delete()
 * sets it again so a later write inserts a fresh row. Both persistence methods build parameterized
 * SQL with a list of one-entry maps, one per placeholder in order, pass them to CERDBManager, and
 * turn a zero row count into an E911AdminException.
 */
package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class defines information pertaining to a Switch port,ERL pair
 * in the database (known as a Swith Port - ERL pair)
 */
public class E911Switch implements Cloneable {

	// True while this Switch Port - ERL pair is not yet stored in the database
	private boolean m_newNode = false;
	/**
	 * Shared by the SwitchID and SwitchIP accessors, so both names read and write the same trimmed
	 * value.
	 */
	private String m_switchID = null;
	private int m_ERLID = -1;
	private String[] m_ports = null;
    /**
     * Never assigned, so it stays null; it supplies the value bound for NULL parameters.
     */
    private String m_null = null;

	protected static final String _SWPORTTABLE     = "CERSwitchPort";
    protected static final String _PKID            = "pkid";
    protected static final String _SWITCHID        = "SwitchID";
    protected static final String _ERLID           = "fkERL";
    protected static final String _PORTS           = "SwitchPorts";
    protected static final String _SQL_INSERT      = "INSERT INTO " + _SWPORTTABLE ;
    protected static final String _SQL_UPDATE      = "UPDATE " + _SWPORTTABLE + " SET";
    protected static final String _SQL_DELETE      = "DELETE FROM " + _SWPORTTABLE;
	// Tracer to trace Switch Port Objects
    private static E911TracerLog _tracer = E911ZoneManager._tracer;



	/**
	 * Constructor for a Switch Port - ERL pair read from the database;
	 * the ports are given as a ';' separated list
 	 */
	protected E911Switch(String switchID, int erlID,String ports) throws E911AdminException {
		setSwitchID(switchID);
		setERLID(erlID);
		setSwitchPorts(CERDBCommon.stringToArray(ports, ";"));
	}
	
	/**
	 * Leaves the ports null and marks the object new, so the first writeSwitch() inserts rather
	 * than updates.
	 */
	protected E911Switch(String switchName, int erlID) throws E911AdminException {
		setSwitchID(switchName);
		setERLID(erlID);
		m_newNode = true;
	}

	/**
	 * Returns a shallow copy of this object
	 */
	protected Object clone() throws CloneNotSupportedException {
		// The copy shares the m_ports array and keeps the m_newNode flag, so saving a copy of an
		// already stored pair issues an UPDATE.
		return super.clone();
	}

	protected void setZoneID(String zone) throws E911AdminException {
		try {
			// Accepts only a decimal integer string: "12" sets ERL 12, while "abc" leaves m_ERLID
			// unchanged and throws.
			m_ERLID = Integer.parseInt(zone);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new E911AdminException("Zone ID is not a valid numeric value :" + zone);
		}
	}

	public String getZoneID() throws E911AdminException {
		return ""+m_ERLID;
	}

	protected void setERLID(int zone) throws E911AdminException {
		m_ERLID = zone;
	}

	public int getERLID() throws E911AdminException {
		return m_ERLID;
	}

	public void setSwitchID(String name) throws E911AdminException {
		if (name != null) {
			// Trimmed so padded input gives the same key used in the WHERE clauses; null is kept
			// as null.
			name = name.trim();
		}
		m_switchID = name;
	}

	public String getSwitchID() {
		return m_switchID;
	}

	public String getSwitchIP() throws E911AdminException {
		// Unlike getSwitchID(), which returns null, this rejects a missing ID with an exception.
		if(m_switchID == null){
			throw new E911AdminException("SwitchIP : Key not found");
		}
		return m_switchID;
	}
	public void setSwitchIP(String ipAddress) throws E911AdminException {
		if (ipAddress != null) {
			ipAddress = ipAddress.trim();
		}
		m_switchID = ipAddress;
	}

	public void setSwitchPorts(String[] ports) throws E911AdminException {
		m_ports = CERDBCommon.clone(ports);
	}

	public String[] getSwitchPorts() throws E911AdminException {
		if (m_ports == null) {
			throw new E911AdminException("Swtich Ports: Key not found");
		}
		return CERDBCommon.clone(m_ports);
	}
	
	public String[] getSwitchAttributes() throws E911AdminException {
	 return null;
	}

	public void setSwitchAttributes(String[] attribs) throws E911AdminException {
		
	}
	
	public void write() {
	}
	
	protected void writeSwitch() throws E911AdminException {
		
		// Inserts a new Switch-Port row, or updates the ports of an existing
		// one by SwitchID and ERL; an existing entry without ports is deleted
		StringBuffer sql = new StringBuffer();
		ArrayList parameterlist = new ArrayList();
		try{
	 		if (m_newNode) {
	 			
	 			sql.append(E911Switch._SQL_INSERT + " ( ");
	 			sql.append(E911Switch._PKID+", ");
	 			sql.append(E911Switch._SWITCHID+", ");
	 			sql.append(E911Switch._ERLID+", ");
	 			sql.append(E911Switch._PORTS+" ");
	 			sql.append(") VALUES ( ");
	 			// The primary key goes straight into the SQL text and has no parameter entry; the
	 			// list covers only the three placeholders that follow, in order, each branch
	 			// adding exactly one.
	 			sql.append(CERDBManager.getNewId() + ", ");
	 			if (m_switchID != null) {
	 				sql.append(" ? , ");
	 				HashMap switchIdParam = new HashMap();
	 				// Each parameter is a one-entry map; key 2 is used for string values and key 1
	 				// for the integer ERL throughout this class.
	 				switchIdParam.put(2, m_switchID);
	 				parameterlist.add(switchIdParam);
	 			} else {
	 				sql.append(" ? , ");
	 				HashMap nullSwitchIdParam = new HashMap();
	 				nullSwitchIdParam.put(2, m_null);
	 				parameterlist.add(nullSwitchIdParam);
	 			}
	 			sql.append(" ? , ");
	 			HashMap erlIdParam = new HashMap();
	 			erlIdParam.put(1, m_ERLID);
	 			parameterlist.add(erlIdParam);
	 			if (m_ports != null) {
	 				sql.append(" ? ");
	 				HashMap portsParam=new HashMap();
	 				portsParam.put(2, CERDBCommon.arrayToString(m_ports, ";"));
	 				parameterlist.add(portsParam);
				} else {
					sql.append(" ? ");
					HashMap nullPortsParam = new HashMap();
					nullPortsParam.put(2, m_null);
					parameterlist.add(nullPortsParam);
				}
				sql.append(") ");
			} else {
				sql.append(E911Switch._SQL_UPDATE + " ");
				if( m_ports != null ){
					sql.append(E911Switch._PORTS + " = " + "?");
					HashMap updatePortsParam = new HashMap();
					updatePortsParam.put(2, CERDBCommon.arrayToString(m_ports, ";"));
					parameterlist.add(updatePortsParam);
				}else {
					sql.append(E911Switch._PORTS + " = " + "?");
					HashMap nullUpdatePortsParam = new HashMap();
					nullUpdatePortsParam.put(2, m_null);
					parameterlist.add(nullUpdatePortsParam);
				}
				// The WHERE parameters follow the ports parameter, matching the ? order: ports,
				// SwitchID, ERL.
				sql.append(" WHERE " + E911Switch._SWITCHID + " = ?"); 
				sql.append(" AND " + E911Switch._ERLID + " = ?");
				HashMap whereSwitchIdParam = new HashMap();
				whereSwitchIdParam.put(2, m_switchID);
				parameterlist.add(whereSwitchIdParam);
				HashMap whereErlIdParam = new HashMap();
				whereErlIdParam.put(1, m_ERLID);
				parameterlist.add(whereErlIdParam);
			}
	 	 } catch ( Exception excep ){
            // Failures while building the statement, such as from getNewId(), are reported before
            // anything is sent to the database.
            throw new E911AdminException("Save of Switch-Port - ERL config failed " + excep);
        }
		try {
			// For a stored row with null or empty ports, the UPDATE built above is discarded and
			// the row deleted instead; a new node is inserted even without ports.
			if (!m_newNode && (m_ports == null || m_ports.length == 0)) {
				_tracer.info("No port details to update.");
				delete();
			} else {
				_tracer.info("query formed is :" + sql);
				int result = CERDBManager.getInstance().write(sql.toString(), parameterlist);
				_tracer.info("Save of Switch-Port Details to database return code = " + result);
				if (result == 0) {
					// Zero affected rows counts as failure, e.g. an UPDATE whose SwitchID and ERL
					// match no stored row.
					throw new E911AdminException("Failed to write the Switch-Port Details to DB ");
				}
				m_newNode = false;
			}
		}catch (Exception ex) {
			_tracer.error("Failed to write the Switch-Port - ERL Config to DB " + ex);
			throw new E911AdminException("Failed to write the Switch-Port - ERL Config to DB " + ex);
		}
    }

    protected void delete()throws E911AdminException, E911AttributeRepositoryException {

    	// Deletes the stored Switch-Port row by SwitchID and ERL
    	StringBuffer sql = new StringBuffer();
    	ArrayList parameterlist = new ArrayList();
    	try{
    		// A new node has no stored row, so nothing is sent and the call returns quietly.
    		if (!m_newNode) {
	    		sql.append(E911Switch._SQL_DELETE + " WHERE ");
	    		sql.append(E911Switch._SWITCHID + " = ?");
	    		HashMap deleteSwitchIdParam = new HashMap();
	    		deleteSwitchIdParam.put(2, m_switchID);
	    		parameterlist.add(deleteSwitchIdParam);
	    		sql.append(" AND " + E911Switch._ERLID + " = ?");
	    		HashMap deleteErlIdParam=new HashMap(); 
	    		deleteErlIdParam.put(1, m_ERLID);
	    		parameterlist.add(deleteErlIdParam);
				int result = CERDBManager.getInstance().delete(sql.toString(), parameterlist);
				_tracer.info("Delete of Switch port from DB return code = " + result);
				if (result == 0) {
					throw new E911AdminException("Delete of Switch port - ERL config failed ");
				}
				m_newNode = true;
			}
    		}catch (Exception ex) {
    			_tracer.error("Delete of Switch port - ERL config failed " + ex);
    			throw new E911AdminException("Delete of Switch port - ERL config failed " + ex);
		}
    }

	/**
	  * This method converts the Switch Port - ERL information in to string
	  * format that can then be printed for information purpose
	  */
	public String toString() {
		try {
			StringBuffer buf = new StringBuffer();
			buf.append("\n Switch ID :" + m_switchID);
			buf.append(" ERL ID:" + m_ERLID);
			buf.append("\n Ports [");

			if (m_ports != null) {
			    for (int i=0; i < m_ports.length; i++) {
					// Every port gets a trailing comma, e.g. ports "1" and "2" print as "Ports
					// [1,2,]"; null ports print as "Ports []".
					buf.append(m_ports[i] + ",");
			    }
			}
			buf.append("]");
			return buf.toString();
		} catch (Exception ex) {
		   ex.printStackTrace();
		   return "<< Switch-Port Object conversion failed>>";
		}
    }

	public static void main(String[] args) {}
}
