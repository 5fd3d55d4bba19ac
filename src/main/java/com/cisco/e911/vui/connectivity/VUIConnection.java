/*
 * Sends a text request over HTTPS and returns the response body as a string. The URL and the
 * key-store settings come from a params object that is read from the database. sendRequest first
 * takes a slot from the shared VUIConnectionMonitor. Then openConnection runs setupParams, which
 * sets the URL and the JVM-wide SSL properties, configures the connection and attaches cookies,
 * after which the body is written, Set-Cookie headers are collected and the response is read.
 * Cookies received by any instance are merged into a static map that another instance replays when
 * reuseCookies(true) is set. testConnection connects without a body or a slot, and closeConnection
 * resets per-request state and gives back a held slot.
 */
package com.cisco.e911.vui.connectivity;

import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.PasswordUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class VUIConnection {

    private static E911TracerLog _tracer = E911AdminModel.getTracer();

    /**
     * Assigned by openConnection or testConnection and null until one of them runs, so
     * setCookiesRequested, getCookiesRequested and getStdError need one of those calls first.
     */
    private HttpsURLConnection    vuiConnection      = null; //URLConnection object
    /**
     * When null, setupParams builds it from the configured URL. closeConnection and testConnection
     * set it back to null, so a URL given to the constructor or setter only lasts until the first
     * close or test.
     */
    private URL                   connectionUrl      = null;//URL to which connection is to be established
    /**
     * This instance's cookies. It is replaced by the saved set when reuse is on, filled from
     * Set-Cookie headers, and emptied by closeConnection.
     */
    private Map<String,String>    cookies            = null; //cookie set maintains key (cookie name) - value (cookie value) mapping
    /**
     * Only getResponseFields fills this and the message, and only testConnection calls it, so
     * after sendRequest both still hold 0 and "".
     */
    private int                   connectionResponseCode = 0;//Response code after sending request
    private String                connectionResponseMsg  = "";//Response msg after sending request

    /**
     * Sent as an extra Cookie header when not blank. It is also stored in cookies under the key
     * "Cookie", so it reaches savedCookieSet the next time headers are read.
     */
    private String                userCookieValue    = ""; //User-defined cookie
    /**
     * When true, setCookiesRequested drops this instance's cookies and copies in the static saved
     * set before adding headers.
     */
    private boolean               reuseCookieSetFlag = false;

    //no. of monitor slots taken by sendRequest on this instance and not yet released
    private int                   heldMonitorSlots   = 0;

    /**
     * Header name that every cookie and the user cookie are added under.
     */
    private static final String   userCookieKeyName = "Cookie";

    //stores cookies from all connections for reuse and for test connection
    private static Map<String,String> savedCookieSet = new HashMap<String,String>();
    

    /**
     * A bad URL is logged and swallowed, leaving connectionUrl null so setupParams falls back to
     * the configured URL; this body never throws the declared exception.
     */
    public VUIConnection( String url ) throws MalformedURLException {
        _tracer.debug("Inside VUIConnection constructor");

        cookies = new HashMap<String,String>();

        try {
            connectionUrl = new URL( url );
        } catch ( MalformedURLException ex ) {
            _tracer.error( "Caught MalformedURLException while creating URL in VUIConnection constructor" );
            _tracer.error( ex.getMessage() );
            _tracer.debug( _tracer.getStackTrace(ex) );
        }

    }//constructor

    /**
     * Leaves the URL null so the first request loads it from the params; the pool handler creates
     * its instances this way.
     */
    public VUIConnection( ) {
        _tracer.debug("Inside VUIConnection default constructor");
        cookies = new HashMap<String,String>();

    }//default constructor

    public URL getConnectionUrl() {
        return connectionUrl;
    }//getConnectionUrl()

    public void setConnectionUrl( URL connectionUrl ) {
        this.connectionUrl = connectionUrl;
    }//setConnectionUrl()

    public int getConnectionResponseCode() {
        return connectionResponseCode;
    }//getConnectionResponseCode()

    public String getConnectionResponseMsg() {
        return connectionResponseMsg;
    }//getConnectionResponseMsg()

    public boolean areCookiesReused() {
        return reuseCookieSetFlag;
    }

    public void reuseCookies(boolean reuseCookieSetFlag) {
        this.reuseCookieSetFlag = reuseCookieSetFlag;
    }

    public String getUserCookieValue() {
        return userCookieValue;
    }

    public void setUserCookieValue(String userCookieValue) {
        this.userCookieValue = userCookieValue;
    }

    /**
     * Iterates on the stored cookie set and sets the cookies in request
     * Should be called before sending any request when VUI Connection is open
     **/
    private void setCookiesRequested() {
        // With reuse on, cookies from any earlier instance replace this one's own set, including
        // its user cookie entry.
        if( areCookiesReused() ) {
            _tracer.debug("Re-using cookie set from previous request");

            //put the saved cookies to the request set
            cookies.clear();
            if( savedCookieSet != null && !savedCookieSet.isEmpty() ) {
                cookies.putAll( savedCookieSet );
            }

        }//if
        
        _tracer.debug("No. of cookies = "+cookies.size());
        //Set cookie values in request here
        Iterator<String> it = cookies.keySet().iterator();
        // addRequestProperty appends rather than replaces, so the request carries one Cookie
        // header per entry. For example {SID -> abc} becomes the header value "SID=abc".
        while( it.hasNext() ) {
            String cookieName  = it.next();
            String cookieValue = cookies.get(cookieName);

            String cookie = cookieName+"="+cookieValue;
            _tracer.debug("Adding to request... cookie: "+cookie+" current: "+vuiConnection.getRequestProperty(userCookieKeyName));
            vuiConnection.addRequestProperty( userCookieKeyName , cookie );

        }//while

        // Whitespace-only values are skipped. Otherwise the value is also put into cookies under
        // "Cookie", so after a reuse it is replayed as "Cookie=" followed by the value.
        if( userCookieValue != null && userCookieValue.trim().length() > 0 ) {
            cookies.put(userCookieKeyName,userCookieValue);
            vuiConnection.addRequestProperty( userCookieKeyName , userCookieValue );
            _tracer.debug("Set user cookie - Cookie:"+userCookieValue);
        }

        _tracer.debug("Cookie set to be used: "+cookies);
    }
    
    /**
     * Reads cookies of current connection and adds them to cookie collection
     *
     **/
    private void getCookiesRequested() {

        // In HttpURLConnection, index 0 is the status line with a null key, so the scan starts at
        // 1 and ends at the first null key. Reading a header also forces the request to be sent
        // and the response headers to be read.
        String nextHdrKey    = vuiConnection.getHeaderFieldKey(1);
        String nextHdrValue  = vuiConnection.getHeaderField(1);

        _tracer.debug("HeaderKey: "+nextHdrKey);
        _tracer.debug("HeaderValue: "+nextHdrValue);
        
        // Index 1 is already loaded above, so the loop fetches from 2 onward.
        int i = 2;
        while( nextHdrKey != null ) {

            if( nextHdrKey.equalsIgnoreCase("Set-Cookie") ) {

                // The name is everything before the first '=' and the value is everything up to
                // the first ';', so "SID=xyz; Path=/" gives SID -> xyz. A later header with the
                // same name overwrites an earlier one.
                int index = nextHdrValue.indexOf("=");
                String strCookie = nextHdrValue.substring(index+1);
                int k = strCookie.indexOf(";");
                if( k >= 0 ) {
                    strCookie = strCookie.substring(0,k);
                }
                
                _tracer.debug( "Adding  to cookie collection: "+nextHdrValue.substring(0,index) +" --> "+strCookie);
                cookies.put(nextHdrValue.substring(0,index), strCookie );
                
            }//if

            nextHdrKey   = vuiConnection.getHeaderFieldKey(i);
            nextHdrValue = vuiConnection.getHeaderField(i);

            _tracer.debug("HeaderKey: "+nextHdrKey);
            _tracer.debug("HeaderValue: "+nextHdrValue);
            i++;
            
        }//while

        //Save the cookie list for reuse by other connections
        if( cookies != null && !cookies.isEmpty() ) {
            // Merged, not replaced: keys are only added or overwritten here, and the map is
            // static, so every instance in the process shares it.
            savedCookieSet.putAll(cookies);
        }
        _tracer.debug("Saved cookie set: "+savedCookieSet);
        
    }//getCookiesRequested()
    
    /**
     * Loads VUI params from Database table and constructs URL to send request to VUI server
     * Sets trust/key store system properties on the JVM
     *
     **/
    private void setupParams() throws VUIConnectException {
        
        try {

            // A new params object is built on each call, so every request rereads the database; if
            // that read fails, the connection is closed and a VUIConnectException is thrown.
            VUIConnectionParams     params          = new VUIConnectionParams();
            
            //constructs URL once
            if( connectionUrl == null ) {
                // Only built when no URL is set yet, so a URL given to the constructor or setter
                // wins until it is cleared.
                connectionUrl = new URL( params.getURL() );
            }

            // These are JVM-wide system properties rewritten on every call, so the last values set
            // apply to the whole process. setSSLFactory runs only after all six are written.
            System.setProperty( "javax.net.ssl.keyStore" , "/usr/local/CER/certs/"+params.getCertFile() );
            System.setProperty( "javax.net.ssl.keyStorePassword" , PasswordUtils.decryptPasswordUsingCCMEncryption(params.getPassword()) );
            System.setProperty( "javax.net.ssl.keyStoreType", "pkcs12" );

            System.setProperty( "javax.net.ssl.trustStore" , "/usr/local/CER/etc/vui-trusted-keystore" );
            System.setProperty( "javax.net.ssl.trustStorePassword", PasswordUtils.decryptPasswordUsingCCMEncryption(VUIConstants._encryptedStorePassword) );
            System.setProperty( "javax.net.ssl.trustStoreType", "JKS" );
            params.setSSLFactory();

            _tracer.debug("Done with setting System properties, here they are...");
            _tracer.debug( "java.protocol.handler.pkgs = "+System.getProperty("java.protocol.handler.pkgs"));
            _tracer.debug( "javax.net.ssl.keyStore = "+System.getProperty("javax.net.ssl.keyStore"));
            _tracer.debug( "javax.net.ssl.keyStoreType = "+System.getProperty("javax.net.ssl.keyStoreType"));
            _tracer.debug( "javax.net.ssl.trustStore = "+System.getProperty("javax.net.ssl.trustStore"));
            _tracer.debug( "javax.net.ssl.trustStoreType = "+System.getProperty("javax.net.ssl.trustStoreType"));

        } catch ( E911AdminException ex ) {

            _tracer.error( "Caught E911AdminException while loading VUI Params from CERSystemParams table" );
            _tracer.error( ex.getMessage() );
            _tracer.debug( _tracer.getStackTrace(ex) );

            // closeConnection also lowers the shared monitor count, but only for a slot this
            // instance took in sendRequest.
            closeConnection();

            // Thrown from outside testConnection's try block, so its finally does not run on this
            // path.
            throw new VUIConnectException( "Local database could not be read." );

        } catch ( MalformedURLException ex ) {
            _tracer.error( "Caught MalformedURLException while creating URL for VUI portal." );
            _tracer.error( ex.getMessage() );
            _tracer.debug( _tracer.getStackTrace(ex) );

            closeConnection();

            throw new VUIConnectException( "URL is incorrect." );
        }
        
    }
    
    /**
     * Reads the status and logs any error body line by line; it needs a connected vuiConnection.
     */
    private void getResponseFields() throws VUIConnectException {

        BufferedReader            errStr    = null;

        try {
            // getResponseCode blocks until the response status arrives.
            connectionResponseCode = vuiConnection.getResponseCode();
            connectionResponseMsg  = vuiConnection.getResponseMessage();

            _tracer.info("Got response code: "+connectionResponseCode);
            _tracer.info("Got response message: "+connectionResponseMsg);
            // getErrorStream returns a stream only when the server answered with an error status
            // and sent a body; otherwise it is null.
            if( vuiConnection.getErrorStream() != null ) {
                _tracer.debug("Error stream has...");
                errStr   = new BufferedReader( new InputStreamReader( vuiConnection.getErrorStream() ) );
                String s = "";
                while( (s = errStr.readLine()) != null ) {
                    _tracer.debug(s);
                }//while
            }

        } catch ( IOException ex ) {
            _tracer.error( "Caught IOException while getting response code/message/error stream" );
            _tracer.error( ex.getMessage() );
            _tracer.debug( _tracer.getStackTrace(ex) );

            throw new VUIConnectException( "Authentication failure; certficate / keystore may be corrupt." );

        } finally {
            try { errStr.close(); } catch (Exception e) { _tracer.error(e.getMessage()); }
        }
    }

    /*
     * most of this code is replicated from openConnection()
     */
    public void testConnection() throws VUIConnectException {
        // Takes no monitor slot, sends no body and never calls closeConnection. Cookies it
        // collects stay in this instance's map and in savedCookieSet.
        _tracer.debug( "Inside VUIConnection.testConnection()" );

        // Cleared first so a failed test leaves 0 and "" rather than the previous result.
        connectionResponseCode = 0;
        connectionResponseMsg  = "";
                
        setupParams();
        
        try {
            // The cast needs an https URL. Any other scheme raises ClassCastException, which falls
            // to the generic catch as "Unknown error occured."
            vuiConnection = (HttpsURLConnection)connectionUrl.openConnection();
            // Only a connect timeout is set, so a server that accepts the connection but never
            // replies is not bounded here.
            vuiConnection.setConnectTimeout( VUIConstants._timeOut );
            vuiConnection.setDefaultUseCaches( false );//cannot really use the cached response since no request is made for test
            vuiConnection.setUseCaches( false );
            
            _tracer.debug("getDefaultUseCaches = "+vuiConnection.getDefaultUseCaches());
            _tracer.debug("getUseCaches = "+vuiConnection.getUseCaches());
            
            vuiConnection.connect();
            _tracer.info("Connect succeeeded");

            
            // Cookies are read before the status, but both calls go through the same completed
            // response.
            getCookiesRequested();//read the cookies set by the server
            getResponseFields();

        } catch (SocketTimeoutException ex) {
            _tracer.error("Caught SocketTimeoutException while connecting");
            _tracer.error(ex.getMessage());
            _tracer.debug( _tracer.getStackTrace(ex) );
            
            throw new VUIConnectException("Connection timed out. The Intrado VUI server may not be network-reachable.\n\nPlease check if the URL is correct and whether DNS is configured correctly.");

        } catch (UnknownHostException ex) {
            _tracer.error("Caught UnknownHostException while connecting");
            _tracer.error(ex.getMessage());
            _tracer.debug( _tracer.getStackTrace(ex) );
            
            throw new VUIConnectException("Connection timed out. The Intrado VUI server may not be network-reachable.\n\nPlease check if the URL is correct and whether DNS is configured correctly.");
            
        } catch ( SocketException ex ) {
            _tracer.error( "Caught SocketException while connecting to VUI portal." );
            _tracer.error( ex.getMessage() );
            _tracer.debug( _tracer.getStackTrace(ex) );
            
            // Any socket-level failure, including a refused connection, is reported to the user as
            // a wrong password.
            throw new VUIConnectException( "Password is incorrect." );
            
        } catch ( IOException ex ) {
            _tracer.error( "Caught IOException while opening connection to URL for VUI portal" );
            _tracer.error( ex.getMessage() );
            _tracer.debug( _tracer.getStackTrace(ex) );

            throw new VUIConnectException( "Authentication failure; certficate / keystore may be corrupt." );
            
        } catch ( Exception ex ) {
            _tracer.error( "Caught an Exception while connecting to VUI portal" );
            _tracer.error( ex.getMessage() );
            _tracer.debug( _tracer.getStackTrace(ex) );

            throw new VUIConnectException( "Unknown error occured." );

        } finally {

            // Runs after success too, so every test disconnects and the next test rebuilds the URL
            // from the params.
            if( vuiConnection != null ) {
                vuiConnection.disconnect(); //release connection resources 
            }

            connectionUrl = null; //needs to created afresh for every test connection
         
        }

    }


    /**
     * Only prepares the request; the socket opens when sendRequest asks for the output stream. On
     * any failure it calls closeConnection, which gives back the slot sendRequest took.
     */
    private void openConnection() throws VUIConnectException {
        _tracer.debug( "Inside VUIConnection.openConnection()" );

        setupParams();

        try {
            vuiConnection = (HttpsURLConnection)connectionUrl.openConnection();
            
            _tracer.debug("getDoInput = "+vuiConnection.getDoInput());
            _tracer.debug("getDoOutput = "+vuiConnection.getDoOutput());
            _tracer.debug("getDefaultUseCaches = "+vuiConnection.getDefaultUseCaches());
            _tracer.debug("getUseCaches = "+vuiConnection.getUseCaches());
            
            // Caching is turned off so each request reaches the server.
            vuiConnection.setDefaultUseCaches( false );
            vuiConnection.setUseCaches( false );
            
            // With output enabled, HttpURLConnection turns the request into a POST once
            // getOutputStream is called.
            vuiConnection.setDoOutput( true );
            vuiConnection.setDoInput( true );
            
            vuiConnection.setRequestProperty("Content-Type", "text/plain");
            vuiConnection.setRequestProperty("Connection", "Keep-Alive");
            vuiConnection.setRequestProperty("Content-Length", Integer.toString(Integer.MAX_VALUE));
            
            // As in testConnection, only the connect phase has a timeout.
            vuiConnection.setConnectTimeout( VUIConstants._timeOut );
            vuiConnection.setDoOutput( true );
            vuiConnection.setDoInput( true );
            
            _tracer.debug("Set after connecting");
            _tracer.debug("getDoInput = "+vuiConnection.getDoInput());
            _tracer.debug("getDoOutput = "+vuiConnection.getDoOutput());
            _tracer.debug("getDefaultUseCaches = "+vuiConnection.getDefaultUseCaches());
            _tracer.debug("getUseCaches = "+vuiConnection.getUseCaches());
            
            // Cookies are added last but before the output stream is opened, because request
            // properties cannot be changed once the connection is made.
            setCookiesRequested();
            
        } catch (SocketTimeoutException ex) {
            _tracer.error("Caught SocketTimeoutException while connecting");
            _tracer.error(ex.getMessage());
            _tracer.debug( _tracer.getStackTrace(ex) );
            
            // closeConnection releases the monitor slot held for this request before the error is
            // thrown.
            closeConnection();
            throw new VUIConnectException("Connection timed out. The Intrado VUI server may not be network-reachable.\n\nPlease check if the URL is correct and whether DNS is configured correctly.");
        
        } catch (UnknownHostException ex) {
            _tracer.error("Caught UnknownHostException while connecting");
            _tracer.error(ex.getMessage());
            _tracer.debug( _tracer.getStackTrace(ex) );
            
            closeConnection();
            throw new VUIConnectException("Connection timed out. The Intrado VUI server may not be network-reachable.\n\nPlease check if the URL is correct and whether DNS is configured correctly.");
        
        } catch ( SocketException ex ) {
            _tracer.error( "Caught SocketException while connecting to VUI portal." );
            _tracer.error( ex.getMessage() );
            _tracer.debug( _tracer.getStackTrace(ex) );

            closeConnection();
            throw new VUIConnectException( "Password is incorrect." );

        } catch ( IOException ex ) {
            _tracer.error( "Caught IOException while opening connection to URL for VUI portal" );
            _tracer.error( ex.getMessage() );
            _tracer.debug( _tracer.getStackTrace(ex) );

            closeConnection();
            throw new VUIConnectException( "Authentication failure; certficate / keystore may be corrupt." );

        } catch ( Exception ex ) {
            _tracer.error( "Caught an Exception while connecting to VUI portal" );
            _tracer.error( ex.getMessage() );
            _tracer.debug( _tracer.getStackTrace(ex) );

            closeConnection();
            throw new VUIConnectException( "Unknown error occured." );
        }

    }//openConnection()

    /**
     * Returns a monitor slot only while this instance holds one. Repeated calls, or calls on an
     * instance that never sent a request, leave the shared count alone. savedCookieSet, the reuse
     * flag and the user cookie are kept.
     */
    public void closeConnection() {
        _tracer.debug( "Inside VUIConnection.closeConnection()" );

        if( vuiConnection != null ) {
            vuiConnection.disconnect(); //release connection resources 
        }
        
        if( cookies != null ) {
            // Only this instance's map is emptied; the static saved set keeps everything merged
            // into it.
            cookies.clear();//Clear cookies for this connection so that a reused connection does not see the old cookie collection
            _tracer.debug("Cleared cookies for this connection, cookie-collection size = "+cookies.size());
        }
        
        connectionUrl = null;
        connectionResponseCode = 0;
        connectionResponseMsg  = "";

        // Each successful sendRequest adds one held slot, so two requests without a close need two
        // closes to return both.
        if( heldMonitorSlots > 0 ) {
            heldMonitorSlots--;
            VUIConnectionMonitor.instance().downCounter();
        }
    }
    
    /**
     * Needs vuiConnection to be set. Lines are joined with no separator, so "a" and "b" become
     * "ab", and "" is returned when there is no error body or reading fails.
     */
    public String getStdError() {
        _tracer.debug("Inside VUIConnection.getStdError()");
        String                    ret = "";//string to be returned
        BufferedReader            errStr = null;

        if( vuiConnection.getErrorStream() == null ) {
            return ret;
        }

        try {

            errStr  = new BufferedReader( new InputStreamReader( vuiConnection.getErrorStream() ) );
            String s = "";
            while( (s = errStr.readLine()) != null ) {
                ret += s;
            }
            return ret;

        } catch ( IOException ex ) {
            _tracer.error( "Caught IOException while fetching error stream of connection" );
            _tracer.error( ex.getMessage() );
            _tracer.debug( _tracer.getStackTrace(ex) );
            return "";           
        } catch ( NullPointerException ex ) {//if the connection closes in middle of error stream response handling
            _tracer.error( "Caught NullPointerException while fetching error stream of connection" );
            _tracer.error( ex.getMessage() );
            _tracer.debug( _tracer.getStackTrace(ex) );
            return "";
        } finally {
            try { errStr.close(); } catch (Exception e) {System.out.println(e.getMessage());e.printStackTrace();}
        }
    }//getStdError()

    /**
     * upCounter throws when the limit is reached, before heldMonitorSlots is raised, so a refused
     * call holds nothing. After a normal return the slot stays held until the caller runs
     * closeConnection, directly or through VUIConnectionHandler.releaseConnection.
     */
    public String sendRequest( String requestString ) throws VUIConnectException {
        _tracer.debug( "Inside VUIConnection.sendRequest()" );

        VUIConnectionMonitor.instance().upCounter();//Monitor the no. of connections generated
        heldMonitorSlots++;
        //count is downed when connection is closed
        
        openConnection();

        String                    responseString = "";//response returned in string format

        _tracer.info("Connection opened, sending request string now");

        DataOutputStream          out           = null;

        try {
            // getOutputStream opens the connection. writeBytes writes only the low byte of each
            // char, so characters above 0xFF lose their high byte.
            out = new DataOutputStream( vuiConnection.getOutputStream() );
            out.writeBytes( requestString );
            out.flush();
        
        } catch ( IOException ex ) {
            _tracer.error( "Caught IOException while sending request over connection" );
            _tracer.error( ex.getMessage() );
            _tracer.debug( _tracer.getStackTrace(ex) );
            // This path does not close, so the connection and the slot stay held until
            // closeConnection is called.
            throw new VUIConnectException( "Connection failed. The Intrado VUI server may not be network-reachable" );
        } finally {
            try { out.close(); } catch (Exception e) {System.out.println(e.getMessage());e.printStackTrace();}
        }

        _tracer.info("Request sent... here comes the response");
        
        // Reading headers after the body is flushed makes the connection wait for the server's
        // response headers.
        getCookiesRequested();

        _tracer.info("Getting response now");
        
        BufferedReader        in            = null;

        try {
            in = new BufferedReader( new InputStreamReader( vuiConnection.getInputStream(), "UTF-8" ) );
            // The whole body is read one char at a time into the builder, with no size limit.
            int c = -1;
            StringBuilder buf = new StringBuilder();
            while( (c = in.read()) != -1 ) {
                buf.append( (char)c );
            }
            responseString = new String(buf);
        
        } catch ( IOException ex ) {
            _tracer.error( "Caught IOException while receiving response over connection" );
            _tracer.error( ex.getMessage() );
            _tracer.debug( _tracer.getStackTrace(ex) );
            // As with a send failure, the slot is still held and the caller must close.
            throw new VUIConnectException( "Response could not be received" );
        } finally {
            try { in.close(); } catch (Exception e) {System.out.println(e.getMessage());e.printStackTrace();}
        }

        _tracer.info("Got the response");
        
        return responseString;

    }//sendRequest()
}//VUIConnection
