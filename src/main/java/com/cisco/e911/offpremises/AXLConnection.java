/*
 * Sends one AXL SOAP body to a CUCM server as an HTTPS POST with basic authentication, and keeps
 * the reply text. A caller sets the URL and body (through the constructor or the setters), the
 * credentials, and optionally the SOAPAction, then calls sendRequest and reads getAXLResponse.
 * sendRequest prepares the socket factory through AXLTrustCertificateManager, writes the body,
 * requires HTTP 200 and buffers the whole reply. Every failure reaches the caller as
 * E911AdminException. The static _tracer is also the logger that the other AXL classes in this
 * package write to.
 */
package com.cisco.e911.offpremises;

import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import java.util.Base64;

/**
 * This class provides functionality to encode  the AXL request in the
 * HTTP POST request and get the axl response 
 */
public class AXLConnection {
    /**
     * Used as the SOAPAction header whenever soapAction is null.
     */
    private static String defSOAPAction = "CUCM:DB ver=8.0";

    private String soapAction = null;

    /**
     * Stays -1 until a response status has been read; each call of sendRequest overwrites it.
     */
    private int httpResCode = -1;

    private String httpResMes = null;

    private URL url = null;

    private String axlUserName = null;

    private String axlPassword = null;

    private String axlContent = null;

    /**
     * Null until a request succeeds, so getAXLResponse returns null before that.
     */
    private StringBuffer axlResponse = null;

    public static E911TracerLog _tracer = E911AdminModel.getTracer();

    public AXLConnection() {
    }

    public AXLConnection(String urlString, String axlContent) throws MalformedURLException 
    {
        this.url = new URL(urlString);
        this.axlContent = axlContent;
    }

    public void setAXLContent(String axlContent) 
    {
        this.axlContent = axlContent;
    }

    public void setURL(String urlString) throws MalformedURLException 
    {
        this.url = new URL(urlString);
    }
    
    public void setAXLAuthenticationParams(String axlUserName, String axlPassword) 
    {
        this.axlUserName = axlUserName;
        this.axlPassword = axlPassword;
    }

    public void setSoapAction(String soapAction) 
    {
        this.soapAction = soapAction;
    }
    
    public String getSoapAction() 
    {
        return(this.soapAction);
    }

    public String getAXLResponse() 
    {
        if(this.axlResponse != null) 
        {
            return(this.axlResponse.toString());
        }
        
        return(null);
    }
    
