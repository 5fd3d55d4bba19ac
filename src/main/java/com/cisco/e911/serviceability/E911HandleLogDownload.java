/*
 * Serves the log-download page: handle either sends the selected log files to the browser or skips
 * that step, then always rebuilds the file listing and passes control to view. view maps the
 * session's ZipFileName key to a heading and returns the template name. The session attributes
 * LogPath and ZipFileName, plus some extra directory attributes for certain categories, must be
 * set before handle runs, because they decide both where files are read and which name filter
 * applies. One selected file is sent as text from its resolved directory. Several files are listed
 * one path per line on the standard input of an external zip process that writes to /tmp; the
 * archive is sent and then deleted. Syslog files get their permissions raised before they are read
 * and restored afterwards.
 */
package com.cisco.e911.serviceability;

import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.iptplatform.cli.cmdSyslogFileCompliance;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * An instance lives only for one handle call, where it holds the two lists that LogFileUtils
 * fills, filters and sorts.
 */
public class E911HandleLogDownload
{
    /**
     * Shared by every request and by the HandleOut threads; handle assigns it again each time, so
     * HandleOut logging depends on handle having run at least once.
     */
    public static E911TracerLog _tracer = null;
    
    /* List of file objects storing properties
     * of each file that is to be listed
     */
    List fileList = new LinkedList();
    
    /**
     * Filtered subset of fileList shown on the page; it stays null until handle assigns an empty
     * LinkedList in one of the three listing branches.
     */
    List finalList = null;
    
