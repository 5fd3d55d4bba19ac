/*
 * Handles a file upload into one of three fixed server directories and reports its progress.
 * `handle` branches on the action name. An empty action records the posted `dirname`, checks it
 * through `getDirList` and seeds the `uploadParams` table with a timestamp key. A `process` action
 * streams the multipart body into the directory while a `ProgressChecker` thread runs. A
 * `progress` action reads `uploadParams` back for the meter page. The methods share the session
 * attributes `uploadDir`, `valid`, `state` and `uploadParams`, and `view` turns the first three
 * into template values.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911TracerLog;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * E911 UI Model. Provides data to populate the E911 UI Templates
 */
public class E911HandleUpload 
{
 
    /**
     * Not read by the methods below: each session keeps the last dirname posted with no action in
     * the session attribute "uploadDir", which they read into a local of the same name.
     */
    static String _dir = "";
    /**
     * The only directories an upload may target. Both `handle` and `getDirList` compare by exact
     * string equality, so a path with a trailing slash or different case is rejected.
     */
    static Vector _allowedDirs = new Vector();

    static { 
        _allowedDirs.add(new String("/usr/local/CER/import"));
        _allowedDirs.add(new String("/usr/local/CER/licence"));
        _allowedDirs.add(new String("/usr/local/CER/nena_msag_records"));
    }

    /**
     * Static and reassigned from `E911AdminModel` at the start of `view` and `handle`;
     * `getDirList` relies on one of those having run first.
     */
    private static E911TracerLog _tracer = null;
    public static String view(WebContext context, HttpServletRequest req,
            HttpServletResponse res, HttpSession session) {
        
        _tracer = E911AdminModel.getTracer();
        _tracer.debug("Inside E911HandleUpload.view()");
        String _dir = (String)session.getAttribute("uploadDir");
        // The session must already hold a `Boolean` under `valid`: `handle` sets it before it
        // calls `view`, and a missing value fails on unboxing.
        boolean valid = ((Boolean)session.getAttribute("valid")).booleanValue();
        String type = req.getParameter("type");
        if(type == null)
            type = "";
        _tracer.debug("Fetched the value of type as " + type);
        context.put("type", escapeHtml(type));
        context.put("state",(String) session.getAttribute("state"));
        // Escaped only when present, because `escapeHtml` dereferences its argument.
        context.put("dir", _dir == null ? null : escapeHtml(_dir));
        context.put("valid",new Boolean(valid));
        return ("E911Upload.wm"); //Go to landing page
    }
    
