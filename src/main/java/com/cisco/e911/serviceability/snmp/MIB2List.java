/*
 * Reads and rewrites the sysLocation and sysContact entries of an SNMP agent configuration file,
 * whose path comes from the AGT_DIR system property or a fixed default. getAttributes copies the
 * submitted values through E911SNMPMIB2Values into this object, then calls updateMIB2List under a
 * lock on the class. updateMIB2List copies the file line by line into a new timestamped file,
 * replacing those two entries, and ChangeFileName swaps that file into place. getMIB2List parses
 * the same entries back, and both readers join continued lines through myReadLine.
 */
package com.cisco.e911.serviceability.snmp;

import com.cisco.e911.util.E911TracerLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class MIB2List {

	//Overridden by the AGT_DIR system property when set
	private static String filePathName = "/usr/local/Snmpri/conf/snmpd.cnf";
	
	/**
	 * Shared by all instances; getAttributes reads it only while holding the class lock.
	 */
	private static E911SNMPMIB2Values Snmpvalues = new E911SNMPMIB2Values();
    	//Obtain a tracer instance
	private static final E911TracerLog _tracer = E911ServiceabilityModel.getTracer();
	
	private String m_sysLocation; 
	private String m_sysContact ;
	private static MIB2List instance = null;
	
	public static synchronized MIB2List getInstance(){
		if(instance == null){
		 instance = new MIB2List();
		} 
		return instance;
	}
	
	public MIB2List(){
		// Each construction resets the static path, so all instances use the value read last.
		filePathName=System.getProperty("AGT_DIR");
	    if (filePathName == null || filePathName.equals("")) {
	       	filePathName="/usr/local/Snmpri/conf/snmpd.cnf";
		}   
	}

	public void getAttributes(HttpSession session,WebContext context) throws IOException {
		_tracer.info("---In get values of MIB2List");

		synchronized (MIB2List.class) {
		Snmpvalues.getvaluesMIB2Add(context);
		m_sysContact = Snmpvalues.sysContact;
		m_sysLocation = Snmpvalues.sysLocation;

		updateMIB2List(session);	  
		}
	}

	public E911UdtMIB2 getMIB2List() throws IOException
	{
		_tracer.info("<--- MIB2List::getMIB2List ---");	
		
		FileReader fr = null;
		BufferedReader inFile = null;
		E911UdtMIB2 list = new E911UdtMIB2();
		
        	try {
			fr = new FileReader(filePathName);
			inFile = new BufferedReader(fr); 
			String result = myReadLine(inFile);

			while (result != null) {
				if (result.startsWith("sysLocation")) {
					// Entries are written as the name, two spaces, then the value, so the value
					// starts two characters past the name. For sysLocation  "Bldg 5" the text
					// contains a space, so its first and last characters are dropped, giving Bldg
					// 5. A lone - means empty.
					int beginIndex = "sysLocation".length() + 2;
					int endIndex = result.length();
					String temp = result.substring(beginIndex, endIndex);
					if(temp.equals("-"))
						temp = "";
					else	
						if(temp.indexOf(" ")==-1)
							temp = result.substring(beginIndex, endIndex);
					else
							temp = result.substring(beginIndex + 1, endIndex - 1);
                				_tracer.debug("---  LOCATION :: "+temp);
					list.setSysLocation(temp);
				}
				if (result.startsWith("sysContact")) {
					int beginIndex = "sysContact".length() + 2;
					int endIndex = result.length();
					String temp = result.substring(beginIndex, endIndex);
					if(temp.equals("-"))
						temp = "";
					else	
						if(temp.indexOf(" ")==-1)
							temp = result.substring(beginIndex, endIndex);
					else
							temp = result.substring(beginIndex + 1, endIndex - 1);
                				_tracer.debug("---  CONTACT :: "+temp);
					list.setSysContact(temp);
				}

				result = myReadLine(inFile);
			}
		} finally {
			if (inFile != null) {
				inFile.close();
			}
		}	
			
		return list;
	}


	public boolean updateMIB2List(HttpSession session) throws IOException {
		
		FileReader fr = null;
		BufferedReader inFile = null;
		PrintWriter outFile = null;

		try {
			fr = new FileReader(filePathName);
			inFile = new BufferedReader(fr);
			Date currentDate = new Date();
			String newFileName = filePathName;
			// The new file sits beside the original and is named by appending the current date and
			// time to its path.
			newFileName += currentDate.toString();
			_tracer.debug("new file name"+newFileName);

			outFile =
				new PrintWriter(new BufferedWriter(new FileWriter(newFileName)));
			String result = "";
			String newEntry = "";
			String newVal = "";
			boolean matchFound = false;
			// Lines come through myReadLine, so continued lines are written back joined onto one
			// line.
			result = myReadLine(inFile);

			while (result != null) {
				if (result.startsWith("sysLocation")) {
					matchFound = true;
					newVal = toSingleLine(m_sysLocation);
					// An empty value is written as -, and a value containing a space is quoted;
					// getMIB2List undoes both forms.
					if(newVal.equals(""))
						newEntry = "sysLocation" + "  -";
					else if (newVal.indexOf(" ")== -1)
						newEntry = "sysLocation" + "  " + newVal;
					else
						newEntry = "sysLocation" + "  \"" + newVal + "\"";
				}
                      		if (result.startsWith("sysContact")) {
					matchFound = true;
					newVal = toSingleLine(m_sysContact);
					if(newVal.equals(""))
						newEntry = "sysContact" + "  -";
					else if (newVal.indexOf(" ")== -1)
					     	newEntry = "sysContact" + "  " + newVal;
					else
						newEntry = "sysContact" + "  \"" + newVal + "\"";
				}
				// matchFound is reset after each line, so only the sysLocation and sysContact
				// lines are replaced.
				if (matchFound) {
					matchFound = false;
					outFile.println(newEntry);
				} else 
					outFile.println(result);

				result = myReadLine(inFile);
			}
			outFile.close();
			ChangeFileName(newFileName);

		} finally {
			if (inFile != null) {
				inFile.close();
			}
			if (outFile != null) {
				outFile.close();
			}
		}
		return true;
	}

	// Keeps a configuration value on the line of its own entry
	private static String toSingleLine(String value) {
		// Turning carriage returns and newlines into spaces keeps a value from starting new lines
		// in the file; null is returned unchanged.
		if (value == null) {
			return null;
		}
		return value.replace('\r', ' ').replace('\n', ' ');
	}

        //This Update the file configuration File with New file
	public static void ChangeFileName(String newFileName) {

		// The old file is first parked as temp.txt in the same directory, for example
		// /usr/local/Snmpri/conf/temp.txt for the default path. The new file then takes the
		// original name; if that fails, the old file is moved back and an exception is thrown.
		// Last, temp.txt takes the timestamped name, so that name ends up holding the previous
		// configuration.
		int lastIndex = filePathName.lastIndexOf("/");
		lastIndex += 1;
		String tempFileName = filePathName.substring(0, lastIndex) + "temp.txt";
		File f1 = new File(filePathName);
		if (!f1.renameTo(new File(tempFileName))) {
			throw new IllegalStateException("Could not rename " + filePathName + " to " + tempFileName);
		}

		File f2 = new File(newFileName);
		if (!f2.renameTo(new File(filePathName))) {
			new File(tempFileName).renameTo(new File(filePathName));
			throw new IllegalStateException("Could not rename " + newFileName + " to " + filePathName);
		}

		File f3 = new File(tempFileName);
		if (!f3.renameTo(new File(newFileName))) {
			_tracer.info("--- Could not rename " + tempFileName + " to " + newFileName);
		}

	}
	// Reads one logical line, joining lines that end with a backslash
	public static String myReadLine(BufferedReader br) throws IOException {
		String temp = new String();
		String entry = new String();
		boolean exit = false;
		while (!exit) {
			temp = br.readLine();
			if (temp == null) {
				return null;
			}
			// A trailing backslash marks a continuation, so the lines "a\" and "b" return "ab".
			if (temp.endsWith("\\")) {
				entry += temp.substring(0, temp.length() - 1);
			} else {
				exit = true;
				// An empty physical line returns "", dropping any text gathered from earlier
				// continued lines.
				if (temp.equals("")) {
					entry = "";
				} else {
					entry += temp;
				}
			}
		}
		return entry;
	}	
}