    /**
     * Needs ZipFileName in the session, because equals is called on it directly. A key that
     * matches no branch leaves the title null, and that null is still put into the context.
     */
    public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession httpsession) 
    {
    	String log_title = (String)httpsession.getAttribute("ZipFileName");
    	String setTitle = null; 
    	
    	if(log_title.equals("PTLogs"))
    		setTitle="CER Phone Tracking Log Files";
        else if(log_title.equals("CERAdminLogs"))
    		setTitle="CER Admin Log Files";
     	else if(log_title.equals("CERAuditLogs"))
     		setTitle="CER Audit Log Files";
    	else if(log_title.equals("CERServerLogs"))
    		setTitle="CER Server Log Files";
    	else if(log_title.equals("Syslog"))
    		setTitle="Syslog Files";
    	else if(log_title.equals("TomcatLogs"))
    		setTitle="Tomcat Log Files";
    	else if(log_title.equals("CPULogs"))
    		setTitle="CPU Log Files";
    	else if(log_title.equals("MemoryLogs"))
    		setTitle="Memory Log Files";
    	else if(log_title.equals("ProcessLogs"))
    		setTitle="Process Log Files";
    	else if(log_title.equals("EventLogs"))
    		setTitle="Event Viewer Log Files";
    	else if(log_title.equals("AudioLogs"))
    		setTitle="Audio Log Files";
    	else if(log_title.equals("InstallLogs"))
    		setTitle="Install/Upgrade Log Files";
    	else if(log_title.equals("JTAPILogs"))
    		setTitle="JTAPI Log Files";
    	else if(log_title.equals("DRFLogs"))
    		setTitle="DRS Log Files";
    	else if(log_title.equals("CLILogs"))
    		setTitle="CLI Log Files";
    	else if(log_title.equals("CLMLogs"))
    		setTitle="CLM Log Files";
    	else if(log_title.equals("ServmLogs"))
    		setTitle="Servm Log Files";
    	else if(log_title.equals("RemoteSupportLogs"))
    		setTitle="Remote Support Log Files";
    	else if(log_title.equals("InstallDBLogs"))
    		setTitle="Install DB Log Files";
    	else if(log_title.equals("CertificateManagement&IPSecLogs"))
    		setTitle="CertificateManagement & IPSec Log Files";
    	else if(log_title.equals("CerdbmonLogs"))
    		setTitle="Cerdbmon Log Files";
    	else if(log_title.equals("CLIOutputPlatform"))
    		setTitle="CLI Output Files - Platform";
    	else if(log_title.equals("CLIOutputDB"))
    		setTitle="CLI Output Files - DB";
    	else if(log_title.equals("Slmlogs"))
    		setTitle="SLM Log Files";
    	else if(log_title.equals("Gchlogs"))
    		setTitle="GCH Log Files";
    	else if(log_title.equals("Tplogs"))
    		setTitle="TP Log Files";
    	
    	context.put("log_title", setTitle);
        // The returned string names the WebMacro template that renders the title, sort state and
        // file list.
        return "downloadLogs.wm";
    }
    
    /**
     * Serves both the download action and the plain listing. When a download is requested and the
     * selection is valid, files are sent first; in every case the method then builds the listing
     * and returns view's template.
     */
    public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession httpsession) 
    {
        // Fetches the tracer from the admin model so that this request and the stream-draining
        // threads log through the current instance.
        _tracer = E911AdminModel.getTracer();
        _tracer.debug("Inside Handle E911HandleLogDownload" );   
        
        
        // Per-request holder passed to LogFileUtils.addIfPresent and replaced by what it returns.
        E911HandleLogDownload hd = new E911HandleLogDownload(); 
        
        LogFileUtils u = new LogFileUtils();
        // LogPath ends with a slash, since file names are appended to it directly; for example
        // /var/log/active/tomcat/logs/ plus a.log gives the full path.
        String path = (String)httpsession.getAttribute("LogPath");
        String zipFileName = (String)httpsession.getAttribute("ZipFileName");
        String download = req.getParameter("download");
        
        // Both conditions must hold: the download parameter must be present and isFileNameList
        // must accept every selected name. Otherwise control goes straight to the listing code
        // below.
        if(download != null && isFileNameList(req.getParameterValues("filesSelect")))
        {
        	 _tracer.debug("Clicked Download");
        	 String file[] = req.getParameterValues("filesSelect");
        	 String fileName = null;
             String type = null;
             String dir = null;
             dir=path;
             boolean isSyslogPresent=false;
             // Permission helper that raises access on syslog files before they are read and
             // restores it after the send.
             cmdSyslogFileCompliance fileCompliance = new cmdSyslogFileCompliance();
        	 // Exactly one selection is sent as-is with type txt; two or more are bundled into a
        	 // zip archive named after ZipFileName.
        	 if(file.length==1)
             {
            		 
            	 fileName = file[0];
              	 type = "txt"; 

              	 _tracer.debug("Single File Download: " + fileName);
              	 
              	// Only paths under the syslog directory get the temporary permission increase;
              	// path plus the name forms the full file path.
              	if(path.contains("/var/log/active/syslog"))
              	{
              		isSyslogPresent = fileCompliance.isSyslogFilePath(path+file[0]);  
              		if(isSyslogPresent)
              		{
              			_tracer.debug("Syslog Path: increasing permission");
              			fileCompliance.changeSyslogFilePermission(path+file[0], "increase");
              		}
              	}
              	
              	// Tomcat logs sit in several sub-directories listed in TOMCAT_SUB_PATHS. dir
              	// becomes the first sub-directory that contains the file; if none does, dir keeps
              	// the LogPath value assigned above.
              	if(dir.startsWith("/var/log/active/tomcat/logs/"))
                 {
                  // Browse sub directories to find this file            	 
                  String basepath = "/var/log/active/tomcat/logs/";
                  Iterator<String> iter = CERServiceabilityServlet.TOMCAT_SUB_PATHS.iterator();
                  while(iter.hasNext())
                  {
                      String subpath = iter.next();
                      _tracer.debug("subpath = " + subpath);
                      File temp = new File(basepath + subpath + fileName);
                     if(temp.exists())
                     {
                         dir= basepath + subpath;
                         _tracer.debug("File found in path " + basepath + subpath + fileName);
                         break;
                     }
                     else
                     {
                         _tracer.debug("Invalid file " + basepath + subpath + fileName);
                     }
                  }
                 }
                 else if(dir.startsWith("/var/log/active/er/trace/dbl/"))
                 {
                     // If present file is in sdi directory, fetch it from there
                     File temp = new File("/var/log/active/er/trace/dbl/sdi/" +  fileName);
                     // A copy in the sdi sub-directory takes priority. Any other name is read from
                     // the dbl directory itself, whether or not it exists there.
                     if(temp.exists())
                     {
                         _tracer.debug("Valid file : /var/log/active/er/trace/dbl/sdi/" +  fileName);
                         dir= "/var/log/active/er/trace/dbl/sdi/";
                     }
                     else
                     {
                         _tracer.debug("Valid file : /var/log/active/er/trace/dbl/" +  fileName);
                         dir= "/var/log/active/er/trace/dbl/";
                     }
                 }
             }
             else
             {
            	 _tracer.debug("Multiple File Download: "+ file.length + "files");
            	 // The archive name is ZipFileName plus .zip, so DRFLogs gives DRFLogs.zip. The
            	 // same name is later used for the download and for the removal.
            	 fileName= zipFileName + ".zip";
            	 type = "zip";          	 
            	 
                 // Collects one absolute path per line. This newline-separated text becomes zip's
                 // standard input, because the command uses -@.
                 String files="";
                 
                 
                 try
                 {
	                 // These categories gather files from more than one directory, so each branch
	                 // resolves names to full paths in its own way. The tests use startsWith, so
	                 // for example DRFLogs and CLMLogs each match their branch.
	                 if(zipFileName.startsWith("DRF"))
	                 {
	                 
		                 // path is reassigned so that the permission-restore loop after zipping
		                 // builds its paths in the DRF directory as well.
		                 path="/var/log/active/platform/drf/";
		                
		                 for(int i=0;i<file.length;i++)
		                 {
		                	 // Names starting with drf are taken from the trace sub-directory and
		                	 // all others from log; for example drf01.log becomes
		                	 // /var/log/active/platform/drf/trace/drf01.log.
		                	 if(file[i].startsWith("drf"))
		                	 {
		                		 files= files + "/var/log/active/platform/drf/" + "trace/" +  file[i] + "\n";		                	
		                	 }
		                	 else
		                	 {
		                		 files= files + "/var/log/active/platform/drf/" + "log/" +  file[i] + "\n";		                	
		                	 }
		                 }
	                 }
	                 
	                 else if(zipFileName.startsWith("CLM"))
	                 {   
	                	 // clmPath must be present in the session, because toString is called on
	                	 // it. Names starting with clustermgr come from that directory, and every
	                	 // other name comes from LogPath.
	                	 String clmpath = httpsession.getAttribute("clmPath").toString();
	                	 
		                 for(int i=0;i<file.length;i++)
		                 {
			                 	if(file[i].startsWith("clustermgr"))
			                	 files= files + clmpath +  file[i] + "\n";
			                	else 
			                	 files= files + path +  file[i] + "\n";
		                 }
	                 }
	                 
	                 else if(zipFileName.startsWith("Servm"))
	                 {
	                	 // The test is inverted here: names that do not start with servm_ come
	                	 // from the servmlogs directory, while servm_ names come from LogPath.
	                	 String servmlogs = httpsession.getAttribute("servmlogs").toString();
	                	 
		                 for(int i=0;i<file.length;i++)
		                 {
			                 	if(!(file[i].startsWith("servm_")))
			                	 files= files + servmlogs +  file[i] + "\n";
		                 	else
		                 		files= files + path +  file[i] + "\n";
		                 }
	                 } 
	                 
	                 else if(zipFileName.startsWith("CertificateManagement&IPSec"))
	                 {
	                	 // Names starting with certMgmt come from ipsecPath; all others come from
	                	 // LogPath.
	                	 String ipsecPath = httpsession.getAttribute("ipsecPath").toString();
	                	
	                	 
		                 for(int i=0;i<file.length;i++)
		                 {
		                 	if(file[i].startsWith("certMgmt"))
		                    files= files + ipsecPath +  file[i] + "\n";
		                 	else
			                files= files + path +  file[i] + "\n";
		                 }
	                 }  
	                 else if(zipFileName.startsWith("InstallDB"))
	                 {
	                	 // Names starting with dbl_install come from installdbPath; all others
	                	 // come from LogPath.
	                	 String installdbPath = httpsession.getAttribute("installdbPath").toString();
	                	 
		                 for(int i=0;i<file.length;i++)
		                 {
		                 	if(file[i].startsWith("dbl_install"))
		                   files= files + installdbPath +  file[i] + "\n";
		                 	else
			                 files= files + path +  file[i] + "\n";
		                 }
	                 } 
	                 else if(zipFileName.startsWith("TomcatLogs"))
	                 {
	                	 String basepath = "/var/log/active/tomcat/logs/";
	                     /*It is very hard to determine which sub directory the given file is present in.
	                       Cases for which we have to do this are:-
	                   	   1. when we select single file, in checkes, we can determine the sub directory
	                   	   2. when multiple files are selected, the directory for each file can differ.
	                   	   So we always browse the sub directories to extract the files from the correct directory
	                      */
		                 for(int i=0;i<file.length;i++)
		                 {
		                	 // Each selected file may sit in a different sub-directory, so the
		                	 // search starts over for every name and stops at the first
		                	 // sub-directory where the file exists.
		                	 Iterator<String> iter = CERServiceabilityServlet.TOMCAT_SUB_PATHS.iterator();
		                     while(iter.hasNext())
		                     {
			                      String subpath = iter.next();
			                      _tracer.debug("subpath = " + subpath);
			                      File temp = new File(basepath + subpath + file[i]);
			                      if(temp.exists())
			                      {
			                          files = files + basepath + subpath + file[i] + "\n"; 
			                          _tracer.debug("File found in path " + basepath + subpath + fileName);
			                          break;
			                      }
			                      else
			                      {
			                          _tracer.debug("Invalid file " + basepath + subpath + fileName);
			                      }
		                     }
		                     // After the sub-directory search, the path of the same name directly
		                     // under the base directory is appended too, so files at the top level
		                     // of the Tomcat log directory are also listed for zip.
		                     files= files + basepath +  file[i] + "\n";
		                	 _tracer.debug("File found in path " + basepath + fileName);
		                 }
	                	 
	                	 
	                 } 
	                 else if(zipFileName.startsWith("CLIOutputPlatform"))
	                 {
	                	 // Only names with one of the listed endings or the diag prefix are
	                	 // archived; for example show.txt is kept and show.log is dropped. These
	                	 // are the same patterns the listing uses for this category.
	                	 String clipath = httpsession.getAttribute("LogPath").toString();
	                		 
		                 for(int i=0;i<file.length;i++)
		                 {
		                	 if(file[i].endsWith("out") || file[i].endsWith("tar") || file[i].endsWith("txt") || file[i].endsWith("tgz") || file[i].endsWith("events") || file[i].startsWith("diag"))
		                 	 files= files + clipath +  file[i] + "\n";
		                 }
	                	 
	                 }
		                 
	                	 
	                 else if(zipFileName.startsWith("CLIOutputDB"))
	                 {
	                	 String dblpath = httpsession.getAttribute("LogPath").toString();
	                	 String sdipath = dblpath+"sdi/";
	                	 
		                 for(int i=0;i<file.length;i++)
		                 {
		                	 // The sdi copy is checked first. A name found in neither directory
		                	 // adds no line, so zip never sees it.
		                	 File sdifile = new File(sdipath + file[i]);
		                	 File dblfile = new File(dblpath + file[i]);
		                	 
		                	 if(sdifile.exists())
		                		 files= files + sdipath +  file[i] + "\n";
		                	 else if(dblfile.exists())
		                 	 files= files + dblpath +  file[i] + "\n";
		                 }
	                	 
	                 }
	                 else
	                 {
	                	 // Default case: every name is read from LogPath, and each one that the
	                	 // helper recognises as a syslog file has its permission raised before
	                	 // zipping.
	                	 for(int i=0;i<file.length;i++)
		                 {
		                 	files= files + path +  file[i] + "\n";
		                 	isSyslogPresent = fileCompliance.isSyslogFilePath(path+file[i]);	
		                 	if(isSyslogPresent)
		                 	{
		                 		_tracer.debug("Syslog Path: increasing permission");
		                 		fileCompliance.changeSyslogFilePermission(path+file[i], "increase");
		                 	}
		                 }
	                 }
	                 
	                 // The archive is built in /tmp. dir now points there, so the download and the
	                 // later removal both use /tmp/ plus the archive name.
	                 dir= "/tmp/";
	            	 String cmd = null;        	 
	            	 
	         		// -j stores entries without their directory parts, and -@ makes zip read the
	         		// list of files to add from standard input.
	         		cmd = "zip -j -@ " + dir+zipFileName + ".zip";
	         		
	         		// The command string is split on whitespace by exec, so it is passed to zip as
	         		// separate arguments.
	         		Process process = Runtime.getRuntime().exec(cmd);  	       		 
	         		BufferedWriter bs = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
		       		 
	     			// stdout and stderr are read on separate threads, so the child cannot block on
	     			// a full pipe buffer while the list is written and the process is awaited.
	     			HandleOut out =new HandleOut("Output", new BufferedReader(new InputStreamReader(process.getInputStream())));
	     			out.t.start();
	     			HandleOut err =new HandleOut("Error", new BufferedReader(new InputStreamReader(process.getErrorStream())));
	     			err.t.start();
	     			
	     			// Closing the writer sends end-of-input, which zip needs before it stops
	     			// reading the list and finishes the archive.
	     			bs.write(files);
	     			bs.close();
	         		_tracer.debug("making zip file " + fileName);
	         		
	         		// waitFor blocks until zip exits, so the archive is complete before it is
	         		// sent.
	         		process.waitFor();
	         		process.destroy();    
	         		_tracer.debug("destroyed process for zipping Syslog.zip");
	         		
	         		// Restores the permission on each selected file under path that the helper
	         		// treats as a syslog file, mirroring the increase made in the default branch.
	         		for(int i=0;i<file.length;i++)
	                {
	                 	files= files + path +  file[i] + "\n";
	                 	isSyslogPresent = fileCompliance.isSyslogFilePath(path+file[i]);	
	                 	if(isSyslogPresent)
	                 	{
	                 		_tracer.debug("Syslog Path: restoring permission");
	                 		fileCompliance.changeSyslogFilePermission(path+file[i], "restore");
	                 	}
	                }
                     
                 }
                 catch(InterruptedException ie)
                 	{
                       // An interruption, or a failure to start zip, is only logged; execution
                       // continues to the download with the same dir and fileName.
                       _tracer.error("Interrupted Exception:-" + ie);
                 	}
                 catch (IOException e) 
                 	{
                       _tracer.error("IOException:-" + e);
                 	} 
            }
        	 _tracer.debug("Calling E911ServiceabilityDownload.download");
        	 if(!fileName.contains("../") || !fileName.contains("./"))
        	 {
        		 // Sends the file at dir plus fileName with the given type, txt or zip, through
        		 // the shared download helper.
        		 E911ServiceabilityDownload.download(req, res, dir, fileName, type);   
        	 }
        	 
        	 // For a single syslog selection, the permission raised before the send is restored
        	 // here, after the file has gone out.
        	 if(file.length==1 && path.contains("/var/log/active/syslog"))
          		{
	        		 isSyslogPresent = fileCompliance.isSyslogFilePath(path+file[0]);	
	          		if(isSyslogPresent)
	          		{
	          			_tracer.debug("Syslog Path: restoring permission");
	          			fileCompliance.changeSyslogFilePermission(path + file[0], "restore");
	          		}
          		}
        	 
        	 // Only the zip case creates a temporary file, so only it is removed. The path built
        	 // here is /tmp//name.zip, which the file system resolves like /tmp/name.zip.
        	 if(fileName.endsWith(".zip") )
        	 {
        		
        		 File f = new File(dir+"/"+fileName);
        		 
	        	 if (f.exists())
	        	 	{
	        		 	
		        		 String cmd = "rm -f "+f.getAbsolutePath();
		        		 	            		 			
		        		 try
		        		 	{
		              		 	// rm -f runs as a child process; waitFor makes the removal finish
		              		 	// before the listing is built.
		              		 	Process p = Runtime.getRuntime().exec(cmd);
		              		 	_tracer.debug("removing " +  fileName + " from " + path); 
		              		 
		              		 	p.waitFor();
		              		 	p.destroy();
		              		 	_tracer.debug("destroyed process for deleting " + fileName); 
		        		 	}
		        		 catch(InterruptedException ie)
		        		 	{
		        			 	_tracer.error("InterruptedException:-" + ie);
		        		 	}
		        		 catch(IOException e)
		        		 	{
		        			 	_tracer.error("IOException:-" + e);
		        		 	}  
	        	 	}
        		}
     
         }
       

        // Reached on every request, including after a download, so the page is always rendered
        // with a fresh listing.
        _tracer.info("Not downloading files");

        // The Tomcat and dbl listings merge several directories: either the base directory plus
        // each TOMCAT_SUB_PATHS entry, or the dbl directory plus its sdi sub-directory.
        if(path.equalsIgnoreCase("/var/log/active/tomcat/logs/"))
        {
            _tracer.debug("Tomcat logs chosen");
            hd.fileList =  u.getFileList(path);
            Iterator<String> iter = CERServiceabilityServlet.TOMCAT_SUB_PATHS.iterator();
            while(iter.hasNext())
            {
                String subpath = iter.next();
                _tracer.debug("Looking in subpath " + subpath);
                hd.fileList.addAll(u.getFileList(path+subpath));
            }

            // finalList starts empty and is filled by the category filters below.
            hd.finalList=new LinkedList();
 
        }
        else if(path.equals("/var/log/active/er/trace/dbl/"))
        {   
            _tracer.debug("CLI DB output files chosen");
            hd.fileList =  u.getFileList(path);
            hd.fileList.addAll(u.getFileList("/var/log/active/er/trace/dbl/sdi/"));
            hd.finalList=new LinkedList();
        }
        else
        {
        	hd.fileList = u.getFileList(path);
        	hd.finalList=new LinkedList();
        }
           
        
        // Each category keeps only the names with its own prefixes; for example, under
        // CERAdminLogs a file named PortImport1.log is kept and other.log is dropped.
        if(zipFileName.equals("CERAdminLogs"))
        {
        	for(int j = 0; j < hd.fileList.size(); j++)
        	{
        		String name = ((LogFileObject) hd.fileList.get(j)).fileName;
        		if(name.startsWith("CERAdmin") || name.startsWith("Admin")||name.startsWith("PortImport")|| name.startsWith("PortExport"))
        			hd.finalList.add(hd.fileList.get(j));
        	}
        }
        else if(zipFileName.equals("CERServerLogs"))
        {
        	for(int j = 0; j < hd.fileList.size(); j++)
        	{
        		String name = ((LogFileObject) hd.fileList.get(j)).fileName;
        		if(name.startsWith("CERServer") || name.startsWith("systemout") || name.startsWith("stacktrace") || name.startsWith("cerserver"))
        			hd.finalList.add(hd.fileList.get(j));
        	}
        }
        else if(zipFileName.equals("Slmlogs"))
        {
        	for(int j = 0; j < hd.fileList.size(); j++)
        	{
        		String name = ((LogFileObject) hd.fileList.get(j)).fileName;
        		if(name.startsWith("Slm"))
        			hd.finalList.add(hd.fileList.get(j));
        	}
        }
        else if(zipFileName.equals("Gchlogs"))
        {
        	for(int j = 0; j < hd.fileList.size(); j++)
        	{
        		String name = ((LogFileObject) hd.fileList.get(j)).fileName;
        		if(name.startsWith("gch"))
        			hd.finalList.add(hd.fileList.get(j));
        	}
        }
        else if(zipFileName.equals("Tplogs"))
        {
        	for(int j = 0; j < hd.fileList.size(); j++)
        	{
        		String name = ((LogFileObject) hd.fileList.get(j)).fileName;
        		if(name.startsWith("tp"))
        			hd.finalList.add(hd.fileList.get(j));
        	}
        }
        else if(zipFileName.equals("PTLogs"))
        {
        	for(int j = 0; j < hd.fileList.size(); j++)
        	{
        		String name = ((LogFileObject) hd.fileList.get(j)).fileName;
        		if(name.startsWith("CERPhoneTracker") || name.startsWith("pt"))
        			hd.finalList.add(hd.fileList.get(j));
        	}
        }
         else if(zipFileName.equals("CERAuditLogs"))
         {
        	for(int j = 0; j < hd.fileList.size(); j++)
        	{
        		String name = ((LogFileObject) hd.fileList.get(j)).fileName;
        		if(name.startsWith("CERAudit") || name.startsWith("au"))
        			hd.finalList.add(hd.fileList.get(j));
        	}
        }
        else if(zipFileName.equals("InstallLogs"))
        {
        	_tracer.debug("Filtering Install/Upgrade logs");
        	for(int j = 0; j < hd.fileList.size(); j++)
        	{
        		String name = ((LogFileObject) hd.fileList.get(j)).fileName;
        		_tracer.debug("Filename = "+name);
        		// Install logs keep every entry except shell scripts ending in .sh.
        		if(!name.endsWith(".sh"))
        		{
        			hd.finalList.add(hd.fileList.get(j));
        			_tracer.debug("Added "+name+" to finalList");
        		}
        	}
        	
        	_tracer.debug("Final List : "+hd.finalList.toArray());
        	
        	
        }else 
        
        if(zipFileName.equals("DRFLogs"))
        {
        
        	// DRF trace files come from the drftracePath session attribute and are appended to the
        	// LogPath listing; of the merged list, only names ending in .log are kept.
        	String drflogpath = (String)httpsession.getAttribute("drftracePath");
        	u.getFileList(drflogpath);
     
        	List temp = u.getFileList(drflogpath);
        	for(int i=0;i<temp.size();i++)
             hd.fileList.add(temp.get(i));
        	
        	for(int j = 0; j < hd.fileList.size(); j++)
        	{
        		String name = ((LogFileObject) hd.fileList.get(j)).fileName;
        		if(name.endsWith(".log"))
        			hd.finalList.add(hd.fileList.get(j));
        	}
        } 
        
        else
        
        if(zipFileName.equals("CLILogs"))
        {
        	// hd goes to addIfPresent with a pattern and a match mode, and the returned holder
        	// replaces it; the CLI category uses only the cli prefix.
        	hd=u.addIfPresent("cli", LogFileUtils.STARTS_WITH, hd);
        } 
        else
        if(zipFileName.equals("CLMLogs"))
        {
        	// The startup prefix is matched while fileList holds only the LogPath files. The
        	// clmPath files are appended afterwards, and clustermgr is matched once they are in
        	// the list.
        	hd=u.addIfPresent("cml_startup", LogFileUtils.STARTS_WITH, hd); 			
        	String clmlogPath = httpsession.getAttribute("clmPath").toString();
        	List temp = u.getFileList(clmlogPath);
        	for(int i=0;i<temp.size();i++)
             hd.fileList.add(temp.get(i));
            hd=u.addIfPresent("clustermgr", LogFileUtils.STARTS_WITH, hd);
        }
        else
        if(zipFileName.equals("ServmLogs"))
        {
        	
        	hd=u.addIfPresent("servm_", LogFileUtils.STARTS_WITH, hd);
        	// servmlogs must be in the session; its files are appended after servm_ is matched and
        	// before the broader servm prefix is applied.
        	String servmlogs = httpsession.getAttribute("servmlogs").toString();
        	List temp = u.getFileList(servmlogs);
        	for(int i=0;i<temp.size();i++)
              hd.fileList.add(temp.get(i));
        	
        	hd=u.addIfPresent("servm", LogFileUtils.STARTS_WITH, hd);
        }
        else
        if(zipFileName.equals("RemoteSupportLogs"))
        {
        	hd=u.addIfPresent("createaccount", LogFileUtils.STARTS_WITH, hd);
        	hd=u.addIfPresent("remote_activity", LogFileUtils.STARTS_WITH, hd);
        }
        else
        if(zipFileName.equals("CertificateManagement&IPSecLogs"))
        {
        	hd=u.addIfPresent("ipsec_startup", LogFileUtils.STARTS_WITH, hd);
        	// ipsecPath must be in the session; certMgmt names are matched only after its files
        	// have been appended to fileList.
        	String ipsecPath = httpsession.getAttribute("ipsecPath").toString();
        	List temp = u.getFileList(ipsecPath);
        	for(int i=0;i<temp.size();i++)
             hd.fileList.add(temp.get(i));
        	
        	hd=u.addIfPresent("certMgmt", LogFileUtils.STARTS_WITH, hd);
        } 
        else
        if(zipFileName.equals("InstallDBLogs"))
        {        	
        	u.addIfPresent("installdb", LogFileUtils.STARTS_WITH, hd);
        	// installdbPath must be in the session; its files are appended between the two prefix
        	// matches.
        	String installdbPath = httpsession.getAttribute("installdbPath").toString();  	
        	
        	List temp = u.getFileList(installdbPath);
        	for(int i=0;i<temp.size();i++)
                hd.fileList.add(temp.get(i));
        	
        	u.addIfPresent("dbl_installdb", LogFileUtils.STARTS_WITH, hd);
        }
        else
        if(zipFileName.equals("CerdbmonLogs"))
        {        	
        	
        	u.addIfPresent("dbl_cerdbmon", LogFileUtils.STARTS_WITH, hd);
        }
        else
        if(zipFileName.equals("CLIOutputPlatform"))        
        {
        	// Platform CLI output is selected by file endings plus the diag prefix; the same
        	// patterns decide which selected names are archived above.
        	hd=u.addIfPresent("out", LogFileUtils.ENDS_WITH, hd);
        	hd=u.addIfPresent("tar", LogFileUtils.ENDS_WITH, hd);
        	hd=u.addIfPresent("txt", LogFileUtils.ENDS_WITH, hd);
        	hd=u.addIfPresent("tgz", LogFileUtils.ENDS_WITH, hd);
        	hd=u.addIfPresent("events", LogFileUtils.ENDS_WITH, hd);
        	hd=u.addIfPresent("tar", LogFileUtils.ENDS_WITH, hd);
        	hd=u.addIfPresent("diag", LogFileUtils.STARTS_WITH, hd);
        }
        else
        if(zipFileName.equals("CLIOutputDB"))        
        {
            // sdi files are listed separately so that names starting with installdb can be removed
            // before the merge. Iterator.remove avoids the ConcurrentModificationException that
            // removing through the list during the loop would cause.
            List sdifilelist = new LinkedList();
            sdifilelist.addAll(u.getFileList("/var/log/active/er/trace/dbl/sdi/"));
            
            // Remove the installdb files from this list
            Iterator<LogFileObject> iter = sdifilelist.iterator();
            String name = null;
            while(iter.hasNext())
            {
                name = iter.next().fileName;
                _tracer.debug("sdifile list element name : " + name);
                if(name.startsWith("installdb"))
                {
                    iter.remove();
                    _tracer.debug("Removed " + name);
                }
            }
            // fileList is rebuilt from LogPath plus the filtered sdi list, replacing the merged
            // list built earlier, and every entry is copied into a fresh finalList.
            hd.fileList =  u.getFileList(path);
            hd.fileList.addAll(sdifilelist);
                
            hd.finalList=new LinkedList();
            
            for(int i=0;i<hd.fileList.size();i++)
            {
            	hd.finalList.add(hd.fileList.get(i));
            }
            sdifilelist.clear();
        }
        else        
	      {
	      	// Categories without a filter keep every listed file.
	      	for(int j = 0; j < hd.fileList.size(); j++)
	      	{
	      		hd.finalList.add(hd.fileList.get(j));
	      	}
	      }
        
        // sort selects the key: size, modified, or file name by default. With no sort parameter
        // the list is sorted by name in ascending order and order is never read.
        String sortOn = req.getParameter("sort");
	    _tracer.debug("sortOn = "+sortOn);
        if(sortOn == null)
        {
        	hd.fileList = u.sortListOfFiles(hd.finalList, "fileName");    
        }
        else
        {
            if (sortOn.equals("size"))
        	{    
	            hd.fileList = u.sortListOfFiles(hd.finalList, "fileSize"); 
        	}
            else if (sortOn.equals("modified"))
        	{
	            hd.fileList = u.sortListOfFiles(hd.finalList, "lastModified");            
        	}
            else
        	{
	            hd.fileList = u.sortListOfFiles(hd.finalList, "fileName");
        	}	            
        	// order must be present whenever sort is, because equals is called on it; the value d
        	// reverses the sorted list into descending order.
        	String order = req.getParameter("order");
            context.put("order", order);
            if(order.equals("d"))
            {
    	        hd.fileList = u.reverseList(hd.fileList);            
            }
        }
        
        _tracer.debug("Leaving handle(), calling view()");
        context.put("sortOn", sortOn);
        // fileList now holds the sorted, filtered entries that the template iterates over;
        // finalList is not put into the context.
        context.put("fileList", hd.fileList);
        return E911HandleLogDownload.view(context, req, res, httpsession);
    }
    
    /**
     * Accepts the selection only if it is non-null and every name is a bare file name: not empty,
     * not . or .., with no slash, CR or LF. This is needed because each name is appended to a
     * directory and joined into the newline-separated zip list; a.log passes, ../a.log fails on
     * the slash. An empty array passes and leads to the zip branch with no names.
     */
    private static boolean isFileNameList(String[] names)
    {
        if(names == null)
            return false;
        for(int i=0;i<names.length;i++)
        {
            String n = names[i];
            if(n == null || n.length() == 0 || n.equals(".") || n.equals("..")
                || n.indexOf('/') >= 0 || n.indexOf('\n') >= 0 || n.indexOf('\r') >= 0)
                return false;
        }
        return true;
    }
    
    /**
     * Reads one child-process stream on its own named thread and logs each line until the stream
     * ends.
     */
    static class HandleOut implements Runnable
    {
        Thread t = null;
        BufferedReader br;
        
        HandleOut(String name, BufferedReader br)
        {
            // The thread is created here but not started; the caller must start t, as handle does
            // for the Output and Error readers.
            t=new Thread(this,name);
            this.br=br;
        }
          
        public void run()
        {
        	String line = null;                        
            _tracer.debug("In run of "+t.getName());
            
	        try {
	                // readLine returns null once the child closes the stream, normally when it
	                // exits, which ends the loop and the thread.
	                while((line = br.readLine()) != null)
	                { 
	                	_tracer.debug(t.getName()+ " -> " + line); 
	                }	               
	            } 
	        catch (Exception e) 
		        {
     	            // Read failures go to standard output and standard error rather than to the
     	            // tracer, and the thread then ends.
     	            System.out.println(e.getMessage());
     	            e.printStackTrace();
		        }
	        finally
	        	{	   		           
		            // Logged whether the stream ended normally or a read failed.
		            _tracer.debug("Exiting from "+t.getName());
		        }
          }
        
    }
     
}
