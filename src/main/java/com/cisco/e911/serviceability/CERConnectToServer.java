package com.cisco.e911.serviceability;

import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911TracerLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.protocol.Protocol;

public class CERConnectToServer {
    private static CERConnectToServer instance = null;
    public static final String _loopbackAddress = "127.0.0.1";
    public static E911TracerLog _tracer = E911AdminModel.getTracer();

    private CERConnectToServer() {}

    /**
     * Get the Singleton instance of this class
     * @return The instance of this class
     */
    public static synchronized CERConnectToServer getInstance() {
        if (instance == null) {
            instance = new CERConnectToServer();
        }
        _tracer.debug("Created CERConnectToServer " + instance);

        return instance;
    }
    
    /**
     * Parses the WebMacro URL to get the relative URL to operate on.
     * The request URL is of the form http://<hostname>/<baseURL/ServletURL?Params>
     * and the part starting at the slash after the hostname is returned.
     * 
     * @param req the incoming request
     * @return the relative URL, or null if it cannot be extracted
     */
    public String getRelativeURL(HttpServletRequest req) {
        _tracer.debug("Inside CERConnectToServer.getRelativeURL()");
        
        StringBuffer url = req.getRequestURL();
        _tracer.debug("url from browser is " + url);
        
        String relativeURL = "";
        
        // first find the third occurrence of '/' in the URL
        // the first two occurrences are from http:// and the
        // third one is for the relative URL
        int index1 = -1;
        int index2 = -1;
        int tempIndex = -1;
        for (int count = 0; count < 2; count++) {
            tempIndex = url.indexOf("/", tempIndex + 1);
        }
        
        index1 = url.indexOf("/", tempIndex + 1);
        index2 = url.indexOf("\\", tempIndex + 1);
        
        _tracer.debug("index1 is " + index1 + " and index2 is " + index2);
        if ((index1 == -1) && (index2 != -1)) {
            relativeURL = url.substring(index2);
        } else if ((index2 == -1) && (index1 != -1)) {
            relativeURL = url.substring(index1);
        } else if (index1 < index2) {
            relativeURL = url.substring(index1);
        } else if (index2 < index1) {
            relativeURL = url.substring(index2);
        } else {
            _tracer.error("Malformed URL found, cannot extract the relative URL");
            relativeURL = null;
        }
        
        _tracer.debug("relative url is " + relativeURL);
        return relativeURL;
    }
    
    /**
     * Checks if the IP address passed in corresponds to the local
     * machine or not. If it is different, then the request is a remote
     * request. If the domain name for a different node has been entered
     * by admin, then the supplied string will be of the form xxx.yyy.zzz,
     * so we need to get the corresponding IP address. If IP address was
     * supplied to begin with, it will not be converted.
     * 
     * @param serverName host name or IP address of the server
     * @param session session in which the "local" flag is stored
     * @return true if the server is not the local machine
     * @throws UnknownHostException if the name resolves to the loopback address
     */
    public boolean isRemoteRequest(String serverName, HttpSession session) 
        throws UnknownHostException {
        
        String localIPAddress = "";
        String suppliedIPAddress = "";
        
        suppliedIPAddress = InetAddress.getByName(serverName).getHostAddress();
        localIPAddress = InetAddress.getLocalHost().getHostAddress();

        if (suppliedIPAddress.equals(_loopbackAddress)) {
            // invalid hostname, throw exception
            throw new UnknownHostException();
        }
        
        if (localIPAddress.equals(suppliedIPAddress)) {
            // request is a local request
            session.setAttribute("local", true);
            return false;
        } else {
            session.setAttribute("local", false);
            return true;
        }
    }
    
    /**
     * Parses all request parameters and creates array of NameValuePairs,
     * which is later made part of the post method to be executed on the
     * server. 
     * 
     * @param req the incoming request
     * @return an array of NameValuePair objects, one for each parameter from the 
     * http servlet request object. 
     */
    public NameValuePair[] prepareRequest(HttpServletRequest req) {
        _tracer.debug("Inside CERConnectToServer.prepareRequest()");
        
        int size = 0;
        Map values = req.getParameterMap();
 
        size = values.size();
        _tracer.debug("Fetched " + size + " no. of request parameters");
        
        NameValuePair[] data = new NameValuePair[size];
        
        Enumeration paramNames = req.getParameterNames();
        int i= 0;
        while (paramNames.hasMoreElements()) {
            String name = (String) paramNames.nextElement();
            String value = req.getParameter(name);
            data[i++] = new NameValuePair(name, value);
        }
        
        if (data == null) _tracer.error("Unable to populate post request!!");
        return data;
    }
    
    /**
     * Connects to the server in question and gets the required data.
     * The setting from requests parameters are also made to the method,
     * which are later made part of the POST method.
     * 
     * The response body is returned as a string.
     *
     * @param ipAddress address of the server
     * @param relativeURL path to post to
     * @param data request parameters to post
     * @return the response body
     * @throws HttpException if the server does not answer with status 200
     * @throws IOException if the server cannot be contacted
     */
    public String connectToServer(String ipAddress, String relativeURL, NameValuePair[] data)
        throws HttpException, IOException {
        
        _tracer.debug("Inside CERConnectToServer.connectToServer()");
        
        if (ipAddress.equals(_loopbackAddress)) {
            // we got the IP address of the loopback
            // adapter in combination with the relative
            // URL. We would not be able to connect to
            // the server.
            throw new IOException("Failed to contact server");
        }
        
        // set the protocol to be https
        Protocol myhttps = new Protocol("https", 
                    new EasySSLProtocolSocketFactory(), 8443);
        
        // now connect to cerserver and get data
        HttpClient httpclient = new HttpClient();
        httpclient.getHostConfiguration().setHost(ipAddress, 8443, myhttps);
        
        PostMethod httpPost = new PostMethod(relativeURL);
        try {
            httpPost.setRequestBody(data);
            
            int statusCode = httpclient.executeMethod(httpPost);
            _tracer.debug("status code is " + statusCode);

            if (statusCode != 200) {
                throw new HttpException();
            }
            
            // we have got the data. Form a string from it and
            // return back
           
            return httpPost.getResponseBodyAsString();
        } finally {
            httpPost.releaseConnection();
        }
        
    }
}
