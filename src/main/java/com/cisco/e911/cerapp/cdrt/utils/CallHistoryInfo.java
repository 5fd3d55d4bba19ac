/*
 * Loads call history rows newest first and builds one CallHistoryChildBean per row, with the call
 * and acknowledgement date and time localized to the server group language. The beans are
 * collected in a CallHistoryRootBean that also carries a status. Date strings pass through
 * instance fields that persist across rows and calls. If the configured language matches none of
 * the three handled, the localized values keep whatever the previous row or call left there.
 */
package com.cisco.e911.cerapp.cdrt.utils;

import com.cisco.e911.cerapp.cdrt.beans.CallHistoryChildBean;
import com.cisco.e911.cerapp.cdrt.beans.CallHistoryRootBean;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.systemadmin.E911Defaults;
import com.cisco.e911.util.E911AdminException;

import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

public class CallHistoryInfo {

	static String erlname = "";
	/**
	 * The query string is built once, when the class loads, with erlname set to "", so changing
	 * erlname later has no effect. The condition erlname != '' also drops rows whose erlname is
	 * NULL, because a comparison with NULL is not true in SQL.
	 */
	protected static String SQL_CALL_HISTORY = "SELECT * FROM CERCALLHISTORY where erlname != '"+erlname+"'  order by calltime desc";
	public Date _dateObject;
	String _ackDate = "";
	String _ackTime = "";
	String _localizedAckDate = "";
	String _localizedAckTime = "";
	Date _ackDateObject ;
	String callTime = "";
	String callDate = "";
	String _localizedCallTime = "";
	String _localizedCallDate = "";
	