    /**
     * Checks the user name, password, URL and body in that order, and throws on the first one
     * missing before any network work starts.
     */
    public void sendRequest()  throws E911AdminException
    {
        // check for error conditions
        if(this.axlUserName == null) 
        {
            throw new E911AdminException("AXL user name not set");
        }
        
        if(this.axlPassword == null) 
        {
            throw new E911AdminException("AXL password not set");
        }
        
        if(this.url == null) 
        {
            throw new E911AdminException("No AXL URL set");
        }

        if(this.axlContent == null) 
        {
            throw new E911AdminException("No AXL request to send");
        }
        
        if(_tracer.isDebugEnabled()) 
        {
        	_tracer.debug("AXLConnection.sendRequest sending axl request to " + url + " and soap action " + soapAction);
        }
        
        HttpsURLConnection con = null;
        DataOutputStream out = null;
        
        try 
        {
        	// When the manager provides a factory, it becomes the default for every
        	// HttpsURLConnection the process opens afterwards, and it is also set on this
        	// connection below.
        	AXLTrustCertificateManager.getInstance().initSocketFactory();
        	// Set SSL context so that certificate that were imported becomes automatically trusted.
        	if(AXLTrustCertificateManager.sslFact != null)
        	{
        		HttpsURLConnection.setDefaultSSLSocketFactory(AXLTrustCertificateManager.sslFact);
        	}
        	
            // An http URL yields a plain HttpURLConnection, so this cast throws
            // ClassCastException, which the last catch turns into the unknown-exception error.
            con = (HttpsURLConnection) url.openConnection();
            // hv always returns false, so a host name that fails the standard check ends the
            // handshake with an IOException.
            con.setHostnameVerifier(hv);
            if(AXLTrustCertificateManager.sslFact != null)
            {
            	if(_tracer.isDebugEnabled())
            	{
            		_tracer.debug("AXLConnection.sendRequest ssl factory is not null");
            	}
            	con.setSSLSocketFactory(AXLTrustCertificateManager.sslFact);
            }
            
            con.setDoOutput(true);
            con.setDoInput(true);
            
            // basic authentication
            String authorization = this.axlUserName + ":" + this.axlPassword;

            // For user u and password p, the string u:p encodes to dTpw, giving the header Basic
            // dTpw. The credentials are encoded with the platform charset, while the body uses
            // UTF-8.
            authorization = Base64.getEncoder().encodeToString(authorization.getBytes());
            con.setRequestProperty("Authorization", "Basic " + authorization);

            con.setRequestProperty("Content-type", "text/xml");
            con.setRequestProperty("Accept", "text/*");
            con.setRequestProperty("SOAPAction",(this.soapAction == null) ? defSOAPAction : this.soapAction );
            // Counts UTF-8 bytes, not characters, so it matches what is written below; a body
            // holding é is one character but two bytes.
            con.setRequestProperty("Content-length", String.valueOf(this.axlContent.getBytes(StandardCharsets.UTF_8).length));
            con.setRequestMethod("POST");
            // Only connecting is limited, to 5000 ms; reading the response waits on the
            // connection's default read timeout.
            con.setConnectTimeout(5000);
            if(_tracer.isDebugEnabled())
            {
            	_tracer.debug("AXLConnection.sendRequest Calling connect");
            }
            con.connect();

            out = new DataOutputStream(con.getOutputStream());
            out.write( this.axlContent.getBytes(StandardCharsets.UTF_8) );

            // Reading the status completes the exchange, so it must follow the write of the body.
            this.httpResCode = con.getResponseCode();    
            this.httpResMes = con.getResponseMessage();
            
            // Any code other than 200, including other 2xx codes, is treated as failure.
            if(this.httpResCode != HttpURLConnection.HTTP_OK) 
            {
                _tracer.error("AXLConnection.sendRequest httpResCode: " + this.httpResCode + "; httpResMes: " + this.httpResMes);
                throw new E911AdminException("Request to CUCM failed with error code " + this.httpResCode + " (" + this.httpResMes + ").");
            }
            
            InputStream in = con.getInputStream();
            this.axlResponse = new StringBuffer(2048);
            byte[] bArray = new byte[2048];
            int ch = 0;
            ByteArrayOutputStream resBytes = new ByteArrayOutputStream(2048);
            // The bytes are gathered first and decoded once, so a multi-byte character split
            // across two 2048-byte reads is not broken. Decoding uses the platform default
            // charset.
            while((ch = in.read(bArray)) != -1) {
                resBytes.write(bArray, 0, ch);
            }
            this.axlResponse.append( new String(resBytes.toByteArray()) );
            
            if(_tracer.isDebugEnabled()) 
            {
            	_tracer.debug("AXLConnection.sendRequest axl response : " + this.axlResponse);
            }
            
        }
        catch(UnknownHostException e)
        {
        	// UnknownHostException is a subclass of IOException, so this branch must come first to
        	// give the host-specific message.
        	_tracer.error(_tracer.getStackTrace(e));
        	throw new E911AdminException("Unable to connect to the CUCM server : " + url.getHost());
        }
        catch(IOException ioe)
        {
        	_tracer.error(_tracer.getStackTrace(ioe));
        	throw new E911AdminException("Unable to send/receive data to/from CUCM Server : " + 
        	    url.getHost() +". Please make sure that the CUCM server is network reachable.");
        }
        catch(E911AdminException ae)
        {
        	// Rethrows the non-200 error unchanged so that the generic branch below does not
        	// replace its message.
        	_tracer.error(_tracer.getStackTrace(ae));
        	throw ae;
        }
        catch(Exception ea)
        {
        	_tracer.error(_tracer.getStackTrace(ea));
        	throw new E911AdminException("Unknown exception happend when querying CUCM Server : " + url.getHost());
        }
        
        finally 
        {
            // Runs on every path, so the connection is released even when writing or reading
            // failed.
            if(con != null) 
            {
                con.disconnect();
            }
            
            try 
            {
                if(out != null) 
                {
                    out.close();
                }
            }
            catch(Exception e )
            {
            	_tracer.error(_tracer.getStackTrace(e));
            }
        }
    }    

    // Asked only when the host name does not match the call manager's certificate: refused, as by default.
    private static HostnameVerifier hv = new HostnameVerifier() 
    {
        @Override
		public boolean verify(String hostname, SSLSession session) 
        {
        	if(_tracer.isDebugEnabled())
        	{
        		_tracer.debug( "HostnameVerifier.verify hostname: " + hostname );
        	}
            return false;
        }
    };
    
}
