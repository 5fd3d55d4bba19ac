/*
 * Serves the ERL import page and a few helpers for NENA building data. view lists the .csv and
 * .xml files in the import folder under the E911 root, and shows that folder, the host name and
 * whether a default zone is configured. On the import action, handle puts the chosen file name and
 * format, or the parsed XML rows, into the session. It then runs the conventional or Intrado bulk
 * import, which receives only the session, and shows the inserted and failed counts and the log
 * text found in the session afterwards. getExtractDate, isValidString and getBuildingTagData stand
 * alone; no method here calls them.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.systemadmin.intrado.IntradoERLManager;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandleImport 
{
    /**
     * Joined to the E911 root for listing, for the folder check and for XML parsing.
     */
    private static final String IMPORT_DIRECTORY = "/import";
    private static  E911TracerLog _tracer = null;
    /**
     * Relative to the E911 root; read only by getBuildingTagData.
     */
    private static final String VALIDATE_FILE = "/nena_msag_records/validate.txt";
    
    public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session)
    {
        _tracer = E911AdminModel.getTracer();

        context.put ("csvfilelist", getCSVFileList());
        context.put ("xmlfilelist", getXMLFileList());
        _tracer.info ("Import File Location is "+E911Bootstrap.getE911Root()+IMPORT_DIRECTORY);
        context.put ("filelocation", E911Bootstrap.getE911Root()+IMPORT_DIRECTORY);
        if ( E911AdminModel.isDefaultZoneConfigured() == true )
        {
            // Stored as a Boolean object for the template to test.
            context.put ("defaultzoneconfigured",new Boolean(true));
        }
        else
        {
            context.put ("defaultzoneconfigured",new Boolean(false));
        }
        try
        {
            context.put ("filehostname", InetAddress.getLocalHost().getHostName());
        }
        catch (UnknownHostException exp)
        {
            // failed to get the host name. Don't show the hostname in GUI
            _tracer.error("failed to get host name. Will not show Server Name in GUI");
            _tracer.error(exp.getMessage());
            context.put ("filehostname", "");
        }        

        return "e911import.wm";
    }

    public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) 
    {
        _tracer = E911AdminModel.getTracer();
        String actionName = req.getParameter("hiddenaction");
        String fileName = req.getParameter("datafile");
        String format = req.getParameter("formatname");
        String erltype = req.getParameter("erltype");
        
        if (actionName == null ) { actionName = "";}
        if (format == null ) 
        {
            // A missing format defaults to CSV.
            format = "csv";
        }
        
        _tracer.info("Action name for Import is " + actionName + " : ERL Type " + erltype);
        _tracer.info("File Name for Import " + fileName + " : Format Name for Import "+format);
        if (actionName.equals("import")) 
        {
            if (format.equals("csv"))
            {
                // For CSV only the bare name and the format are stored; reading the file is left
                // to the bulk import.
                session.setAttribute("filename",fileName);
                session.setAttribute("format","csv");
            }
            
            if (format.equals("xml"))
            {
                E911XMLUtil util = new E911XMLUtil();
                Vector data;
                String pathName = E911Bootstrap.getE911Root()+IMPORT_DIRECTORY;
                // XML names are checked against the import folder before parsing, and a name
                // outside it returns to the page without importing.
                if (!isInsideDirectory(pathName, fileName))
                {
                    return view(context,req,res,session);
                }
                util.parseThis(pathName+"//"+fileName,true);
                data = util.getDataVector();
                _tracer.debug ( " Import data vector is : " + data);
                // The parsed rows replace any earlier xmldata in the session.
                session.setAttribute("xmldata",data);
                session.setAttribute("format","xml");
            }
            
            // A missing or empty type, or Conventional ERL, uses the model's importer. Intrado and
            // Off-Premises share IntradoERLManager, which is also given the type. A false result
            // skips showing the counts.
            if ( erltype==null || erltype.equals("") || erltype.equals("Conventional ERL"))
            {
	            if (E911AdminModel.doImportInBulk(session) == false)
	            {
	                return view(context,req,res,session);
	            }
            }
            else if ( erltype.equals("Intrado ERL")||erltype.equals("Off-Premises ERL"))
            {
            	if (IntradoERLManager.doImportInBulk(session,erltype) == false)
	            {
	                return view(context,req,res,session);
	            }
            	
            }
            
            
            // The counts are read back as strings from the session and shown each followed by a
            // newline.
            String noOfRecordInserted = (String)session.getAttribute("noofrecordsinserted");
            String noOfRecordFailed = (String)session.getAttribute("noofrecordsfailed");
            String logString = (String)session.getAttribute("logstring");
            context.put("noofrecordsinserted", noOfRecordInserted+"\n");
            context.put("noofrecordsfailed", noOfRecordFailed+"\n");
            context.put("logstring", logString);
        }
        
        return view(context,req,res,session);
    }

        /**
         * Uses the same canonical-path test as export. The resolved target must start with the
         * folder path plus a separator, so a .. escape, a sibling folder sharing the prefix, or an
         * I/O error while resolving all count as outside.
         */
        private static boolean isInsideDirectory(String dir, String fileName)
        {
            try
            {
                String base = new File(dir).getCanonicalPath();
                String target = new File(dir + "//" + fileName).getCanonicalPath();
                return target.startsWith(base + File.separator);
            }
            catch (IOException e)
            {
                return false;
            }
        }

        public static Vector getXMLFileList() 
        {
            Vector v = new Vector();
            File f = new File(E911Bootstrap.getE911Root()+IMPORT_DIRECTORY);
            String[] fileList = f.list();
            if ( fileList != null ) 
            {
                for (int i=0;i<fileList.length;i++)
                {
                    // The suffix match is case-sensitive, so a.XML is left out. A missing or
                    // unreadable folder gives an empty vector.
                    if (fileList[i].endsWith(".xml")) 
                    {
                    v.addElement(fileList[i]);
                    }
                }
            }
            return v;
        }
        public static Vector getCSVFileList() 
        {
            Vector v = new Vector();
            File f = new File(E911Bootstrap.getE911Root()+IMPORT_DIRECTORY);
            String[] fileList = f.list();
            if ( fileList != null ) 
            {
                for (int i=0;i<fileList.length;i++)
                {
                    // Same filter as getXMLFileList, but for the .csv suffix.
                    if (fileList[i].endsWith(".csv")) 
                    {
                    v.addElement(fileList[i]);
                    }
                }
            }
            return v;
        }
    
    // returns the current date as MMDDYY
    public static String getExtractDate()
    {
        Date d = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        
        int year = cal.get(Calendar.YEAR);
        // Calendar months start at 0, hence the +1. Day and month are each padded to two digits,
        // and the year string keeps everything after its first two characters, so month 3 and day
        // 5 give 0305 followed by the year's last two digits.
        int month = cal.get(Calendar.MONTH) +1;
        int date = cal.get(Calendar.DATE);
        String dString = new String();
        String mString = new String();
        String yString = year+"";
            
        
        if ( date < 10 )
        {
            dString = "0" + date ;
        }
        else
        {
            dString = ""+date;
        }
        if ( month < 10 )
        {
            mString = "0" + month ;
        }
        else
        {
            mString = "" + month ;
        }
        
        return mString + dString + yString.substring(2, yString.length() ); 
    }
    
    // checks whether every character of a non-blank string appears in the mask
    public static boolean isValidString( String s, String mask )
    {
        // A blank or all-space string passes without any check, so isValidString with "  " and
        // mask "AB" is true. Otherwise every character, spaces included, must be in the mask, so
        // "AB1" with mask "ABC" fails on 1.
        if ( s.trim().length() > 0 )
        {
            for (int i=0;i<s.length();i++)
            {
                if (mask.indexOf(s.charAt(i)) == -1)
                {
                    return false;
                }
            }
        }
       return true;
    }
    
    public static Hashtable getBuildingTagData() throws Exception
    {
        // Reads the validation file through E911Data. Each record must have exactly 10 fields: a
        // tag used as the key, then nine address fields in fixed order.
        String validationFname = E911Bootstrap.getE911Root()+VALIDATE_FILE;
        Vector validationData = new Vector();
        Vector temp = null;
        int recNo = 0;
        CERBuildingTagParams buildingParams = null;
        Hashtable result = new Hashtable();
        
        try
        {
            E911Data fileReader = new E911Data(validationFname);
            validationData = fileReader.getData();
            String tag = "";
            for (int i=0;i<validationData.size();i++)
            {
                buildingParams = new CERBuildingTagParams();
                temp = (Vector)validationData.elementAt(i);
                
                if (temp.size() != 10)
                {
                    // record not in the format
                    recNo = i+1;
                    
                    // Record numbers are 1-based, so the first record reports 1. One bad record
                    // aborts the whole load.
                    throw new E911AdminException("Invalid format in record Number :"+recNo+"in the Building Tag file");
                }
                else
                {
                    
                    tag = (String)temp.elementAt(0);
                    
                    buildingParams.prefixDirectional = (String)temp.elementAt(1);
                    buildingParams.streetName = (String)temp.elementAt(2);
                    buildingParams.streetSuffix = (String)temp.elementAt(3);
                    buildingParams.postDirectional = (String)temp.elementAt(4);
                    buildingParams.communityName = (String)temp.elementAt(5);
                    buildingParams.state = (String)temp.elementAt(6);
                    buildingParams.county = (String)temp.elementAt(7);
                    buildingParams.exchange = (String)temp.elementAt(8);                
                    buildingParams.tarCode = (String)temp.elementAt(9);
                    
                    // A repeated tag replaces the earlier entry, so the last record with that tag
                    // wins.
                    result.put(tag, buildingParams);
                } 
            }
            return result;
        }
        catch (Exception e)
        {
            // Any failure is logged and then rethrown unchanged to the caller.
            _tracer.info("Failed to get data from nena_msag validation file " + e.getMessage());
            throw e;
        }
    }
}
