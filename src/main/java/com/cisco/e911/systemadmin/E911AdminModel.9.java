package com.cisco.e911.systemadmin;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.db.E911Zone;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.util.AppProperties;
import com.cisco.e911.util.E911TracerLog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * _tracer and _zoneMgrLock must be set before doImportInBulk runs, since the import synchronizes
 * on the lock.
 */
public class E911AdminModel {
    private static E911TracerLog _tracer;
    private static Object _zoneMgrLock;

    /**
     * Imports ERL records from a CSV file or from XML rows held in the session. Each record is
     * validated and valid ones are saved, then one bulk event is sent and counts and messages are
     * stored in the session. The session must hold "format", plus "filename" for CSV or "xmldata"
     * for XML. Returns false only when ERL associations cannot be loaded or the file cannot be
     * opened; otherwise it returns true even if every record failed.
     */
    public static boolean doImportInBulk(HttpSession session) {
    	_tracer.debug("Inside E911AdminModel.doImportInBulk()");
    	String loginName = (String) session.getAttribute("logged_in_user");
        if (loginName == null) {
            _tracer.error("failed to get Login Id for Audit trail");
            loginName = "";
        }
        StringBuffer auditTrail = new StringBuffer();

    	AppProperties _appProperties = new AppProperties();

    	//Hashtable for building tag data
    	Hashtable buildingTagData = new Hashtable();

    	//read properties from the properties file
        try
        {
        	_appProperties = AppProperties.loadProperties("/etc/E911Messages.properties");
        }
        catch(Exception ex)
        {
        	_tracer.info("Cannot Open E911Messages.Properties file" + ex.getMessage());
        	ex.printStackTrace();
        }
       	String logimportRecord = _appProperties.getString("_E911_IMPORT_RECORD");
        try
        {
        	//load data from building tag
        	buildingTagData =  E911HandleImport.getBuildingTagData();
        }
        catch(Exception e){_tracer.error("Failed to read Building Tag file" + e.getMessage());}

		boolean cpmnFlag = false;
		try
		{
			// If the flag cannot be read it stays false, and route pattern duplicates are checked.
			cpmnFlag = E911ServerGroupParameters.instance().getCpmnEnable();

		}catch(com.cisco.e911.util.E911AdminException ex){
			_tracer.info("Could not get CPM flag!!!");
			ex.printStackTrace();
		}

        //synchronize the complete block of code
        //so that only one instance of import can be handled
        //at a time.
		synchronized(_zoneMgrLock) {

			//Fetch old data
			//Zone Names
			//RoutePatters
			//ANIs mapped to routepatters
			//old Emegency IDs (Security id's )
			//ERLs configured to Phones

			//steps to run import
			//for every zone (record)
			//1. validate zone fields
			//2. validate aliFields
			//3. check each rp-ani mapping against old data
			//4. check Emergen Id's against old data
			//5. confiure ERLs not found in old data
            loadInitZoneData(session);

			// Maps each lowercase ERL name to its stored spelling, so a name that differs only in
			// case resolves to the existing ERL.
			Vector e911Zones =(Vector)session.getAttribute("e911zones");
			Hashtable lowerZoneNames = new Hashtable();
			Enumeration en = e911Zones.elements();
			while(en.hasMoreElements()) {
				String str = (String)en.nextElement();
				lowerZoneNames.put(str.toLowerCase(),str);
			}


			//Field contains normal ERLs present in applicaiton
			//Any attempt to make this a Test erl must be validated agains this Field
			//Since this ERl has Normal devices assocted to it
			HashSet normalERLAssociations = new HashSet();

			//If we need to make a non Test Erl to Test ERl we need to look into the ERL
			//existense in this hashtable
			HashSet testERLAssociations = new HashSet();
			try
			{
				//load ERl associations for Devices
				Hashtable associationsOfERL = findERLListForAssociations();
				// Devices of the VHMPhones kind mark test ERLs. SwitchPort, IPSubnet, Unlocated
				// and Manual together mark normal ERLs. A missing key makes addAll throw, and that
				// ends the import below.
				testERLAssociations = (HashSet)associationsOfERL.get("VHMPhones");
				normalERLAssociations = (HashSet)associationsOfERL.get("SwitchPort");
				normalERLAssociations.addAll((HashSet)associationsOfERL.get("IPSubnet"));
				normalERLAssociations.addAll((HashSet)associationsOfERL.get("Unlocated"));
				normalERLAssociations.addAll((HashSet)associationsOfERL.get("Manual"));
			}
			catch(Exception ex)
			{	_tracer.error("Failed to get all associations of ERL");
				ex.printStackTrace();
				// This is reached before any file is opened, so nothing has been saved.
				return false;
			}

			//Hashtable for validating RP-ANI mapping
			loadRoutePatternANIHashtablesConfiguredtoZones(session);

			// Holds the mappings accepted earlier in this import, keyed by ERL name.
			Hashtable rpANIFromFile = new Hashtable();
			//Hashtables containing ERl and respective routepatterns configured against them
			Hashtable aniTable = (Hashtable)session.getAttribute("configuredanitable");
			//Like RP 1234 to ERL 1 and ERL 1 to RP 1234
			Hashtable rpTable = (Hashtable)session.getAttribute("configuredrptable");

			//Hastable containing ERL as key and Vector of containng RP-ANI Mappings
			//Like ERL 1 to Vector containg 1234-5678
			Hashtable rpANITable = (Hashtable)session.getAttribute("configuredrpanitable");

			HashSet allANI = new HashSet();
			HashSet allRP = new HashSet();

			// allANI and allRP gather every ANI and route pattern across all ERLs, so values taken
			// by another ERL can be rejected.
			en = aniTable.elements();
			while(en.hasMoreElements()){
				Vector v = (Vector)en.nextElement();
				allANI.addAll(v);
			}

			en = rpTable.elements();
			while(en.hasMoreElements()) {
				Vector v = (Vector)en.nextElement();
				allRP.addAll(v);
			}


			loadInitSecurityData(session);
			//fetches all the security ids as arraylist
			Vector securityIds = (Vector)session.getAttribute("e911security");
			//holds the number of records read from the file
			//the recordcount includes the number of valid
			//records and invalid records
			String logString = "";
			// lineNo counts every non-blank data row, including rejected ones. The header and
			// blank lines are not counted.
			int lineNo = 0;
			int validRecords = 0;
			Vector zoneFields = E911HandleUtil.getZoneFields();
			BufferedReader br = null;
			boolean zoneExist = true;
			Vector temp1 = new Vector();
			boolean failed =false;
			String zoneName = null;
			boolean isTestERL = false;
			String testERLVal= "";
			String zoneNotes = "";
			//Holds the final rout pattern ANI  mapping list of each row
			String[] aniRoutePatternMappingList = null;
			//Holds the final security ids list of each row
			String[] securityList = null;
			//Holds the final ALI Info of each row
			String[] aliData = null;
			String timeZone=null;

			boolean isCSV = true;
			String line = "";
			FileInputStream fis = null;
			Vector data = null;
			Enumeration xmlEnum = null;
			Vector fields = new Vector();
			Vector row = new Vector();

			String type = (String)session.getAttribute("format");
			String fileName = "";

			// Any format other than "xml" is read as CSV.
			if(type.equals("xml")) {
				isCSV = false;
			}

			if(isCSV) {
				try
				{

					fileName =(String)session.getAttribute("filename");

					String _importDir = E911Bootstrap.getE911Root()+E911Defaults.IMPORT_DIRECTORY;
					fis = new FileInputStream(_importDir +
										System.getProperty("file.separator") +
										 fileName );
				}
				catch(Exception e) {_tracer.error("Failed to open the specified File :" +
												e.getMessage());
										session.setAttribute("opstatus", "FileOpenFailed");
										return false;

				};


				try {

					br = new BufferedReader(new InputStreamReader(fis));

					//Read the first line which contains fields;
					try { line = br.readLine(); }
					catch (Exception e){_tracer.error(e.getMessage());};
					// The first CSV line is the header; its field names go to validateALIFields.
					fields = getFields(line);
				}
				catch (Exception ex) {
					_tracer.error("Failed to read fields " + ex);
					ex.printStackTrace();
				}
			}

			else {

					data = (Vector)session.getAttribute("xmldata");
					xmlEnum = data.elements();
					// XML rows have no header, so the zone field names serve as the field list.
					fields = E911HandleUtil.getZoneFields();
			}

			 _tracer.info("Fields " + fields + " isCSV  forma " + isCSV );

			 try {
				 while (true) {

					if(isCSV) {
						try {
							line = br.readLine();
						}catch(Exception e) {_tracer.error("Failed to read line breaking " + e);
											 break;
							              }
						if(line == null) // end of file
							break;
						if(line.trim().length() == 0)
							continue;
							row = getFields(line);
					 }

					else {
						if (xmlEnum.hasMoreElements()) {

						    row = (Vector) xmlEnum.nextElement();
						}else
							break;
					}

			       	//Vector for holding the ANIs and Route patterns already
			       	//configured to the zone being processed.
			    	Vector thisZoneANIs = new Vector();
			    	Vector thisZoneRPs = new Vector();
					//Vector for saving valid ANIs and Route patters
					Vector newThisZoneANIs = new Vector();
			    	Vector newThisZoneRPs = new Vector();
		    		failed = false;
					boolean custCodeChanged = false;
		    		lineNo++;

					boolean buildingTagPresent = false;

					// Short rows are padded with single spaces up to zoneFields.size(), so missing
					// trailing columns read as blanks.
					if(row.size() < zoneFields.size()){
					  _tracer.info("Found less number of adding empty fields in the end ");
					  int diffSize = zoneFields.size() - row.size();
					  for(int k = 0 ;k < diffSize; k++)
						row.addElement	(" ");
					}
					// A row with exactly one column more than zoneFields carries a building tag in
					// that last column. For example, with 40 zone fields a row of 41 has the tag
					// at index 40. A known tag overwrites the row's address columns, and an
					// unknown tag fails the record.
					if(row.size() == zoneFields.size() + 1) {
        	 			_tracer.debug("Building Tag is present for record No " + lineNo);
        	 			  buildingTagPresent = true;
        	 			  String tag = ((String)row.elementAt(zoneFields.size())).trim();
        	 			  CERBuildingTagParams tagData = (CERBuildingTagParams)buildingTagData.get(tag);

        	 			if(tagData != null) {
        	 			  row.setElementAt(tagData.prefixDirectional,zoneFields.indexOf("Prefix Directional"));
							_tracer.info("****VALUE OF STREET NAME--->>"+zoneFields.indexOf("StreetName"));
        	 			  row.setElementAt(tagData.streetName,zoneFields.indexOf("StreetName"));
        	 			  row.setElementAt(tagData.streetSuffix,zoneFields.indexOf("Street Suffix"));
        	 			  row.setElementAt(tagData.postDirectional,zoneFields.indexOf("Post Directional"));
        	 			  row.setElementAt(tagData.communityName,zoneFields.indexOf("Community Name"));
        	 			  row.setElementAt(tagData.state,zoneFields.indexOf("State"));
        	 			  row.setElementAt(tagData.county,zoneFields.indexOf("County ID"));
        	 			  row.setElementAt(tagData.exchange,zoneFields.indexOf("Exchange"));
        	 			  row.setElementAt(tagData.tarCode,zoneFields.indexOf("TAR Code"));
        	 			}
        	 			else {
        	 				failed = true;
        	 				logString += logimportRecord + lineNo +  _appProperties.getString("_E911_IMPORT_BUILDINGTAG_MSG");
        	 			}
        	 		}

		    		// Rows with two or more extra columns are rejected here. lineNo has already
		    		// been incremented, so they still count as failed.
		    		if (!buildingTagPresent ) {
			    		if (row.size() != zoneFields.size())
			    		{
							logString += logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_FIELDSNOTEQUAL_MSG");
							continue;
			    		}
		    		}

		    		//zone name cannot be empty
		    		zoneName = (String)row.elementAt(zoneFields.indexOf("ZoneName"));
		    		zoneName = zoneName.trim();
		    		if  (zoneName.trim().length() == 0) {
			    		failed = true;

			    		logString +=   logimportRecord + lineNo +  _appProperties.getString("_E911_IMPORT_ZONE_MSG");
		    		}

		    		//zone names are validated with the following
		    		String format = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789" + " " + "_" + "-";
		    		if (! isValidString(zoneName, format) )
		    		{
			    		failed = true;

			    		logString +=   logimportRecord + lineNo +  _appProperties.getString("_E911_IMPORT_ZONE_CHAR_VALIDATE_MSG");
		    		}

		    		//checks if the zone is already added to the appliation or not
		    		try {

		    			// An E911AdminException here is taken to mean that no ERL has this exact
		    			// name.
		    			E911ZoneManager.instance().getZone(zoneName,false);
		    			zoneExist = true;
	    			}
	    			catch (com.cisco.e911.util.E911AdminException ex) {
		    			_tracer.error(ex.getMessage());

		    			//a name that differs only in case from an existing ERL
						//is matched to that existing ERL

						String existingName = (String)lowerZoneNames.get(zoneName.toLowerCase());
						// The stored spelling is adopted and written back into the row, so the
						// saved name and the compared parameters use it.
						if(existingName !=null) {

							try {

				    			E911ZoneManager.instance().getZone(existingName,false);

				    			zoneName = existingName;
				    			row.setElementAt(zoneName,zoneFields.indexOf("ZoneName"));
				    			zoneExist = true;
			    			}
		    			catch(com.cisco.e911.util.E911AdminException ax){
				    								_tracer.error(ax.getMessage());
			    									zoneExist = false; }

		    			}
		  				else
		  					zoneExist = false;
		    		}


					zoneNotes = (String)row.elementAt(zoneFields.indexOf("ZoneNotes"));
					//checks for invalid characters in the notes fields
					format = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789" + "~`!@#$%^&*()_-+=|{}[]:;\'<>.?/ \\";


		    		if (! isValidString(zoneNotes,format) )
		    		{
		    			failed = true;
		    			logString += logimportRecord + lineNo + ":Invalid characters in ERL Name "+"\n";
		    		}


					timeZone = (String)row.elementAt(zoneFields.indexOf("Time Zone"));


					// An empty time zone is saved as null. Otherwise it must appear in
					// getTimeZones() exactly, including case.
					if (timeZone.equals("")){
						timeZone = null;
				    }
				    else{

					List timeZoneList = getTimeZones();
					if(!timeZoneList.contains(timeZone)){
						failed = true;
						logString += logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_TIMEZONE_MSG");
					}
				   }

		    		//checks if the erl type is regular or not
		    		String typeERLVal = ((String)row.elementAt(zoneFields.indexOf("ERL Type"))).trim();
      				 row.setElementAt(typeERLVal,zoneFields.indexOf("ERL Type"));
		    		// Only "Conventional ERL" or an empty type is accepted.
		    		if(  (!typeERLVal.equals("Conventional ERL")) && !typeERLVal.equals("")){
			    		failed = true;
                        logString =" Not a valid Regular ERL export file";
		    		}


		    		//Test ERL option should be validated
		    		testERLVal = ((String)row.elementAt(zoneFields.indexOf("TestERL"))).trim();

		    		// An empty TestERL value means false. Both values are compared without regard
		    		// to case.
		    		if(testERLVal.length() == 0)
					   testERLVal = "false";

		    		if (!testERLVal.equalsIgnoreCase("true") && !testERLVal.equalsIgnoreCase("false"))
		    		{
						failed = true;
						logString += logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_TESTERL_MSG");
		    		}

				    // A normal ERL with devices cannot become a test ERL, and a test ERL with
				    // synthetic phones cannot become normal. isTestERL is set either way; a failed
				    // record is not saved.
				    if (testERLVal.equalsIgnoreCase("true")) {
						//We need to make a normal ERL to Test ERL
						//Check wheter this ERL is associated to some phone or not ?
						//If yes then do not allow
						if (normalERLAssociations.contains(zoneName)) {
							failed = true;
							logString +=
								logimportRecord
									+ lineNo
									+ "This Non Test ERL has phones associated to it. Cannot make it a Test ERL without removing these associations.";
						}
						isTestERL = true;
					}
				    else {
						//We need to make a Test ERL to Normal ERL
						//Check wheter this Test ERL is associated to some Synthetic phones or not ?
						//If yes then do not allow
						if (testERLAssociations.contains(zoneName)) {
							failed = true;
							logString +=
								logimportRecord
									+ lineNo
									+ "This Test ERL has synthetic phones attached to it. Cannot make it a non Test ERL without removing these associations.";
						}
						isTestERL = false;
					}
					// The TestERL column is replaced by a Boolean. Later readers of the row, such
					// as getZoneParamsFromVector, receive that Boolean, not the text.
					row.setElementAt(new Boolean(isTestERL),zoneFields.indexOf("TestERL"));

					//ALI Zone Data validation


					//fetches all the ali data as a part of the vector
		    		Vector v = validateALIFields(row,fields,_appProperties,lineNo,testERLVal);
		    		//checking for any invalid value
					if(((Boolean)v.elementAt(0)).booleanValue())
						failed = true;

					//Log Messages if any have to be dispalyed to the
					//user are present in index 1
					logString += (String)v.elementAt(1);

					Vector taggedALIData = (Vector)v.elementAt(2);
					aliData = new String[taggedALIData.size()];
					taggedALIData.copyInto(aliData);

					//route pattern ANI mapping are stored in this vector
					//RP1234-diretial1234;RP1876-dierctial876
		    		Vector configuredANIs = E911HandleUtil.convertStringtoVector((String)row.elementAt(zoneFields.indexOf("ANISettings")),";");

					//This hashtable contains the rp-Ani mappngs given in the previous
					//ERLs in the same import file
					Vector tillNow = (Vector)rpANIFromFile.get(zoneName);
					if(tillNow ==null)
						tillNow = new Vector();

					// Mappings accepted for the same ERL earlier in this import are appended, so a
					// repeated ERL name keeps them instead of replacing them.
					configuredANIs.addAll(tillNow);

					//Vectors containing old ANIs and Routepattens
					if (aniTable.containsKey(zoneName))
		    			thisZoneANIs =(Vector)aniTable.get(zoneName);
		    		if(rpTable.containsKey(zoneName) )
						thisZoneRPs =(Vector)rpTable.get(zoneName);


					//vector containg only valid route pattern ANIs
				    Vector validANIRPs = new Vector();
				    try {
			    	//validates every RP-ANI mapping
		    			Enumeration enum1 = configuredANIs.elements();
		    			while(enum1.hasMoreElements()){

					    	String rpANI = (String)enum1.nextElement();


							// Blank entries and entries already accepted are skipped. A mapping
							// listed twice, or one carried over from an earlier row, is therefore
							// not reported as a duplicate.
							if(rpANI.trim().length() == 0 || validANIRPs.contains(rpANI))
								continue;
					    	String newAni = E911HandleUtil.getAnifromRoutePattern(rpANI);
					    	String newRp = E911HandleUtil.getRoutePatternfromRoutePatternANI(rpANI);

					    	//validates with the following
					    	//validation for routepattern
					    	if(newRp.trim().length() == 0 )
					    	{
								failed = true;
								logString +=  logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_RP_EMPTY_MSG");
								// The first bad mapping stops the loop, and later mappings in the
								// row are not checked.
								break;
					    	}

					    	format = "0123456789" + "." + "." + "X" + "N" +"#"+"@"+"["+"+"+"]"+"!"+"*";

					    	if(!isValidString(newRp, format))
					    	{
								failed = true;
								logString += logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_RP_VALIDATE_MSG");
								break;
					    	}

							//validation for ANI
							format = "0123456789" + "-" + " " + "(" + ")" + "." + "+";
							if(!isValidString(newAni, format))
				    		{
								failed = true;
								logString += logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_ELIN_VALIDATE_MSG");
								break;
				    		}


							if (newAni != "" && newAni != null && newAni != "null") {
								_tracer.info("Values of newANI" + newAni + "is");

								//If ANI is already there in the hashtable then it will be rejected
								//otherwise will be taken
								if(((allANI.contains(newAni)) && (!thisZoneANIs.contains(newAni)))  || newThisZoneANIs.contains(newAni))
								{
									failed = true;
									logString += logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_DUPLICATE_ELIN_MSG") + " "+ newAni + _appProperties.getString("_E911_IMPORT_USED_MSG");
									break;
								}
							}
							//If RP is already there in the hashtable then it will be rejected
							//otherwise will be taken
							if(!cpmnFlag)
							{
						    	if(((allRP.contains(newRp)) && (!thisZoneRPs.contains(newRp)))  || newThisZoneRPs.contains(newRp))
						    	{
									failed = true;
									logString += logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_DUPLICATE_RP_MSG") + " "+  newRp +
									_appProperties.getString("_E911_IMPORT_USED_MSG")+ _appProperties.getString("_E911_IMPORT_DUPRP_REJECT_MSG");
									break;
								}
							}
						//All validations are done for the given RP-ANI successfully
						//So add this mapping but make sure that no duplicates of newly
						//added mappings to this ERL are there in newThisZoneRPs and NewThisZoneANIs
						//other wise it would be inserted twice

						validANIRPs.addElement(rpANI);

					    // These are recorded so a later entry in the same row that reuses this
					    // route pattern or ANI is rejected.
					    newThisZoneRPs.addElement(newRp);
					    newThisZoneANIs.addElement(newAni);

		    			} //end of enumeration for all RP-ANIs for a zone
		    		} //end of try
		    		catch(Exception ex)
		    		{
		    			ex.printStackTrace();
		    			_tracer.error("Failed to check for the validity of RP-ANI");
		    			// An unexpected exception drops the record without a user message. It
		    			// still counts as failed.
		    			continue;
		    		}

					//Validation for security ids
					temp1 = E911HandleUtil.convertStringtoVector((String)row.elementAt(zoneFields.indexOf("SecuritySettings")),";");
					Enumeration enum1 = temp1.elements();
					while(enum1.hasMoreElements()){
						String str = ((String)enum1.nextElement()).trim();
						//If the emergency id is not in the predefied list then reject the record
						if(!securityIds.contains(str))
						{
							failed = true;
							logString += logimportRecord + lineNo + _appProperties.getString("_E911_IMPORT_ONSITEID_MSG") + str + _appProperties.getString("_E911_IMPORT_ONSITEID_INVALID_MSG");
							break;
						}
					}

					//control comes here only if there are no exception in this record
					//an attempt should be made to insert this zone with RoutePateern ANI and security Ids
					if(!failed) {

						aniRoutePatternMappingList = new String[validANIRPs.size()];
						//Convert vector into String Array
						validANIRPs.copyInto(aniRoutePatternMappingList);

						E911Zone zone = null;
						try
						{
							zone = E911ZoneManager.instance().getCompleteZone(zoneName,true);
						}
						catch(com.cisco.e911.util.E911AdminException ex) {

							ex.printStackTrace();

							// If the zone cannot be fetched, the record is dropped without a user
							// message.
							continue;
						}

						securityList = new String[temp1.size()];
						temp1.copyInto(securityList);

						//Finding difference in the emergency ANIs
						Vector addedAnis = new Vector();
						Vector removedAnis = new Vector();

						E911ZoneParams oldZp = new E911ZoneParams();
						Date d = new Date();
                        String newTrail = "";
						if(zoneExist) {

							// newZp is built from the row after its in-place edits: the
							// case-corrected name, the building tag address fields and the Boolean
							// TestERL value.
							E911ZoneParams newZp =   E911HandleUtil.getZoneParamsFromVector(row);
							session.setAttribute("selectedzone",zoneName);
							//fetches information about data for this zone name
							loadZoneandALIData(session);
							//fetches the old data for this zone
							oldZp =
								(E911ZoneParams) session.getAttribute(
									"zonealiData");
							//a null timezone is compared as an empty string
							if(oldZp.timeZone==null){
										_tracer.debug("old timezone before value"+oldZp.timeZone);
										oldZp.timeZone="";
										_tracer.debug("old timezone after value"+oldZp.timeZone);
							}
							else
										_tracer.debug("old timezone value"+oldZp.timeZone);

							// An empty newTrail means no field changed. No audit text is built and
							// FieldsChanged is not set.
							newTrail = E911HandleUtil.getUpdateChangeforZone(oldZp,newZp,_appProperties);
							if (oldZp.completionDate.trim().length() == 0)
								oldZp.completionDate = E911HandleUtil.getExtractDate();

							//finds if a custiomer code change has taken place or not
							if (!oldZp.customerCode.trim().equals(newZp.customerCode.trim()))
								custCodeChanged = true;

							//finds out anis to be removed ANIs and Newly added ANIs

							findDeltaALI(oldZp.aniSettings,newZp.aniSettings,session);
							addedAnis = (Vector)  session.getAttribute("addedanis");
							removedAnis = (Vector)  session.getAttribute("removedanis");

                            auditTrail = new StringBuffer();
                            if (newTrail.length() != 0) {
                                auditTrail.append("ChangedBy");
                                auditTrail.append("=");
                                auditTrail.append(loginName);
                                auditTrail.append("|");
                                auditTrail.append("ChangeTime");
                                auditTrail.append("=");
                                auditTrail.append(DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).format(d));
                                auditTrail.append("|");
                                auditTrail.append("AboutChange");
                                auditTrail.append("=");
                                auditTrail.append(newTrail);
                            }

						//Reading old zoneAttributes


						boolean newErl = false;
						String[] tagData = new String[0];
						String[] zoneAttr = new String[0];

						//check for the customer code ,if there is any change in customer code
						//set the state as pending sync

						try
						{
							// A zone in state 0 is handled as a new ERL and keeps its state. Any
							// other state except 9 is set to 2, and a customer code change on an
							// existing ERL then sets 9.
							if(zone.getZoneState() == 0)
								newErl = true;

							if ((zone.getZoneState() != 0) && (zone.getZoneState() != 9)){
								zone.setZoneState(2);
							}

							if(custCodeChanged && (!newErl))
								zone.setZoneState(9);
						}
						catch(com.cisco.e911.util.E911AdminException ex){
							_tracer.info("Failed to write zone status parameter :" + ex.getMessage());
						}
						try
						{

							zoneAttr = zone.getZoneAttributes();
							// Attribute arrays shorter than three entries are extended to three,
							// with OldCustomerCode at index 2. Existing entries are copied into
							// the front.
							if( zoneAttr.length < 3 )
							{
								//there will be an attribute for old customer code , and for added Anis and removed Anis
								//This code will be required for configured data where only
								//Added Anis an Removed Anis were there
								String[] newzoneAttributes = new String[3];
								System.arraycopy(zoneAttr,0,newzoneAttributes,0,zoneAttr.length);
								newzoneAttributes[2] = "OldCustomerCode=";
								try
								{
									zone.setZoneAttributes(newzoneAttributes);
								}
								catch(com.cisco.e911.util.E911AdminException exp)
								{
									_tracer.info("Failed to set zone parameters  (Zone Attributes with OLD CUST CODE): Now Update Zone Attr with tags" + exp.getMessage());
								}
							}

						}
						catch(com.cisco.e911.util.E911AdminException ex){

							// When the attributes cannot be read, three empty entries are written
							// in their place.
							_tracer.info("Failed to get zone parameters  (Zone Attributes): Now Update Zone Attr with tags" + ex.getMessage());
							String[] newzoneAttr = new String[3];

							//The second field contains the RemovedANIs in the form
							//RemovedANIs=1234;1234;1456to keep a track of the removed ANIs
							newzoneAttr[0] = "AddedANIs=";
							newzoneAttr[1] = "RemovedANIs=";
							newzoneAttr[2] = "OldCustomerCode=";
							try
							{
								zone.setZoneAttributes(newzoneAttr);
							}
							catch(com.cisco.e911.util.E911AdminException exp)
							{
								_tracer.info("Failed to write zone parameters (Zone Attributes) :"+ exp.getMessage());
							}
					}


						//tag value in form                           key=value
						//zoneAttributes[0] contains AddedANIs so the form will be  key=AddedANIs and value will be ;seperated string for added ANIs
						//zoneattributes[1] contians RemovedANIs so the form will be  key=RemovedANIs and value will be ;seperated string for Removed ANIs
						//zoneattributes[2] contians OldCustomerCode so the form will be  key=OldCustomerCode and value will be Tag containing the old customer code


					//a failure while reading the zone attributes is only logged
					//as info so it is not displayed to the user
					try {
						// Attributes are read again so the loop sees the extended or default form.
						// Each entry is "key=value". For an existing ERL, "AddedANIs=1001;1002"
						// plus a newly added 1003 becomes "AddedANIs=1001;1002;1003", and
						// RemovedANIs grows the same way. New ERLs leave both lists unchanged.
						zoneAttr = zone.getZoneAttributes();
						Vector ani = new Vector();

						for(int k = 0 ;k < zoneAttr.length; k++)
						{

							tagData = AppProperties.tokenize(zoneAttr[k], "=");
							if ((tagData != null) && (tagData.length > 0))
							{
								if((tagData[0].equals("AddedANIs")) && (!newErl))
								{

									//if the tag is 'AddedANIs' than new anis has to be added to the previous list
									//there maybe case , in which there is no old anis in the value
									//tagData[1] may have null value
									if(tagData.length > 1){
										//conversion from string to vector for the value
										ani = E911HandleUtil.convertStringtoVector(tagData[1] , ";");
									}
									//adding the new anis to the old ANIs (value of added anis);
									for(int p = 0 ; p <addedAnis.size(); p++ )
										ani.addElement(addedAnis.elementAt(p));
									//newly added value will be again converted into string
									//string will be in the form of ANI1;Ani2;Ani3
									String newAniString = E911HandleUtil.convertVectortoString(ani,";");
									//Saving the newly added value for
									//AddedANIs
									zoneAttr[k] = "AddedANIs=" + newAniString;

								}

								ani = new Vector();
								if((tagData[0].equals("RemovedANIs")) && (!newErl))
								{


									//same operation is applied for the removed Anis
									if(tagData.length > 1){
										ani = E911HandleUtil.convertStringtoVector(tagData[1] , ";");
									}
									//the new list of removed anis is added to the old list
									for(int p = 0 ; p <removedAnis.size(); p++ )
										ani.addElement(removedAnis.elementAt(p));
									//newly removed anis is serialized again and put into the value of the attributes
									String newAniString = E911HandleUtil.convertVectortoString(ani,";");
									//saving the newly removed ANis
									zoneAttr[k] = "RemovedANIs=" + newAniString;
							}
							//the old customer code is kept in this attribute
							if (tagData[0].equals("OldCustomerCode")) {
								// A stored old customer code is kept as is. Only when an existing
								// ERL's code changes and nothing is stored yet is the code from
								// before this import recorded. The first earlier code therefore
								// survives later changes.
								String oldCustCode ="";

								if(tagData.length > 1){
											 oldCustCode = tagData[1];
								}
								//if any change has taken place in value in the old customer code has to be present
								//in the field other wise it should remain unchnged
								if((custCodeChanged) && (!newErl)) {
									//there maybe no value for old customer code, then the
									//customer code stored before this import is taken
									if(tagData.length > 1) {
										oldCustCode =  tagData[1];
									}
									else {
										oldCustCode =  oldZp.customerCode;
									}
								}
								zoneAttr[k] = "OldCustomerCode=" + oldCustCode;
							}
  							}
						}


					}catch(com.cisco.e911.util.E911AdminException ex){
						_tracer.info("Failed to get zone parameters  (Zone Attributes): Now Update Zone Attr with tags"+ ex.getMessage());

					}

					try
					{
					   	// The attributes are written back even when reading them failed; zoneAttr
					   	// then holds its earlier contents.
					   	zone.setZoneAttributes(zoneAttr);
					}
					catch(com.cisco.e911.util.E911AdminException ex){
						_tracer.info("Failed to Set zone parameters  (Zone Attributes):" +  ex.getMessage());

					}
						}

						else{
							auditTrail = new StringBuffer("ChangedBy");
                            auditTrail.append("=");
                            auditTrail.append(loginName);
                            auditTrail.append("|");
                            auditTrail.append("ChangeTime");
                            auditTrail.append("=");
                            auditTrail.append(DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).format(d));
                            auditTrail.append("|");
                            auditTrail.append("|");
                            auditTrail.append("AboutChange");
                            auditTrail.append("=");
                            auditTrail.append("Added new ERL ");
						}

					//save and update the zone specific data in the db
					//update the values
					try {

						zone.setZoneName(zoneName);
						zone.setZoneNotes(zoneNotes);
						zone.setIsTestERL(isTestERL);
						zone.setANIRoutePaternMappingList(aniRoutePatternMappingList);
						zone.setSecurityList(securityList);
						zone.setALIInfo(aliData);
						zone.setImport(true);
						if(newTrail.length() != 0)
							zone.setFieldsChanged(true);
						zone.setTimeZone(timeZone);
						E911ZoneManager.instance().saveZoneDetails(zone);
                        try {
                             addERLAuditTrail(zoneName,auditTrail.toString());

                        } catch (com.cisco.e911.util.E911AdminException ex) {
                                 _tracer.warning("Failed to Save ERL Audit Trail: " + ex.getMessage());
                        }

					} catch (com.cisco.e911.util.E911AdminException ex) {


							_tracer.error("Failed to Save Zone Node :"+ ex.getMessage());
					}


						//store the new values of RP and ANI pairs for further validation
						validRecords++;
						// Kept so a later row for the same ERL appends these mappings.
						rpANIFromFile.put(zoneName,validANIRPs);

						//now here the values of the zones with this same zone name will be replaced
						//in later stage when the same zone name will come , so check is done
						//for the older old and new , if the zonename was not in the ERl list
						//then put this new elements
						aniTable.put(zoneName,newThisZoneANIs);
						rpTable.put(zoneName,newThisZoneRPs);
						rpANITable.put(zoneName,validANIRPs);

						//control comes here only if the new configured Route patter ANI pairs are valid
						//and they are to be added to the global Route Pattern ANI hastables for suceeding
						//records

						if(rpTable.containsKey(zoneName)) {
							allRP = new HashSet();
							Enumeration e = rpTable.elements();
							while(e.hasMoreElements())
							   	allRP.addAll((Vector)e.nextElement());
						}
						else{
							allRP.addAll(newThisZoneRPs);
						}

						// aniTable also always holds zoneName by now. This ERL's earlier ANIs are
						// taken out of allANI and its newly accepted ones are put in, so an ANI
						// removed here can be used by a later row.
						if(aniTable.containsKey(zoneName)) {

							allANI.removeAll(thisZoneANIs);
							allANI.addAll(newThisZoneANIs);
					    }
						else{
							allANI.addAll(newThisZoneANIs);

						}

						//the imported ERL name is known for the case check of later records
						lowerZoneNames.put(zoneName.toLowerCase(),zoneName);


					} //end of adding records
				  }
			}
    		catch (Exception ex) {
    			// A read failure ends the loop. Records saved so far stay, and the event below is
    			// still sent.
    			_tracer.error("Failed to read from import file " + ex);
    			ex.printStackTrace();
    			}

    		 // One BulkZone Modify event is sent after the loop, however many records were saved,
    		 // even none.
    		 E911Event zoneBulkUpdate = new E911Event();
    		 String[] destIDs = {"e911.server.e911"};
    		 Hashtable zoneEvent = new Hashtable();

    		 zoneBulkUpdate.setCommandId("Modify");
    		 zoneBulkUpdate.setCommandType("BulkZone");
    		 zoneBulkUpdate.setDestModuleIds(destIDs);
    		 zoneBulkUpdate.setSrcModuleId("e911.servlet.zone");
    		 zoneBulkUpdate.setEventData(zoneEvent);
    		 _tracer.info("Sending zoneBulkUpdate Event to runtime. Event is" + zoneBulkUpdate);

    			 try
    			 {
    				  SystemUpdateManager.getInstance().sendEvent(zoneBulkUpdate);
    			 }
    			 catch(Exception e) { _tracer.error("Failed to update Run time of zoneBulkUpdate " + e.getMessage());}


			_tracer.error("Status message from ERL import " + logString);
			// Reloads the ERL list so the session reflects the imported ERLs.
			loadInitZoneData(session);
			// Rows dropped for any reason count as failed. For example, 10 rows with 7 saved gives
			// 3 failed.
			int noOfRecordFailed = (lineNo  - validRecords );
			session.setAttribute("noofrecordsinserted", validRecords + "" );
			session.setAttribute("noofrecordsfailed", noOfRecordFailed + "\n" );
			session.setAttribute("logstring", logString);
			// Line breaks are collapsed so each audit message is a single line.
			String failureReason = logString.replaceAll("[\r\n]+"," ");
			// Audit entries are written only when fileName is set, which happens only for CSV
			// imports.
			if (fileName.length() != 0) {
				// If no rows were read, lineNo and validRecords are both 0 and this reports "All 0
				// record(s) imported successfully". A mix of saved and failed rows writes both a
				// success and a failure entry.
				if ((lineNo - validRecords) == 0) {
					String successAuditMessage =
						"All " + validRecords + " record(s) imported successfully." + "Refer \'" + fileName + "\'" +
						" for values inserted/updated";
					AuditLogAgentClient.setAuditMessage(
						"CER Administration",
						"Import Conventional ERL",
						successAuditMessage,
						"ERLUpdate",
						6,
						"Success");

				} else if (validRecords == 0) {
					String failureAuditMessage = "Failed to import all "
						+ (lineNo - validRecords)
						+ " record(s). Refer \'" + fileName + "\'" + " for values inserted/updated." +
						"Reason for failure is: "+failureReason;
					AuditLogAgentClient.setAuditMessage(
						"CER Administration",
						"Import Conventional ERL",
						failureAuditMessage,
						"ERLUpdate",
						3,
						"Failure");

				} else {
					String successAuditMessage =
						"Imported "
							+ validRecords
							+ " record(s) successfully. "
							+ "Refer \'"
							+ fileName
							+ "\'"
							+ " for values inserted/updated";
					AuditLogAgentClient.setAuditMessage(
						"CER Administration",
						"Import Conventional ERL",
						successAuditMessage,
						"ERLUpdate",
						6,
						"Success");

					String failureAuditMessage = "Failed to import "
						+ (lineNo - validRecords)
						+ " record(s). Refer \'" + fileName + "\'" + " for values inserted/updated." +
						"Reason for failure is: "+failureReason;
					AuditLogAgentClient.setAuditMessage(
						"CER Administration",
						"Import Conventional ERL",
						failureAuditMessage,
						"ERLUpdate",
						3,
						"Failure");

				}
			}

		return true;

		} //end of synchronize block
    }
}
