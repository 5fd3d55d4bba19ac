/*
 * Serves the file manager page. handle resolves a directory under /usr/local/CER/ from the
 * request's option and spdir, then lists, downloads or deletes files there depending on which
 * button was pressed, and hands the sorted list to the page template. The chosen option, zip name
 * and sort settings live in the HTTP session so later requests can reuse them. Directories and
 * selected file names are checked with canonical paths before use. Deleting and zipping run
 * external rm and zip processes, with each path passed as its own argument.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.serviceability.E911ServiceabilityDownload;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.vui.connectivity.VUIConnectionParams;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicLong;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * This class handles requests from file manager page
 */

public class E911FileManager 
{
   
    /**
     * Assigned only in handle; view and getFilesFromDir dereference it, so they need handle to
     * have run at least once.
     */
    private static E911TracerLog _tracer = null;
    private static String BASE_PATH = "/usr/local/CER/";
    /**
     * Seeded from the clock and incremented for each archive, so the zip names made in this
     * process differ from one another.
     */
    private static final AtomicLong ZIP_SEQ = new AtomicLong(System.currentTimeMillis());
    
    /**
     * Returns the template of the file manager page.
     */
    public static String view(WebContext context, HttpServletRequest request, 
    		HttpServletResponse response, HttpSession session)
    {
		if(_tracer.isDebugEnabled())
		{
			_tracer.debug("inside E911FileManager view");
		}

    	return "e911FileManager.wm";
    }    
 	
    /**
     * Depending on the button pressed on the page, the page completes 
     * corresponding function.
     */
    public static String handle(WebContext context, HttpServletRequest request, 
    		HttpServletResponse response, HttpSession session)
    {
    	_tracer = E911AdminModel.getTracer();
    	if(_tracer.isDebugEnabled())
		{
			_tracer.debug("inside E911FileManager");
		}
    	
    	E911FileManager fm = new E911FileManager();
    	
    	String option = request.getParameter("option");
    	String spdir = request.getParameter("spdir");
    	Vector v = new Vector();
    	
    	_tracer.info("Option = "+option+", spdir = "+spdir);

		String path = null;
		String getFileButton = request.getParameter("getFileButton");
		String downloadButton = request.getParameter("download");
		String deleteButton = request.getParameter("delete");
		
		// Without an option parameter the option is taken from the session, but path stays null,
		// so download and delete below do nothing and the list stays empty.
		if(option==null)
		{
			option = (String)session.getAttribute("option");
		}
		else
		{
			session.setAttribute("option",option);
			if(option.equals("aft"))
			{
				// For aft, a blank spdir leaves path null; otherwise the directory is
				// export/<spdir>/ under the base.
				if(!spdir.trim().equals(""))
				{
					path = BASE_PATH+"export/"+spdir+"/";
				}
			}
			else
			{
				path = BASE_PATH+option+"/";
			}
			// Anything that resolves outside the base, such as an option or spdir containing ../,
			// nulls path so no branch below touches it.
			if(path!=null && !isWithinBase(BASE_PATH, path))
			{
				_tracer.error("Requested directory is outside "+BASE_PATH+": "+path);
				path = null;
			}
		}
		
		String[] selectedFiles = null;

		if(_tracer.isDebugEnabled())
		{
			_tracer.debug("getFileButton-"+getFileButton
						+ " downloadButton-"+downloadButton
						+ " deleteButton-"+deleteButton);
		}

		// The zip name stored here is reused by a later download request to name multi-file
		// archives.
		if(getFileButton!=null && option!=null)
		{
			if(option.equals("import")||option.equals("export")) 
			{
				if(option.equals("import")) session.setAttribute("zipName","UploadedFiles");
				if(option.equals("export")) session.setAttribute("zipName","ExportedFile");
			}
			else if (option.equals("aft"))
			{
				session.setAttribute("zipName","AFT_"+spdir);
			}
			
			_tracer.info("Path : - "+path);
			v = (path!=null) ? getFilesFromDir(path) : new Vector();
			if(_tracer.isDebugEnabled())
			{
				_tracer.debug("vector size is - "+v.size());
			}
			context.put("noQuery","false");
		}
		else if(downloadButton!=null)
		{
			selectedFiles = request.getParameterValues("filesSelect");
			if(selectedFiles==null) selectedFiles = new String[0];
			if(_tracer.isDebugEnabled())
			{
				_tracer.debug("selectedFile length = "+selectedFiles.length+" Calling download");
			}
			if(path!=null)
			{
				fm.downloadFiles(selectedFiles,path,request,response,session);
			}
		}
		else if(deleteButton!=null)
		{
			selectedFiles = request.getParameterValues("filesSelect");
			if(selectedFiles==null) selectedFiles = new String[0];
			if(_tracer.isDebugEnabled())
			{
				_tracer.debug("selectedFile length = "+selectedFiles.length+" Calling delete");
			}
			if(path!=null)
			{
				fm.deleteFiles(selectedFiles,path);
				// The directory is listed again after deletion so the page shows what remains.
				v = getFilesFromDir(path);
			}
			context.put("noQuery","false");
		}
		else
		{
			context.put("noQuery","true");
		}
		String sortOn = request.getParameter("sort");
    	String sortOrder = request.getParameter("order");
    		
		if(sortOn!=null)session.setAttribute("sortOn",sortOn);
		else sortOn = (String)session.getAttribute("sortOn");
    		
		if(sortOrder!=null)session.setAttribute("sortOrder",sortOrder);
		else sortOrder = (String)session.getAttribute("sortOrder");
		
		// Sort settings fall back to the session and then to ascending by file name; an order of d
		// reverses the sorted list.
		if(sortOrder==null)sortOrder="a";
		if(sortOn==null)sortOn="fileName";
		
		v=fm.sortListOfFiles(v,sortOn);
		if(sortOrder.equals("d"))v=fm.reverseList(v);
    		
		context.put("files",v);
		context.put("option",option);
		context.put("spdir",spdir);
		context.put("path",path);
		
		return view(context,request,response,session);
    }
    
