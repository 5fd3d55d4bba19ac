/*
 * Serves a page that lists the regular files of a fixed server directory and streams a chosen one
 * back as an attachment. handle is first called with no action: it picks the directory, lists it
 * through getDirList and saves the directory and the list in the session. A later call with action
 * Download reads that saved directory, checks the named file and copies it to the response with
 * returnFile. Each handle call stores a status string in the session and ends in view, which
 * copies type, the saved directory, the file list and the status into the template context.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911TracerLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * E911HandleDownload - handles the GUI for downloading files from the server.
 */

public class E911HandleDownload
    {
     /**
      * Shared by every method; it is filled once from the admin model's tracer when the class is
      * loaded.
      */
     private static  E911TracerLog _tracer = null;
     
   
    static
    {   
       _tracer = E911AdminModel.getTracer();
        
    }
    

    /**
     * Returns the template name. The session attributes it reads are written by handle, so before
     * any listing the directory shows as empty and the file list and status are null.
     */
    public static String view(WebContext context,
        HttpServletRequest req,
        HttpServletResponse res,
        HttpSession session)
        {
            String type = null;
            _tracer.debug("Inside E911HandleDownload.view()");
            type = req.getParameter("type"); 
            if (type == null ) { type = "";}
            _tracer.debug("Fetched the value of type as " + type);
            context.put("type",type);
            // the directory and files this session listed last, and its last status
            context.put("dir", session.getAttribute("downloaddir") == null ? "" : session.getAttribute("downloaddir"));
            context.put("filelist",session.getAttribute("downloadfiles"));
            context.put("state",session.getAttribute("downloadstate"));
            return "E911Download.wm";
        }

    public static String handle(WebContext context,
        HttpServletRequest req,
        HttpServletResponse res,
        HttpSession session)
        {
            String actionName = null;
            // Starts from the directory chosen by an earlier listing call. A Download request made
            // before any listing leaves it empty, and the empty-directory check further down then
            // rejects the file.
            String _dirName = (String) session.getAttribute("downloaddir");     // name of source directory
            Vector  _files = null;         // files vector
            String _state = null;
            if (_dirName == null) { _dirName = "";}
            
            _tracer.debug ("Inside E911HandleDownload.handle()");
           
            //On coming to download page fetch the source dir parameter from the request
            //and build the list of file names in this dir
            
            actionName = req.getParameter("action");
            _tracer.debug ("Action is " + actionName);
            // No action means the page was just opened. The directory is reset to the export
            // folder, or to the NENA records folder when type1 is sample_validate_ali, and listed
            // again.
            if ( actionName == null )
            {
                _tracer.debug("setting directory name ");
                _dirName = "/usr/local/CER/export";
                String dirNameNena = req.getParameter ("type1");
                if(dirNameNena != null)
                {
                   if(dirNameNena.equals("sample_validate_ali"))
                   {
                    	_dirName = "/usr/local/CER/nena_msag_records";
                   }
                }
                _tracer.debug ("Obtained download source dir to be " + _dirName);
                actionName = "";
                if ( _dirName == null )
                {
                    //Error for directory not resolved
                    _dirName = "";
                    _state = "Unable to resolve source directory for download!";
               
                }
                else
                {
                    _files = new Vector();
                    getDirList(_dirName, _files);
                    _tracer.debug("Dirlist size is " + _files.size());
                }
                _state = "Ready";
                // These two attributes are what view shows, and the directory is what a later
                // Download request reads as its base.
                session.setAttribute("downloaddir", _dirName);
                session.setAttribute("downloadfiles", _files);
            }
                else if ( actionName.equals("Download") )
                {
                   ServletOutputStream out = null;
                   _tracer.debug ("Obtaining the o/p stream..");
                   try
                   {
                       out = res.getOutputStream();
                       String fileName = req.getParameter("filename");
                       if ( fileName == null )
                       {
                           fileName ="";
                           _tracer.error("File Name not present!");
                           _state = "Filename cannot be resolved!!";
                       }
                       else
                       {
                           File file;
                           _tracer.debug ("Complete file path = " + _dirName + " "+fileName);
                           // The file name is appended to the session directory, so directory
                           // /usr/local/CER/export and name a.csv open
                           // /usr/local/CER/export/a.csv.
                           file = new File(_dirName + "/" + fileName); //Pointing to the server file
                           // An empty directory, or a name that is missing, is a directory or is
                           // otherwise not a plain file, gives the same status and no download.
                           if (_dirName.length() == 0 || !file.isFile() )
                           {
                               _tracer.debug("Chosen file is not a regular file!");
                               _state = "Chosen file is not a regular file!";
                           }
                           else
                           {
                        	   // we should not allow path traversal here . The filename cannot contain ../
                        	   if(_dirName.contains("../") || fileName.contains("../"))
                        	   {
                        		   // Gets the same status text as the non-regular-file case, so
                        		   // the page does not tell the two apart.
                        		   _tracer.debug("Chosen file is not a regular file!");
                                   _state = "Chosen file is not a regular file!";
                        	   }
                        	   else
                        	   {
	                               // Headers must be set before returnFile writes any bytes,
	                               // because the body follows them on the same stream.
	                               // Content-Length comes from the file's size on disk.
	                               _tracer.debug ("File found");
	                               res.setContentType("application/octet-stream");
	                               res.setHeader("Content-Disposition","attachment; filename=" + fileName);
	                               res.setHeader("Content-Length",new Long(file.length()).toString());
	                               //fall thru to return the file
	                               try
	                               {
	                                   // A FileNotFoundException here, such as when the file
	                                   // disappears between the isFile check and opening it,
	                                   // answers 404 and returns at once with its own status. It
	                                   // has to be caught here, before the outer IOException
	                                   // handler, which would otherwise take it.
	                                   returnFile(file,out); //Function call to complete the download
	                               }
	                               catch (FileNotFoundException e)
	                               {
	                                   _tracer.error(e.getMessage());
	                                   res.sendError( HttpServletResponse.SC_NOT_FOUND, "File " + fileName + " not found" );              
	                                   _state = "File not found";
	                                   session.setAttribute("downloadstate", _state);
	                                   return view(context,req,res,session);
	                               }
	                               _state = "Download successful!";     
                        	   }
                           }
                       }
                   }
                   catch (IOException ie)
                   {
                       // Reached when getting the output stream fails, and also for any other
                       // IOException from copying the file or from sendError; all of these report
                       // the same status.
                       _tracer.error("Unable to obtain output stream, Fatal Error!");
                       _tracer.error("Message " + ie.getMessage());
                       _state = "Unable to obtain output stream";
                   }
                }
                // For an action other than Download, _state is still null here, so the session's
                // status is cleared to null.
                _tracer.debug(_state);
                session.setAttribute("downloadstate", _state);
                return view(context,req,res,session);
            }

    //helper
    /**
     *This function is used to write a file to the destination provided by the user
     *via the ServletOutputStream.
     *    input parameters: file - file to be sent to user
     *                      out  - ServletOutputStream to dump file to be downloaded
     */
    public static void returnFile(File file, ServletOutputStream out) throws IOException, FileNotFoundException
    {
        // Copies the file in 10240-byte chunks until read returns -1, so a 25000-byte file takes
        // writes of 10240, 10240 and 4520 bytes. Only the input stream is closed, in finally even
        // when a write fails; out is left open for the caller.
        FileInputStream fis = null;
        byte [] buffer;
        int bufferSize = 10240;
        int bytesRead = 0;
        try
        {
            
            fis = new FileInputStream(file);
            buffer = new byte[bufferSize];
            while ( (bytesRead = fis.read(buffer)) != -1 )
            {
                out.write(buffer,0,bytesRead);
            }
        }
        finally
        {
            if (fis != null ) {fis.close();}
        }
    }
    /**
     *This function is used to obtain the directory listing for the source directory
     *_dirName chosen by the user, adding its regular files to _files.
     */
    public static void getDirList(String _dirName, Vector _files)
    {
        // Appends bare names, not paths, to the caller's vector and skips subdirectories and other
        // non-regular entries. If _dirName is not a directory it only logs, and the vector stays
        // as it was.
        File dirFile = new File(_dirName);
        if (dirFile.isDirectory())
        {
            File f = null;
            String[] _fileList = dirFile.list();      //array for files
            // only regular files are offered for download
            for (int i=0;_fileList != null && i<_fileList.length;i++)
            {
                // Each entry is rebuilt as a full path only to test isFile. The loop condition
                // already guards against list returning null, which it does on an I/O error.
                f = new File(_dirName+"/"+_fileList[i]);
                if(f.isFile())
                _files.add(_fileList[i]);
            }
        }
        else
        {
            _tracer.error("Could not resolve directory");
        }
    }
}
