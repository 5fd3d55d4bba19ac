/*
 * Renders and drives the Intrado result pages of the admin UI. handle picks a path from the
 * request's action name: a level-of-service query for each selected zone, a bulk TN update for
 * each ANI entry of each selected zone, or one secondary-status query for a list of ELINs. Each
 * path builds a VUI request, serializes it, sends it over a VUIConnection and closes that
 * connection, then parses the reply. Results pass to view through the session attribute
 * "responses", and view slices them into the WebContext one page at a time. LOS and TN update
 * outcomes are also written to zone or ELIN records and to the ERL audit trail through
 * createAuditTrailInfo.
 */
package com.cisco.e911.systemadmin.intrado;

import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.db.IntradoELINDetails;
import com.cisco.e911.db.IntradoELINManager;
import com.cisco.e911.db.IntradoZone;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.vui.connectivity.VUIConnectException;
import com.cisco.e911.vui.connectivity.VUIConnection;
import com.cisco.e911.vui.connectivity.VUIConnectionParams;
import com.cisco.e911.vui.messages.InvalidVUIMessageException;
import com.cisco.e911.vui.messages.requests.LOSRequest;
import com.cisco.e911.vui.messages.requests.SecondaryStatusRequest;
import com.cisco.e911.vui.messages.requests.TNUpdateRequest;
import com.cisco.e911.vui.messages.responses.ErrorResponseException;
import com.cisco.e911.vui.messages.responses.LOSResponse;
import com.cisco.e911.vui.messages.responses.SecondaryStatusResponse;
import com.cisco.e911.vui.messages.responses.TNUpdateResponse;
import com.cisco.e911.vui.tags.InvalidVUITagException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;
import org.xml.sax.SAXException;

/**
 * @memo This class is responsible for all the intrado
 * validation messages views.
 */

public class IntradoHandleResults  {

    /**
     * Static, so every request shares it. view and handle reassign it from
     * E911AdminModel.getTracer() on entry. createAuditTrailInfo uses it without assigning it, so
     * that method expects view or handle to have run first.
     */
    private static E911TracerLog _tracer = null;

    /**
     * Slices the session's "responses" list into one page of 15 rows. It puts the page, its
     * number, the total size and the last page number into the context for the template. When the
     * attribute is absent it puts nothing into the context and returns only the template name.
     */
    public static String view(
        WebContext context,
        HttpServletRequest req,
        HttpServletResponse res,
        HttpSession session) {
        _tracer = E911AdminModel.getTracer();
        _tracer.info("Inside IntradoHandleResults.view()");
        // Holds whatever handle last stored there: rows of zone and message for LOS and TN update,
        // or the parsed elements for secondary status.
        Vector queryResult = (Vector) (session.getAttribute("responses"));
        if (queryResult != null) {

            // Fixed page size; the page bound, start, end and lastPage below are all derived from
            // it.
            int pageSize = 15;
            int pageNum = 1;

            String pageNumStr = req.getParameter("pagenum");
            _tracer.info("pageNumStr : " + pageNumStr);

            // A missing, blank or non-numeric pagenum leaves page 1, and a parse failure is only
            // logged.
            if (pageNumStr != null && !pageNumStr.trim().equals("")) {

                try {

                    pageNum = Integer.parseInt(pageNumStr);

                } catch (NumberFormatException nfe) {

                    _tracer.error(_tracer.getStackTrace(nfe));

                }

            }

            int querySize = queryResult.size();

            // The upper bound is the page count rounded up, so 31 rows give (31 + 14) / 15 = 3 and
            // a request for page 4 falls back to 1. With an empty list the bound is 0, every page
            // number fails the test and page 1 is used.
            if (pageNum < 1 || pageNum > (querySize + pageSize - 1) / pageSize) {
                pageNum = 1;
            }

            // Zero-based start index of the page; for page 3 this is 45 - 15 = 30, with endAt 45
            // before clamping.
            int startAt = (pageSize * pageNum) - pageSize;

            int endAt = (pageSize * pageNum);

            // Gives the same rounded-up count as the bound above: 31 rows give 2 full pages plus
            // 1, so 3; 30 rows give exactly 2; an empty list gives 0.
            int lastPage =
                (querySize % pageSize == 0)
                    ? querySize / pageSize
                    : (querySize / pageSize) + 1;

            // The clamp keeps subList in range on a short last page: 45 becomes 31 for 31 rows.
            // For an empty list 15 becomes 0, so subList(0, 0) yields an empty page.
            if (endAt > querySize) {

                endAt = querySize;

            }

            // Copied into a new Vector so the template gets its own list of the page's rows rather
            // than a view backed by the session list.
            Vector pageResult = new Vector(queryResult.subList(startAt, endAt));
            _tracer.info("pageResult : " + pageResult);
            context.put("responses", pageResult);

            context.put("pagenum", pageNum);

            context.put("resultsize", querySize);

            context.put("lastpage", lastPage);

        }

        _tracer = E911AdminModel.getTracer();
        return "intradoresults.wm";

    }