    public static String handle(WebContext context, HttpServletRequest req,
            HttpServletResponse res, HttpSession session) {
        
        _tracer = E911AdminModel.getTracer();
        _tracer.debug("Inside E911HandleUpload.handle()");
        boolean valid = true;
        String state="";
        String actionName = E911HandleUtil.getActionName(req);
        String formname = req.getParameter("formname");
        boolean flag = true;
        String _dir = (String)session.getAttribute("uploadDir");
        // Resets the outcome to valid with an empty message on every request, so an error from an
        // earlier post does not carry over; the steps below overwrite both attributes when they
        // fail.
        session.setAttribute("valid",new Boolean(valid));
        session.setAttribute("state",state);
        _tracer.debug("Inside E911HandleUpload::handle, actionname = " +
                                    actionName);
        // An empty action is the directory-selection post that comes before the upload itself.
        if (actionName == "") {
            _dir = req.getParameter("dirname");
            // Stored even when null, so a later `process` or `progress` request in the same
            // session sees the same value.
            session.setAttribute("uploadDir", _dir);
            if(_dir  == null) {
                _tracer.error("Null dirname!");
                state = "Specified Upload directory is invalid";
                valid = false;
                session.setAttribute("state",state);
                session.setAttribute("valid",new Boolean(valid));
                
            }
            else
                getDirList(context,session);
            // The key is the current time in milliseconds; the progress page sends it back, and a
            // mismatch there makes the meter restart from 0.
            Hashtable uploadParams = new Hashtable();
            Date d = new Date();
            Long time = new Long(d.getTime());
            uploadParams.put("key",time);
            uploadParams.put("percent",new Integer(0));
            uploadParams.put("status","Uploading...");
            if (_tracer.isDebugEnabled()) {
                _tracer.debug("new key = " + time + ", percent = 0");
            }
            session.setAttribute("uploadParams",uploadParams);
            context.put("key",time);
        }
        // Re-read from the session because the null check above or `getDirList` may have cleared
        // it; `process` and `progress` only run while it is still true.
        boolean check = ((Boolean)session.getAttribute("valid"))
                                         .booleanValue();
        if(check) {
            if (actionName.equals("process")) {
                MultipartRequest request = new MultipartRequest();
                request.setDir(_dir);
                // The progress thread is started before validation, so every exit below stops it
                // and releases the request.
                ProgressChecker p = new ProgressChecker(request.getID(), 
                                                 100,session);
                p.startThread();
               
                String fileName = "";
                String ext = null;
                
                // Exact-match check against the three allowed paths; on failure the thread is
                // stopped, the request released and the upload page re-rendered with the
                // invalid-directory message.
                if(!_allowedDirs.contains(_dir)) {
                    _tracer.error(" Invalid Directory !!!");
                    state = "Specified Upload directory is invalid";
                    valid = false;
                    session.setAttribute("state",state);
                    session.setAttribute("valid",new Boolean(valid));
                    p.stopThread();
                    try { 
                        request.release();
                    } catch (IOException ie) { 
                        _tracer.debug("Error in releasing the mpr object");
                        _tracer.error(ie.getMessage());
                    }
                    return view(context,req,res,session);
                }
                     

              
                 _tracer.debug("Set the upload directory to " + _dir);
                _tracer.debug("created the mpr and thread objects");
                try { 
                   
                    _tracer.debug("starting upload");
                    // Reads the part of the body for the form named by `formname`; on an
                    // `IOException` the `flag` drops to false and the session `status` records the
                    // failure.
                    request.setRequest(req, formname);                
                    fileName = request.getFile();
                } 
                catch (IOException ie) {
                    _tracer.debug("Caught IOException while trying to process file");
                    _tracer.debug(ie.getMessage());

                    session.setAttribute("status", new String("File could not be uploaded"));
                    _tracer.debug("Setting the flag to false"); 
                    flag = false;
                } finally { 
                    _tracer.debug("Done processing, stopping progress thread");
                    p.stopThread();
                    
                    try { 
                        request.release();
                    } catch (IOException ie) { 
                        _tracer.debug("Error in releasing the mpr object");
                        _tracer.error(ie.getMessage());
                    }
                    Date d = new Date();
                    Long time = new Long(d.getTime());
                    _tracer.debug("new key = " + time);
                    context.put("key", time);
                                 
                    // Refreshes the file list so the new file shows up; this also rewrites `state`
                    // and `valid` in the session, and the `state` written below overrides it.
                    getDirList(context,session);
                    Hashtable uploadParams = (Hashtable)
                                           session.getAttribute("uploadParams");
                    // Requires the table created by an earlier empty-action request in this
                    // session; without it the cast yields null and this line fails.
                    uploadParams.put("percent",new Integer(100));
                    uploadParams.put("status","Completed!");
                       // The file name is escaped because `state` is shown in the page;
                       // `String.valueOf` turns a null name into the text "null".
                       if(flag)
                              state = "File " + escapeHtml(String.valueOf(fileName)) +" uploaded successfully";
                       else
                              state = "File couldn't be uploaded";
                   
                    session.setAttribute("state",state);
                }

              }
               //Check for progress if action is progress
            if (actionName.equals("progress")) {
                // The `key` parameter must be numeric; a missing or malformed key throws
                // `NumberFormatException`.
                long key = Long.parseLong(req.getParameter("key"));
                _tracer.debug("key from the progress meter is " + key);
                Hashtable uploadParams = (Hashtable)
                                           session.getAttribute("uploadParams");
                long hashkeyval = Long.parseLong((uploadParams.get("key")).toString());
                // A key that differs from the stored one means a new upload page is polling, so
                // the table is reset to 0 percent before it is read.
                if (key != hashkeyval) {
                    _tracer.debug("key from the progress meter is new - resetting data");
                    uploadParams.put("key",new Long(key));
                    uploadParams.put("percent",new Integer(0));
                    uploadParams.put("status","Uploading...");
                    session.setAttribute("uploadParams",uploadParams);
                }
                else
                _tracer.debug("key from the progress meter is old - getting data");
               String val = "";
               val = (uploadParams.get("percent")).toString();
                Integer Percent = new Integer(val);
                // The bar fill is three times the percent, e.g. 40 gives 120 and 100 gives 300.
                Integer Fill = new Integer(Percent.intValue()*3);
                String status = "";
                status = (uploadParams.get("status")).toString();
                context.put("percent",Percent);
                context.put("fill",Fill);
                context.put("status",status); 
                context.put("key",new Long(key));
                if (_tracer.isDebugEnabled()) {
                    _tracer.debug("key = " + key + ", percent = " + Percent);
                }
                return("E911UploadProgress.wm");
            }
        }//if(check)
        // Reached for the empty action, when `valid` is false, after `process`, and for any other
        // action name.
        _tracer.debug("state is " + state);
        return view(context,req,res,session);
    } 
    
    
   
