/*
 * Serves a log viewer page. handle takes a requested file name and the session's log directory,
 * may stream the file as a download, works out which directory actually holds the file, and reads
 * the file into a shared list. view then puts that list, the file name and the error text into the
 * template context. The state is static and both entry points are synchronized on the class, so
 * requests run one at a time and the page shows the file read by the latest request. Syslog files
 * have their permissions raised for the read and restored afterwards.
 */
package com.cisco.e911.serviceability;

import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.iptplatform.cli.cmdSyslogFileCompliance;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911OpenLogFile{
    // get trace object from system admin model for tracing
    public static E911TracerLog _tracer = E911AdminModel.getTracer();
    static String fileName = null; 
    static String err = null;
    static String filePath = null;
    /**
     * Replaced on each handle call that has a file name; read2list appends chunks to whichever
     * list is current.
     */
    static List list = null;
    
    /**
     * Only copies the static state into the context and names the template; it reads no file
     * itself.
     */
    public static synchronized String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession httpsession){ 
        context.put("list",list);
        context.put("fileName",fileName);
        context.put("err",err); 
        return "openLogFile.wm";
    }
    
    public static synchronized String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession httpsession){
        String finalLine = null;
        fileName = req.getParameter("hidden");
        String fileDownload = req.getParameter("isdownload");
        cmdSyslogFileCompliance fileCompliance = new cmdSyslogFileCompliance();
        // A download happens only when isdownload is exactly "true"; handle still goes on to read
        // the file and render the view afterwards.
        if( fileDownload != null && fileDownload.equals("true") ){
            String dirName = req.getParameter("filePath");
            // Both a literal "../" check on each part and a check of the normalized joined path
            // against /var/log/active/ must pass before the download.
            if(!(fileName.contains("../") || dirName.contains("../")) && isUnderLogRoot(dirName, fileName)) {
                E911ServiceabilityDownload.download(req, res, dirName, fileName, "txt");
            }
        }
        // The session's LogPath attribute decides which directory search below applies.
        String filePath = (String)httpsession.getAttribute("LogPath");
        
        // DRF files are looked for in LogPath first and then under the drftracePath session
        // attribute; the fallback path is kept even when the file is absent there too.
        if(filePath.startsWith("/var/log/active/platform/drf/")){
            File temp= new File(filePath + fileName);
            if(!temp.exists()){
                filePath = (String)httpsession.getAttribute("drftracePath");
                temp= new File(filePath + fileName);
                if(temp.exists())
                    _tracer.debug("File exists in trace folder");
            }else
                _tracer.debug("File exists in log folder");
        }
        // search the Tomcat sub paths for the file
        else if (filePath.startsWith("/var/log/active/tomcat/logs/")) {
            _tracer.debug("Starts with TOMCAT base path; filePath = " + filePath);
            String basepath = "/var/log/active/tomcat/logs/";
            // The first sub-path that holds the file wins; if none does, filePath keeps the
            // session value.
            Iterator <String> iter = CERServiceabilityServlet.TOMCAT_SUB_PATHS.iterator();
            String subpath;
            while (iter.hasNext()) {
                subpath = iter.next();
                _tracer.debug("subpath = " + subpath);
                File temp = new File(basepath + subpath + fileName);
                if (temp.exists()) {
                    filePath = basepath + subpath;
                    _tracer.debug("File found in path " + filePath);
                    break;
                } else {
                    _tracer.debug("Invalid file " + basepath + subpath + fileName);
                }
            }
        }
        else if(filePath.startsWith("/var/log/active/platform/")){
            File temp = new File(filePath + fileName);
            if(!temp.exists()){
                filePath = "/var/log/active/platform/log/";
                temp = new File(filePath + fileName);
                if(temp.exists())
                    _tracer.debug("File exists in " + filePath + " folder");
            }
            else
                _tracer.debug("File exists in " + filePath + " folder");
        }else if(filePath.startsWith("/var/log/active/er/trace/dbl/")){
            // Searches installdb first, then sdi, then the dbl directory itself; if none holds the
            // file, filePath is unchanged.
            String installdbpath = "/var/log/active/er/trace/dbl/sdi/installdb/";
            if(new File(installdbpath + fileName).exists()){
                _tracer.debug("File " + fileName + " exists in " + installdbpath + " directory");
                filePath = installdbpath;
            }
            else if(new File("/var/log/active/er/trace/dbl/sdi/" + fileName).exists()){
                _tracer.debug("File " + fileName + " exists in " + "/var/log/active/er/trace/dbl/" + " directory");
                filePath = "/var/log/active/er/trace/dbl/sdi/";
            }
            else if(new File("/var/log/active/er/trace/dbl/" + fileName).exists()){
                _tracer.debug("File " + fileName + " exists in " + "/var/log/active/er/trace/dbl/" + " directory");
                filePath = "/var/log/active/er/trace/dbl/";
            }
        }
        if(fileName != null){
            _tracer.debug("File name: - "+ fileName + "  File Path = " + filePath);
            try{
                // The syslog handling applies only when the directory equals the syslog root
                // exactly.
                if( "/var/log/active/syslog/".equals(filePath) && !fileName.contains("../") )
                {
                   String syslogPath = filePath + fileName;
                   // Permissions are raised only for paths that isSyslogFilePath accepts, and the
                   // same paths get "restore" after the read.
                   boolean isSyslogPresent = fileCompliance.isSyslogFilePath(syslogPath);
                   if( isSyslogPresent )
                   {
                       _tracer.debug("Syslog Path: increasing permission");
                       fileCompliance.changeSyslogFilePermission(syslogPath, "increase");
                   }
                   list = new LinkedList();
                   read2list(filePath + fileName);
                   if( isSyslogPresent )
                   {
                        _tracer.debug("Syslog Path: restoring permission");
                        fileCompliance.changeSyslogFilePermission(syslogPath, "restore");
                   }
                }else{
                    _tracer.debug("Inside else part");
                    list = new LinkedList();
                    // Outside the syslog case, a "../" in the path or name leaves the list empty.
                    if(filePath.contains("../") || fileName.contains("../")){
                        _tracer.debug("Chosen file is not a regular file!");
                    }else
                        read2list(filePath + fileName);
                }
            }catch(Exception e){
                // Read errors are only logged, so the list may hold the chunks read before the
                // failure.
                e.printStackTrace();
                _tracer.error("ERROR READING FILE:- " + e.getMessage());
            }                                                                   
        }           
        context.put("finalLine",finalLine);
        context.put("filePath",filePath);
        return view(context,req,res, httpsession);
    }
    
    private static boolean isUnderLogRoot(String dirName, String fileName){
        try{
            // toAbsolutePath resolves a relative dirName against the working directory and
            // normalize drops "." and ".." segments, e.g. "/var/log/active/er/../tomcat/" with
            // "a.log" becomes "/var/log/active/tomcat/a.log". Path.startsWith compares whole name
            // elements, so "/var/log/activeX" does not match.
            Path target = Paths.get(dirName, fileName).toAbsolutePath().normalize();
            return target.startsWith(Paths.get("/var/log/active/"));
        }catch(InvalidPathException e){
            _tracer.debug("Invalid file path requested for download");
            return false;
        }
    }
    
    /**
     * Reads a file into the static list in chunks of up to 1 MB each.
     *
     * @param file        name of the input file to read
     */ 
    public static void read2list(String file) throws Exception{
        _tracer.debug("Inside read2list");
        InputStream in = null;
        byte[] buf = null;
        // Each read fills at most 1024 * 1024 bytes, so a single list entry never exceeds 1 MB.
        int bufLen=1024*1024;

        try {
          in = new BufferedInputStream( new FileInputStream(file));
          buf = new byte[bufLen];
          byte[] tmp = null;
          int len = 0;
          // A read may return fewer bytes than the buffer holds, so each chunk is copied into an
          // array of its exact length and no stale bytes carry over from the previous read.
          while ((len = in.read(buf, 0, bufLen)) != -1) {
            tmp = new byte[len];
            System.arraycopy(buf, 0, tmp, 0, len);
            // Decoded with the platform default charset, one chunk at a time; the caller must
            // assign list before calling.
            list.add(new String(tmp));
          }
        } 
        finally {
          if (in != null) {
            try {
              in.close();
            } catch (Exception e) {
                _tracer.error(_tracer.getStackTrace(e));
            }
          }
        }
    }
}
