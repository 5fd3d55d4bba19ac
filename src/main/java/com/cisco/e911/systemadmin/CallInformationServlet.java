/*
 * Answers any request, without reading its parameters, by fetching the full call history list,
 * turning each call into a parameter record, and writing the result back as one Java-serialized
 * Hashtable. Each call field is read in its own try block, so a failure on one field is reported
 * and the rest of that record is still filled in. The records are collected in a Vector stored
 * under the key "detailed", the Hashtable's only entry. The shared static tracer is refetched from
 * the admin model at the start of every request.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.db.E911Call;
import com.cisco.e911.db.E911CallHistoryManager;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.GenericServlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * This servlet sends the call history data to a remote requester as a
 * serialized Hashtable.
 * 
 */

public class CallInformationServlet extends GenericServlet {
	/*****************
	 * Serial Version
	 *****************/
	private static final long serialVersionUID = -2172960326236368432L;
	/*****************
	 * Trace class
	 *****************/
	private static E911TracerLog _tracer = null;

	public void service(ServletRequest req, ServletResponse res)throws IOException, ServletException {
		_tracer = E911AdminModel.getTracer();
		Vector callData = new Vector();
		Hashtable callHistoryData = new Hashtable();
		E911CallHistoryParams callHistoryParams = new E911CallHistoryParams();
		// call history list and record
		Enumeration callList = null;
		E911Call call = null;
		_tracer.info("Got Request from remote servlet for Call History Data");
		_tracer.debug("Inside CallInformationServelt.service()");
		try {
			callList = (E911CallHistoryManager.instance().getCallHistoryList(null)).elements();
			while (callList.hasMoreElements()) {
				call = (E911Call) callList.nextElement();
				// A new params object is built for each call so no field value carries over from
				// the previous record.
				callHistoryParams = new E911CallHistoryParams();
				try {
					callHistoryParams._zoneName = call.getERLName();
				}
				catch (E911AdminException ex) {
					_tracer.error("Failed to read Call History Params(Zone Name):" + ex.getMessage());
				}
				try {
					callHistoryParams._callingLineId = call.getExtension();
				}
				catch (E911AdminException ex) {
					_tracer.error("Failed to read Call History Params(Caller ID):" + ex.getMessage());
				}
				try {
					callHistoryParams._routePattern = call.getRtPtnANI();
				}
				catch (E911AdminException ex) {
					_tracer.error("Failed to read Call History Params(Route Pattern--ANI):" + ex.getMessage());
				}
				try {
					callHistoryParams._usedANI = call.getRtPtnANI();
				}
				catch (E911AdminException ex) {
					_tracer.error("Failed to read Call History Params(ANI):" + ex.getMessage());
				}
				
				try {
					Date d = null;
					// converting literal date string into date time object
					d = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).parse(call.getCallTime().trim());
					callHistoryParams._dateObject = d;
					// getting time and date strings from the date time object
					callHistoryParams._callTime = 	DateFormat.getTimeInstance(DateFormat.LONG).format(d);
					callHistoryParams._callDate = 	DateFormat.getDateInstance(DateFormat.LONG).format(d);
				} catch (E911AdminException ex) {
					_tracer.error("Failed to read Call History Params(Call Date-Time):" +ex.getMessage());
				}
				catch (ParseException ex){
					_tracer.error("Cannot Parse Date in Call History Records"+ex.getMessage());
				}
				try {
					callHistoryParams._comments = call.getComments();
				}
				catch (E911AdminException ex) {
					 System.out.println(ex.getMessage());
					    ex.printStackTrace();
				}
				
				// Exactly one entry is added per call in the list, even when some of its fields
				// failed to read.
				callData.addElement(callHistoryParams.getParams());
			}
		}
		catch (E911AdminException ex) {
			// When the list cannot be fetched, the reply is still sent, with a possibly empty
			// "detailed" vector.
			_tracer.error("Failed to get Call Hsitroy Node " + ex.getMessage());
		}
		callHistoryData.put("detailed", callData);
		
		_tracer.info("Sending Call History data");
		ObjectOutputStream objectOut = null;
		
		// An IOException while writing is logged and ends the request, and the finally block still
		// closes the object stream if it was created.
		try {
		  OutputStream out = res.getOutputStream();
		  objectOut = new ObjectOutputStream(out);
		  // Sending call history data		  
		  objectOut.writeObject(callHistoryData);
		  objectOut.flush();
		}catch(IOException e){
		  _tracer.error(e.getMessage());
		  return;
		}finally{
		  if (objectOut != null) {
		    objectOut.close();
		  }
		}
	}
}