    private static boolean isWithinBase(String base, String target)
    {
    	try
    	{
    		// Canonical paths resolve .. and symbolic links before the comparison. The separator
    		// is appended so that /usr/local/CERX does not pass as inside /usr/local/CER, and the
    		// base itself does not pass either. Any IOException counts as outside.
    		String b = new File(base).getCanonicalPath();
    		String t = new File(target).getCanonicalPath();
    		return t.startsWith(b.endsWith(File.separator) ? b : b + File.separator);
    	}
    	catch(IOException e)
    	{
    		return false;
    	}
    }
    
    private static String[] filesWithin(String[] fileList, String path)
    {
    	// Drops null names and names that resolve outside path, such as ../x.
    	Vector kept = new Vector();
    	for(int i=0; i<fileList.length; i++)
    	{
    		if(fileList[i]!=null && isWithinBase(path, path+fileList[i]))
    		{
    			kept.add(fileList[i]);
    		}
    	}
    	return (String[])kept.toArray(new String[kept.size()]);
    }
    
    public static Vector getFilesFromDir(String dirPath)
    {
    	Vector files = new Vector();
    	File f = new File(dirPath);
    	// listFiles returns null when the path is not a readable directory, and an empty Vector is
    	// returned then.
    	File fileArray[]= f.listFiles();
    	FileObject obj = null;
    	if(fileArray==null)
    	{
    		return files;
    	}
    	if(_tracer.isDebugEnabled())
		{
			_tracer.debug("fileArray = "+fileArray.length);
		}
    	for(int i=0; i<fileArray.length;i++)
    	{
    		if(fileArray[i].isDirectory() || !fileArray[i].exists()) 
    		{
    			continue;
    		}
    		obj = new FileObject();
    		obj.fileName=fileArray[i].getName();
    		obj.lastMod = new java.util.Date(fileArray[i].lastModified());
    		// Sizes are in kilobytes. A size of 1 to 1024 bytes shows as 1 and zero stays 0.
    		// Larger sizes are divided by 1024 and rounded, so 1536 bytes become 2.
    		double temp = Double.parseDouble(""+fileArray[i].length());
    		if(temp>0 && temp<=1024)
    		{
    			temp=1;
    		}
    		else
    		{
    			temp=(temp/1024);
    		}
    		obj.fileSize=Math.round(temp);
    		files.add(obj);
    	}
    	return files;
    }
        