    /**
     * Runs the Intrado action named in the request. Every path ends by returning view's template
     * name, so each action renders the paged result list, with any error text in the context key
     * "status".
     */
    public static String handle(
        WebContext context,
        HttpServletRequest req,
        HttpServletResponse res,
        HttpSession session) {
        _tracer = E911AdminModel.getTracer();
        String actionName = E911HandleUtil.getActionName(req);
        context.put("display_results_popup", "false");
        _tracer.debug("Action name for zoneconfigured" + actionName);
		// LOS path: one level-of-service request per selected zone, built from that zone's ALI
		// address data.
		if (actionName.equals("los")) {
             _tracer.info("Inside Action = los");
	         Vector LOSResponses = new Vector();

	         String zonesSelected [] = null;

	         String listofzones = req.getParameter("zones");
	         _tracer.info("zones got from wm = " + listofzones);
	         // The zones parameter is a comma-separated list of zone names; "A,B" yields two
	         // iterations, one per name.
	         zonesSelected = listofzones.split(",");

	         // This tab-joined string is used only for the log line below.
	         String allSelectedZones ="";
	         for (int i = 0; i < zonesSelected.length; i++) {
	             allSelectedZones = allSelectedZones + "\t" + zonesSelected[i];
	         }
	         _tracer.info("allSelectedZones :" + allSelectedZones);

	         // For each zone we've got the data update for

			 for ( int i= 0 ; i<zonesSelected.length ;i++)
			 {

				 // The ALI data for this zone reaches the next line only through the session
				 // attribute "aliforthiszone", so this load must run before that attribute is read
				 // on each iteration.
				 E911AdminModel.loadALIForIntradoZone( session, zonesSelected[i] );

				 IntradoZoneParams aliData =
						 (IntradoZoneParams) session.getAttribute("aliforthiszone");

				 _tracer.info("Iteration :" + i);
				 // Form the request
				 LOSRequest requestMsg = null;
	                        
				 // A failure while creating, building or serializing the request adds a row of
				 // zone name and message to LOSResponses, sets "status" and continues with the
				 // next zone. Because "status" is overwritten each time, the context keeps only
				 // the last failure.
				 try {
					 requestMsg = new LOSRequest();

					 _tracer.info("Request message formed for : " + zonesSelected[i]);
				 } catch (InvalidVUIMessageException ex) {
					 _tracer.error(_tracer.getStackTrace(ex));
					 context.put("status", ex.getExceptionMessage());
					 Vector status = new Vector();
					 status.add(zonesSelected[i]);
					 status.add(ex.getExceptionMessage());
					 LOSResponses.add(status);
					 continue;
				 }
	                    
				 try {
					 // set the required tags
					 requestMsg.setHno(aliData.houseNumber);
					 requestMsg.setStn(aliData.streetName);
					 requestMsg.setMcn(aliData.communityName);
					 requestMsg.setSta(aliData.state);
	                            
					 // construct and set zip code
					 if (aliData.zipCode == null || aliData.zipCode.trim().length() == 0) {
	                                    
						 throw new com.cisco.e911.vui.tags.InvalidVUITagException();
	                                    
					 }
	                                
					 // A non-blank extension is joined to the base code with a hyphen, so "12345"
					 // and "6789" become "12345-6789"; otherwise the base code is sent alone.
					 if (aliData.zipCodeExt != null && aliData.zipCodeExt.trim().length() > 0) {
	                                    
						 requestMsg.setZip(aliData.zipCode + "-" + aliData.zipCodeExt);
	                                    
					 } else {
	                                    
						 requestMsg.setZip(aliData.zipCode);
	                                    
					 }
	                            
					 // append the optional tags
					 if (aliData.houseNumberSuffix != null && aliData.houseNumberSuffix.trim().length()
							 > 0) {
	                                    
						 // The suffix, like the two directionals below, is set only when
						 // non-blank, so blank values are left out of the request instead of being
						 // sent as empty tags.
						 requestMsg.setHns(aliData.houseNumberSuffix);
	                                    
					 }
	                                
					 if (aliData.prefixDirectional != null && aliData.prefixDirectional.trim().length()
							 > 0) {
	                                    
						 requestMsg.setPrd(aliData.prefixDirectional);
						
					 }
	                            
					 if (aliData.postDirectional != null && aliData.postDirectional.trim().length() > 0) {
	                                    
						 requestMsg.setPod(aliData.postDirectional);
	                                    
					 }
	                            
	                            
					 // construct the request message ...
					 requestMsg.constructRequest();
					 _tracer.debug("Request constructed");
				 } catch (InvalidVUITagException ex) {
	                                
					 context.put("status", ex.getExceptionMessage());
					
					 _tracer.error(_tracer.getStackTrace(ex));
					 Vector status = new Vector();
					 status.add(zonesSelected[i]);
					 status.add(ex.getExceptionMessage());
					 LOSResponses.add(status);
					 continue;

	                                
				 } catch (InvalidVUIMessageException ex) {
	                                
					 context.put("status", ex.getExceptionMessage());
					
					 _tracer.error(_tracer.getStackTrace(ex));
					 Vector status = new Vector();
					 status.add(zonesSelected[i]);
					 status.add(ex.getExceptionMessage());
					 LOSResponses.add(status);
					 continue;
	                                
				 }
				 // output the request message to the tracer
				 String requestStr = "";
				 String response = "";
	                    
				 // Serialization happens before any connection is opened, so a zone whose request
				 // cannot be written never contacts the server.
				 try {
					 requestStr = requestMsg.getRequestAsString();               
					 _tracer.debug("Request message:\n\n" + requestStr);
				 } catch (IOException ex) {
	                                
					 _tracer.error("Encountered IOException while serializing request to Intrado");
					 _tracer.error(ex.getMessage());
					 _tracer.debug(_tracer.getStackTrace(ex));
					 context.put("status", "IOException while serializing request");
					 Vector status = new Vector();
					 status.add(zonesSelected[i]);
					 status.add(ex.getMessage());
					 LOSResponses.add(status);
					 continue;
	                                
				 }
	                    
		         // send the request -----------------------------------
		              
	                     
				 VUIConnection conn = null; 
				 // A new connection is opened for each zone from the URL in VUIConnectionParams.
				 // The finally block closes it whether or not the send succeeded.
				 try {
					 // get connection parameters
					 VUIConnectionParams params = new VUIConnectionParams();
	                                
					  // open the connection
					 conn = new VUIConnection(params.getURL());
	                                
					 // send request and save response
					 response = conn.sendRequest(requestStr);
	                                
					  // output the response to the tracer
					 _tracer.debug("Response message:\n\n" + response);
	                                
				 } catch (VUIConnectException ex) {
	                                
					 // Unlike the earlier stages, these send-failure catches do not continue.
					 // After the error row is added, the loop still reaches the parse step with
					 // response holding the empty string it was initialized to.
					 _tracer.error("Encountered VUIConnectException while sending request to Intrado");
					 context.put("status", ex.getExceptionMessage());
					 Vector status = new Vector();
					 status.add(zonesSelected[i]);
					 status.add(ex.getExceptionMessage());
					 LOSResponses.add(status);
	                                
				 } catch (MalformedURLException ex) {
					 _tracer.error("Encountered MalformedURLException while sending request to Intrado");
					 context.put("status", ex.getMessage());
					 Vector status = new Vector();
					 status.add(zonesSelected[i]);
					 status.add(ex.getMessage());
					 LOSResponses.add(status);
				 } catch (E911AdminException ex) {
	                                
					 _tracer.error("Encountered E911AdminException while sending request to Intrado");
					 context.put("status", ex.getMessage());
					 Vector status = new Vector();
					 status.add(zonesSelected[i]);
					 status.add(ex.getMessage());
					 LOSResponses.add(status);
				 } finally {
	                        
					 // close the connection
					 if (conn != null) {
						 conn.closeConnection();
					 }
	            
				 }

					// parse the response ----------------------------------
		 		 LOSResponse responseMsg = null;
				 IntradoZone zone = null;
				 String losAuditTrailMsg ="";
				 try {
					 // Looks up the zone record by name so the returned level of service can be
					 // stored on it. A lookup failure is only logged and leaves zone null.
					 zone = (IntradoZone)E911ZoneManager.instance().getZone(zonesSelected[i],false,false);
				 } catch (E911AdminException e) {
					 _tracer.error("");
					 _tracer.error(_tracer.getStackTrace(e));
				 }

				 try {
	                	
					 // A successful parse adds a display row of ERL name and level of service. An
					 // error response instead becomes a row holding the error code and message.
					 responseMsg = LOSResponse.parseResponse(response);

					 Vector status = new Vector();
					 status.add("ERL NAME : " + zonesSelected[i]);
					 status.add("Level Of Service :" + responseMsg.getLos());
					 LOSResponses.add(status);

					 // store the returned level of service on the zone
					 // and record it in the audit trail
					
					 try {
						 // Without a zone record only the audit entry is written, because only the
						 // save is guarded by the null check. A failure in either write is logged
						 // and does not remove the row already added.
						 if (zone != null) {
							 zone.setLevelOfService(responseMsg.getLos());
							 E911ZoneManager.instance().saveZoneDetails(zone);
						 }
		        		 
		        		 
	        			 losAuditTrailMsg = "Level of service returned from intrado - "+responseMsg.getLos();
	        			 createAuditTrailInfo(zonesSelected[i],session,losAuditTrailMsg );
		        		 
					 } catch (E911AdminException ex) {
						 _tracer.error("E911AdminException while writing LOS to DB / Audit Trail");
						 _tracer.error(_tracer.getStackTrace(ex));
					 }
					 

				 } catch (ErrorResponseException ex) {
	                	
					 _tracer.error("Encountered ErrorResponseException");
					 _tracer.error(ex.getMessage());
					 _tracer.debug(_tracer.getStackTrace(ex));
	                    
					 // Built from the server's error code and text; code 42 and text X give "Error
					 // Response : 42 - X". The same text goes into the row, "status" and the audit
					 // entry.
					 String message =
						 "Error Response : "
						 + ex.getErrorResponse().getErrorCode()
						 + " - "
						 + ex.getErrorResponse().getErrorMessage();
	                 	 
					 context.put("status", message);
					 Vector status = new Vector();
					 status.add(zonesSelected[i]);
					 status.add(message);
					 LOSResponses.add(status);			
	                    
					 losAuditTrailMsg =  "LOS returned Error - "+message;
					 createAuditTrailInfo(zonesSelected[i],session,losAuditTrailMsg ); 
	                    
				 } catch (SAXException ex) {
	                	
					 // Parse failures other than an error response add a row but write no audit
					 // entry. The IOException case below also leaves "status" unchanged.
					 _tracer.error("Encountered SAXException while parsing response from Intrado");
					 _tracer.error(ex.getMessage());
					 _tracer.debug(_tracer.getStackTrace(ex));
	                    
					 context.put("status", "SAXException");
					 Vector status = new Vector();
					 status.add(zonesSelected[i]);
					 status.add(ex.getMessage());
					 LOSResponses.add(status);			
	                    
				 } catch (IOException ex) {
	                	
					 _tracer.error("Encountered IOException while parsing response from Intrado");
					 _tracer.error(ex.getMessage());
					 _tracer.debug(_tracer.getStackTrace(ex));
	                    
					 Vector status = new Vector();
					 status.add(zonesSelected[i]);
					 status.add(ex.getMessage());
					 LOSResponses.add(status);			
	                    
				 } catch (InvalidVUIMessageException ex) {
	                	
					 _tracer.error("Encountered InvalidVUIMessageException while parsing response from Intrado");
					 context.put("status", ex.getExceptionMessage());
					 // Only this parse failure also puts the zone's name into the context.
					 context.put("zone", zonesSelected[i]);
					 Vector status = new Vector();
					 status.add(zonesSelected[i]);
					 status.add(ex.getExceptionMessage());
					 LOSResponses.add(status);
	                    
				 }

			}//end for loop
 			// Stored in the session rather than the context because view reads it from there,
 			// which also lets later paging requests reuse the same list.
 			session.setAttribute("responses", LOSResponses);
 			context.put("resultype", "los");
 			return view(context ,req ,res ,session);
		}
    	// Bulk TN update path: for each selected zone, one TN update request per ANI entry,
    	// combining that entry's ELIN with the zone's ALI data.
    	if (actionName.equals("bulktnupdate")) {
    			_tracer.info("Inside Action = bulktnupdate");
    			Vector BulkTnupdateResponses = new Vector();

    	        String zonesSelected [] = null;

    	        String listofzones = req.getParameter("zones");
    		    _tracer.info("zones got from wm = " + listofzones);
    	        zonesSelected = listofzones.split(",");

    	        String allSelectedZones ="";
    	        for (int i = 0; i < zonesSelected.length; i++) {
    	            allSelectedZones = allSelectedZones + "\t" + zonesSelected[i];
    		    }
    		    _tracer.info("allSelectedZones :" + allSelectedZones);

    		    // For each zone we've got the data update for

    			 for ( int i= 0 ; i<zonesSelected.length ;i++) {

    				_tracer.info("Processing request for zone :" + zonesSelected[i]);

    				// loadIntradoZoneData receives only the session, so the zone to load is placed
    				// in "selectedzone" first and the loaded data is read back from "zone". Both
    				// attributes are overwritten on every iteration.
    				session.setAttribute("selectedzone",zonesSelected[i]);

    				E911AdminModel.loadIntradoZoneData(session);

    				// aniData and aliData both describe this zone but come from separate load
    				// calls into separate session attributes.
    				IntradoZoneParams aniData =(IntradoZoneParams)(session.getAttribute("zone"));

    				_tracer.debug("Going to Admin Model for loading ALI Data");
    				// The ALI address data arrives through "aliforthiszone", the same way as in
    				// the LOS path.
    				E911AdminModel.loadALIForIntradoZone( session, zonesSelected[i] );

    				IntradoZoneParams aliData =
    						(IntradoZoneParams) session.getAttribute("aliforthiszone");
    				
    				// aniSettings holds one entry per ANI, and each entry gets its own request,
    				// connection and result row.
    				for ( int j=0 ; j<aniData.aniSettings.length ;j++) {
    					
    					_tracer.info("Iteration :" + j);
    				    // Form the request -----------------

    					TNUpdateRequest requestMsg = null;
                           
    					// Creation and build failures add a row of zone name and message and
    					// continue with the next ANI entry of the same zone; that row carries the
    					// zone name, not the ELIN.
    					try {

    						requestMsg = new TNUpdateRequest();
    						_tracer.info("Request message formed for : " + aniData.aniSettings[j]);
    	                        
    					} catch (InvalidVUIMessageException ex) {
    	                        
    						_tracer.error( _tracer.getStackTrace(ex) );
    						context.put("status", ex.getExceptionMessage());
    						Vector status = new Vector();
    						status.add(zonesSelected[i]);
    						status.add(ex.getExceptionMessage());
    						BulkTnupdateResponses.add(status);
    						continue;
    	                        
    					}
                           
    					 try {

    	            		
    						 String tokens[] = new String [0];
    						 try {
    					         // Entries are split on "--" and the second token is the ELIN, so
    					         // "A--B" gives tokens[1] = "B", which is used for both the
    					         // calling-number and main-number tags. Any exception here is
    					         // printed and logged, and tokens keeps whatever it was last
    					         // assigned.
    					         tokens = aniData.aniSettings[j].split("--");
    					         _tracer.info(" ELIN : "+ tokens[1]);
    					      }
    					      catch( Exception ex ) {
    					         System.out.println(ex.getMessage());
    					         ex.printStackTrace();
    					         _tracer.info("Regular expression syntax invalid");
    	               	      }
    	            		
    						 // set the required tags
    						 requestMsg.setFoc("I");
    						 // The function code is fixed to "I" for every request. The required
    						 // tags in this block are copied from the ALI data without blank
    						 // checks.
    						 requestMsg.setCpn(tokens[1]);
    						 requestMsg.setHno(aliData.houseNumber);
    						 requestMsg.setStn(aliData.streetName);
    						 requestMsg.setMcn(aliData.communityName);
    						 requestMsg.setSta(aliData.state);

    						 requestMsg.setNam(aliData.customerName);
    						 requestMsg.setCls(aliData.classofService);
    						 requestMsg.setTys(aliData.typeofService);
    						 requestMsg.setMtn(tokens[1]);
    						 requestMsg.setCpf(aliData.companyID);

    						// construct and set zip code
    						 if (aliData.zipCodeExt != null && aliData.zipCodeExt.trim().length() > 0) {
                   
    							 // Joins a non-blank zip extension with a hyphen, as in the LOS
    							 // path.
    							 requestMsg.setZip(aliData.zipCode + "-" + aliData.zipCodeExt);
                   
    						 } else {
                   
    							 requestMsg.setZip(aliData.zipCode);
                   
    						 }
                           
    						 // append the optional tags
    						 if (aliData.houseNumberSuffix != null && aliData.houseNumberSuffix.trim().length()> 0) {
                   
    							 // Each optional tag from here through tarCode is set only when
    							 // its value is non-blank.
    							 requestMsg.setHns(aliData.houseNumberSuffix);
                   
    						 }

    						 if (aliData.prefixDirectional != null && aliData.prefixDirectional.trim().length()> 0) {
                   
    							 requestMsg.setPrd(aliData.prefixDirectional);
	                   
    						 }

    						 if(aliData.location != null && aliData.location.trim().length()>0){
    							 requestMsg.setLoc(aliData.location);
    						 }

    						 if(aliData.streetSuffix != null && aliData.streetSuffix.trim().length()>0){
    							 requestMsg.setSts(aliData.streetSuffix);
    						 }

    						 if (aliData.postDirectional != null && aliData.postDirectional.trim().length() > 0) {
                   
    							 requestMsg.setPod(aliData.postDirectional);
                   
    						 }
    						 if (aliData.orderNo != null && aliData.orderNo.trim().length() > 0) {
                   
    							 requestMsg.setOrd(aliData.orderNo);
                   
    						 }
    						 if (aliData.customerCode != null && aliData.customerCode.trim().length() > 0) {
                   
    							 requestMsg.setCus(aliData.customerCode);
                   
    						 }
    						 if (aliData.comments != null && aliData.comments.trim().length() > 0) {
                   
    							 requestMsg.setCmt(aliData.comments);
  		                   
    						 }
    						 if (aliData.tarCode != null && aliData.tarCode.trim().length() > 0) {
                   
    							 requestMsg.setTar(aliData.tarCode);
  		                   
    						 }
                   		
                            // construct the request message  --------------------

    						requestMsg.constructRequest();

    						_tracer.debug("Request constructed");

                		   
    					} catch (InvalidVUITagException ex) {
                      
    						context.put("status", ex.getExceptionMessage());
    						_tracer.error(_tracer.getStackTrace(ex));

                      
                      Vector status = new Vector();
                      status.add(zonesSelected[i]);
                      status.add(ex.getExceptionMessage());
                      BulkTnupdateResponses.add(status);

                      // Republishes the paging values from the session's current "responses" list
                      // into the context. The returned template name is discarded, and the loop
                      // moves on to the next ANI entry.
                      view(context ,req ,res ,session);
                      continue;
                      
    					} catch (InvalidVUIMessageException ex) {
                      
    						context.put("status", ex.getExceptionMessage());
    						_tracer.error(_tracer.getStackTrace(ex));
                      
    						Vector status = new Vector();
    						status.add(zonesSelected[i]);
    						status.add(ex.getExceptionMessage());
    						BulkTnupdateResponses.add(status);
                      
    						view(context ,req ,res ,session);
    						continue;
                      
    					}
                      
                     // output the request message to the tracer
                     String requestStr = "";
                     String response = "";

                     // Serialization precedes the connection, so a request that cannot be written
                     // never opens one for its ANI entry.
                     try {
                        
                         requestStr = requestMsg.getRequestAsString();
                        
                         _tracer.debug("Request message:\n\n" + requestStr);
                        
                     } catch (IOException ex) {
                        
                         _tracer.error("Encountered IOException while serializing request to Intrado");
                         _tracer.error(ex.getMessage());
                         _tracer.debug(_tracer.getStackTrace(ex));
                         context.put("status", "IOException while serializing request");
                         Vector status = new Vector();
                         status.add(zonesSelected[i]);
                         status.add(ex.getMessage());
                         BulkTnupdateResponses.add(status);
                         continue;
                         
                     }

                     // send the request   -----------------
  
                     VUIConnection conn = null;

                     // As in the LOS path, each ANI entry opens its own connection, which the
                     // finally block closes. These send-failure catches do not continue, so
                     // parsing still runs with response as the empty string.
                     try {
                        
                         // get connection parameters
                         VUIConnectionParams params = new VUIConnectionParams();
                        
                          // open the connection
                         conn = new VUIConnection(params.getURL());
                        
                         // send request and save response
                         response = conn.sendRequest(requestStr);
                        
                          // output the response to the tracer
                         _tracer.debug("Response message:\n\n" + response);
                        
                     } catch (VUIConnectException ex) {
                        
                         _tracer.error("Encountered VUIConnectException while sending request to Intrado");
                         
                         context.put("status", ex.getExceptionMessage());
                         Vector status = new Vector();
                         status.add(zonesSelected[i]);
                         status.add(ex.getExceptionMessage());
                         BulkTnupdateResponses.add(status);
                         
                     } catch (MalformedURLException ex) {
                         _tracer.error("Encountered MalformedURLException while sending request to Intrado");
                         context.put("status", ex.getMessage());
                         Vector status = new Vector();
                         status.add(zonesSelected[i]);
                         status.add(ex.getMessage());
                         BulkTnupdateResponses.add(status);
                         
                     } catch (E911AdminException ex) {
                        
                         _tracer.error("Encountered E911AdminException while sending request to Intrado");
                         context.put("status", ex.getMessage());
                         Vector status = new Vector();
                         status.add(zonesSelected[i]);
                         status.add(ex.getMessage());
                         BulkTnupdateResponses.add(status);
                         
                     } finally {
                                      
                         // close the connection
                         if (conn != null) {
                             conn.closeConnection();
                         }
            
                     }
                  // parse the response ----------------------------------

                 TNUpdateResponse responseMsg = null;
                 // Zone lookup failure is only logged and leaves zone null for the ELIN lookups
                 // below.
                 IntradoZone zone = null;
                 // Stays null until the lookup that follows a successful parse. The
                 // ErrorResponseException handler tests this to decide whether to look the record
                 // up itself.
                 IntradoELINDetails elinObject=null;
                 String auditTrailMessage ="";
            	 
                 try {
            		 zone = (IntradoZone)E911ZoneManager.instance().getZone( zonesSelected[i] , false, false );
            	 } catch (E911AdminException e) {
     		    	_tracer.error("");
     				_tracer.error(_tracer.getStackTrace(e));
            	 }
                 
                 try {
                	
                     responseMsg = TNUpdateResponse.parseResponse(response);
                                          
                     // The ELIN record is found by the zone's ERL id and by the calling number
                     // echoed in the response, not by the token that was sent.
                     elinObject = IntradoELINManager.instance().getIntradoELINDetails(zone.getERLID(),responseMsg.getCPN().getValue());
                     
                     Vector status = new Vector();
            		 status.add(zonesSelected[i] + " / " + responseMsg.getCPN().getValue());
            		 // The row label pairs the zone with that number, as in "Z / N", and the text
            		 // carries the response code and message.
            		 status.add("Response Code : "+responseMsg.getResponseCode() + " Response Message : "+responseMsg.getResponseMessage());
            		 BulkTnupdateResponses.add(status);
            		 
            		 try{
            			 // Code 0 marks the ELIN uploaded successfully, and any other code marks
            			 // it uploaded with errors. In both cases the code is stored as decimal
            			 // text, so 0 becomes "0". The audit entry joins code and message with no
            			 // separator, so code 5 with message X reads "5X".
            			 if(responseMsg.getResponseCode() == 0 ){
            		         
                    		 elinObject.updateALIUpdateStatus(IntradoELINDetails._UPLOADED_SUCCESSFULLY);
            			 }
                    	 else{
                    		 elinObject.setALIUpdateStatus(IntradoELINDetails._UPLOADED_WITH_ERRORS); 
                    	 }

            			 elinObject.updateStcCode(""+responseMsg.getResponseCode());
            			 
            			 auditTrailMessage = "TNUpdated returned status - "+ responseMsg.getResponseCode() +responseMsg.getResponseMessage();
            			 createAuditTrailInfo(zonesSelected[i],session,auditTrailMessage );
            			 
            		 } catch (E911AdminException e) {
              		    	_tracer.error("");
              				_tracer.error(_tracer.getStackTrace(e));
                 	 }
                     

                 } catch (ErrorResponseException ex) {
                	
                     _tracer.error("Encountered ErrorResponseException");
                     _tracer.error(ex.getMessage());
                     _tracer.debug(_tracer.getStackTrace(ex));
                    
                     // Uses the same "Error Response : code - text" form as the LOS path, for the
                     // row, "status" and the audit entry.
                     String message = "Error Response : " + ex.getErrorResponse().getErrorCode()+ " - "+ ex.getErrorResponse().getErrorMessage();
                 	 
                     context.put("status", message);
                     Vector status = new Vector();
                     status.add(zonesSelected[i]);
                     status.add(message);
                     BulkTnupdateResponses.add(status);
                     try{
                         // elinObject is still null when the failure came before or during its
                         // lookup, so it is looked up again with the ELIN taken from the ANI
                         // entry. responseMsg is non-null only if parseResponse returned, so the
                         // status code is stored only in that case.
                         if (elinObject == null && zone != null) {
                             elinObject = IntradoELINManager.instance().getIntradoELINDetails(zone.getERLID(), aniData.aniSettings[j].split("--")[1]);
                         }
                         if (elinObject != null) {
                             elinObject.updateALIUpdateStatus(IntradoELINDetails._UPLOADED_WITH_ERRORS);
                         }
                         if (elinObject != null && responseMsg != null) {
                             elinObject.updateStcCode(""+responseMsg.getResponseCode());
                         }
                         auditTrailMessage = "TNUpdated returned status - "+ message;
                         createAuditTrailInfo(zonesSelected[i],session,auditTrailMessage );
                         
                 	 } catch (E911AdminException e) {
                 		    	_tracer.error("");
                 				_tracer.error(_tracer.getStackTrace(e));
                 	 }
                 	
                 } catch (SAXException ex) {
                	
                     // The other parse failures add a row only and leave the ELIN status and the
                     // audit trail unchanged.
                     _tracer.error("Encountered SAXException while parsing response from Intrado");
                     _tracer.error(ex.getMessage());
                     _tracer.debug(_tracer.getStackTrace(ex));
                    
                     context.put("status", "SAXException");
                     Vector status = new Vector();
                     status.add(zonesSelected[i]);
                     status.add(ex.getMessage());
                     BulkTnupdateResponses.add(status);
                     
                 } catch (IOException ex) {
                	
                     _tracer.error("Encountered IOException while parsing response from Intrado");
                     _tracer.error(ex.getMessage());
                     _tracer.debug(_tracer.getStackTrace(ex));
                    
                     Vector status = new Vector();
                     status.add(zonesSelected[i]);
                     status.add(ex.getMessage());
                     BulkTnupdateResponses.add(status);
                     
                 } catch (InvalidVUIMessageException ex) {
                	
                     _tracer.error("Encountered InvalidVUIMessageException while parsing response from Intrado");
                     context.put("status", ex.getExceptionMessage());
                     context.put("zone", zonesSelected[i]);
                     Vector status = new Vector();
                     status.add(zonesSelected[i]);
                     status.add(ex.getMessage());
                     BulkTnupdateResponses.add(status);
                     
                 } catch (InvalidVUITagException ex) {
	                	
                     _tracer.error("Encountered InvalidVUITAGException while parsing response from Intrado");
                     context.put("status", ex.getExceptionMessage());
                     Vector status = new Vector();
                     status.add(zonesSelected[i]);
                     status.add(ex.getMessage());
                     BulkTnupdateResponses.add(status);
                     
    					
                     
    					} catch (E911AdminException e) {
    						// An E911AdminException that escapes the outer try is only logged.
    						// Unlike the other catches, it adds no row for this ANI entry.
    						_tracer.error("");
    						_tracer.error(_tracer.getStackTrace(e));
    					} 

    				}//end of for j				

    			 }//end for loop

    			// Hands the list to view the same way as the LOS path, with the result type
    			// "tnbulkupdate".
    			session.setAttribute("responses", BulkTnupdateResponses);
    			context.put("resultype", "tnbulkupdate");
    			return view(context ,req ,res ,session);
    	}
    	// Secondary status path: a single request covers every selected ELIN over one connection,
    	// with no per-item rows. Failures only set "status".
    	if (actionName.equals("secondarystatus")) {
			 _tracer.info("Inside Action = secondarystatus");
			 Vector SSResponse = new Vector();

	         String elinsSelected [] = null;

	         String listofelins = req.getParameter("elins");
	         _tracer.info("elins got from wm = " + listofelins);
	         // elins is a comma-separated list, copied below into a Vector for setCpnList.
	         elinsSelected = listofelins.split(",");

	         String datestr = req.getParameter("date");
	         
	         Date date =null;
	         try{
	        	 // The date parameter must be in MM-dd-yyyy form. A missing or unparsable value
	        	 // prints the error to standard output and leaves date null, and that null is
	        	 // passed to setBeginDate.
	        	 SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy");
	        	 date = df.parse(datestr);
		     }catch(Exception err){            
		        System.out.println(err.getMessage());
		        err.printStackTrace();
		        System.out.println("Error happened while parsing");
		     }
	         _tracer.info("Date: " + date);
	         Vector allSelectedelins = new Vector();
	         for (int i = 0; i < elinsSelected.length; i++) {
	        	 allSelectedelins.add(elinsSelected[i]);
	         }
	         _tracer.info("allSelectedelins :" + allSelectedelins);
	         _tracer.info("date : " + date);

	         // Form the request
	         SecondaryStatusRequest requestMsg = null;
	                
	         try {
	        	 requestMsg = new SecondaryStatusRequest();
	         } catch (InvalidVUIMessageException ex) {
	        	 _tracer.error( _tracer.getStackTrace(ex) );
	        	 context.put("status", ex.getExceptionMessage());
	        	 // Early returns before a response arrives render the page without setting
	        	 // "resultype" and leave the session's "responses" list as it was.
	        	 return view(context ,req ,res ,session);
	         }
	                
	         try {
	             requestMsg.setCpnList(allSelectedelins);
	             requestMsg.setBeginDate(date);
	             // construct the request message  --------------------

	             requestMsg.constructRequest();

	             _tracer.debug("Request constructed");
	                                   
	         } catch (InvalidVUITagException ex) {
	                    
	        	 context.put("status", ex.getExceptionMessage());
	        	 _tracer.error(_tracer.getStackTrace(ex));
	                    
	        	 return view(context ,req ,res ,session);

	         } catch (InvalidVUIMessageException ex) {
	                    
	        	 context.put("status", ex.getExceptionMessage());
	        	 _tracer.error(_tracer.getStackTrace(ex));
	                    
	             return view(context ,req ,res ,session);
	                    
	         }
	                
	         // send the request    -------------------------
	                
	         VUIConnection conn = null;
	         // output the request message to the tracer
	            
	         String requestStr = "";
	         String response = "";
	                
	         try {
	            
	             requestStr = requestMsg.getRequestAsString();
	            
	             _tracer.debug("Request message:\n\n" + requestStr);
	            
	         } catch (IOException ex) {
	        	 
	        	 _tracer.error("Encountered IOException while serializing request to Intrado");
	        	 _tracer.error(ex.getMessage());
	        	 _tracer.debug(_tracer.getStackTrace(ex));
	            
	        	 context.put("status", "IOException while serializing request");
	        	 return view(context ,req ,res ,session);
	                
	         }
	                
	         // One connection serves the whole request and is closed in finally; each send failure
	         // returns to view at once.
	         try {
	            
	             // get connection parameters
	             VUIConnectionParams params = new VUIConnectionParams();
	            
	              // open the connection
	             conn = new VUIConnection(params.getURL());
	            
	             // send request and save response
	             response = conn.sendRequest(requestStr);
	            
	             // output the response to the tracer
	             _tracer.debug("Response message:\n\n" + response);
	            
	         } catch (VUIConnectException ex) {
	            
	             _tracer.error("Encountered VUIConnectException while sending request to Intrado");
	             
	             context.put("status", ex.getExceptionMessage());
	             return view(context ,req ,res ,session);
	                    
	         } catch (MalformedURLException ex) {
	                    
	             _tracer.error("Encountered MalformedURLException while sending request to Intrado");
	             context.put("status", ex.getMessage());
	             return view(context ,req ,res ,session);
	                    
	         } catch (E911AdminException ex) {
	            
	             _tracer.error("Encountered E911AdminException while sending request to Intrado");
	            
	             context.put("status", ex.getMessage());
	             return view(context ,req ,res ,session);
	            
	         } finally {
	                    
	             // close the connection
	             if (conn != null) {
	                 conn.closeConnection();
	             }
	            
	         }
	                
	         // parse the response ----------------------------------
	                
	         SecondaryStatusResponse responseMsg = null;
	                
	         try {
	            
	             // parse the response
	             responseMsg = SecondaryStatusResponse.parseResponse(response);
	             // On success the parsed elements replace the session list directly, so view pages
	             // them instead of per-zone rows.
	             session.setAttribute("responses", responseMsg.getSecondaryStatusElements());
	                              
	         } catch (ErrorResponseException ex) {
	        	 
	             _tracer.error("Encountered ErrorResponseException");
	             _tracer.error(ex.getMessage());
	             _tracer.debug(_tracer.getStackTrace(ex));
	            
	             String message =
	                 "Error Response : " + ex.getErrorResponse().getErrorCode()
	                 + " - " + ex.getErrorResponse().getErrorMessage();
	                 
	             context.put("status", message);
	                 
	         } catch (SAXException ex) {
	        	 
	             _tracer.error("Encountered SAXException while parsing response from Intrado");
	             _tracer.error(ex.getMessage());
	             _tracer.debug(_tracer.getStackTrace(ex));
	            
	             context.put("status", "SAXException");
	                 
	         } catch (IOException ex) {
	        	 
	             _tracer.error("Encountered IOException while parsing response from Intrado");
	             _tracer.error(ex.getMessage());
	             _tracer.debug(_tracer.getStackTrace(ex));
	            
	             context.put("status", "IOException while parsing response");
	                 
	         } catch (InvalidVUIMessageException ex) {
	        	 
	             _tracer.error("Encountered InvalidVUIMessageException while parsing response from Intrado");
	             context.put("status", ex.getExceptionMessage());
	                    
	         } catch (InvalidVUITagException ex) {
	        	 
	             _tracer.error("Encountered InvalidVUITAGException while parsing response from Intrado");
	             context.put("status", ex.getExceptionMessage());
	                 
	         } catch (ParseException ex) {
	        	 
	             _tracer.error("Encountered ParseException while parsing response from Intrado");
	                 
	             context.put("status", ex.getMessage());
	    
	         }
	                
	         // Set after parsing whatever the outcome, so the template shows the secondary-status
	         // layout even when the list is empty.
	         context.put("resultype", "secondaryresponse");
	         // When parsing failed, the empty SSResponse replaces the session list, so view pages
	         // nothing instead of the list from an earlier action.
	         if (responseMsg == null) {
	             session.setAttribute("responses", SSResponse);
	         }
	         return view(context,req,res,session);
	}
				
		
    		
       // Any other action name renders whatever list the session already holds.
       return view( context, req, res, session);
    }
    
