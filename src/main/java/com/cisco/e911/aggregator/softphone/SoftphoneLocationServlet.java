package com.cisco.e911.aggregator.softphone;

import com.cisco.e911.common.CERUtils;
import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.db.E911ServerManager;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Timer;
import com.cisco.e911.util.E911TimerInterface;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The Softphone Servlet class.
 * 
 * This servlet allows HTTP connections from the Softphone clients to post their location
 * information into the servlet. The servlet keeps the softphone clients it has heard from
 * in an internal map keyed by device name.
 * 
 * When the timer expires, the collected softphone information is handed to the
 * SystemUpdateManager for saving and the internal map is cleared. Thus
 * the servlet does not grow indefinitely.
 * 
 */
public class SoftphoneLocationServlet extends HttpServlet implements E911TimerInterface
{
	private static final long serialVersionUID = -379465707440403679L;
	
	/**
	 * The class type given automatically by the Java VM classloader
	 */
	public static final Class _Class = com.cisco.e911.aggregator.softphone.SoftphoneLocationServlet.class;  
	
	/**
	 * holds an internal set of softphones keyed by device name.
	 */
	protected static Hashtable	_map = new Hashtable();

	private static final String _E911_APPS = "CERSysAdmin";
	protected static E911TracerLog _tracer = null;
	
	private static String PHONE_TYPE_SOFTPHONE = "IP SoftPhone";
	
	//We need to initialise LDAP.
	protected static boolean _ldapInitialized = false;
	
	/**
	 *	Starts the flush timer and initialises LDAP and the tracer.
	 */
    public void init(ServletConfig config) throws ServletException	
    {
    	super.init(config);
    	
    	// Timer fires 45 seconds from now
        new E911Timer(this).startTimer(45000);
        
	   	try
		{
			initialiseLdap();
			_ldapInitialized = true;
		}

		catch( Exception ex )
		{
			ex.printStackTrace();
			return;
		}
		_tracer = E911Tracer.getInstance().newTracer("CER_CALLENGINE");
    }
    
	/**
	 * doGet.
	 * This method alerts us to the fact that at this 
	 * point a GET request has been given to this Servlet. 
	 * The GET requests are simply forwarded to our normal post method for processing
	 * since there is no difference between a GET request and a POST request for our system.
	 * @param	req		A request from a client.
	 * @param	resp	The response to the request.
	 */
	public void doGet(HttpServletRequest req, HttpServletResponse resp)  
		throws ServletException, IOException      	
	{
		if (_tracer!=null)
			_tracer.info("SoftphoneLocationServlet: Entered doGet");
		doPost(req, resp);
	}
	
	/** 
	 * doPost.
	 * Stores the softphone information into the internal map.
	 * This method alerts us to the fact that at this 
	 * point a POST request has been given to this Servlet. 
	 * The POST request when parsed will contain the softphone
	 * information to store for a specific softphone device name.
	 */	
	public void doPost(HttpServletRequest req, HttpServletResponse resp)  
		throws ServletException, IOException 
	{
		//If LDAP was not initialised in init, initialise it here.
		if( ! _ldapInitialized )
		{
	     	try
			{
				initialiseLdap();
				_ldapInitialized = true;
			}

			catch( Exception ex )
			{
				ex.printStackTrace();
				return;
			}
			_tracer = E911Tracer.getInstance().newTracer("CER_CALLENGINE");
		}
		_tracer.info("SoftphoneLocationServlet: Entered doPost");
		
		String param = null;                                                    	
        String MAC = "";                      
        String name = null;
        String extn = null;
        String ip = "";
        String ccmip = "";
        String softphoneVersion = "";     
        String state = "";  
        String phoneType = PHONE_TYPE_SOFTPHONE;
        
        try
        {
	        Enumeration e = req.getParameterNames();
	        if (e == null)
	        	return;
	        while (e.hasMoreElements ())
	        {		
	        	String val = null;
	        	param = (String)e.nextElement ();
	            //Retrieve parameter from HTTPRequest used to fill our fields.	    		      
	        	//These fields are used to identify the softphone in the servlet map.                
	        	if (param.equalsIgnoreCase("MACAddress"))
	        	{
	        		MAC = req.getParameter(param).toLowerCase();  // remove case sensitivity                             	
	        	}
	            else if (param.equalsIgnoreCase("Line"))
	            {
	            	// device name is enclosed in [], extension in ()
	            	val = req.getParameter(param);
	            	name = val.substring(val.indexOf("[")+1, val.indexOf("]"));
					extn = val.substring(val.indexOf("(")+1, val.indexOf(")"));
	            }
	            else if (param.equalsIgnoreCase("IPAddress"))
	            {
	            	val = req.getParameter(param);
	    			if( val == null || val.trim().equals("") )
		    		{
	    				_tracer.error("IPAddress is null or empty");
		    			return;
		    		}
		    		else
		    			ip = val;
	            }		                                                                                            	
	            else if (param.equalsIgnoreCase("PrimaryCTIManager"))
	            {
	            	ccmip  = req.getParameter(param);
	            }
	            else if (param.equalsIgnoreCase("Version"))
	            {
	            	softphoneVersion  = req.getParameter(param);
	            }
	            else if (param.equalsIgnoreCase("State"))
	            {
	            	state  = req.getParameter(param);
	            }
	            else if (param.equalsIgnoreCase("Type"))
	            {
	            	val  = req.getParameter(param);
	            	if(val.trim().equalsIgnoreCase("Cisco IP Softphone"))
	            		phoneType = PHONE_TYPE_SOFTPHONE;
	            }
	        }
        
        }
        catch (Exception ex)
        {
        	_tracer.error("SoftphoneLocationServlet: Exception while reading object.");
        	ex.printStackTrace();
         	return;
        }
        
        synchronized (SoftphoneLocationServlet.class)
        {
	    	if(extn==null || extn.trim().equals("") || MAC==null || MAC.trim().equals("")
	    			|| name==null || name.trim().equals("") )
	    	{
	    		_tracer.error("SoftphoneLocnServlet: extn or mac or devName is null/empty, ignoring..");
	    		return;
	    	}
	    	_tracer.info("Received Softphone ad: DevName:"+name+" Ext:"+extn+" Mac:"+MAC+" State:"+state);
	    	
	    	//First check if well-known phone exists: 		    		
	    	SoftPhoneDetails elem = (SoftPhoneDetails)_map.get(name);
	    	String ext[] = { "" };
	    	String next[] = { "" }; // states array
	    	ext[0] = extn;
	    	next[0] = state;
	    	if (elem==null)
	    	{
	    		//create new Softphone	    		
	    		_tracer.error("SoftphoneLocnServlet:Creating new softphone with devName:"+name+", ext:"+extn);
	    		elem = new SoftPhoneDetails(MAC,ext,ip,name,phoneType,ccmip,softphoneVersion);
	    		_map.put( name, elem);
	    	}
	    	else
	    	{
	    		elem.setIp(ip);
	    		elem.setPhoneType(phoneType);
	    		elem.setSoftPhoneVersion(softphoneVersion);	
		    	elem.setCallManagerAddress(ccmip);
	    	}
	    	
	    	//Update new extension for this softphone if not already exists
	    	elem.addUpdateExtensionInfo(extn, state,System.currentTimeMillis());
	    	elem.setLastUpdateTime(System.currentTimeMillis());
	    	_tracer.info("SoftphoneLocationServlet: updated softphone to map, devName:"+ 
	    			name + " ext:" + extn + " state:" + state);
        }
	}
	