    /**
     * Validates the session's `uploadDir` and, when it is an allowed, writable directory, lists
     * its files into the context with the state `ready`. Otherwise it clears `valid` and stores a
     * message explaining which check failed. The result is written back to the session attributes
     * `state` and `valid`.
     */
    public static void getDirList(WebContext context, HttpSession session) {
        _tracer.debug("Inside E911HandleUpload.getDirList()");
        String _dir = (String)session.getAttribute("uploadDir");
        _tracer.debug("Dirname is " + _dir);
        String state=(String)session.getAttribute("state");
         boolean valid = ((Boolean)session.getAttribute("valid")).booleanValue();
        boolean check = false;
        String []fileList;
              // Each allowed entry checked before a match sets the invalid message; when a match
              // is found, the branch below replaces that message.
              for(int i=0;i<_allowedDirs.size();i++) {
                  if((_allowedDirs.elementAt(i).toString()).equals(_dir)) {
                         check = true;
                         break;
                  }
                     state = "Specified Upload directory is invalid";
              }
              if(check) {
              File dirFile = new File(_dir);
                   if (dirFile.isDirectory()) {
                           if (dirFile.canWrite()) {
                              // `fileList` is put into the context before its entries are escaped;
                              // the context holds the same array, so the template sees the escaped
                              // names.
                              fileList = dirFile.list();
                              context.put("fileList", fileList);
                              context.put("listlength", new Integer(fileList.length));
                              for (int i = 0;i < fileList.length; i++) {
                                   _tracer.debug("file in dir is " + fileList[i]);
                                   fileList[i] = escapeHtml(fileList[i]);
                              }
                              state = "ready";
                               }
                           else {
                               valid=false;
                               state = "Cannot write files to the specified directory";
                                }
                    }
                    else{ 
                         valid=false;
                         state = "Specified Upload directory is not a valid directory";
                         context.put("fileList", "");
                         context.put("listlength", new Integer(0));
                        }

              }
              else {
              valid = false;
              context.put("fileList", "");
              context.put("listlength", new Integer(0));
              }
         _tracer.debug("state in dirlist() is " +state);
         // Callers read these two attributes after the call, so they must be written back even on
         // the success path.
         session.setAttribute("state",state);
         session.setAttribute("valid",new Boolean(valid));
      }

    /**
     * Replaces the five HTML-special characters so request values can be placed in template
     * markup, e.g. a<b becomes a&lt;b. s must not be null.
     */
    public static String escapeHtml(String s) {
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