	public void deleteFiles(String[] fileList, String path)
	{
		boolean account_cert_deleted = false;
		VUIConnectionParams params = null;
		fileList = filesWithin(fileList, path);
	
		// This exact string matches only when handle built path from the option certs, since path
		// is BASE_PATH plus option plus a slash.
		if(path.equals("/usr/local/CER/certs/")){
			//certs folder.. somebody might be deleting the currently configured file
			if(_tracer.isDebugEnabled()) {
				_tracer.debug("Certificate deletion chosen; need to check if the configured cert is to be deleted");
			}
			
			// If the connection parameters cannot be loaded, params stays null and the configured
			// certificate is not checked.
			try {
				params = new VUIConnectionParams();
			}catch (E911AdminException ex) {
				_tracer.error(ex.getMessage());
				if(_tracer.isDebugEnabled()) {
					_tracer.debug(_tracer.getStackTrace(ex));
				}
			}
			
			if(params != null )
			{
				for(int i=0; i<fileList.length;i++)
				{
					// A match means the certificate file configured for the VUI account is among
					// those removed, which triggers clearing its settings after rm runs.
					if(params.getCertFile().equals(fileList[i]))
					{
						_tracer.info("The certificate configured for the Intrado VUI account is being deleted");
						account_cert_deleted = true;
						break;
					}	
				}
			}
		}		
			
		// cmd is built only for the debug log; cmdArray is what runs.
		String cmd = "rm -f ";
		String fileName ="";
		// each file is passed as a separate argument so that names are not split
		String[] cmdArray = new String[fileList.length + 2];
		cmdArray[0] = "rm";
		cmdArray[1] = "-f";
		for(int i=0; i<fileList.length;i++)
		{
			fileName=fileName+path+fileList[i]+" ";
			cmdArray[i + 2] = path + fileList[i];
		}
		cmd=cmd+" "+fileName;
		
		try
		{
			if(_tracer.isDebugEnabled())
			{
				_tracer.debug("cmd - "+cmd);
			}
			
			Process process = Runtime.getRuntime().exec(cmdArray);
			// waitFor makes the removal finish before the account settings are cleared and before
			// handle lists the directory again.
			process.waitFor();
			process.destroy();
			
			if(_tracer.isDebugEnabled())
			{
				_tracer.debug("destroyed process for removing files");
			}
			
			//This code clears the configured cert file and password and
			//deletes the trusted-keystore file corresponding to the cert file...
			if(account_cert_deleted) 
			{
				_tracer.info("Clearing system params for Cert file & password");
				try {
					// The cert file and password are cleared and saved, then the trusted keystore
					// file is removed. A failed save is logged, and the keystore is still deleted.
					params.setCertFile("");
				    params.setPassword("");
					params.saveAllParamsToDB();
				}catch (E911AdminException ex) {
					_tracer.error(ex.getMessage());
					if(_tracer.isDebugEnabled()) {
						_tracer.debug(_tracer.getStackTrace(ex));
					}
				}
				
				File truststore_file = new File("/usr/local/CER/etc/vui-trusted-keystore");
				boolean delete_result = truststore_file.delete();
				_tracer.info("Deletion of truststore file " + (delete_result? "succeeded":"failed"));
				
			}
			else
			{
				_tracer.info("Certificate(s) deleted successfully, but VUI account details retained");
			}		
		}
		catch(IOException e)
		{
			_tracer.error(e.getMessage());
			if(_tracer.isDebugEnabled())
			{
				_tracer.debug(_tracer.getStackTrace(e));
			}
		}
		catch(InterruptedException ie)
		{
			_tracer.error(ie.getMessage ());
			if(_tracer.isDebugEnabled())
			{
				_tracer.debug(_tracer.getStackTrace(ie));
			}
		}	
	}
	