	/**
	 * When the timer expires this does the following:
	 * - Clones all the softphone entries from the existing _map for persistent storage.
	 * - Clears existing _map after cloning.
	 */
	public void timerExpired(Object object)
	{
		if (_tracer!=null)
			_tracer.debug("SoftphoneLocationServlet: Timer Expired->checking for any new softphone data");

		try
		{
			Hashtable newEntries = null;
			synchronized (SoftphoneLocationServlet.class)
			{
				if (!_map.isEmpty()) 
				{
					// Create a cloned copy of all the new softphones entered into the map
					newEntries = (Hashtable)_map.clone();
					_map.clear();
				}
			} // synch. block	
			if( newEntries != null )
				SystemUpdateManager.getInstance().saveSoftphoneInfo(newEntries);
		}
		catch (Exception ex)
		{
     		if (_tracer!=null)
				_tracer.error("SoftphoneLocationServlet: Exception in timerExpired");
     	    ex.printStackTrace();
		}
	}
	
    /** 
     * Initialize based on the contents of E911Bootstrap LDAP directory. 
     * 
     * @throws E911AdminException
     */
    private void initialiseLdap()
    	throws E911AdminException
	{
		// Global get of the bootstrap parameters to start with- required for other interfaces
		try
		{
			E911Bootstrap.instance().init();
			E911Tracer.getInstance().init(_E911_APPS, CERUtils.getE911PackageList(), CERUtils.getE911PackageList());
			
	    	// bring in all the data found in the Bootstrap
			E911Tracer.getInstance().initTracers(CERUtils.getE911PackageList());
	
		}
		
		catch( E911AdminException ex )
	    {
			throw new E911AdminException("Problem in initialising LDAP (Bootstrap). Cannot continue ... "+ ex );
			
	    }
	    catch ( Exception ex )
	    {
			throw new E911AdminException("Problem in initialising LDAP (Bootstrap). Cannot continue ... "+ ex );
	    }
        
		// Global retrieval of Server Group parameters to start with- required for other interfaces
		try
		{
			E911ServerGroupParameters parameters = E911ServerGroupParameters.instance();
			parameters.init();
		}
		
	    catch( E911AdminException ex )
	    {
			throw new E911AdminException("Problem in initialising LDAP (Server Group). Cannot continue ... "+ ex );	    				
	    } 
	    catch ( Exception ex )
	    {
			throw new E911AdminException("Problem in initialising LDAP (Server Group). Cannot continue ... "+ ex );
	    }
        
		// Global get of the server parameters
		try
		{
			E911ServerManager.instance().init();
		}
		
	    catch( E911AdminException ex )
	    {
			throw new E911AdminException("Problem in initialising LDAP (Server). Cannot continue ... "+ ex );
	    }
	    catch ( Exception ex )
	    {
			throw new E911AdminException("Problem in initialising LDAP (Server). Cannot continue ... "+ ex );
	    }
        		
	}
	
}