    /**
     * Adds an audit entry for the named zone's ERL, recording the event text together with who
     * made the change and when.
     */
    public static void createAuditTrailInfo(String zoneName ,HttpSession session,String event ){
		String loginName = (String)session.getAttribute("logged_in_user");
	  	// The timestamp is taken when this method runs, not from the server's reply.
	  	Date d = new Date();
	  	// A missing login attribute is logged and recorded as an empty name instead of stopping
	  	// the audit entry.
	  	if(	loginName == null ){
	  		_tracer.error("failed to get Login Id for Audit trail");
	  		loginName = "";
	  	 }
		// Produces "ChangedBy=<login>|ChangeTime=<time>|AboutChange=<event>". The arguments 1, 1
		// are DateFormat.LONG for both date and time in the default locale.
		String auditTrail = "ChangedBy" + "=" + loginName + "|" +
		 "ChangeTime" + "=" + DateFormat.getDateTimeInstance(1, 1).format(d) + "|" +
		 "AboutChange" + "=" +  event; 
		
		// A save failure is only logged as a warning, so callers never see it and continue with
		// their next zone or ANI entry.
		try {
			E911AdminModel.addIntradoERLAuditTrail(
					 zoneName
					 , auditTrail );
		} catch (E911AdminException ex) {
			
			_tracer.warning("Failed to Save ERL Audit Trail: " + ex.getMessage());
		
		}
    	
    }

}
