package com.cisco.e911.systemadmin;
import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.util.AppProperties;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.IPValidation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class E911AdminModel
{
	private static E911TracerLog _tracer;
	private static Object _serverGroupParamsLock;

	/**
	 * Removes the CTL file, the primary and secondary JTAPI client and server keystores for
	 * username, and the CAPF server keystore from /usr/local/CER/lib; other files in the directory
	 * are left in place.
	 */
	public static void deleteCertificates(String CAPFserver,String instanceID_p,String instanceID_s,String username)
	{
		_tracer.debug("Inside E911AdminModel.deleteCertificates while deleting certificates");
		try
		{
			String _certPath = "/usr/local/CER/lib/";
			File _dirName =new File(_certPath);
			URI _serverURI = _dirName.toURI();
			URL temp = _serverURI.toURL();
			// File.toURI ends in a slash when the path is an existing directory, so the file names
			// below can be appended straight to path.
			String path = temp.getFile();
			File _CTLCerti = new File(new String(path+"CTLFile.tlv.sgn"));
			File _keyClientCerti_p = new File(new String(path+"JtapiClientKeyStore"+"-"+username+"-"+instanceID_p));
			File _keyServerCerti_p = new File(new String(path+"JtapiServerKeyStore"+"-"+username+"-"+instanceID_p));
			File _keyClientCerti_s = new File(new String(path+"JtapiClientKeyStore"+"-"+username+"-"+instanceID_s));
			File _keyServerCerti_s = new File(new String(path+"JtapiServerKeyStore"+"-"+username+"-"+instanceID_s));
			File _CAPFCerti=new File(new String(path+"JtapiServerKeyStore"+"-"+CAPFserver));

			String _chownLibPath ="/usr/bin/sudo -u root /bin/chown tomcat /usr/local/CER/lib";
			String _chmodLibPath ="/bin/chmod 777 /usr/local/CER/lib";
			String _deleteCommand="/bin/rm -f";
			String _ResetChmodLibPath ="/bin/chmod 755 /usr/local/CER/lib";
			String _resetChownLibPath ="/usr/bin/sudo -u root /bin/chown root /usr/local/CER/lib";
			
			try
			{
				Runtime rt = Runtime.getRuntime();

		        // The directory's ownership and mode are widened before rm runs and restored
		        // afterwards, so these five commands must stay in this order.
		        Process _chownProcess=rt.exec(_chownLibPath);
		        // Each waitFor makes the next command start only after the previous one has
		        // finished.
		        _chownProcess.waitFor();

		        Process _chmodProcess=rt.exec(_chmodLibPath);
		        _chmodProcess.waitFor();

				if(_dirName.isDirectory()==true)
				{
					File list[]=_dirName.listFiles(); 

					for(int i=0;i<list.length;i++)
					{
						// Only exact path matches against the six expected files are added as rm
						// arguments; if none match, rm -f runs with no operands.
						if(list[i].compareTo(_CAPFCerti)==0||list[i].compareTo(_CTLCerti)==0||list[i].compareTo(_keyClientCerti_p)==0||list[i].compareTo(_keyServerCerti_p)==0||list[i].compareTo(_keyClientCerti_s)==0||list[i].compareTo(_keyServerCerti_s)==0)
							_deleteCommand=_deleteCommand+" "+list[i];
					}
				}
				
		        // exec(String) splits the command on whitespace, so each appended path becomes its
		        // own argument.
		        Process _deleteProcess=rt.exec(_deleteCommand);
		        _deleteProcess.waitFor();
		
		       
		        Process _resetChmodProcess=rt.exec(_ResetChmodLibPath);
		        _resetChmodProcess.waitFor();
		        
		        Process _resetChownProcess=rt.exec(_resetChownLibPath);
		        _resetChownProcess.waitFor();
			}
			catch(IOException e)
			{
				_tracer.error(e.getMessage());
				if(_tracer.isDebugEnabled())
				{
					_tracer.debug(_tracer.getStackTrace(e));
				}
			}
		}
		catch(Exception e)
		{
			_tracer.debug("initialize - certificateOperation : caught exception deleting the certificate" + e);
			e.printStackTrace();
		}
	}
	
	//  Handles the snmpv2 bulk import
	public static boolean doSnmpv2DataBulkImport(HttpSession session)
	{
		// Returns false only when the import file cannot be opened; per-row failures are reported
		// through session attributes and it still returns true.
		_tracer.debug("Inside E911AdminModel.doSnmpv2DataBulkImport()");

		String loginName = (String)session.getAttribute("logged_in_user");
		if (loginName == null)
		{
			_tracer.error("failed to get Login Id for Audit trail");
			loginName = "";
		}

		

		 	AppProperties _appProperties = new AppProperties();
				try
				{
					_appProperties =AppProperties.loadProperties("/etc/E911Messages.properties");
				}
				catch (Exception ex)
				{
					_tracer.info("Cannot Open E911Messages.Properties file" +ex.getMessage());
					ex.printStackTrace();
				}
				String logimportRecord = _appProperties.getString("_E911_IMPORT_RECORD");
		

		// Reloads the session's SNMP settings first, so the duplicate check below sees the current
		// stored targets.
		loadSnmpData(session);
		Vector snmpv2Ips= (Vector)session.getAttribute("snmpsetting");
		//Existing SNMP settings keyed by their lower-cased target
		HashMap lowersnmpv2Ips = new HashMap();
		
		boolean isCSV = true;
		Vector data = new Vector();
		Vector snmpv2Fileds = E911HandleUtil.getSnmpv2Fields();
		// this vector is used to hold a row of data.
		Vector row = new Vector();
		boolean failed =false;
		//Conflict Log messages
		String logString="" ;

		FileInputStream fis=null;

		String format = "";
		String fileName = "";

		BufferedReader br = null;
		String line = "";
		Vector fields=new Vector();
		boolean snmpv2IpExists = false;
		int lineNo = 0;
		String IPAddress=null;
		String Timeout=null;
		String MaximumRetryAttempts=null;
		String ReadCommunity=null;
		int count=0;
		Date d = new Date();
		Enumeration en = snmpv2Ips.elements();
		while(en.hasMoreElements())
        {
        	E911SnmpParams snmpParam=(E911SnmpParams)en.nextElement();
			//Converting the IpAddress into lowercase and placing it into hashmap
			lowersnmpv2Ips.put(snmpParam.target.toLowerCase(),snmpParam);
		}//End of While	
		format=(String)session.getAttribute("format");
		 if(isCSV)
		 {
			try
			{
				fileName = (String)session.getAttribute("filename");
				String dir = E911Bootstrap.getE911Root()+E911Defaults.IMPORT_DIRECTORY;
				fis=new FileInputStream(dir+System.getProperty("file.separator")+fileName);
				
			}
			catch(Exception e)
			{	
				_tracer.error("Failed to open the specified File :" +e.getMessage());
				session.setAttribute("opstatus", "FileOpenFailed");
				return false;
			}
			try
			{
				br = new BufferedReader(new InputStreamReader(fis));
				try
				{
					line = br.readLine();
				}
				catch (Exception e)
				{
					_tracer.error(e.getMessage());
				}
				// The first line is read as the header; row values are later located by position
				// in getSnmpv2Fields, not by this header.
				fields=getFields(line);
			}
			catch (Exception ex)
			{
				_tracer.error("Failed to read fields "+ ex);
				ex.printStackTrace();
			}
		 }
		//End of isCSV
		_tracer.info ("Fields " + fields + " isCSV  format "+ isCSV );

		try
		{
			while(true)
			{
				if(isCSV)
				{
					try
					{
						line = br.readLine();
					}
					catch (Exception e) 
					{
						_tracer.error ("Failed to read line breaking " +e);
						break;
					}         
					if(line == null)   
						break;
					// Blank lines are skipped before lineNo is incremented, so they count as
					// neither imported nor failed.
					if ((line.trim()).length() == 0)
						continue;
					row = getFields(line);
				}
				//Pad short rows with empty fields at the end
				if(row.size()<snmpv2Fileds.size())
				{
					_tracer.info("Found less number of adding empty snmpv2 fields in the end ");
					int diffSize = snmpv2Fileds.size() - row.size();
					for(int k=0;k<diffSize;k++)
					{
						row.addElement(" ");
					}
				}
				lineNo++;
				IPAddress = (String)row.elementAt(snmpv2Fileds.indexOf("IP Address/Host Name")); 
				IPAddress = IPAddress.trim();
				//For IP Address Starts 
				if ( IPAddress == null || IPAddress.trim().length() == 0 || IPAddress.trim().equals(""))
				{
					failed = true;
					logString  = logString + logimportRecord+lineNo+ _appProperties.getString("_E911_IMPORT_SNMP_MSG");
					continue;
				}
				
				IPAddress =IPValidation.formatIpAddr(IPAddress);
				// Targets are stored in upper case; lookups compare them in lower case.
				IPAddress = IPAddress.toUpperCase();
				if( !isValidIPWildCard(IPAddress) && !isValidIPHost(IPAddress))
				{
					_tracer.debug("Invalid IP address  "+IPAddress);
					failed = true;
					logString  = logString + logimportRecord+lineNo+ _appProperties.getString("_E911_IMPORT_SNMP_CHAR_VALIDATE_IPADDRESS_MSG");
					continue;
				}
				if (!isValidString(IPAddress,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789*.-:"))
				{
					failed = true;
					logString  = logString + logimportRecord+lineNo+ _appProperties.getString("_E911_IMPORT_SNMP_CHAR_VALIDATE_IPADDRESS_MSG");
					continue;
				}
				//For IP Address Ends
				//Check whether the IP address already exists
				
				if(lowersnmpv2Ips.containsKey(IPAddress.toLowerCase()))
				{
					snmpv2IpExists=true;				
				}
				
				// for Timeout Starts
				Timeout=(String)row.elementAt(snmpv2Fileds.indexOf("Timeout"));
				// The digit check runs before parseInt.
				if ( !isValidString(Timeout, "0123456789"))
				{
					failed = true;
					logString  = logString + logimportRecord+lineNo+ "_E911_IMPORT_SNMP_CHAR_VALIDATE_TIMEOUT_MSG";
					continue;
				}
				int  timeout_int = Integer.parseInt(Timeout.trim());
				if ( Timeout == null || Timeout.trim().length() == 0 || Timeout.trim().equals("") || timeout_int <E911Defaults._minTimeout || timeout_int > E911Defaults._maxTimeout)
				{
					failed = true;
					logString  = logString + logimportRecord+lineNo+ _appProperties.getString("_E911_IMPORT_SNMP_MSG");
					continue;
				}
				row.setElementAt(Timeout, snmpv2Fileds.indexOf("Timeout"));
				//For Timeout Ends
				//For Maximum Retry Attempts Starts
				MaximumRetryAttempts=(String)row.elementAt(snmpv2Fileds.indexOf("Maximum Retry Attempts"));
				MaximumRetryAttempts=MaximumRetryAttempts.trim();
				if ( !isValidString(MaximumRetryAttempts, "0123456789"))
				{
					failed = true;
					logString  = logString + logimportRecord+lineNo+ "_E911_IMPORT_SNMP_CHAR_VALIDATE_RETRIES_MSG";
					continue;
				}
				int retries_int = Integer.parseInt(MaximumRetryAttempts.trim());
				if ( MaximumRetryAttempts == null || MaximumRetryAttempts.trim().length() == 0 || MaximumRetryAttempts.trim().equals("")||retries_int <E911Defaults._minRetries||retries_int>E911Defaults._maxRetries)
				{
					failed = true;
					logString  = logString + logimportRecord+lineNo+ _appProperties.getString("_E911_IMPORT_SNMP_MSG");
					continue;
				}
				row.setElementAt(MaximumRetryAttempts, snmpv2Fileds.indexOf("Maximum Retry Attempts"));
				//For Maximum Retry Attempts Ends
				//For Read Community Starts
				ReadCommunity=(String)row.elementAt(snmpv2Fileds.indexOf("Read Community"));
				if ( ReadCommunity == null || ReadCommunity.trim().length() == 0 || ReadCommunity.trim().equals(""))
				{
					failed = true;
					logString  = logString + logimportRecord+lineNo+ _appProperties.getString("_E911_IMPORT_SNMP_MSG");
					continue;
				}
				else if (!isValidString(ReadCommunity,"!`@#$%^&*()_-+=|{}[];'<>,.?/ abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ01234567890"))
				{
					failed = true;
					logString  = logString + logimportRecord+lineNo+ "_E911_IMPORT_SNMP_CHAR_VALIDATE_READCOMMUNITY_MSG";
					continue;
				}
				row.setElementAt(ReadCommunity, snmpv2Fileds.indexOf("Read Community"));
				//For Read Community Ends
				E911SnmpParams oldSp = new E911SnmpParams();
				String newTrail = ""; 
				// For a target that already exists, a row with no changes counts as processed and
				// nothing is saved.
				if(snmpv2IpExists == true)
				{
					// The flag is cleared here so it does not carry over to the next row.
					snmpv2IpExists = false;
					E911SnmpParams newSp = E911HandleUtil.getsnmpv2ParamsFromVector(row);
					session.setAttribute("snmpdata",IPAddress);
					Vector oldData = new Vector();
					oldData = (Vector)session.getAttribute("snmpsetting");
					Enumeration enu = oldData.elements();
					while(enu.hasMoreElements())
					{
						E911SnmpParams local = (E911SnmpParams)enu.nextElement();
						if (local.target.equalsIgnoreCase(IPAddress))
						{
							oldSp = local;
							break;
						}
					}
					newTrail = E911HandleUtil.getUpdateChangeforSnmpv2Data(oldSp, newSp,_appProperties );
					if (newTrail.length() == 0)
					{
						count++;
						continue;
					}
				}
				E911SnmpParams selected = new E911SnmpParams();
				try
				{
					IPAddress = IPAddress.toUpperCase();
					selected.target = IPAddress;
					selected.timeout = Timeout;
					selected.retries = MaximumRetryAttempts;
					selected.readCommunity = ReadCommunity;
					session.setAttribute("snmpdata",selected);
					// An empty trail means the target was new, so it is added; otherwise the
					// stored entry keyed by selectedsnmp is updated.
					if (newTrail.length() == 0)
					{
						_tracer.debug("considering as new record");
						E911AdminModel.addSnmpSetting(session);
					}
					else
					{
						_tracer.debug("considering as existing record and updating the fields ");
						session.setAttribute("selectedsnmp",IPAddress);
						E911AdminModel.updateSnmpSetting(session);
					}
				}
				catch (Exception ex)
				{
					_tracer.error("Failed to Save SNMP details :"+ex.getMessage());
				}
				// count covers added, updated and unchanged rows.
				count++;
				// Recording the target here sends later rows in the same file with this target
				// down the existing-record path.
				lowersnmpv2Ips.put(IPAddress.toLowerCase(),selected);
				
			}
		}
		catch(Exception ex)
		{
			_tracer.error("Failed to read from import file "+ex);
			ex.printStackTrace();
		}
		
		//Refresh the SNMP community list
		synchronized(_serverGroupParamsLock)
		 {
		try{
			E911ServerGroupParameters.instance().getSNMPCommunityList(true);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		}
		// Reloads the session list so it includes the imported settings.
		loadSnmpData(session);
		// Failures are the non-blank data rows not counted; for example, 10 rows with 7 counted
		// gives 3 failed.
		int noOfRecordFailed = lineNo - count; 
		session.setAttribute("noofrecordsinserted",(count+""));
		session.setAttribute("noofrecordsfailed",noOfRecordFailed+"\n");
        session.setAttribute("logstring",logString);
		logString = logString.replaceAll("[\r\n]+", " ");
		
		
		
		return true;
	}
}