	/*
	 * This method is used to get Call History from CER DB
	 */
	public CallHistoryRootBean fetchCallHistoryDetails() throws E911AdminException {
		System.out.println("Inside CallHistoryInfo - fetchCallHistoryDetails");

		CallHistoryRootBean callHisRootB = new CallHistoryRootBean();
		ResultSet rs = null;

		try {
			// Executing query to get all the call details from db
			rs = CERDBManager.getInstance().read(SQL_CALL_HISTORY);
			// A null result set returns at once with an empty list; finally then releases nothing,
			// because rs is null.
			if (rs == null) {
				System.out.println("Error in reading call history details from DB");
				callHisRootB.setStatus("No information to extract from CER");
				return callHisRootB;
			}

			if (!rs.isBeforeFirst()) {
				callHisRootB.setStatus("No information to extract from CER");
			}else
				{
				callHisRootB.setStatus("Exporting Info");
			}
			while (rs.next()) {
				CallHistoryChildBean callHisChildB = new CallHistoryChildBean();
				try {
					// A timestamp column comes back as java.sql.Timestamp, which is a subclass of
					// java.util.Date, so this cast works. A column of any other type throws here,
					// and the per-row catch drops the row.
					Date d1 = (Date) rs.getObject("calltime");
					System.out.println("In fetchCallHistory calltime val is: " + d1);
					
					// Date Conversion by locale
					try {
						
						// The value is formatted and then parsed back in the default locale's LONG
						// style, which drops any precision the LONG time pattern does not show. A
						// null calltime fails here with a runtime exception that is not a
						// ParseException, so the per-row catch drops the row.
						String val = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).format(d1);
						Date d2 = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).parse(val.trim());
						_dateObject = d2;
						// callTime, callDate and _dateObject hold default-locale values that are
						// never put on the bean; only the localized strings are.
						callTime = (DateFormat.getTimeInstance(DateFormat.LONG).format(d2));
						callDate = (DateFormat.getDateInstance(DateFormat.LONG).format(d2));
	 			
						// Each language is checked on its own. Canadian French, English and
						// Spanish (es_ES) each choose a locale, and no other value chooses one.
						if ((E911ServerGroupParameters.instance().getlanguage()).equalsIgnoreCase(E911Defaults._CANADIAN_FRENCH) ) {
							_localizedCallTime = DateFormat.getTimeInstance(DateFormat.LONG, Locale.CANADA_FRENCH).format(d2);
							_localizedCallDate = DateFormat.getDateInstance(DateFormat.LONG, Locale.CANADA_FRENCH).format(d2);
						}
						if ((E911ServerGroupParameters.instance().getlanguage()).equalsIgnoreCase(E911Defaults._ENGLISH)) {
							_localizedCallTime = DateFormat.getTimeInstance(DateFormat.LONG, Locale.ENGLISH).format(d2);
							_localizedCallDate = DateFormat.getDateInstance(DateFormat.LONG, Locale.ENGLISH).format(d2);
						}
						if ((E911ServerGroupParameters.instance().getlanguage()).equalsIgnoreCase(E911Defaults._SPANISH)) {
							_localizedCallTime = DateFormat.getTimeInstance(DateFormat.LONG, new Locale("es", "ES")).format(d2);
							_localizedCallDate = DateFormat.getDateInstance(DateFormat.LONG, new Locale("es", "ES")).format(d2);
						}

						System.out.println("In fetchCallHistory localCallTime val is :" + _localizedCallTime);
						callHisChildB.setCallTime(_localizedCallTime);
						callHisChildB.setCallDate(_localizedCallDate);
					
					}
					catch (ParseException ex) {
		        		System.out.println("Cannot Parse Date in Call History Records : "+ex.getMessage());
		        	}
					

					String ext = rs.getString("extension");
					System.out.println("In fetchCallHistory ext val is :" + ext);
					callHisChildB.setCallExt(ext);

					String rtpt = rs.getString("rtptnani");
					System.out.println("In fetchCallHistory rtpt val is :" + rtpt);
					callHisChildB.setRpELIN(rtpt);

					String mac = rs.getString("macaddress");
					System.out.println("In fetchCallHistory mac val is :" + mac);					

					String erlName = rs.getString("erlname");
					System.out.println("In fetchCallHistory rtpt erlName is :" + erlName);
					callHisChildB.setErlName(erlName);

					String comments = rs.getString("comments");
					System.out.println("In fetchCallHistory comments val is :" + comments);

					// A null or empty comment becomes "", so the bean never holds null here.
					if (comments == null || comments.isEmpty()) {
						comments = "";
						callHisChildB.setComments(comments);
					} else {
						callHisChildB.setComments(comments);
					}

					String location = rs.getString("location");
					System.out.println("In fetchCallHistory loc val is :" + location);
					callHisChildB.setLoc(location);
					
					// getBoolean returns false for SQL NULL, so an unset acknowledgement reads as
					// not acknowledged.
					boolean acknowledged = rs.getBoolean("acknowledged");
					System.out.println("In fetchCallHistory ack val is :" + acknowledged);
					callHisChildB.setCallAck(acknowledged);

					String ackUser = rs.getString("acknowledgeduser");
					System.out.println("In fetchCallHistory ackUser val is :" + ackUser);

					if (ackUser == null || ackUser.isEmpty()) {
						ackUser = "";
						callHisChildB.setAckBy(ackUser);
					} else {
						callHisChildB.setAckBy(ackUser);
					}

					// Date Conversion by locale
					Date ackDateTime = (Date) rs.getObject("acknowledgedtime");
					String ackDateTimeStr ="";
					// A null acknowledgement time becomes "", which sends it down the empty branch
					// below.
					if (ackDateTime == null)
					{	
						ackDateTimeStr ="";
					}
					else {
						System.out.println("In fetchCallHistory ackDateTime val is :" + ackDateTime);						
						ackDateTimeStr = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).format(ackDateTime);
					}
					
					// The empty branch resets all four acknowledgement fields, so values from an
					// earlier row do not carry over. The bean gets "" for both the acknowledgement
					// date and time.
					if(ackDateTimeStr.trim().isEmpty()) {
						_ackDate = "";
						_ackTime = "";
						_localizedAckDate = "";
						_localizedAckTime = "";
						callHisChildB.setAckTime(_localizedAckTime);
						callHisChildB.setAckDate(_localizedAckDate);
					}
						else									
						{
						try {
							
							// This is the same format-and-parse round trip as for the call time,
							// in the default locale's LONG style.
							Date d = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).parse(ackDateTimeStr.trim());

							_ackDateObject = d;
							_ackDate = (DateFormat.getDateInstance(DateFormat.LONG).format(d));
							_ackTime = (DateFormat.getTimeInstance(DateFormat.LONG).format(d));

							// Same three-way language selection as for the call time. If no
							// language matches, the previous localized acknowledgement values
							// remain.
							if ((E911ServerGroupParameters.instance().getlanguage()).equalsIgnoreCase(E911Defaults._CANADIAN_FRENCH) ) {
								_localizedAckDate = DateFormat.getDateInstance(DateFormat.LONG, Locale.CANADA_FRENCH).format(d);
								_localizedAckTime = DateFormat.getTimeInstance(DateFormat.LONG, Locale.CANADA_FRENCH).format(d);
							}
							if ((E911ServerGroupParameters.instance().getlanguage()).equalsIgnoreCase(E911Defaults._ENGLISH)) {
								_localizedAckDate = DateFormat.getDateInstance(DateFormat.LONG, Locale.ENGLISH).format(d);
								_localizedAckTime = DateFormat.getTimeInstance(DateFormat.LONG, Locale.ENGLISH).format(d);
							}
							if ((E911ServerGroupParameters.instance().getlanguage()).equalsIgnoreCase(E911Defaults._SPANISH)) {
								_localizedAckDate = DateFormat.getDateInstance(DateFormat.LONG, new Locale("es", "ES")).format(d);
								_localizedAckTime = DateFormat.getTimeInstance(DateFormat.LONG, new Locale("es", "ES")).format(d);
							}
							System.out.println("In fetchCallHistory _localizedAckTime val is :" + _localizedAckTime);
							System.out.println("In fetchCallHistory _localizedAckDate val is :"+ _localizedAckDate);
							callHisChildB.setAckTime(_localizedAckTime);
							callHisChildB.setAckDate(_localizedAckDate);

						} 
						catch (ParseException ex) {
			        		System.out.println("Cannot Parse Acknowledgement Date in Call History Records : "+ex.getMessage());
			        	}
						
						}															

					String guid = rs.getString("guid");
					System.out.println("In fetchCallHistory guid val is :" + guid);					

					// The bean is added only after every field has been read. An exception earlier
					// in the row skips this line, so that row is missing from the output.
					callHisRootB.getCallHisChildB().add(callHisChildB);

				} catch (Exception e) {
					System.out.println("E911 Exception occured" + e.getMessage());
				}
			}
		} catch (Exception ex) {
			// Only failures outside the per-row catch reach here, such as the query itself or
			// moving the cursor. The early return for a null result set never gets here.
			throw new E911AdminException("Failed to read the call history details from DB " + ex);
		} finally {
			if (rs != null)
				CERDBManager.getInstance().releaseConnection(rs);
		}
		return callHisRootB;
	}

}
