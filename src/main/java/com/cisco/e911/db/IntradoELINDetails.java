/*
 * Holds one row of the IntradoELINStatus table, identified by an ERL ID and an ELIN, with its ALI
 * update status and its secondary status response fields. Setters only store values in memory,
 * trimming the ELIN and the response type, and several getters throw instead of returning null.
 * writeELINDetails turns the current fields into a parameterized INSERT or UPDATE, chosen by
 * m_newNode, and passes it to CERDBManager. deleteIntradoELINDetails removes the row. The update
 * methods set fields first and then call writeELINDetails, so the in-memory change always comes
 * before the database write.
 */
package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class IntradoELINDetails {

	/**
	 * True while the object has no stored row: writeELINDetails then builds an INSERT and clears
	 * the flag after a nonzero row count, and deleteIntradoELINDetails sets it back to true.
	 */
	private boolean m_newNode = false;
	/**
	 * Assigned from IntradoELINManager._tracer when the class is initialized, so both classes log
	 * through the same tracer object.
	 */
	private static E911TracerLog _tracer = IntradoELINManager._tracer;
	
	/**
	 * Table and column names are joined straight into the SQL text; only values are passed through
	 * placeholders.
	 */
	protected static final String _INTRADOELINDETAILSTABLE = "IntradoELINStatus";
	protected static final String _ERLID="ERLID";
	protected static final String _ELIN="ELIN";
	protected static final String _OFFPREMISELOCATION="offpremiseslocationassociation";

	public static final String _DID="Did";
	public static final String _ALIUPDATESTATUS="ALIUpdateStatus";
	public static final String _SECSTATUSRESTYPE="SecStatusResType";
	public static final String _DATEERRORRECORD="DateErrorRecord";
	public static final String _DATETIMEKEY="DateTimeKey";
	public static final String _REFERREDCOMMENTS="ReferredComments";
	public static final String _FOCCODE="FOCCode";
	public static final String _STCCODE="STCCode";
	public static final String _RC0="ReceivingCompanyID";
	
	/**
	 * Values meant for m_ALIUpdateStatus; a new object starts at 0, the same value as
	 * _CREATED_BUT_NOT_UPDATED.
	 */
	public static int _CREATED_BUT_NOT_UPDATED = 0;

	public static int _UPLOADED_SUCCESSFULLY = 1;
	
	public static int _UPLOADED_WITH_ERRORS = 2;
	
	/**
	 * Values meant for the secondary status response type; setSecStatusResponseType accepts any
	 * string and does not check it against these.
	 */
	public static String _SSRESPONSE_TYPE_ERROR_CORRECTED = "ERRORCORRECTED";
	
	public static String _SSRESPONSE_TYPE_ERROR_DELETED = "ERRORDELETED";
	
	public static String _SSRESPONSE_TYPE_ERROR_REFERRED = "ERRORREFERRED";

	public static String _SSRESPONSE_TYPE_911DBSTATUS= "911DBSTATUS";
	
	public static String _SSRESPONSE_TYPE_ASSUMED_CONFIRMED = "ASSUMEDCONFIRMED";
	
	/**
	 * Stays -1 until an ERL ID is set; nothing rejects -1, and it would be bound as is.
	 */
	private int m_erlID = -1;
	private String m_elin=null;
	/**
	 * Stored as a short; setALIUpdateStatus narrows its int argument, so 65537 would be kept as 1.
	 */
	private short m_ALIUpdateStatus=0;
	private String m_intradoResponseType=null;
	private Date m_dateErrorRecord=null;
	private Date  m_dateTimeKey=null;
	private String m_refferredComments=null;
	/**
	 * The FOC code and m_RCO start as empty strings, not null, so a value that was never set is
	 * written as an empty string rather than NULL.
	 */
	private String m_FOCCode="";
	private String m_STCCode =null;
	private String m_RCO ="";
	
	
	
	/**
	 * Prefixes completed elsewhere in the class; the UPDATE prefix ends after SET and the DELETE
	 * prefix ends after WHERE.
	 */
	private static final String _SQL_INSERT = "INSERT INTO "+ _INTRADOELINDETAILSTABLE+" ";
	private static final String _SQL_UPDATE = "UPDATE "+ _INTRADOELINDETAILSTABLE+" SET  ";
	private static final String _SQL_DELETE = "DELETE FROM "+_INTRADOELINDETAILSTABLE+" WHERE ";
	

	/**
	 * Leaves every field at its default and m_newNode false, so a write from such an object issues
	 * an UPDATE.
	 */
	protected IntradoELINDetails () {		
	}
	
	/**Create a new, not yet stored record for the given ERL and ELIN.
	*/
	public IntradoELINDetails(int erlID, String elin) throws E911AdminException {		
		setERLID(erlID);
		setELIN(elin);
		// Puts the object in insert mode, so the first writeELINDetails inserts it; the other
		// fields keep their defaults, such as status 0 and a null response type.
		m_newNode = true;
	}

	/**Construct an already stored record from its column values.
	*/
	
	public IntradoELINDetails(int erlID, String elin, int aliUpdateStatus, String intradoResType, Date dateErrRec, Date dateTimeKey, String refComments, String focCode, String stcCode, String rc0) throws E911AdminException {
		// m_newNode stays false, so writes from this object update the row matched by this ERL ID
		// and ELIN.
		setERLID(erlID);
		setELIN(elin);
		setALIUpdateStatus(aliUpdateStatus);
		setSecStatusResponseType(intradoResType);
		setDateErrorRecord(dateErrRec);
		setDatetimeKey(dateTimeKey);
		setRefferredComments(refComments);
		setFOCCode(focCode);
		setSTCCode(stcCode);
		setRC0(rc0);
	}
	

	public  void setERLID(int id) throws E911AdminException {
		m_erlID = id;
	}
	
	public int getERLID() throws E911AdminException {
		return m_erlID;
	}
	
	/**
	 * Trims surrounding whitespace. A null ELIN is kept as null, which makes getELIN throw and
	 * makes an insert write NULL.
	 */
	public  void setELIN(String elin) throws E911AdminException {
		if (elin != null)
			elin = elin.trim();

		m_elin = elin;
	}
	
	public String getELIN() throws E911AdminException {
		if (m_elin == null) 
			throw new E911AdminException("ELIN : key not found");		
		
		return m_elin;
	}
	
	public  void setALIUpdateStatus(int value) throws E911AdminException {
		m_ALIUpdateStatus = (short)value;
	}
	
	public int getALIUpdateStatus() throws E911AdminException {
		return m_ALIUpdateStatus;
	}
	
	public  void setSecStatusResponseType(String name) throws E911AdminException {
		if (name != null)
			name = name.trim();

		m_intradoResponseType = name;
	}
	
	/**
	 * Throws rather than returning null; for example, a record built with the two-argument
	 * constructor throws here until a response type is set.
	 */
	public String getSecStatusResponseType() throws E911AdminException {
		if (m_intradoResponseType == null) 
			throw new E911AdminException("Intrado IntradoResponseType : key not found");		
		
		return m_intradoResponseType;
	}
	
	public  void setDateErrorRecord(Date date) throws E911AdminException {
		
		m_dateErrorRecord = date;
	}
	
	public Date getDateErrorRecord() throws E911AdminException {
		
		return m_dateErrorRecord; 
	}
	
	public  void setDatetimeKey(Date date) throws E911AdminException {
		m_dateTimeKey = date;
	}
	
	/**
	 * Unlike getELIN and the other checked getters, returns null without throwing.
	 */
	public Date getdatetimeKey() throws E911AdminException {
		return m_dateTimeKey;
	}
	
	public  void setRefferredComments(String comments) throws E911AdminException {
		m_refferredComments = comments;
	}
	
	public String getRefferredComments() throws E911AdminException {
		
		if (m_refferredComments == null) 
			throw new E911AdminException("Intrado ERL RefferredComments : key not found");		
		
		return m_refferredComments;
	}
	
	public  void setFOCCode(String value) throws E911AdminException {
		m_FOCCode = value;
	}
	
	public String getFOCCode() throws E911AdminException {
		return m_FOCCode;
	}
	
	public  void setSTCCode(String code) throws E911AdminException {
		m_STCCode = code;
	}
	
	public String getSTCCode() throws E911AdminException {
		
		if (m_STCCode == null) 
			throw new E911AdminException("Intrado ERL STCCode : key not found");		
		
		return m_STCCode;
	}
	
	public  void setRC0(String code) throws E911AdminException {
		m_RCO = code;
	}
	
	public String getRC0() throws E911AdminException {
		
		if (m_RCO == null) 
			throw new E911AdminException("Intrado ERL RCO : key not found");		
		
		return m_RCO;
	}
	
	/**Write the entire Intrado ELIN info.
	*/
	public void writeELINDetails() throws E911AdminException {
		// sql and parameterList grow in step. Each ? that is appended is followed by one parameter
		// entry, so the list order must match the placeholder order. A null field becomes a
		// literal NULL and adds no entry.
		StringBuffer sql = new StringBuffer();
		ArrayList parameterList = new ArrayList();
		try {
			
			if (m_newNode) {
				// The column list order must match the VALUES order below: ERL ID, ELIN, status,
				// response type, error date, time key, comments, FOC code, STC code, m_RCO.
				sql.append(IntradoELINDetails._SQL_INSERT);
				sql.append(" ( ");
				sql.append(IntradoELINDetails._ERLID+", ");
				sql.append(IntradoELINDetails._ELIN+", ");
				sql.append(IntradoELINDetails._ALIUPDATESTATUS+", ");
				sql.append(IntradoELINDetails._SECSTATUSRESTYPE+", ");
				sql.append(IntradoELINDetails._DATEERRORRECORD+", ");
				sql.append(IntradoELINDetails._DATETIMEKEY+", ");
				sql.append(IntradoELINDetails._REFERREDCOMMENTS+", ");
				sql.append(IntradoELINDetails._FOCCODE+", ");
				sql.append(IntradoELINDetails._STCCODE+", ");
				sql.append(IntradoELINDetails._RC0+" ");

				sql.append(") VALUES ( " );
				
				// The ERL ID is always bound, even when it is still -1.
				sql.append("?,");
				{
					// Each parameter is a single-entry map that pairs an integer key with the
					// value; the whole list is handed to CERDBManager.write.
					HashMap m = new HashMap();
					m.put(new Integer(1), new Integer(m_erlID));
					parameterList.add(m);
				}
				if (m_elin != null) {
					sql.append("?, ");
					HashMap m1 =  new HashMap();
					// Text values are passed through CERDBManager.sqlEscapeInsertPattern before
					// binding.
					m1.put(new Integer(2), CERDBManager.getInstance().sqlEscapeInsertPattern(m_elin));
					parameterList.add(m1);
				}
				else
					sql.append("NULL, ");
				
				// The status is a primitive, so it is always bound and never NULL.
				sql.append("?, ");
				
				HashMap m2= new HashMap();
				m2.put(new Integer(5), new Short(m_ALIUpdateStatus) );
				parameterList.add(m2);
				if (m_intradoResponseType != null) {
					sql.append("?, ");
					HashMap m1 =  new HashMap();
					m1.put(new Integer(2), CERDBManager.getInstance().sqlEscapeInsertPattern(m_intradoResponseType));
					parameterList.add(m1);
				}
				else
					sql.append("NULL, ");
				if (m_dateErrorRecord != null){
					// Turns a failure from E911Call.getTimeSQLFormat into an E911AdminException,
					// which the outer catch then wraps again.
					try {
						sql.append("?, ");
						HashMap m1 =  new HashMap();
						m1.put(new Integer(2), E911Call.getTimeSQLFormat(m_dateErrorRecord));
						parameterList.add(m1);
					}catch(Exception ex) {
						throw new  E911AdminException("dateErrorRecord not found :" + ex);
					}
				}	
				else
					sql.append(" NULL, ");
				if (m_dateTimeKey != null){
				
					sql.append("?, ");
					HashMap m1 =  new HashMap();
					// In the insert, the time key is bound as a java.sql.Timestamp built from its
					// milliseconds; the update branch formats it with E911Call.getTimeSQLFormat
					// instead.
					m1.put(new Integer(7), new java.sql.Timestamp(m_dateTimeKey.getTime()));
					parameterList.add(m1);
				}	
				else
					sql.append(" NULL, ");
				if (m_refferredComments != null){
				
					sql.append("?, ");
					HashMap m1 =  new HashMap();
					m1.put(new Integer(2), CERDBManager.getInstance().sqlEscapeInsertPattern(m_refferredComments.toString()));
					parameterList.add(m1);
				}	
				else
					sql.append(" NULL, ");	
				
				// The FOC code is always bound and not passed through sqlEscapeInsertPattern, so a
				// null value is bound as null rather than written as a literal NULL.
				sql.append("?,");
				{
					HashMap m = new HashMap();
					m.put(new Integer(2), m_FOCCode);
					parameterList.add(m);
				}
				
				if (m_STCCode != null){
				
					sql.append("?, ");
					HashMap m1 =  new HashMap();
					m1.put(new Integer(2), CERDBManager.getInstance().sqlEscapeInsertPattern(m_STCCode));
					parameterList.add(m1);
				}	
				else
					sql.append("  NULL, ");
				if (m_RCO != null){
				
					// The last value has no trailing comma, so it must stay last if columns are
					// added.
					sql.append("?");
					HashMap m1 =  new HashMap();
					m1.put(new Integer(2), CERDBManager.getInstance().sqlEscapeInsertPattern(m_RCO));
					parameterList.add(m1);
				}	
				else
					sql.append("  NULL ");

				
				sql.append(" ) ");
				
			} else {
				
				
				// Every non-key column is rewritten, so a field that is null in this object
				// overwrites the stored value. For example, an object loaded with null comments
				// writes ReferredComments = NULL on every save.
				sql.append(IntradoELINDetails._SQL_UPDATE);
				
				sql.append(IntradoELINDetails._ALIUPDATESTATUS+" = ?,");
	
				HashMap m6 =  new HashMap();
				m6.put(new Integer(5), new Short(m_ALIUpdateStatus));
				parameterList.add(m6);
				
				if (m_intradoResponseType != null) {
					sql.append(IntradoELINDetails._SECSTATUSRESTYPE+" = ?,");
					HashMap m1 =  new HashMap();
					m1.put(new Integer(2), CERDBManager.getInstance().sqlEscapeInsertPattern(m_intradoResponseType));
					parameterList.add(m1);
				}	
				else
					sql.append(IntradoELINDetails._SECSTATUSRESTYPE+" = NULL, ");
				
				if (m_dateErrorRecord != null){
					try {
						sql.append(IntradoELINDetails._DATEERRORRECORD+" = ?,");
						HashMap m1 =  new HashMap();
						m1.put(new Integer(2),E911Call.getTimeSQLFormat(m_dateErrorRecord));
						parameterList.add(m1);
					}	catch (Exception ex){
						throw new  E911AdminException("dateErrorRecord not found :" + ex);
					}
				}	
				else
					sql.append(IntradoELINDetails._DATEERRORRECORD+" = NULL, ");
				
				
				if (m_dateTimeKey != null){
					try{
						sql.append(IntradoELINDetails._DATETIMEKEY+" = ?,");
						HashMap m1 =  new HashMap();
						m1.put(new Integer(2),E911Call.getTimeSQLFormat(m_dateTimeKey));
						parameterList.add(m1);}
					catch(Exception ex){
						throw new  E911AdminException("_DATETIMEKEY not found :" + ex);
					}
				}	
				else
					sql.append(IntradoELINDetails._DATETIMEKEY+" = NULL, ");
				
				
				if (m_refferredComments != null){
				
					sql.append(IntradoELINDetails._REFERREDCOMMENTS+" = ?,");
					HashMap m1 =  new HashMap();
					m1.put(new Integer(2), CERDBManager.getInstance().sqlEscapeInsertPattern(m_refferredComments));
					parameterList.add(m1);
				}
				
				else
					sql.append(IntradoELINDetails._REFERREDCOMMENTS+" = NULL, ");	
				
				
				// The FOC code is bound on every update, like in the insert.
				sql.append(IntradoELINDetails._FOCCODE+" = ?,");
				
				HashMap m3 = new HashMap();
				m3.put(new Integer(2), m_FOCCode);
				parameterList.add(m3);
				
				
				if (m_STCCode != null){
				
					sql.append(IntradoELINDetails._STCCODE+" = ?,");
					HashMap m1 =  new HashMap();
					m1.put(new Integer(2), CERDBManager.getInstance().sqlEscapeInsertPattern(m_STCCode));
					parameterList.add(m1);
				}	
				else
					sql.append(IntradoELINDetails._STCCODE+" = NULL, ");
				
				
				if (m_RCO != null){
				
					// No trailing comma here because the WHERE clause follows directly.
					sql.append(IntradoELINDetails._RC0+" = ?");
					HashMap m1 =  new HashMap();
					m1.put(new Integer(2), CERDBManager.getInstance().sqlEscapeInsertPattern(m_RCO));
					parameterList.add(m1);
				}	
				else
					sql.append(IntradoELINDetails._RC0+" = NULL ");	
				
				

				sql.append(" WHERE ");
				// The ERL ID and ELIN together select the row. The ELIN is bound as stored, while
				// the SET values are escaped.
				sql.append(IntradoELINDetails._ERLID+" = ?");
				
				{
					HashMap m = new HashMap();
					m.put(new Integer(1), new Integer(m_erlID));
					parameterList.add(m);
					
				}
				sql.append(" AND ");
				sql.append(IntradoELINDetails._ELIN+" = ?");
				HashMap m5 =new HashMap();
				m5.put(new Integer(2), m_elin);
				parameterList.add(m5);


				
			}

		}	catch (Exception excep) {
			// Any failure while building the statement, including one from the escape helper, is
			// reported before anything is written.
			throw new E911AdminException("Save of Intrado ERL node failed "+excep);
		}
		try {
			// write returns a row count. A count of 0 means nothing was inserted or matched; it is
			// treated as a failure and leaves m_newNode unchanged.
			int result = CERDBManager.getInstance().write(sql.toString(), parameterList);
			_tracer.info("Save of Intrado ERL to database return code = " + result);		
			if (result == 0)
				throw new E911AdminException("Failed to write the Intrado ERL data to DB ");
			
			// The object switches to update mode only after a nonzero count, so a failed insert is
			// retried as an insert.
			m_newNode = false;
		}catch (Exception ex) {		
			_tracer.error("Failed to write the Intrado ERL data to DB "+ex.getMessage());
			// The count-zero exception thrown above is also caught here, and its message is folded
			// into the new one.
			throw new E911AdminException("Failed to write the Intrado ERL data to DB "+ex.getMessage());		
		}
	}
	

	/**
	 * Does nothing while the object is in insert mode. Otherwise it deletes by ELIN and ERL ID and
	 * returns the object to insert mode, so a later write would insert the row again. A zero row
	 * count is only logged.
	 */
	public void deleteIntradoELINDetails () throws E911AdminException {
		StringBuffer sql = new StringBuffer();
		int result = 0;
		try {
			if (!m_newNode) {
				sql.append(IntradoELINDetails._SQL_DELETE);
				sql.append(" (");
				sql.append(IntradoELINDetails._ELIN +" = ?)");
				sql.append(" AND ");
				sql.append("(");
				sql.append(IntradoELINDetails._ERLID +" = ?)");
				ArrayList parameterList= new ArrayList();
				HashMap m =  new HashMap();
				// The ELIN is added first and the ERL ID second, matching the placeholder order in
				// the WHERE clause built above.
				m.put(new Integer(2), m_elin);
				parameterList.add(m);
				
				HashMap m1 = new HashMap();
				m1.put(new Integer(1), new Integer(m_erlID));
				parameterList.add(m1);
				
				result = CERDBManager.getInstance().delete(sql.toString(), parameterList);
				_tracer.info("Delete Intrado ELIN Details data from DB return code = " + result);
				m_newNode = true;
			}
		}	catch (Exception ex) {
			throw new E911AdminException("Delete of Intrado ELIN Detailsrecord failed " + ex );
		}
	}
	
	/**
	 * For a stored record, the row matched by this ERL ID and the previous ELIN is first given the
	 * new ELIN, and then the remaining fields are written. If changing the ELIN fails, the previous
	 * value is restored in this object.
	 */
	public void updateELIN(String elin) throws E911AdminException {
		// The old ELIN is kept because the stored row is still found under it until the key change
		// succeeds.
		String oldElin = m_elin;
		try {
			setELIN(elin);
			// A record that is not yet stored only changes in memory; writeELINDetails below then
			// inserts it with the new ELIN.
			if (!m_newNode) {
				try {
					ArrayList parameterList = new ArrayList();
					HashMap m = new HashMap();
					// The order is new ELIN, ERL ID, old ELIN, following the SET and WHERE
					// placeholders; changing a stored ELIN from A to B binds B, the ERL ID, then
					// A.
					m.put(new Integer(2), m_elin);
					parameterList.add(m);
					HashMap m1 = new HashMap();
					m1.put(new Integer(1), new Integer(m_erlID));
					parameterList.add(m1);
					HashMap m2 = new HashMap();
					m2.put(new Integer(2), oldElin);
					parameterList.add(m2);
					int result = CERDBManager.getInstance().write(IntradoELINDetails._SQL_UPDATE + IntradoELINDetails._ELIN + " = ? WHERE " + IntradoELINDetails._ERLID + " = ? AND " + IntradoELINDetails._ELIN + " = ?", parameterList);
					if (result == 0)
						throw new E911AdminException("ELIN row not found");
				} catch (Exception e) {
					m_elin = oldElin;
					throw new E911AdminException("Failed to write the Intrado ELIN to DB " + e);
				}
			}
			// After the key change, the full write matches the row by the new ELIN. If this step
			// fails, m_elin keeps the new value because the key change is already stored.
			writeELINDetails();
		} catch (E911AdminException ex) {
			_tracer.error("Failed to update the Intrado ELIN data to DB "+ex);
			// Errors from either step are logged and rethrown, with the earlier message nested in
			// the new one.
			throw new E911AdminException("Failed to update the Intrado ELIN  data to DB "+ex);		
		}
	}
	
	/**
	 * Sets the status in memory, then writes every column. If the write fails, the object still
	 * holds the new status.
	 */
	public void updateALIUpdateStatus(int aliStatus) throws E911AdminException {
		try {
			setALIUpdateStatus(aliStatus);
			writeELINDetails();
		} catch (E911AdminException ex) {
			_tracer.error("Failed to update the Intrado ERL ALI Status data to DB "+ex);
			throw new E911AdminException("Failed to update the Intrado ERL ALI Status data to DB "+ex);	
		}
	}
	
	/**
	 * For a stored record, a null code is written as STCCode = NULL; the object keeps the new code
	 * even if the write fails.
	 */
	public void updateStcCode(String stcCode) throws E911AdminException {
		try {
			setSTCCode(stcCode);
			writeELINDetails();
		} catch (E911AdminException ex) {
			_tracer.error("Failed to update the STC Code to DB "+ex);
			throw new E911AdminException("Failed to update the STC Code data to DB "+ex);	
		}
	}
	
	/**
	 * All seven fields are replaced, including with nulls, before a single write; passing null for
	 * refComments clears the stored comments of an existing row.
	 */
	public void updateSecStatus(String intradoResType, Date dateErrRec, Date dateTimeKey, String refComments, String focCode, String stcCode, String rc0) throws E911AdminException {
		try {
			setSecStatusResponseType(intradoResType);
			setDateErrorRecord(dateErrRec);
			setDatetimeKey(dateTimeKey);
			setRefferredComments(refComments);
			setFOCCode(focCode);	
			setSTCCode(stcCode);
			setRC0(rc0);
			
			writeELINDetails();
		} catch (E911AdminException ex) {
			_tracer.error("Failed to update the Intrado ERL Secondary Status data to DB "+ex);
			throw new E911AdminException("Failed to update the Intrado ERL Secondary status data to DB "+ex);	
		}
	}
	
	

	/**
	 * Reads the fields directly, so null values print as "null" instead of throwing as the getters
	 * do; the entries are joined with no separator between them.
	 */
	public String toString() {
		try {
			StringBuffer buf = new StringBuffer();
			buf.append(IntradoELINDetails._ERLID + " :" + m_erlID);
			buf.append(IntradoELINDetails._ELIN + " :" + m_elin);
			buf.append(IntradoELINDetails._ALIUPDATESTATUS + " :" + m_ALIUpdateStatus);
			buf.append("IntradoResponseType :" + m_intradoResponseType);
			buf.append(IntradoELINDetails._DATEERRORRECORD + " :" + m_dateErrorRecord);
			buf.append("DatetimeKey :" + m_dateTimeKey);
			buf.append("RefferredComments :" + m_refferredComments);
			buf.append(IntradoELINDetails._FOCCODE + " :" + m_FOCCode);
			buf.append(IntradoELINDetails._STCCODE + " :" + m_STCCode);
			buf.append("ROC :" + m_RCO);

			return buf.toString();
		} catch (Exception ex) {
		ex.printStackTrace();
			return "<<Intrado ELIN Object Conversion Failed>>";
		}
	}

	public static void main(String[] args) {
		
	}

}