	public void downloadFiles(String[] fileList, String path, 
			HttpServletRequest request, HttpServletResponse response, HttpSession session)
	{
		String fileName ="";
		String type = null;
		String dir = null;
		String cmd = null;
		// Only names that stay inside path are kept; if none remain, nothing is sent.
		fileList = filesWithin(fileList, path);
		if(fileList.length==0)
		{
			return;
		}
		if(fileList.length==1)
		{
			fileName=fileList[0];
			// For one file the type is its last three characters, for example log for a.log;
			// Math.max keeps names shorter than three characters from failing.
			type=fileName.substring(Math.max(0, fileName.length()-3));
			dir=path;
		}
		else
		{
			// The zip name starts with the session value set when the list was fetched, for example
			// UploadedFiles for import, followed by a sequence number that keeps archives apart.
			String zipfileName = (String)session.getAttribute("zipName")+"_"+ZIP_SEQ.incrementAndGet()+".zip";
			// each file is passed as a separate argument so that names are not split
			String[] cmdArray = new String[fileList.length + 5];
			// Runs zip -r archive path -i file..., so the whole directory is walked but only the
			// listed paths are included. The archive is written into the same directory.
			cmdArray[0] = "zip";
			cmdArray[1] = "-r";
			cmdArray[2] = path + zipfileName;
			cmdArray[3] = path;
			cmdArray[4] = "-i";
			for(int i=0; i<fileList.length;i++)
			{
				fileName=fileName+path+fileList[i]+" ";
				cmdArray[i + 5] = path + fileList[i];
			}	
			dir=path;
			type=".zip";
			cmd="zip -r "+path+zipfileName + " " + path+ " -i "+ fileName;
			if(_tracer.isDebugEnabled())
			{
				_tracer.debug("cmd - "+cmd);
			}
			try
			{
				_tracer.debug("making zip file "+fileName);
				Process process = Runtime.getRuntime().exec(cmdArray);
				// The process is waited on so the archive is complete before it is streamed.
				process.waitFor();
				process.destroy();
				if(_tracer.isDebugEnabled())
				{
					_tracer.debug("destroyed process for zipping Syslog.zip");
				}
			}
			catch(IOException e)
			{
				_tracer.error(e.getMessage());
				if(_tracer.isDebugEnabled())
				{
					_tracer.debug(_tracer.getStackTrace(e));
				}
			}
			catch(InterruptedException ie)
			{
				_tracer.error(ie.getMessage ());
				if(_tracer.isDebugEnabled())
				{
					_tracer.debug(_tracer.getStackTrace(ie));
				}
			}
			// From here on fileName names the archive, which the download and cleanup below use.
			fileName=zipfileName;
		}
		// Names containing ../ are not sent.
		if(!fileName.contains("../"))
		{
			E911ServiceabilityDownload.download(request,response,dir,fileName,type);
		}

		// A temporary archive is removed with rm -f once the download call returns.
		if(fileList.length>1 && fileName.endsWith(".zip"))
		{
			File f = new File(dir+"/"+fileName);
			if (f.exists())
			{
				cmd="rm -f "+f.getAbsolutePath();
				Process p = null;
				try 
			    { 
					p = Runtime.getRuntime().exec(new String[] {"rm", "-f", f.getAbsolutePath()}); 
					if(_tracer.isDebugEnabled())
					{
						_tracer.debug("removing zip file from "+path);
					}
			        p.waitFor(); 
			        p.destroy(); 
			        if(_tracer.isDebugEnabled())
			        {
			        	_tracer.debug("destroyed process for deleting zip file");
			        }
				}
		        catch(InterruptedException ie)
		        { 
		            _tracer.error("InterruptedException:-"+ie);
		        } 
		        catch(IOException e) 
		        { 
		            _tracer.error("IOException:-"+e);
		        }
			}
		}
	}
	
	public Vector sortListOfFiles(Vector list, String sortOn)
	{
		// Sorts in place by comparing each position j with every position i and swapping when j's
		// entry is smaller; this exchange pattern ends in ascending order. An unknown sortOn
		// leaves the order unchanged, and the same Vector is returned.
		for(int j=0;j<list.size();j++)
		{
			for(int i=0;i<list.size();i++)
			{
				if(sortOn.equals("lastModified"))
				{
					if(((FileObject)list.get(j)).lastMod.getTime() < 
							((FileObject)list.get(i)).lastMod.getTime())
					{
						Object temp = list.get(j);
						list.set(j,list.get(i));
						list.set(i,temp);
					}
				}
				else if(sortOn.equals("fileName"))
				{
					if(((FileObject)list.get(j)).fileName.compareTo(
							((FileObject)list.get(i)).fileName)<0)
					{
						Object temp = list.get(j);
						list.set(j,list.get(i));
						list.set(i,temp);
					}
				}
				else if(sortOn.equals("fileSize"))
				{
					// fileSize is compared as a long, in the kilobytes set by getFilesFromDir.
					if(Long.parseLong(""+(((FileObject)list.get(j)).fileSize)) < 
					Long.parseLong(""+(((FileObject)list.get(i)).fileSize)))
					{
						Object temp = list.get(j);
						list.set(j,list.get(i));
						list.set(i,temp);
					}
				}
			}
		}
		return list;
	}
	
	public Vector reverseList(Vector v)
	{
		// Builds a new Vector from last to first; handle uses it for descending order.
		Vector reverse = new Vector();
		for(int i=v.size();i>0;i--)
		{
			reverse.add((FileObject)v.get(i-1));
		}
		return reverse;
	}
}
