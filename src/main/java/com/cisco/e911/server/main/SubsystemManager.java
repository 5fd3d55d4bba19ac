package com.cisco.e911.server.main;

import com.cisco.e911.util.AppProperties;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.util.Enumeration;
import java.util.Vector;

/**
 * SubsystemManager is a class used to manage all of the different
 * subssytems used in an Application.  It initializes each of the subsystems
 * specified with the initSubsystems() method.
 */
public class SubsystemManager
{   
    public final static Class _Class = SubsystemManager.class;
    
    /**
     * The value is split on ":" into subsystem names. Each name is then itself a property key
     * whose value is the class to load.
     */
    public static final String _KEY_SUBSYSTEM_LIST = "ServerSubsystemList";
    
    // number of milliseconds to wait between initialization checks
    public static final int WAIT_TIMEOUT = 120000;
    
    /**
     * instance of class
     */
    private static SubsystemManager _instance = null;
    
    /**
     * Vector of subsystem entries to be used by this manager
     */
    private Vector _subsystemList = new Vector();
    
    //Tracer
    protected static E911TracerLog _tracer = null;
    /**
     * Private constructor; sets up the tracer.
     * 
     * @see #getInstance()
     */
    private SubsystemManager()
    {
        // The tracer is static and only set here, so it stays null until getInstance first runs;
        // hence the null checks before use.
        _tracer = E911Tracer.getInstance().newTracer(
                SubsystemEnumIf.CALLENGINE_SUBFACILITY_NAME );
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized SubsystemManager getInstance() 
    {
        if (_instance == null)
        {
            _instance = new  SubsystemManager();
        }
        return _instance;
    }
    
    synchronized int countOfSubsystems()
    {
    	return _subsystemList.size();
    }
    
	/**
	 * The order is install, initialize, wait until no subsystem is still STATE_UNINITIALIZED, then
	 * post-initialize. Any exception skips every later step, including post-initialization.
	 */
	public void init()
    {
        System.out.println("SubsystemManager init called.");
        try 
        {
            // Create instance of startup manager  
            SubsystemManager mgr = SubsystemManager.getInstance();
            
            // use subsystem manager to install the subsystems
            System.out.println("SubsystemManager: About to install subsystems...");
            if(_tracer != null)
                _tracer.info("SubsystemManager: About to install subsystems...");
            
            // Each of the two sleeps is 15000 ms, so initialization starts at least 30 s after
            // init is called.
            Thread.sleep(15000);
            mgr.installAllSubsystems();

            System.out.println("SubsystemManager: All subsystems installed...");
            if(_tracer != null)
                _tracer.info("SubsystemManager: All subsystems installed...");
            
            // now initialize all the installed subsystems
            System.out.println("SubsystemManager: About to initialize subsystems...");
            if(_tracer != null)
                _tracer.info("SubsystemManager: About to initialize subsystems...");
            Thread.sleep(15000);
            mgr.initSubsystems();
            if(_tracer != null)
                _tracer.info("SubsystemManager: All subsystems initialized..");
            
            //Make sure all subsystems are initialized before proceeding.
            try {
            	        //must verify if something is waiting, if not then there will be lost notification, 
            		// at least verify every two minutes if all subsystems are initialized
            	        while (!allSubsystemsInitialized())
            	        {
            	            // tell that we are in wait
	                        _tracer.debug("SubsystemManager: init: going into a wait so that subsystems could initialize...");
	                        // wait for all subsystems to be initialized...do not wait for more than two minutes.
	                        synchronized (this)
	                        {
	                            // wait releases this monitor so markSubsystemInitCompleted can
	                            // notifyAll. The 120000 ms (2 min) timeout makes the loop recheck
	                            // even when the notify came before this thread started waiting.
	                            this.wait(WAIT_TIMEOUT);
	                        }
            	        }
            	    } 
                    catch (InterruptedException ex)
                	{
            		    // An interrupt ends the wait, and post-initialization runs even if some
            		    // subsystems are still uninitialized.
            		    ex.printStackTrace();
                	}
            
            System.out.println("SubsystemManager: Post-Initializing all subsystems");
            if(_tracer != null)
                _tracer.info("SubsystemManager: Post-Initializing subsystems...");
            mgr.postInitSubsystems();

        	System.out.println("SubsystemManager: Post-Initialization complete");
            if(_tracer != null)
                _tracer.info("SubsystemManager: Post-Initialization complete");

        } 
        catch (Exception e) 
        {
            System.out.println("Exception: " + e.getMessage());
            _tracer.error("Exception in SubsystemManager:init " + e.getMessage());
        }
    }
    
    /**
     * postInitSubsystems: go through all the subsystems and post-initialize them
     */
    private void postInitSubsystems()
    {
        if (_subsystemList == null)
	        return;
        
        // Post-initialization follows install order. A failure is logged and the remaining
        // subsystems are still post-initialized.
        for(int i=0; i<_subsystemList.size(); i++)
        {
            try
            {
                ServerSubsystem thisSubsystem = (ServerSubsystem)_subsystemList.elementAt(i);
                _tracer.info("Post initializing subsystem: " + thisSubsystem.getName());
                thisSubsystem.postInitialize();
            }
	        catch (Exception e)
	        {
                _tracer.error("Error post-initializing subsystems: " + e.getMessage());
	        }
        }
        _tracer.info("Post-initialization of all subsystems completed");
    }
    
    /**
     * go through the list and find if any subsystem is still in STATE_UNINITIALIZED state.
     * (Subsystems change state to STATE_INITIALIZED state when they finish running 
     * their initialize methods)
     * @return false if any subsystem is in STATE_UNINITIALIZED state, else returns true
     */
    public boolean allSubsystemsInitialized()
    {
        // Same monitor as addSubsystem and markSubsystemInitCompleted. Only STATE_UNINITIALIZED
        // counts as pending, so IDLE, BUSY or WAITING all count as done. An empty list returns
        // true.
        synchronized (this) 
        {
            if (_subsystemList == null)  // if no subsystems were installed, return true
                return true;
            for(int i=0; i<_subsystemList.size(); i++)
            {
	            ServerSubsystem thisSubsystem = (ServerSubsystem)_subsystemList.elementAt(i);
	            if (thisSubsystem.getState() == SubsystemEnumIf.STATE_UNINITIALIZED)
	            {
	                return false;
	            }
            }
	        return true;
        }
    }
    
    /**
     * Adds the given subsystem to the list of subsystems to be managed
     * 
     * @param subsystem the subsystem to be added
     */
    public synchronized void addSubsystem(ServerSubsystem subsystem)
    {
        // Duplicates are matched by name and silently dropped, so the first subsystem registered
        // under a name is kept.
        if (_subsystemList == null)
            return;
        
        for(int i = 0; i < _subsystemList.size(); i++)
        {
            ServerSubsystem thisSubsystem = (ServerSubsystem)_subsystemList.elementAt(i);
            
            if (thisSubsystem.getName().equals(subsystem.getName()))
                return; // if the subsystem has been added, return
        }
        _subsystemList.addElement(subsystem);
    }
    
    /**
     * go through the list and find the subsystem, then mark it initialized
     * 
     * @param name name of the subsystem to be marked as initialized
     */
    public void markSubsystemInitCompleted(String name)
    {
        // findByName is itself synchronized, so the lookup is done before taking the lock here. An
        // unknown name changes no state and sends no notify.
        SubsystemIf system = findByName(name);
        
        synchronized (this)
        {
            if (system != null)
            {
                System.out.println("SubsystemManager: Marking initialization completed for subsystem: " + name);
                _tracer.info("SubsystemManager: Marking initialization completed for subsystem: " + name);
                // Together with notifyAll, this wakes init's wait loop so it can recheck
                // allSubsystemsInitialized.
                system.setState(SubsystemEnumIf.STATE_INITIALIZED);  // also, this is an initialized subsystem
                // before finishing, notify all...
                this.notifyAll();
            }
        }
        return;
    }
    
    /**
     * go through the list and find the subsystem
     * 
     * @param name the subsystem to be found
     * @return the subsystem
     */
    public synchronized SubsystemIf findByName(String name)
    {
        if (_subsystemList == null)
            return null;
        
        for(int i=0; i<_subsystemList.size(); i++)
        {
            ServerSubsystem thisSubsystem = 
                (ServerSubsystem)_subsystemList.elementAt(i);
            if (thisSubsystem.getName().equals(name))
                return thisSubsystem;
        }
        return null;
    }
    
    /**
     * printAllSubsystems
     */
    public void printAllSubsystems()
    {
        if (_subsystemList == null)
            return;
       
        for(int i=0; i<_subsystemList.size(); i++)
        {
            ServerSubsystem thisSubsystem = 
                (ServerSubsystem)_subsystemList.elementAt(i);
            System.out.println("Subsystem name: " + thisSubsystem.getName());
        }
    }
    
    /**
     * loadClasses
     * 
     * @param list
     * @throws Exception
     */
    protected void loadClasses(String[] list) throws Exception
    {
        // Class.forName also runs static initializers. The first failure, whether an Exception or
        // an Error, is logged and rethrown, and later classes are not loaded.
        for(int i = 0; i < list.length; i++)
        {
            try
            {
                Class.forName(list[i]);
            }
            catch (Exception e)
            {
                System.out.println("Unable successfully load class : " + 
                        list[i] + ".  Error=" + e.toString());
                _tracer.error("Unable successfully load class : " + 
                        list[i] + ".  Error=" + e.toString());
                throw e;
            }
            catch (Error err)
            {
                System.out.println("Unable successfully load class : " + 
                        list[i] + ".  Error=" + err.toString());
                _tracer.error("Unable successfully load class : " + 
                        list[i] + ".  Error=" + err.toString());
                throw err;
            } 
        }
    }
    
    /**
     * Initialize all subsystems.
     * 
     * @throws Exception
     */
    public void initSubsystems() throws Exception
    {
        // make sure the properties can be loaded
       E911ServerMain.getAppProperties();
       
       // get the singleton instance of the manager
       SubsystemManager mgr = SubsystemManager.getInstance();
       
       // Subsystems are initialized one after another on the calling thread, in list order. The
       // first exception stops the loop and is rethrown, leaving later subsystems uninitialized.
       ServerSubsystem subSystem = null;
       
       // Iterate over installed subsystems and initialize
       for (Enumeration e = _subsystemList.elements(); e.hasMoreElements();)
       {
           try 
           {
               subSystem = (ServerSubsystem)e.nextElement();
               mgr.initSubsystem(subSystem);
           } 
           catch (Exception ex)
           {
               ex.printStackTrace();
               throw ex;
           }
           
       }
    }
    
    /**
     * initSubsystem
     *   this method initializes the given subsystem
     * @param subsystem
     */
    private void initSubsystem(ServerSubsystem subsystem) 
    {
        // Returning from initialize does not change state here. init keeps waiting until the
        // subsystem's state leaves STATE_UNINITIALIZED, for example via
        // markSubsystemInitCompleted.
        if(subsystem == null) return;
        System.out.println("initSubsystem:Initializing subsystem: " + subsystem.getName());
        if(_tracer != null)
            _tracer.info("initSubsystem:Initializing subsystem: " + subsystem.getName());
        subsystem.initialize();
        System.out.println("initSubsystem:Initialization completed for subsystem: " + subsystem.getName());
        if(_tracer != null)
            _tracer.info("initSubsystem:Initialization completed. subsystem: " + subsystem.getName());
    }
       
    /**
     * Simple class which is used to start up an 
     * initialization thread for each subsystem.
     */
    public static class SubsystemInitialize extends Thread
    {
        private ServerSubsystem _serverSubsystemToInit = null;
        
        /**
         * Runs initialize on its own thread, so the caller does not block on it.
         */
        public SubsystemInitialize(ServerSubsystem sys)
        {
            _serverSubsystemToInit = sys;
        }
        
        public void run()
        {
            _serverSubsystemToInit.initialize();
        }
    }
    
    /**
     * The order of names in the property list sets the order of install, initialize,
     * post-initialize and cleanup.
     */
    public void installAllSubsystems() throws Exception
    {
        // get the properties object
       AppProperties p = null;
       
       try
       {
        p = E911ServerMain.getAppProperties();
       }
       catch (Exception e)
       {
           System.out.println("Properties file could not be loaded: " + e.getMessage());
           throw e;
       }
       
       // Obtain List of subsystems
       String[] mlist = p.getStringArray(_KEY_SUBSYSTEM_LIST, ":");
       
       // With no list, nothing is installed; init then finds an empty list and goes straight
       // through initialization and post-initialization.
       if (mlist == null)
       {
           System.out.println("No subsystem specified in properties...");
           return;
       }
       
       System.out.println("Before installing Subsystems");
       for (int i = 0; i < mlist.length; i++)
       {
           installSubsystem(mlist[i]);
       }
       return;
    }
    
    /**
     * Install the given subsystem.
     * 
     * @param mname name of subsystem
     * @throws Exception
     */
    public void installSubsystem(String mname) throws Exception
    {
        AppProperties p = E911ServerMain.getAppProperties();
        // mname is both the property key for the class name and the name the subsystem is
        // registered under.
        String mclass = p.getString(mname);
        // A name listed twice is installed only once.
        if (this.findByName(mname) == null)
        {
            // The class must have a public static no-argument getInstance returning a
            // ServerSubsystem. It is invoked with a null target because it is static.
            try 
            {
               // created singleton using reflections
               ServerSubsystem subsystem = (ServerSubsystem)Class.forName(mclass).
               	                                                  getMethod("getInstance", null).
               	                                                  invoke(null,null);

               //set this name for this subsystem
               subsystem.setName(mname);

               System.out.println("Installing subsystem : " + mclass);
               if(_tracer != null)
                   _tracer.debug("SubsystemManager: "
                           + "Installing subsystem : " + mclass);
               // install runs before registration. If it throws, the subsystem is not added and
               // the exception aborts installAllSubsystems.
               subsystem.install();

               addSubsystem(subsystem);
               
               System.out.println("SubsystemManager: added installed subsystem: " + mclass);
               if(_tracer != null)
                   _tracer.debug("SubsystemManager: "
                           + "Added installed subsystem : " + mclass);
            }
            catch (Exception e)
            {
                System.out.println("Unable successfully install subsystem : " + 
                        mname + ".  Error=" + e.toString());
                // throw this exception...
                throw e;
            }
        }
    }
    
    /**
     * Perform the clean up the subsystems associated with the application.
     */
    public synchronized void cleanupSubsystems()
    {
        try
        {
            // If properties cannot be loaded, the process exits with status 1 before any subsystem
            // is cleaned up.
            E911ServerMain.getAppProperties();
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
            System.exit(1);
        }
    
        // Iterate over installed 
        ServerSubsystem subsystem = null;
        // A failing cleanup is printed and the loop moves on to the next subsystem.
        for (Enumeration e = _subsystemList.elements(); e.hasMoreElements();)
        {
            try 
            {
               subsystem = (ServerSubsystem)e.nextElement();
               subsystem.cleanup();
            } 
            catch (Exception ex)
            {
               System.out.println("cleanup for subsystem " + 
                   subsystem.getClass() + " : " + ex.getMessage());
            }
        }        
        
    }
}
