/*
 * Brings up telephony for the server: it reads a JTAPI version table from a properties file, picks
 * a version-specific package, and loads that package's classes into a map keyed by superclass
 * name. It then opens one JTAPI provider per configured cluster seed, caches each one, and
 * registers route addresses and CTI port settings on it. Startup blocks for a bounded time until
 * providers report in. Later configuration, failover, database and route-point events are mostly
 * handled on new threads. Those threads unregister and re-register route addresses and CTI ports
 * through the shared telephony cache, the server object, and the stored emergency number and route
 * pattern.
 */
package com.cisco.e911.server.telephony;

import com.cisco.e911.aggregator.Aggregator;
import com.cisco.e911.common.peer.E911PeerFailoverListenerIf;
import com.cisco.e911.db.CERSystemParametersManager;
import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.db.E911CCMCluster;
import com.cisco.e911.db.E911CCMClusterManager;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.server.main.ServerSubsystem;
import com.cisco.e911.server.main.SubsystemManager;
import com.cisco.e911.server.serverGroup.ServerGroupManager;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.server.systemUpdate.events.E911EventDef;
import com.cisco.e911.server.telephony.media.E911MediaChannel;
import com.cisco.e911.server.telephony.media.E911MediaChannelException;
import com.cisco.e911.server.telephony.media.E911MediaResult;
import com.cisco.e911.server.telephony.media.E911PlayMessageMain;
import com.cisco.e911.util.AppProperties;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.EmptyEnumeration;
import com.cisco.e911.util.ExceptionListenerIf;
import com.cisco.e911.util.wrappers.JGLHashMap;
import com.cisco.e911.util.wrappers.JGLHashSet;
import com.cisco.jtapi.extensions.CiscoJtapiVersion;
import com.cisco.jtapi.extensions.CiscoMediaTerminal;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.telephony.Provider;

/**
 * The single instance serves as the subsystem's lifecycle hooks (initialize, postInitialize,
 * install), as a failover listener receiving active, passive and LDAP reconnect changes, and as
 * the observer that providers call back into. It also offers media and call helpers that delegate
 * to the port carried in the parameters.
 */
public class TelephonySubsystem extends ServerSubsystem implements TelephonySubsystemIf,
                                                                   E911EventDef,
                                                                   E911PeerFailoverListenerIf,
                                                                   E911ProviderObserver {
    /**
     * Private so that getInstance is the only way to build the object. The tracer is stored in a
     * static field here, so every method that logs through _tracer relies on getInstance having
     * run at least once.
     */
    private TelephonySubsystem() {
        _tracer = E911Tracer.getInstance().newTracer(SUBFACILITY_NAME);
    }

    /**
     * Needs _appProperties to be loaded first. It reads the colon-separated "Versions" list, then
     * for each entry X reads X.VERSION_EQUALTO_OR_GREATERTHAN, X.CCMTYPE and X.PACKAGE. For
     * example, "Versions=A:B" registers two E911JtapiVersion objects in that class's static
     * registry, each filled with its three values.
     */
    private void loadJtapiVersionInfo() throws E911TelephonySubsystemException {
        _tracer.info(" Entering TelephonySubsystem::loadJtapiVersionInfo() ");
        // First read what all JTAPI Versions are supported.
        String[] versionList = _appProperties.getStringArray(_JTAPI_SUPPORTED_VERSIONS, ":");
        // With no version list nothing is registered, and the thrown exception is caught and
        // logged by loadJtapiSpecificClasses, so startup continues without a version table.
        if (versionList == null) {
            _tracer.warning(" Throwing Exception.  Exiting TelephonySubsystem::loadJtapiVersionInfo() ");
            // no Jtapi versions defined
            throw new E911TelephonySubsystemException("No Jtapi versions defined");
        }
        for (int i = 0; i < versionList.length; i++) {
            String version = versionList[i];
            // The object is added to the static registry before its fields are set; the setters
            // below fill in the same instance afterwards.
            E911JtapiVersion thisVersion = new E911JtapiVersion(version);
            E911JtapiVersion.addVersion(thisVersion);

            // read the required jtapi version for this version
            String jtapiVersion = _appProperties.getString(version + "." + _JTAPI_VERSION_PROP_STRING);
            thisVersion.addJtapiVersion(jtapiVersion);

            // read the corresponding CCM version for this version
            String ccm = _appProperties.getString(version + "." + _CCM_PROP_STRING);
            thisVersion.addCCM(ccm);

            // add the corresponding package name
            String packageName = _appProperties.getString(version + "." + _PACKAGE_PROP_STRING);
            thisVersion.addPackage(packageName);
        }
        _tracer.info(" Exiting TelephonySubsystem::loadJtapiVersionInfo() ");
    }

    /**
     * Only traces the registry contents; it changes no state.
     */
    private void printJtapiVersionInfo() {
        _tracer.info(" Entering TelephonySubsystem::printJtapiVersionInfo() ");
        E911JtapiVersion version = null;
        Enumeration versions = E911JtapiVersion.getVersions();
        while (versions.hasMoreElements()) {
            _tracer.info("-------------------------------------");
            version = (E911JtapiVersion)versions.nextElement();
            _tracer.info("Version = " + version.getJtapiVersion());
            _tracer.info("CCM     = " + version.getCCM());
            _tracer.info("Package = " + version.getPackage());
        }
        _tracer.info(" Exiting TelephonySubsystem::printJtapiVersionInfo() ");
    }



    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static TelephonySubsystem getInstance() {
        return _instance == null ? (_instance = new TelephonySubsystem()) : _instance;
    }

    /**
     * Classes are loaded before startInit runs. Because startInit waits for provider registration,
     * this method returns only after every provider has reported or the registration timeout has
     * run out.
     */
    protected void initialize() {
        System.out.println("Initialize() of telephony...");
        _tracer.info(" Entering TelephonySubsystem::initialize()...");

        loadJtapiSpecificClasses();
        startInit();
        _tracer.info(" Exiting TelephonySubsystem::initialize()...");
        System.out.println("Outof TelephonySubsystem initialize()...");
    }

    /**
     * Runs its steps in a fixed order: trace the runtime JTAPI version, load the properties, build
     * the version table, resolve the package name, then scan that package's directory. Each step
     * catches and logs its own failure, so later steps still run even when earlier ones found
     * nothing.
     */
    private void loadJtapiSpecificClasses() {
        _tracer.info(" Entering TelephonySubsystem::loadJtapiSpecificClasses() ");
        String majorRelease = getCiscoJtapiVersion();
        _tracer.info("JTAPI Major Release Version = " + majorRelease);

        try {
            // If loading fails, _appProperties stays as it was, and the exception from
            // loadJtapiVersionInfo is caught by the next block.
            _appProperties = AppProperties.loadProperties(_JTAPI_VERSION_PROPERTIES);
        } catch(Exception ex) {
            _tracer.error("Error loading E911Jtapiversion.properties - " + ex.getMessage());
            ex.printStackTrace();
        }

        try {
            loadJtapiVersionInfo();
            printJtapiVersionInfo();
        } catch(Exception ex) {
            _tracer.error("Error loading JtapiVersion info - " + ex.getMessage());
            ex.printStackTrace();
        }

        // Resolving the package name also sets _jtapiMajorRelease. processFilesFromDirectory
        // relies on this through getCiscoCMString, so this call must come first.
        String packageName = getCiscoPackageName();
        try {
            // The package name becomes a directory under the E911 root. For example, package
            // "p.q.r" maps to root/p/q/r. A null package name makes replace throw, the catch below
            // logs it, and no classes are loaded.
            String path = E911Bootstrap.getE911Root() + File.separatorChar +
                          packageName.replace('.', File.separatorChar);

            File root = new File(path);
            _tracer.info("path = " + path);
            processFilesFromDirectory(root, packageName);
        } catch(Exception ex) {
            _tracer.error(ex.toString());
        }
        _tracer.info(" Exiting TelephonySubsystem::loadJtapiSpecificClasses() ");
    }

    /**
     * Also runs again from handleDBTransition and the LDAP-reconnect branch of stateChanged. It
     * resets the registration count, opens the providers, and then waits on this object's monitor.
     * The wait ends when markProviderInitialized counts every provider, when
     * markTelephonyPortsRegistered notifies, or when the timeout passes. Init is marked complete
     * in every case.
     */
    private void startInit() {
        _tracer.info(" Entering TelephonySubsystem::startInit() ");
        if (_aggObs == null) {
            ServerGroupManager.instance().addFailoverListener(this, 0);
            _aggObs = new CERAggregatorObserver();
            // Only the first call to startInit registers the listener and the observer;
            // re-initialisation after a database transition or LDAP reconnect reuses them.
            _tracer.info("Adding as Observer " + _aggObs + " to Aggregator");
            Aggregator.instance().addObserver(_aggObs);
        }
        synchronized(this) {
            // The reset is done under the same monitor that markProviderInitialized uses to
            // increment the count, so both see a consistent value.
            _numRegistered = 0;
        }

        try {
            // Both catch arms only log, so a failed provider setup still reaches the wait and
            // markInitCompleted below.
            initTelephony();
        } catch (E911TelephonySubsystemException e) {
            _tracer.error("Failed to init Telephony " + e.toString());
        } catch (Exception ex) {
            _tracer.error("Failed to init Telephony " + ex.toString());
        }

        try {
            synchronized(this) {
                // The timeout is 30000 ms per provider, as set by initTelephony; for example, 3
                // providers give 90000 ms. If initTelephony threw before setting it, the previous
                // value is used, which starts at 30000.
                wait(_maxRegistrationTimeOut);
            }
        } catch (Exception ex) {
            _tracer.error(ex.getMessage());
        }
        markInitCompleted();
        _tracer.info(" Exiting TelephonySubsystem::startInit() ");
    }

    /**
     * Joins the library's major and minor version numbers with a dot, so major 3 and minor 1 give
     * "3.1".
     */
    public String getCiscoJtapiVersion(){
        _tracer.info(" Entering TelephonySubsystem::getCiscoJtapiVersion() ");
        CiscoJtapiVersion jtapiVersion = new CiscoJtapiVersion();

        String majorVer = jtapiVersion.getMajorVersion() + "";
        String minorVer = jtapiVersion.getMinorVersion() + "";
        String verString = "";
        _tracer.debug("***************************************************");
        verString = majorVer + "." + minorVer;
        _tracer.debug("JTAPI Version String is  " + verString);
        _tracer.debug("***************************************************");
        _tracer.info(" Exiting TelephonySubsystem::getCiscoJtapiVersion() ");
        return verString;
    }

    /**
     * Overwritten when the package name is resolved. getCiscoCMString compares version entries
     * against this value.
     */
    public void setJtapiMajorRelease(String version) {
        _jtapiMajorRelease = version;
    }

    public String getJtapiMajorRelease() {
        return _jtapiMajorRelease;
    }
    
    /**
     * Reads the "SupportedCCMVersion" system parameter from the database on every call and parses
     * it as a double after trimming, so " 8.0 " gives 8.0. A value that is not numeric makes
     * parseDouble throw NumberFormatException to the caller.
     */
    public double getCallManagerVersion() {
    	
    	String cmversion = null;
		try {
			cmversion = CERSystemParametersManager.instance().getSystemParameter("SupportedCCMVersion");
		} catch (E911AdminException e) {
			_tracer.debug("exception getting ccm version number from database");
			e.printStackTrace();
		}
		
		return Double.parseDouble(cmversion.trim());
    }

    /**
     * Searches the static version registry for the entry whose JTAPI version equals
     * _jtapiMajorRelease and returns its CCM type string. processFilesFromDirectory uses that
     * string as a file-name prefix. Returns null when no entry matches.
     */
    public String getCiscoCMString(){
        _tracer.info(" Entering TelephonySubsystem::getCiscoCMString() ");
        E911JtapiVersion version = null;
        Enumeration versions = E911JtapiVersion.getVersions();
        while (versions.hasMoreElements()) {
            version = (E911JtapiVersion)versions.nextElement();
            if (_jtapiMajorRelease.equals(version.getJtapiVersion())) {
                return version.getCCM();
            }
        }
        return null;
    }

    /**
     * Keeps the runtime version if it is in the supported list. Otherwise the runtime version is
     * added, the list is re-sorted, and the neighbouring supported entry is chosen: the one before
     * it, or the one after it when it sorts first. If sort orders ascending, supported 4.0 and 5.0
     * with runtime 4.5 choose 4.0, and runtime 3.0 chooses 4.0. The chosen value is stored as the
     * major release and then used to look up the package.
     */
    public String getCiscoPackageName(){
        _tracer.info(" Entering TelephonySubsystem::getCiscoPackageName() ");
        // The enumeration is taken up front and consumed once by getPackage below.
        Enumeration versions = E911JtapiVersion.getVersions();
        String majorRelease = getCiscoJtapiVersion();
        Vector sortedVersions = E911JtapiVersion.getSupportedVersions();
        int index = sortedVersions.indexOf(majorRelease);
        if (index == -1) {
            sortedVersions.addElement(majorRelease);
            Vector resorted = E911JtapiVersion.sort(sortedVersions);
            index = resorted.indexOf(majorRelease);
            if (index == 0) {
                majorRelease = (String)resorted.elementAt(index + 1);
            } else {
                majorRelease = (String)resorted.elementAt(index - 1);
            }
        }
        _tracer.info("Corrected major release = " + majorRelease);
        setJtapiMajorRelease(majorRelease);

        _tracer.info(" Exiting TelephonySubsystem::getCiscoPackageName() ");
        return getPackage(versions, majorRelease);
    }

    /**
     * Walks the given enumeration, which it uses up, and returns the package of the first entry
     * whose JTAPI version equals comparator. Returns null if none matches.
     */
    private String getPackage(Enumeration versions, String comparator) {
        _tracer.info(" Entering TelephonySubsystem::getPackage() ");
        E911JtapiVersion version = null;
        while (versions.hasMoreElements()) {
            version = (E911JtapiVersion)versions.nextElement();
            if (comparator.equals(version.getJtapiVersion())) {
                return version.getPackage();
            }
        }
        return null;
    }

    /**
     * Handles two kinds of file in the package directory. A top-level class whose name starts with
     * the CCM type string is loaded and stored under its superclass's name, so
     * getClassOnKey(baseName) returns the version-specific subclass. A file starting with one of
     * four prefixed CMSpecificClass names is stored under the key "CMSpecificClass" when the CCM
     * version is in that prefix's range, and the matching version flags are set.
     */
    protected void processFilesFromDirectory(File root, String packageName) {
        _tracer.info(" Entering TelephonySubsystem::processFilesFromDirectory() ");
        // File.list returns null when the path is not a readable directory. The length access then
        // throws, and the catch in loadJtapiSpecificClasses logs it, so nothing is loaded.
        String[] files = root.list();
        _tracer.info("Number of files in the directory = " + files.length);
        String ccmString = getCiscoCMString();
        double ccmversion = getCallManagerVersion();
        
        _tracer.debug("ccmversion : "+ccmversion);
        // These branches only trace the range. The second and third tests compare with ==, so a
        // version between thresholds takes none of them.
        if(ccmversion >= CMSpecificClass.
         			_GREATER_THAN_EQUAL_TO_KIRRA) {
        	_tracer.debug("ccmversion : _GREATER_THAN_EQUAL_TO_KIRRA");
        }else if (ccmversion == CMSpecificClass.
     	_GREATER_THAN_EQUAL_TO_MUSTER) {
        	
        	_tracer.debug("ccmversion : _GREATER_THAN_EQUAL_TO_MUSTER");
        } else if (ccmversion == CMSpecificClass.
    	_GREATER_THAN_EQUAL_TO_RALLY) {
    	_tracer.debug("ccmversion : _GREATER_THAN_EQUAL_TO_RALLY");
    }
     // Only the Rally and Muster branches check this flag, so once an earlier file in this scan
     // has filled "CMSpecificClass", those two branches skip the rest of the files.
     boolean loadedSpecificClass = false;
        if (ccmString != null) {

            for (int i = 0; i < files.length; i++) {
                String each = files[i];
                _tracer.info("Files[" + i + "]= " + each);

                // The '$' test skips nested and anonymous class files. For example, with prefix
                // "X", "XFoo.class" loads package.XFoo, while "XFoo$1.class" and "XFoo.txt" are
                // not handled by this branch. Two files sharing a superclass leave the one listed
                // later in the map.
                if (each.startsWith(ccmString) && each.endsWith(".class") && each.indexOf("$") == -1) {
                    int index = each.indexOf(".class");
                    String value = each.substring(0, index);
                    try {
                        // A load or superclass failure is logged for this file only, and the loop
                        // moves on to the next file.
                        Class c = Class.forName(packageName + "." + value);
                        Class superClass = c.getSuperclass();
                        String key = superClass.getName();
                        _classMap.put(key, c);
                        _tracer.info("loaded KEY = " + key + " ;; CLASS = " + c.getName());
                    } catch (Exception ex) {
                        _tracer.logEvent(E911TracerLog._ERROR, "Failed to load class " + each);
                        ex.printStackTrace();
                    }
                }else if(each.startsWith("KirraCMSpecificClass")&& ccmversion >= CMSpecificClass.
         			_GREATER_THAN_EQUAL_TO_KIRRA){
                	
                	 _tracer.debug("Trying to load KirraCMSpecificClass");
                	 int index = each.indexOf(".class");
                     String value = each.substring(0, index);
                     try {
                         Class c = Class.forName(packageName + "." + value);
                         String key = "CMSpecificClass";
                         _classMap.put(key, c);
                         loadedSpecificClass = true;
                         // Sets the Kirra flag and, through the cascade, the Unison, Rally and
                         // Muster flags too.
                         setKirraOrAbove();
                     }catch (ClassNotFoundException e) {
                    	_tracer.info("EXCEPTION WHILE LOADING KIRRA SPECIFIC CLASS - " +e.getMessage());
                    	_tracer.error(_tracer.getStackTrace(e));
                	}

                }else if(each.startsWith("UnisonCMSpecificClass")&&
                		ccmversion >= CMSpecificClass._GREATER_THAN_EQUAL_TO_UNISON &&
                		ccmversion < CMSpecificClass._GREATER_THAN_EQUAL_TO_KIRRA){
                	 _tracer.debug("Trying to load UnisonCMSpecificClass");
                	 int index = each.indexOf(".class");
                     String value = each.substring(0, index);
                     try {
                         Class c = Class.forName(packageName + "." + value);
                         String key = "CMSpecificClass";
                         _classMap.put(key, c);
                         loadedSpecificClass = true;
                         
                         setUnisonOrAbove();
                     }catch (ClassNotFoundException e) {
                    	_tracer.info("EXCEPTION WHILE LOADING UNISON SPECIFIC CLASS - " +e.getMessage());
                    	_tracer.error(_tracer.getStackTrace(e));
                	}

                }else
                    if(!loadedSpecificClass && each.startsWith("RallyCMSpecificClass") && ccmversion >= CMSpecificClass.
         			_GREATER_THAN_EQUAL_TO_RALLY && ccmversion < CMSpecificClass.
         			_GREATER_THAN_EQUAL_TO_UNISON){
                	
                	 _tracer.debug("Trying to load RallyCMSpecificClass");
                	 int index = each.indexOf(".class");
                     String value = each.substring(0, index);
                     try {
                         Class c = Class.forName(packageName + "." + value);
                         String key = "CMSpecificClass";
                         _classMap.put(key, c);
                         loadedSpecificClass = true;

                         setRallyOrAbove();
                         
                     }catch (ClassNotFoundException e) {
                    	_tracer.info("EXCEPTION WHILE LOADING RALLY SPECIFIC CLASS - " +e.getMessage());
                    	_tracer.error(_tracer.getStackTrace(e));
                	}

                }else
                if(!loadedSpecificClass && each.startsWith("MusterCMSpecificClass") && ccmversion >= CMSpecificClass.
             			_GREATER_THAN_EQUAL_TO_MUSTER && ccmversion < CMSpecificClass.
             			_GREATER_THAN_EQUAL_TO_RALLY){
                    	
                    	 _tracer.debug("Trying to load MusterCMSpecificClass");
                    	 int index = each.indexOf(".class");
                         String value = each.substring(0, index);
                         try {
                             Class c = Class.forName(packageName + "." + value);
                             String key = "CMSpecificClass";
                             _classMap.put(key, c);
                             loadedSpecificClass = true;
                             
                             setMusterOrAbove();
                             
                         }catch (ClassNotFoundException e) {
                        	_tracer.info("EXCEPTION WHILE LOADING MUSTER SPECIFIC CLASS - " +e.getMessage());
                        	_tracer.error(_tracer.getStackTrace(e));
                    	}

                    }
                	

 

            }
        } else {
            _tracer.logEvent(E911TracerLog._ERROR, "CCMString is empty cann't load telephony classes...");
        }
        _tracer.debug("Class Map after loading " + _classMap);
        _tracer.info(" Exiting TelephonySubsystem::processFilesFromDirectory() ");
    }

    /**
     * Returns the shared empty enumeration when nothing has been loaded; otherwise it enumerates
     * the map's stored classes.
     */
    public Enumeration classes() {
        return (_classMap.size() < 1) ? EmptyEnumeration.getInstance() : _classMap.elements();
    }

    /**
     * The key is a superclass name such as "CMSpecificClass". Returns null when that key was never
     * stored.
     */
    public Class getClassOnKey(String key) {
        _tracer.debug("Class Map = " + _classMap);
        return (Class)_classMap.get(key);
    }

    /**
     * Returns the live map itself, so callers can change what later lookups see.
     */
    public JGLHashMap getClassMap() {
        return _classMap;
    }



    /**
     * Reports completion by subsystem name. It is called at the end of every startInit run, and
     * again from deleteCacheEntry when the last provider is removed.
     */
    private void markInitCompleted() {
        _tracer.info(" Entering TelephonySubsystem::markInitCompleted() ");
        SubsystemManager mgr = SubsystemManager.getInstance();
        if (mgr != null)
            mgr.markSubsystemInitCompleted(getName());
        _tracer.info(" Exiting TelephonySubsystem::markInitCompleted() ");
    }

    protected void postInitialize() {
        _tracer.info("Completed post initialization of TelphonySubsystem");
    }

    /**
     * Uses the same monitor as the wait in startInit, so this call ends that wait early.
     */
    public synchronized void markTelephonyPortsRegistered() {
        _tracer.info("Ports initialised ...");
        notifyAll();
    }

    protected void install() throws Exception {
        _tracer.info("Installing Telephony...");
    }

    /**
     * Runs in order: read the server object and its address, choose the emergency number (primary
     * route point on the primary server, backup route point otherwise), read the callback pattern,
     * and then open one provider per seed. The seed table maps cluster seed to engine ID. Any
     * exception is wrapped into E911TelephonySubsystemException using its toString.
     */
    private void initTelephony() throws E911TelephonySubsystemException {
        try {
            _tracer.info("Initialising Telephony ");

            _thisServer = thisServer();

            _mediaTermUDPPortBegin = getUDPPortBeginAddress();
            // The media UDP port counter restarts at the configured start on every init. If the
            // configuration read fails, the start is -1.
            _currentMediaTermUDPPort = _mediaTermUDPPortBegin;
            _localHost = InetAddress.getByName(_thisServer.getHostName());
            _emergencyNumber = (ServerGroupManager.instance().isPrimaryServer()) ? getMasterRoutePoint() :
                                                                                   getStandbyRoutePoint();

            _routeAddressPattern = getE911RouteAddressPattern();

            Hashtable seedTable = E911CCMProviderHelper.getInstance().getAllCCMSeedsForAllEngines();
            Enumeration seedList = seedTable.keys();
            _numberOfProviders = seedTable.size();

            _tracer.info("Number of Providers : " + _numberOfProviders);
            // An empty seed table stops init before the timeout is recalculated, so startInit
            // waits using the previous timeout value.
            if (_numberOfProviders == 0)
                throw new E911TelephonySubsystemException("No providers cannot proceed!");

            // Allows 30 s per provider; for example, 2 seeds give 60000 ms for startInit to wait.
            _maxRegistrationTimeOut = 30000 * _numberOfProviders;

            while (seedList.hasMoreElements()) {

                String ccmSeed = (String)seedList.nextElement();

                // initializeProvider catches its own exceptions, so a cluster that fails does not
                // stop the remaining seeds.
                initializeProvider(ccmSeed, (String)seedTable.get(ccmSeed), true);
            }
        } catch (Exception ex) {

            _tracer.error("Failed in initTelephony()" + ex.getMessage());
            ex.printStackTrace();
            throw new E911TelephonySubsystemException(ex.toString());
        }
        _tracer.info(" Exiting TelephonySubsystem::initTelephony() ");
    }

    /**
     * Serialised on _provSynch so startup and the insert threads never build providers at the same
     * time. It creates the provider and caches it under the lower-cased primary CTI manager name.
     * Then it registers route addresses: the primary server registers the emergency number and the
     * callback pattern; a backup registers only the emergency number, plus the pattern when it is
     * active. Finally it hands the CTI port range and CCM list to the provider. Returns null when
     * creation fails.
     */
    private E911JTAPIProvider initializeProvider(String clusterName, String engineID, boolean bNewEntry) {
        _tracer.info(" Entering TelephonySubsystem::initializeProvider() ");
        E911JTAPIProvider provider = null;
        try {
            synchronized (_provSynch) {
                _tracer.info("Initializing provider :" + clusterName);

                E911CCMCluster ccmCluster = E911CCMClusterManager.instance().getE911CCMCluster(clusterName, engineID, false);

                String providerName = E911CCMProviderHelper.getInstance().getPrimaryCTIManager(clusterName, engineID);
                _tracer.info("Primary CTI Manager :" + providerName);
                String providerString = "";
                // The empty defaults mean a missing CCM list still reaches setCCMListInfo, as an
                // empty array.
                String[] ccmStrArray = new String[0];
                String ctiPortBeginAddress = null;
                int numCTIPorts = 0;

                try {
                    ccmStrArray = ccmCluster.getCCMList();
                } catch (E911AdminException ex) {
                    _tracer.error("CCMList entry is missing: Exception :" + ex.getMessage());
                }


                providerString = E911CCMProviderHelper.getInstance().getProviderString(clusterName, engineID);
                _tracer.info("Provider String for CCM Cluster " + clusterName + ":" + engineID + " is " + providerString);
                // Priority is raised for provider creation. The reset to NORM_PRIORITY sits after
                // the try, so it runs even when an exception was caught.
                Thread.currentThread().setPriority(8);
                _tracer.info("Telephony thread priority set to : " + Thread.currentThread().getPriority());
                provider = createProvider(providerString, ccmCluster, bNewEntry);
                if (provider != null) {
                    String[] routeAddresses = {_emergencyNumber, _routeAddressPattern};
                    E911ProviderInfo providerInfo = new E911ProviderInfo(providerName.toLowerCase(), provider);
                    _tracer.info("Provider Name from JTAPI : " + ((Provider)provider.getImpl()).getName());
                    _tracer.info("Provider Name being added in TelephonyCache : " + providerName);
                    E911TelephonyCache.getInstance().insertEntry(providerInfo);

                    // The callback pattern goes only to a server that is primary or currently
                    // active. A backup keeps just the emergency number until stateChanged receives
                    // "active".
                    if (ServerGroupManager.instance().isPrimaryServer()) {
                        E911RoutePointManager.getInstance().registerRouteAddress(provider, routeAddresses);
                    } else {
                        E911RoutePointManager.getInstance().registerRouteAddress(provider, new String[] {_emergencyNumber});
                        if (ServerGroupManager.instance().isActive()) {
                            _tracer.debug("This server is active server at the moment, need to register RP for callbacks");
                            E911RoutePointManager.getInstance().registerRouteAddress(provider, new String[] {_routeAddressPattern});
                        }
                    }

                    try {
                        // When CTI port settings are missing, the start address stays null and the
                        // count stays 0, and those values are still passed to the provider.
                        ctiPortBeginAddress = ccmCluster.getTelephonyPortBeginAddress();
                        numCTIPorts = ccmCluster.getNumTelephonyPorts();
                    } catch (E911AdminException e) {
                        _tracer.warning("No value configured for CTI Ports, and Num CTI Ports" + e.toString());
                    }

                    provider.setCTIPortBeginAddress(ctiPortBeginAddress);
                    provider.setNumberOfCTIPorts(numCTIPorts);
                    provider.setCTIPorts(ctiPortBeginAddress, numCTIPorts);
                    provider.setCCMListInfo(ccmStrArray);

                }
            }
        } catch (Exception ex) {
            _tracer.error("Promblems in initializing Provider : " + clusterName + ex.getMessage());
            ex.printStackTrace();
        }
        _tracer.info("Completed initialization of provider");
        Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
        _tracer.info("Telephony priority reset to : " + Thread.currentThread().getPriority());
        _tracer.info(" Exiting TelephonySubsystem::initializeProvider() ");
        return provider;
    }

    /**
     * Any exception becomes a null return, which initializeProvider treats as skipping this
     * cluster.
     */
    private E911JTAPIProvider createProvider(String providerName, E911CCMCluster ccmCluster, boolean bNewEntry) {
        _tracer.info(" Entering TelephonySubsystem::createProvider() ");
        try {
            return (E911JTAPIProvider)E911ProviderManager.getInstance().jtapiProvider(providerName, this, ccmCluster, bNewEntry);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Dispatches on the command type. "CCMClusterDetails" events carry a Hashtable of provider
     * data. "ServerGroupTelephony" uses only the command ID. Any other type throws. Synchronized
     * on this object, the same monitor as startInit's wait and the media methods.
     */
    public synchronized void propertyChanged(E911Event evt) throws E911TelephonySubsystemException {
        _tracer.info(" Entering TelephonySubsystem::propertyChanged() ");
        if (evt.getCommandType().equals("CCMClusterDetails")) {
            performCCMClusterChanges(evt.getCommandId(), (Hashtable)evt.getEventData());
        } else if (evt.getCommandType().equals("ServerGroupTelephony")) {
            performServerGroupChanges(evt.getCommandId());
        } else {
            _tracer.error("Unknown event object");
            throw new E911TelephonySubsystemException("Unknown event object");
        }
        _tracer.info(" Exiting TelephonySubsystem::propertyChanged() ");
    }

    /**
     * Reads the keys oldProvider, Provider and engineID. "Add" inserts the new provider. "Delete"
     * removes the old one and logs out of it. "Modify" removes the old one without logging out and
     * then inserts the new one. Any other ID is only logged.
     */
    private void performCCMClusterChanges(String cmdID, Hashtable hashTable) {
        _tracer.info(" Entering TelephonySubsystem::performCCMClusterChanges() ");

        String oldProvider = (String)hashTable.get("oldProvider");
        String newProvider = (String)hashTable.get("Provider");
        String engineID = (String)hashTable.get("engineID");
        _tracer.info("Event Data " + hashTable);
        _tracer.info("Engine ID is  = : " + engineID);

        if (cmdID.equals("Add")) {
            _tracer.info("cmdID = Insert");
            insertCacheEntry(newProvider, engineID, true);
        } else if (cmdID.equals("Delete")) {
            _tracer.info("cmdID = Delete");
            deleteCacheEntry(oldProvider, engineID, true);
        } else if (cmdID.equals("Modify")) {
            _tracer.info("cmdID = Modify");
            _tracer.info("OldProvider = : " + oldProvider);
            _tracer.info("Seed CCM = : " + newProvider);
            updateCacheEntry(newProvider, oldProvider, engineID);
        } else {
            _tracer.error("Bad command ID for CCMCluster changes");
        }

        _tracer.info(" Exiting TelephonySubsystem::performCCMClusterChanges() ");
    }



    /**
     * Only "Modify" is handled, on its own thread, so the event caller is not held up. For each
     * cached provider, a changed emergency number is registered before the old one is
     * unregistered. On an active server the callback pattern is swapped the same way. The stored
     * values are updated after the loop, and the UDP counter is reset only when the configured
     * start has changed.
     */
    private void performServerGroupChanges(String cmdID) {
        _tracer.debug("--> performServerGroupChanges");
        if (cmdID.equals("Modify")) {
            new Thread(new Runnable() {
                public void run() {
                    // The provider count is read once, and providers are then fetched by position
                    // in the cache.
                    int numProviders = E911TelephonyCache.getInstance().getNumberOfProviders();
                    String oldRtPattern = _routeAddressPattern;
                    String rtAddrPattern = getE911RouteAddressPattern();
                    String emergencyNumber = (ServerGroupManager.instance().isPrimaryServer()) ? getMasterRoutePoint() : getStandbyRoutePoint();
                    E911JTAPIProvider provider = null;
                    for (int i = 0; i < numProviders; i++) {
                        provider = E911TelephonyCache.getInstance().getEntryOnLocation(i);
                        _tracer.debug("Applying ServerGroupChanges for Provider " + provider);
                        // The comparison is against the stored number, which is updated only after
                        // the loop, so every provider in the loop is compared with the same old
                        // value.
                        if (!emergencyNumber.equals(_emergencyNumber)) {
                            _tracer.info("Emergency Route Point Changed from " + _emergencyNumber + " to " + emergencyNumber);
                            _tracer.info("Registering New RP " + emergencyNumber);
                            E911RoutePointManager.getInstance().registerRouteAddress(provider, new String[] {emergencyNumber});
                            _tracer.info("Unregistering Old RP " + _emergencyNumber + " for Provider " + provider.getName());
                            E911RoutePointManager.getInstance().unRegisterRouteAddress(provider, new String[] {_emergencyNumber});
                        }

                        if (ServerGroupManager.instance().isActive()) {
                            E911RoutePointManager.getInstance().registerRouteAddress(provider, new String[] {rtAddrPattern});
                            _tracer.info("Unregistering  PSAP Call Back Old RP " + oldRtPattern + " for Provider " + provider.getName());
                            E911RoutePointManager.getInstance().unRegisterRouteAddress(provider, new String[] {oldRtPattern});
                        }
                    }
                    // Writing through getInstance() and writing the field directly reach the same
                    // singleton's fields.
                    getInstance()._routeAddressPattern = rtAddrPattern;
                    _emergencyNumber = emergencyNumber;
                    int mediaTermUDPPort = getUDPPortBeginAddress();
                    if (mediaTermUDPPort != getInstance()._mediaTermUDPPortBegin) {
                        getInstance()._mediaTermUDPPortBegin = mediaTermUDPPort;
                        getInstance()._currentMediaTermUDPPort = getInstance()._mediaTermUDPPortBegin;
                    }
                }
            }, "ServerGroupChangesThread").start();
        } else {
            _tracer.error("Bad command ID for ServerGroup changes");
        }
        _tracer.info(" Exiting TelephonySubsystem::performCCMClusterChanges() ");
    }

    /**
     * Does nothing for a null or blank name. It stops the provider's retry thread first, then
     * unregisters: both route addresses and the CTI ports on a primary or active server, or only
     * the emergency number on a backup. It then removes the cache entry. When logOut is true it
     * also logs out of the provider, and marks init complete once the cache is empty. The "Modify"
     * path passes false, so the provider session is kept.
     */
    private void deleteCacheEntry(String entryName, String engineID, boolean logOut) {
        _tracer.info(" Entering TelephonySubsystem::deleteCacheEntry() ");
        try {
            E911JTAPIProvider provider = null;
            String[] routeAddresses = null;

            _tracer.info("ProviderInfo to be deleted for CCM Cluster: " + entryName);


            if ((entryName != null) && (!entryName.trim().equals(""))) {
//            	Abort retry thread for this particular provider
                try {
                	E911ProviderManager.getInstance().abortProviderRetry(entryName);
                } catch(E911TelephonySubsystemException ex) {
                	_tracer.info("Failed to abort Provider Retry Thread " + ex.getMessage());
                	ex.printStackTrace();
                }

                provider = E911TelephonyCache.getInstance().getEntry(entryName);
                _tracer.debug("E911TelephonyCache.getInstance().getEntry() " + provider);
                if (ServerGroupManager.instance().isPrimaryServer() || ServerGroupManager.instance().isActive()) {
                    routeAddresses = new String[] {_emergencyNumber, _routeAddressPattern};
                    _tracer.info(" Unregistering the RPs and CTI Ports...on Active Server ");
                    E911RoutePointManager.getInstance().unRegisterRouteAddress(provider, routeAddresses);
                    unRegisterCTIPorts(_thisServer, provider);
                } else {
                    _tracer.info("Unregistering the RPs and CTI Ports...on Backup Server");
                    E911RoutePointManager.getInstance().unRegisterRouteAddress(provider, new String[] {_emergencyNumber});
                }

                _tracer.debug("Deleting E911TelephonyCache for " + entryName);
                E911TelephonyCache.getInstance().deleteEntry(entryName);

                if (logOut) {
                    try {
                        if (provider != null) {
                            E911ProviderManager.getInstance().jtapiProviderLogout(entryName, provider, this);
                        }
                    } catch (E911TelephonySubsystemException ex) {
                        ex.printStackTrace();
                        _tracer.error(ex.getMessage());
                    }

                    if (E911TelephonyCache.getInstance().getNumberOfProviders() < 1)
                        markInitCompleted();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            _tracer.error(ex.getMessage());
        }
        _tracer.info(" Exiting TelephonySubsystem::deleteCacheEntry() ");
    }

    /**
     * The arguments are copied into final locals so the anonymous thread can use them. The thread
     * builds the provider, then looks it up again in the cache under the primary CTI manager name.
     * On a primary or active server it registers CTI ports and polls every WAIT_TIMEOUT (12 s)
     * until the ports are registered or are no longer valid. This method returns as soon as the
     * thread has started.
     */
    private void insertCacheEntry(String entryNameStr, String engineID, boolean bNewEntry) {
        _tracer.info(" Entering TelephonySubsystem::insertCacheEntry() ");
        try {
            final String entryName = entryNameStr;
            final String engID = engineID;
            final boolean newFlag = bNewEntry;
            if ((entryName != null) && (!entryName.trim().equals(""))) {
                new Thread(new Runnable() {
                    public void run() {
                        _tracer.debug("insertCacheEntry Thread started");
                        E911JTAPIProvider provider = initializeProvider(entryName, engID, newFlag);
                        _tracer.debug("Provider Object is " + provider);
                        String defaultCTIMgr = E911CCMProviderHelper.getInstance().getPrimaryCTIManager(entryName, engID);
                        provider = E911TelephonyCache.getInstance().getEntry(defaultCTIMgr);
                        _tracer.debug("Provider Object now is " + provider);
                        if (provider != null) {
                            if (ServerGroupManager.instance().isPrimaryServer() || ServerGroupManager.instance().isActive()) {
                                try {
                                    _tracer.debug("Primary Server. So register CTI Ports");
                                    registerCTIPorts(_thisServer, provider);

                                    while (!_thisServer.queryTelephonyPortsRegisteredForProvider(provider) &&
                                            _thisServer.queryPortsValidForProvider(provider)) {
                                        Thread.sleep(WAIT_TIMEOUT);
                                    }
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                } catch(Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }, "CacheEntryInsertThread").start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        _tracer.info(" Exiting TelephonySubsystem::insertCacheEntry() ");
    }

    /**
     * The delete runs synchronously, so the old entry and its registrations are gone before the
     * insert thread is started.
     */
    private void updateCacheEntry(String newEntry, String oldEntry, String engId) {
        _tracer.info(" Entering TelephonySubsystem::updateCacheEntry() ");
        deleteCacheEntry(oldEntry, engId, false);
        insertCacheEntry(newEntry, engId, false);
        _tracer.info(" Exiting TelephonySubsystem::updateCacheEntry() ");
    }

    public String getEmergencyNumber() {
        return _emergencyNumber;
    }

    /**
     * Releases the port manager's resources for every cached provider. Route addresses and cache
     * entries are left in place.
     */
    public void destroy() {
        _tracer.info(" Entering TelephonySubsystem::destroy() ");
        Enumeration providers = E911TelephonyCache.getInstance().getEntries();
        while (providers.hasMoreElements()) {
            E911TelephonyPortManager.instance().dispose(((E911ProviderInfo)providers.nextElement()).getJTAPIProvider());
        }
        _tracer.info(" Exiting TelephonySubsystem::destroy() ");
    }

    /**
     * Registers a single address instead of the whole port range. Callers get the registerer
     * object back.
     */
    protected E911TelephonyPortRegisterer registerSingleCTIPort(E911TelephonyServer thisServer, E911ProviderIf provider, String address) throws E911TelephonySubsystemException {
        _tracer.info(" Entering TelephonySubsystem::registerSingleCTIPort() ");
        _tracer.info("Registering ports for : " + thisServer + " with " + provider);
        return new E911TelephonyPortRegisterer(thisServer, provider, address);
    }

    /**
     * Returns the registerer so callers such as stateChanged can store it on the provider and
     * abort it later.
     */
    protected E911TelephonyPortRegisterer registerCTIPorts(E911TelephonyServer thisServer, E911ProviderIf provider) throws E911TelephonySubsystemException {
        _tracer.info(" Entering TelephonySubsystem::registerCTIPorts() ");
        _tracer.info("Registering ports for : " + thisServer + " with " + provider);
        return new E911TelephonyPortRegisterer(thisServer, provider);
    }

    protected void unRegisterCTIPorts(E911TelephonyServer thisServer, E911ProviderIf provider) {
        _tracer.info(" Entering TelephonySubsystem::unRegisterCTIPorts() ");
        _tracer.info("Unregistering ports for : " + thisServer + " with " + provider);
        // Unregistration runs on its own thread, named after the provider, so the caller does not
        // block.
        new Thread(new E911TelephonyPortsUnregisterer(thisServer, provider), "TelephonyPortUnregisterer_" + provider).start();
    }

    /**
     * A backup server that is not active holds only the emergency number, so only that is
     * unregistered. Otherwise both route addresses and the CTI ports are released. In both cases
     * every entry is removed from the cache by provider name.
     */
    public void cleanup() {
        _tracer.info("Entering TelephonySubsystem::cleanup()");
        E911JTAPIProvider provider = null;
        Enumeration providers = E911TelephonyCache.getInstance().getEntries();
        if (!ServerGroupManager.instance().isPrimaryServer() && !ServerGroupManager.instance().isActive()) {
            while (providers.hasMoreElements()) {
                provider = ((E911ProviderInfo)providers.nextElement()).getJTAPIProvider();
                E911RoutePointManager.getInstance().unRegisterRouteAddress(provider, new String[] {_emergencyNumber});
                E911TelephonyCache.getInstance().deleteEntry(provider.getName());
            }
        } else {
            String[] routeAddresses = {_emergencyNumber, _routeAddressPattern};
            while (providers.hasMoreElements()) {
                provider = ((E911ProviderInfo)providers.nextElement()).getJTAPIProvider();
                E911RoutePointManager.getInstance().unRegisterRouteAddress(provider, routeAddresses);
                unRegisterCTIPorts(_thisServer, provider);
                E911TelephonyCache.getInstance().deleteEntry(provider.getName());
            }
        }
        _tracer.info(" Exiting TelephonySubsystem::cleanup() ");
    }

    /**
     * Returns null when the server group parameters cannot be read.
     */
    public String getE911RouteAddressPattern() {
        _tracer.info(" Entering TelephonySubsystem::getE911RouteAddressPattern() ");
        try {
            return E911ServerGroupParameters.instance().getANIRoutePointPattern();
        } catch (E911AdminException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Returns -1 when the parameter cannot be read. initTelephony and performServerGroupChanges
     * then use that value as the UDP start.
     */
    public int getUDPPortBeginAddress() {
        _tracer.info(" Entering TelephonySubsystem::getUDPPortBeginAddress() ");
        try {
            return E911ServerGroupParameters.instance().getMediaTermUDPPortBegin();
        } catch (E911AdminException ex) {
            ex.printStackTrace();
            return -1;
        }
    }

    public String getMasterRoutePoint() {
        _tracer.info(" Entering TelephonySubsystem::getMasterRoutePoint() ");
        try {
            return E911ServerGroupParameters.instance().getPrimaryRoutePoint();
        } catch (E911AdminException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * When the server group parameter cannot be read, it falls back to the bootstrap's backup
     * route point, which in turn gives null on failure.
     */
    public String getStandbyRoutePoint() {
        _tracer.info(" Entering TelephonySubsystem::getStandbyRoutePoint() ");
        try {
            return E911ServerGroupParameters.instance().getBackupRoutePoint();
        } catch (E911AdminException ex) {
        	_tracer.error("Exception :" + ex.getMessage());
        	return getDefaultBackupRoutePoint();
        }
    }

    public String getDefaultBackupRoutePoint() {
        _tracer.info("Entering TelephonySubsystem::getDefaultBackupRoutePoint() ");
        try {
            return E911Bootstrap.instance().getBackupRoutePoint();
        } catch (E911AdminException ex) {
        	ex.printStackTrace();
        	return null;
        }
    }

    public String getE911NumberToBeStripped() {
        _tracer.info(" Entering TelephonySubsystem::getE911NumberToBeStripped() ");
        try {
            return E911ServerGroupParameters.instance().getANIDigitStripPattern();
        } catch (E911AdminException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Returns 0xB8 when the server group parameter cannot be read.
     */
    public int getIPTypeOfService() {
        try {
            return E911ServerGroupParameters.instance().getTypeOfService();
        } catch (E911AdminException ex) {
            ex.printStackTrace();
            return 0xB8;
        }
    }

    /**
     * Defaults to playing the prompt once when the parameter cannot be read.
     */
    public int getOnsiteAlertPromptRepeatCount() {
        try {
        	return E911ServerGroupParameters.instance().getPromptRepeatCount();
        } catch (E911AdminException ex) {
        	ex.printStackTrace();
        	return 1;
        }
    }

    /**
     * Maps the -1 failure result to an E911MediaChannelException. A successful call moves the
     * static channel counter up by one.
     */
    public synchronized void createChannel(E911MediaParams mediaParams) throws E911MediaChannelException {
        if (createChannelInternal(mediaParams.getTapiPort()) == -1) {
            throw new E911MediaChannelException("Exception while creatingChannel ");
        }
    }

    /**
     * The counter is changed only under the _channelCount lock, which destroyChannelInternal and
     * decrementChannelCount also use. It is incremented only when the port reports that the
     * channel was created.
     */
    private int createChannelInternal(E911TapiPort port) {
        int i = 0;
        synchronized (_channelCount) {
            i = port.createMediaChannel(null) ? ++_channelID : -1;
        }
        return i;
    }

    /**
     * Starts the prompt on a separate thread and returns without waiting for playback. Only
     * exceptions raised while starting it are wrapped as E911MediaChannelException.
     */
    public synchronized void playPrompt(final E911MediaParams mediaParams, final String[] extn, final boolean synchronous) throws
        E911MediaChannelException {
        try {
            _tracer.debug("playPrompt");
            playPromptInternal(mediaParams.getTapiPort(), extn, synchronous);
        } catch(Exception ex) {
            throw new E911MediaChannelException("Playprompt failure bacause : " + ex.toString());
        }
    }

    /**
     * The thread stores a new player on the port and runs it on the port's media channel. The call
     * is hung up (on-hook processing, then disconnect) unless a hold was requested (any value
     * other than -1) and the result code is 4. For example, result 4 with hold 0 keeps the call
     * up, while result 4 with hold -1 drops it.
     */
    private void playPromptInternal(E911TapiPort port, String[] extnNumbers, boolean synchronous) {
        try {
            final E911TapiPort tPort = port;
            final String[] strExtnNums = extnNumbers;
            Runnable r = new Runnable() {
                public void run() {
                    tPort._e911MediaMenuInvoker = new E911PlayMessageMain(strExtnNums);
                    E911MediaResult result = tPort._e911MediaMenuInvoker.invoke(tPort._e911MediaChannel);

                    if (tPort.isHoldRequested() == -1 || result.getResult() != 4) {
                        tPort.processOnhookEvent(tPort.getCalledID());
                        tPort.disconnectCall(tPort.getTerminal());
                        _tracer.info("Disconnecting security call from : " + tPort.getName());
                    }
                }
            };

            Thread t = new Thread(r);
            t.start();

        } catch(Exception ex) {
            _tracer.error(ex.toString());
        }
    }

    /**
     * Returns once the worker thread has started, so "Channel destroyed" is logged before the
     * channel is actually destroyed.
     */
    public synchronized void destroyChannel(E911MediaParams mediaParams) throws E911MediaChannelException {
        try {
            _tracer.debug("Destroy channel");
            destroyChannelInternal(mediaParams.getTapiPort());
        }catch (Exception ex) {
            throw new E911MediaChannelException("Exception while destroying media channel : " + ex.toString() );
        }
        _tracer.debug("Channel destroyed");
    }

    /**
     * The channel counter is decremented even when the port has no channel, and it happens before
     * the port is released. Any failure is printed and left to the thread.
     */
    private void destroyChannelInternal(E911TapiPort p) {
        final E911TapiPort port = p;
        new Thread(new Runnable() {
            public void run() {
                try {
                    final E911MediaChannel ch = port.getMediaChannel();
                    if ( ch != null ) {
                        ch.destroy();
                    }
                    synchronized (_channelCount) {
                        --_channelID;
                    }
                    port.release();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Lets other code lower the channel counter under the same lock as creation and destruction.
     */
    public void decrementChannelCount() {
    	 synchronized (_channelCount) {
             --_channelID;
         }
    }

    /**
     * dropCallInternal catches disconnect failures itself, so this wrapper only sees exceptions
     * from reading the call parameters.
     */
    public synchronized void dropCall(E911CallParams callParams) throws E911CallRouterException {
        try {
            _tracer.debug("Drop call...");
            dropCallInternal(callParams.getTapiPort(), callParams.getCiscoMediaTerminal());


        }catch (Exception ex) {
            throw new E911CallRouterException("Drop call failure : " + ex.toString() );
        }
        _tracer.debug("Call Dropped");
    }

    private void dropCallInternal(E911TapiPort port, CiscoMediaTerminal terminal) {
        try {
            port.disconnectCall(terminal);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes the event-log message under key "Msg3", followed by the provider name.
     */
    public void providerShutdown(E911ProviderIf provider) {
        String[] msgs = _tracer.getMessageForEventLog("Msg3");
        _tracer.logEvent(msgs, " " + provider.getName());
    }

    /**
     * Same as providerShutdown but uses message key "Msg4".
     */
    public void providerInService(E911ProviderIf provider) {
        String[] msgs = _tracer.getMessageForEventLog("Msg4");
        _tracer.logEvent(msgs, " " + provider.getName());
    }

    /**
     * Delegates the alert call and prompts to the onsite alert notifier. Any exception becomes
     * E911CallRouterException.
     */
    public synchronized void initCallAndPlayMessage(String secNumber, String providerName,
        String[] promptNames, ExceptionListenerIf listener) throws E911CallRouterException {
       try {
           _tracer.info(" Entering TelephonySubsystem::initCallAndPlayMessage() ");
           E911OnsiteAlertNotification.getInstance().alertOnsiteSecurity(secNumber, providerName, promptNames, listener);
       } catch (Exception ex) {
             throw new E911CallRouterException(ex.toString());
       }
    }

    public String getProviderToUse(String providerName) {
        return E911OnsiteAlertNotification.getInstance().getProviderToUse(providerName);
    }

    /**
     * On a new thread: take a snapshot of the cache, wait the CTI reconnect timeout, and fetch the
     * current primary providers. Each old entry is unregistered and removed, and providers no
     * longer in the list are logged out. Then the cache is cleared and startInit runs again,
     * blocking up to the registration timeout. Finally, on a primary or active server, ports are
     * registered and polled for each new provider. Returns early if no server object was ever set.
     */
    public synchronized void handleDBTransition() {
        _tracer.info(" Entering TelephonySubsystem::handleDBTransition() ");
        new Thread(new Runnable() {
            public void run() {
                // The snapshot is copied into a vector so later deleteEntry calls do not change
                // the list being walked.
                Vector v = new Vector();
                Enumeration providers = E911TelephonyCache.getInstance().getEntries();
                while (providers.hasMoreElements()) {
                    v.addElement(providers.nextElement());
                }
                if (_thisServer == null)
                    return;

                try {
                    _tracer.info("Inside TelephonySubsystem.handleDBTransition()");
                    // we need to unreister all resources first...
                    _tracer.info("Ports are under recovery.. will re-initialize in 3 mins");
                    String oldRtPattern = _routeAddressPattern;
                    // The pattern is refreshed before the sleep, but unregistration below uses the
                    // old pattern, because that is what the providers currently hold.
                    _routeAddressPattern = getE911RouteAddressPattern();

                    final String[] routeAddresses = {_emergencyNumber, oldRtPattern};
                    E911JTAPIProvider provider = null;
                    int recTime = E911TelephonyBootstrap.getInstance().getCTIReconnectTimeOut();
                    _tracer.info("CTI ReconnectTimeOut in ms = " + recTime);
                    Thread.sleep(recTime);
                    Vector newCCMList = E911CCMProviderHelper.getInstance().getAllPrimaryProviders();

                    if (!(ServerGroupManager.instance().isPrimaryServer() || ServerGroupManager.instance().isActive())) {
                        for (int i = 0; i < v.size(); i++) {
                            provider = ((E911ProviderInfo)v.elementAt(i)).getJTAPIProvider();
                            E911RoutePointManager.getInstance().unRegisterRouteAddress(provider, new String[] {_emergencyNumber});
                            E911TelephonyCache.getInstance().deleteEntry(provider.getName());
                            String provName = provider.getJtapiClusterName();

                            // A provider is logged out only when its cluster name is missing from
                            // the new primary provider list; otherwise its session is reused by
                            // the reinit.
                            if (!newCCMList.contains(provName)) {
                                _tracer.info("Provider has been deleted.. hence " +
                                             "logging out from Backup " + provName);
                                E911ProviderManager.getInstance().jtapiProviderLogout(provName, provider, getInstance());
                            }
                        }
                    } else {
                        for (int i = 0; i < v.size(); i++) {
                            provider = ((E911ProviderInfo)v.elementAt(i)).getJTAPIProvider();
                            E911RoutePointManager.getInstance().unRegisterRouteAddress(provider, routeAddresses);
                            unRegisterCTIPorts(_thisServer, provider);
                            E911TelephonyCache.getInstance().deleteEntry(provider.getName());
                            String provName = provider.getJtapiClusterName();

                            if (!newCCMList.contains(provName)) {
                                _tracer.info("Provider has been deleted.. hence " +
                                             "logging out from Primary " + provName);
                                E911ProviderManager.getInstance().jtapiProviderLogout(provName, provider, getInstance());
                            }

                        }
                    }
                    E911TelephonyCache.getInstance().clearAllProviders();
                    _tracer.info("**** RE-INITIALISING TELEPHONY ***");
                    // Runs on this worker thread. The wait inside startInit needs this object's
                    // monitor, which it takes itself.
                    startInit();

                    _tracer.info("Re-initialising ports...");
                    try {

                        if (ServerGroupManager.instance().isPrimaryServer() || ServerGroupManager.instance().isActive()) {

                            Enumeration prs = E911TelephonyCache.getInstance().getEntries();
                            while (prs.hasMoreElements()) {

                                E911JTAPIProvider pr = ((E911ProviderInfo)prs.nextElement()).getJTAPIProvider();
                                _tracer.info("Re-initialising ports with provider :" + pr.getName());
                                registerCTIPorts(_thisServer, pr);

                                // Polls every 12 s. It stops when the ports are registered or when
                                // the server reports them as no longer valid.
                                while (!_thisServer.queryTelephonyPortsRegisteredForProvider(pr) &&
                                        _thisServer.queryPortsValidForProvider(pr)) {
                                    Thread.sleep(WAIT_TIMEOUT);
                                }

                            }


                        }
                    } catch (E911TelephonySubsystemException e) {
                        _tracer.error(e.toString());
                    } catch (Exception ex) {
                        _tracer.error(ex.toString());
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                _tracer.info("Out of stateChanged()");
            }
        }, "HandleDBTransitionThread").start();
        _tracer.info(" Exiting TelephonySubsystem::handleDBTransition() ");
    }

    /**
     * Runs on a new thread. On "active" it registers the callback pattern and CTI ports for each
     * provider, stores the registerer on the provider so "passive" can abort it, polls until
     * registered, and then removes it. On "passive" it aborts any stored registerer and
     * unregisters the pattern and ports. Either branch then records the new state. "ldapReconnect"
     * repeats the handleDBTransition sequence.
     */
    public synchronized void stateChanged(PropertyChangeEvent ev) {
        _tracer.info(" Entering TelephonySubsystem::stateChanged() ");
        final PropertyChangeEvent event = ev;

        new Thread(new Runnable() {
             public void run() {
                 Vector v = new Vector();
                 // The pattern is read fresh at thread start. The active and passive branches use
                 // this value, not the stored _routeAddressPattern.
                 String routeAddressPattern = getE911RouteAddressPattern();
                 Enumeration providers = E911TelephonyCache.getInstance().getEntries();
                 while (providers.hasMoreElements()) {
                     v.addElement(providers.nextElement());
                 }

                 if (_thisServer == null)
                     return;


                 try {
                     if (event.getPropertyName().equals("active")) {
                         _tracer.info("Telephony received ACTIVE event");
                         E911JTAPIProvider provider = null;

                         for (int i = 0; i < v.size(); i++) {
                             provider = ((E911ProviderInfo)v.elementAt(i)).getJTAPIProvider();
                             E911RoutePointManager.getInstance().registerRouteAddress(provider, new String[] {routeAddressPattern});
                             E911TelephonyPortRegisterer reg = registerCTIPorts(_thisServer, provider);
                             provider.addRegistrationThread(reg);
                             _tracer.info("Added the telephony port registerer : " + reg);
                             try {
                                 while (!_thisServer.queryTelephonyPortsRegisteredForProvider(provider) &&
                                        _thisServer.queryPortsValidForProvider(provider)) {
                                     Thread.sleep(WAIT_TIMEOUT);
                                 }
                             } catch (InterruptedException ex) {
                                 ex.printStackTrace();
                             }
                             _tracer.info("completed the registration of ports with the provider : " + provider.getName());
                             _tracer.info("Removing the thread entry from hash table");
                             provider.removeRegistrationThread();
                         }
                         _thisServer.setState("active");
                     } else if (event.getPropertyName().equals("passive")) {
                         _tracer.info("Telephony received PASSIVE event");
                         for (int i = 0; i < v.size(); i++) {
                             E911JTAPIProvider provider = ((E911ProviderInfo)v.elementAt(i)).getJTAPIProvider();
                             try {
                                 // When no registerer is stored, the resulting exception is
                                 // logged, and unregistration still goes ahead.
                                 E911TelephonyPortRegisterer reg  = provider.removeRegistrationThread();
                                 reg.abort();
                                 _tracer.info("Registration thread interrupted");
                             }catch (Exception ex ) {
                                 ex.printStackTrace();
                                 _tracer.error("Error while interrupting registration - " + ex.getMessage());
                             }
                             E911RoutePointManager.getInstance().unRegisterRouteAddress(provider, new String[] {routeAddressPattern});
                             unRegisterCTIPorts(_thisServer, provider);
                         }
                         _thisServer.setState("passive");
                     } else if (event.getPropertyName().equals("ldapReconnect")) {
                         _tracer.info("Telephony received LDAP RECONNECT event");
                         // we need to unreister all resources first...
                         _tracer.info("Ports are under recovery.. will re-initialize in 3 mins");
                         String oldRtPattern = _routeAddressPattern;
                         _routeAddressPattern = getE911RouteAddressPattern();

                         final String[] routeAddresses = {_emergencyNumber, oldRtPattern};
                         E911JTAPIProvider provider = null;
                         int recTime = E911TelephonyBootstrap.getInstance().getCTIReconnectTimeOut();
                         _tracer.info("CTI ReconnectTimeOut in ms = " + recTime);
                         Thread.sleep(recTime);
                         Vector newCCMList = E911CCMProviderHelper.getInstance().getAllPrimaryProviders();

                         if (!(ServerGroupManager.instance().isPrimaryServer() || ServerGroupManager.instance().isActive())) {
                             for (int i = 0; i < v.size(); i++) {
                                 provider = ((E911ProviderInfo)v.elementAt(i)).getJTAPIProvider();
                                 E911RoutePointManager.getInstance().unRegisterRouteAddress(provider, new String[] {_emergencyNumber});
                                 E911TelephonyCache.getInstance().deleteEntry(provider.getName());
                                 String provName = provider.getJtapiClusterName();

                                 if (!newCCMList.contains(provName)) {
                                     _tracer.info("Provider has been deleted.. hence " +
                                                  "logging out from Backup " + provName);
                                     E911ProviderManager.getInstance().jtapiProviderLogout(provName, provider, getInstance());
                                 }
                             }
                         } else {
                             for (int i = 0; i < v.size(); i++) {
                                 provider = ((E911ProviderInfo)v.elementAt(i)).getJTAPIProvider();
                                 E911RoutePointManager.getInstance().unRegisterRouteAddress(provider, routeAddresses);
                                 unRegisterCTIPorts(_thisServer, provider);
                                 E911TelephonyCache.getInstance().deleteEntry(provider.getName());
                                 String provName = provider.getJtapiClusterName();

                                 if (!newCCMList.contains(provName)) {
                                     _tracer.info("Provider has been deleted.. hence " +
                                                  "logging out from Primary " + provName);
                                     E911ProviderManager.getInstance().jtapiProviderLogout(provName, provider, getInstance());
                                 }
                             }
                         }
                         E911TelephonyCache.getInstance().clearAllProviders();
                         _tracer.info("**** Re-initialising Telephony ***");
                         startInit();

                         _tracer.info("Re-initialising ports...");
                         try {
                             if (ServerGroupManager.instance().isPrimaryServer() || ServerGroupManager.instance().isActive()) {

                                 Enumeration prs = E911TelephonyCache.getInstance().getEntries();
                                 while (prs.hasMoreElements()) {
                                     E911JTAPIProvider pr = ((E911ProviderInfo)prs.nextElement()).getJTAPIProvider();
                                     _tracer.info("Re-initialising ports with provider :" + pr.getName());
                                     registerCTIPorts(_thisServer, pr);
                                     while (!_thisServer.queryTelephonyPortsRegisteredForProvider(pr) &&
                                             _thisServer.queryPortsValidForProvider(pr)) {
                                         Thread.sleep(WAIT_TIMEOUT);
                                     }

                                 }


                             }
                         } catch (E911TelephonySubsystemException e) {
                             _tracer.error(e.toString());
                         } catch (Exception ex) {
                             _tracer.error(ex.toString());
                         }
                     }
                 } catch (Exception ex) {
                     ex.printStackTrace();
                 }
                 _tracer.info("Out of stateChanged()");
             }
         }, "StateChangedThread").start();
        _tracer.info(" Exiting TelephonySubsystem::stateChanged() ");
    }

    /**
     * Makes the inherited setChanged available to outside callers.
     */
    public void setNotify() {
        setChanged();
    }

    public void dispatchCallEvent(E911CallRouterIf callRouter, String eventNameStr,
                                  Object data) {

        _tracer.info(" Entering TelephonySubsystem::dispatchCallEvent");
        // Only enqueues the event name and data on the notifier. The router argument is not passed
        // along.
        CallEventNotifier.getInstance().enqueue(new CallEvent(eventNameStr, data));
        _tracer.info(" Exiting TelephonySubsystem::dispatchCallEvent");
    }

    public E911TracerLog tracer() {
        return _tracer;
    }

    /**
     * Set by initTelephony from the server's host name; null until then.
     */
    public InetAddress getLocalHost() {
        return _localHost;
    }

    /**
     * Returns the current port and moves the counter forward by 2. With a start of 1000, calls
     * return 1000, 1002, 1004, and so on. The counter restarts when init or a server group change
     * resets it.
     */
    public int getNextUdpPort() {
        _tracer.info("Entering TelephonySubsystem::getNextUdpPort()");
        int ret = _currentMediaTermUDPPort;
        _currentMediaTermUDPPort += 2;
        return ret;
    }

    public E911TelephonyServer thisServer() {
        return E911TelephonyServer.getInstance();
    }

    /**
     * Counts provider callbacks. Only the call that makes the count equal _numberOfProviders wakes
     * startInit. For example, with 3 providers the third call notifies, and a fourth call does not
     * notify again.
     */
    public synchronized void markProviderInitialized() {
        _tracer.info(" Entering TelephonySubsystem::markProviderInitialized() ");
        ++_numRegistered;
        if (_numRegistered == _numberOfProviders)
            notifyAll();
        _tracer.info(" Exiting TelephonySubsystem::markProviderInitialized() ");
    }

    public void processDiscoveryDoneEvent() {
        _tracer.info(" Entering TelephonySubsystem::processDiscoveryDoneEvent() ");
        Thread duplicateProviderThread = new Thread(new DuplicateProviderEliminator(),
                                                    "DuplicateProviderEliminator");
        duplicateProviderThread.start();
        _tracer.info(" Exiting TelephonySubsystem::processDiscoveryDoneEvent() ");
    }

    /**
     * Logs out providers that the cache holds more than once under different addresses of the same
     * cluster. It is started both from processDiscoveryDoneEvent and from CERAggregatorObserver.
     */
    private class DuplicateProviderEliminator implements Runnable {
        public DuplicateProviderEliminator() {
        }
        public void run() {
            try {
                eliminate();
            } catch(Exception ex) {
                ex.printStackTrace();
                _tracer.error(ex.getMessage());
            }
        }

        /**
         * For each cluster seed it reads the provider list from LDAP. The first listed entry that
         * is also registered is kept, and later registered entries are marked as duplicates. For
         * example, list [a,b,c] with a and c registered keeps a and marks c. Each duplicate is
         * then unregistered, removed from the cache and logged out, and a warning event is
         * written.
         */
        private void eliminate() {
            E911TelephonyCache teleCache = E911TelephonyCache.getInstance();
            Hashtable allProviders = E911CCMProviderHelper.getInstance().getAllCCMSeedsForAllEngines();
            Vector vRegProv = teleCache.getAllRegisteredProviders();
            int regSize = vRegProv.size();
            _tracer.info("Number of registered providers = " + regSize);

            // no duplicates if the size is <= 1
            if (regSize < 2) {
                _tracer.info("No duplicate providers found ...");
                return;
            }

            Vector duplicateProviders = new Vector(regSize);

            for (int z = 0; z < regSize; z++) {
                _tracer.info ("Registered provider[" + vRegProv.elementAt(z) + "]");
            }

            Enumeration keys = allProviders.keys();
            while (keys.hasMoreElements()) {
                String ccmPrimary = (String)keys.nextElement();
                // Skips a seed that an earlier seed's list has already marked as a duplicate.
                if (duplicateProviders.contains(ccmPrimary)) {
                    _tracer.info("Provider is marked duplicate : " + ccmPrimary);
                } else {
                    JGLHashSet pList = E911CCMProviderHelper.getInstance().
                                       getProviderListFromLDAP(ccmPrimary, (String)allProviders.get(ccmPrimary));
                    Enumeration prList = pList.elements();
                    int iDuplicate = 0;
                    while (prList.hasMoreElements()) {
                        String pr = (String)prList.nextElement();
                        _tracer.info ("Comparing Provider : " + pr);
                        if (!duplicateProviders.contains(pr) &&
                            vRegProv.contains(pr)) {
                            if (iDuplicate != 0) {
                                duplicateProviders.addElement(pr);
                                _tracer.info ("Adding duplicate provider : " + pr);
                            }
                            iDuplicate++;
                        }
                    }
                }
            }

            String ctiMgr = null;
            E911JTAPIProvider pv = null;
            _tracer.info("Logging out any duplicate providers if any");
            int sz = duplicateProviders.size();
            if (sz == 0) {
                _tracer.info("No duplicate providers in the list...");
                return;
            }
            _tracer.info ("Number of duplicate providers : " + sz);
            for (int q = 0; q < sz; q++) {

                // Duplicates are recorded as LDAP addresses; the cache is keyed by host, so each
                // one is mapped back before lookup.
                ctiMgr = teleCache.getHostForIP((String)duplicateProviders.elementAt(q), true); // get the provider using Host from IP
                _tracer.info("Retrieved duplicate CTI Mgr from mapping : " + ctiMgr);
                pv = teleCache.getEntry(ctiMgr);
                if (pv != null) {

                    _tracer.info ("Logging out duplicate provider : " + ctiMgr);
                    //             Abort retry thread
                    try {
                        // The retry thread is stopped first, so the provider is not reconnected
                        // while it is being removed.
                        E911ProviderManager.getInstance().abortProviderRetry(ctiMgr);
                    }catch (E911TelephonySubsystemException ex) {
                        ex.printStackTrace();
                    }

                    if (ServerGroupManager.instance().isPrimaryServer() || ServerGroupManager.instance().isActive()) {
                        String[] routeAddresses = {_emergencyNumber, _routeAddressPattern};
                        _tracer.info("Unregistering the RPs and CTI Ports...on Active Server");
                        E911RoutePointManager.getInstance().unRegisterRouteAddress(pv, routeAddresses);
                        unRegisterCTIPorts(_thisServer, pv);
                    } else {
                        _tracer.info("Unregistering the RPs and CTI Ports...on Backup Server");
                        E911RoutePointManager.getInstance().unRegisterRouteAddress(pv, new String[] {_emergencyNumber});
                    }

                    teleCache.deleteEntry(ctiMgr);
                    try {
                        E911ProviderManager.getInstance().jtapiProviderLogout(ctiMgr, pv, getInstance());
                        String str = "Logged out of the duplicate provider - " + ctiMgr + " from CER. " +
                                     "Specify the CTI Ports (if any) of this provider, in a different CCM node";
                        _tracer.logEvent(E911TracerLog._WARNING, str);

                    } catch (E911TelephonySubsystemException ex) {
                        ex.printStackTrace();
                        _tracer.error(ex.getMessage());
                    }
                } else {
                    _tracer.error("Provider in TelephonyCache is null, cann't logout provider : " + ctiMgr);
                }

            }
        }
    }


    private class CERAggregatorObserver implements Observer {
        public CERAggregatorObserver() {
        }

        /**
         * Only PROVIDER_LIST_UPDATE_EVENT is acted on, by starting the duplicate eliminator. Other
         * property names are logged, and a null name returns at once.
         */
        public void update(Observable o, Object event) {
            _tracer.info(" Entering CERAggregatorObserver::update() ");
            // Assumes the aggregator always sends a PropertyChangeEvent. Any other object type
            // would throw ClassCastException here.
            PropertyChangeEvent evt = (PropertyChangeEvent)event;
            String propertyName = evt.getPropertyName();

            if (propertyName == null) {
                _tracer.error("propertyName is null");
                return;
            }

            if (propertyName.equals("PROVIDER_LIST_UPDATE_EVENT")) {
                _tracer.info("Processing PROVIDER_LIST_UPDATE_EVENT in Telephony");
                Thread duplicateProviderThread = new Thread(new DuplicateProviderEliminator(),
                                                            "DuplicateProviderEliminator");
                duplicateProviderThread.start();
            } else {
                _tracer.error("Got event of unrecognizable type :" + propertyName);
            }
            _tracer.info(" Exiting CERAggregatorObserver::update() ");
        }

    }

    /**
     * Marks 911 as down for this provider every time it is called. Only the first report while
     * PRIMARY_DOWN is false starts a timer. After RP_DOWN_TIME_OUT (20 s) the timer checks the
     * flag again; if masterRPup has not cleared it, the provider's CTI ports are unregistered and
     * the subscriber gets "911DownTelephony".
     */
    protected void masterRPdown(E911JTAPIProvider p){
    	final String pName = p.getName();
    	ServerGroupManager.instance().set911Down(true,pName);
    	_tracer.debug("---- Primary RP down, Waiting for "+RP_DOWN_TIME_OUT+"ms ---->");
    	// A single flag covers all providers, so a second provider reported down during the 20 s
    	// window starts no timer of its own.
    	if(PRIMARY_DOWN){
    		_tracer.debug("Primary is already reported down");
    		return;
    	}
    	PRIMARY_DOWN = true;
        //giving allowance time for 20 Sec
    	new Thread(){ public void run(){
    		try{
    			Thread.sleep(RP_DOWN_TIME_OUT);
    			if(PRIMARY_DOWN){
    				try{
    					_tracer.debug("---- Starting unregistering ports from masterRPDown ---->");
    					TelephonySubsystem.getInstance().unRegisterCTIPorts((E911TelephonyServer.getInstance()),E911TelephonyCache.getInstance().getEntry(pName));
    				}catch(Exception exp){
    					_tracer.debug("Exception while unRegisterCTIPorts - "+exp.getMessage());
						exp.printStackTrace();
    				}
    				_tracer.debug("---- Completed unregistering ports from masterRPDown ---->");
    				_tracer.debug("---- "+TelephonySubsystem.getInstance().getMasterRoutePoint()+ " OUT OF SERVICE - INFORMING SUBSCRIBER ---->");
    				try{
    					SystemUpdateManager.getInstance().sendCTIeventToSubscriber("911DownTelephony",pName);
    				}catch (Exception e){
    					e.printStackTrace();
    				}
    				_tracer.debug("---- "+TelephonySubsystem.getInstance().getMasterRoutePoint()+ " OUT OF SERVICE - INFORMED SUBSCRIBER ---->");
    			}else{
    				_tracer.debug("PRIMARY RP IS UP NOW .... NOT NEED TO UNREGISTER PORTS!!");
    			}
    		}catch (InterruptedException ex){
    			ex.printStackTrace();
    		}
        	
    	}}.start();
    }
    
    /**
     * Clearing the flag makes any pending down-timer skip unregistration. The method then marks
     * 911 up, sends "911UpTelephony" and re-registers the provider's CTI ports. The local
     * _thisServer hides the field of the same name.
     */
    protected void masterRPup(E911JTAPIProvider p){
    	_tracer.debug("---- "+TelephonySubsystem.getInstance().getMasterRoutePoint()+ " IN SERVICE - INFORMING SUBSCRIBER ---->");
    	PRIMARY_DOWN = false;
    	String ccmclusterID = p.getName();
    	ServerGroupManager.instance().set911Down(false,ccmclusterID);
    	try{
    		SystemUpdateManager.getInstance().sendCTIeventToSubscriber("911UpTelephony",ccmclusterID);
    	}catch (Exception e){
    		e.printStackTrace();
    	}
    	_tracer.debug("---- "+TelephonySubsystem.getInstance().getMasterRoutePoint()+ " IN SERVICE - INFORMED SUBSCRIBER ---->");
    	//Starting registering Telephony Ports
    	E911TelephonyServer _thisServer = getInstance().thisServer();
    	_tracer.debug("Name of Provider - "+ccmclusterID+" _this Server is "+_thisServer);
    	E911JTAPIProvider provider  = null;
    	provider = E911TelephonyCache.getInstance().getEntry(ccmclusterID);
        _tracer.debug("provider is " + provider);
    	try{
    		_tracer.debug("Starting registering Ports from  masterRPup() ------>");
    		getInstance().registerCTIPorts(_thisServer,provider);
    		_tracer.debug("Completed registering Ports from  masterRPup() <------ ");
    	}catch (E911TelephonySubsystemException te) {
    		_tracer.debug("Exception in registering Ports from  masterRPup() <------ ");
            te.printStackTrace();
        }
    }
    
    /**
     * For each cached provider whose name equals ccmID, it registers CTI ports, stores the
     * registerer on the provider, and polls every 12 s until the ports are registered or invalid.
     * This runs on the caller's thread.
     */
    public void processPrimaryRPDown(String ccmID){
    	_tracer.debug("<---- Inside processPrimaryRPDown ---->");
    	E911JTAPIProvider provider  = null;
        Enumeration providers = E911TelephonyCache.getInstance().getEntries();
        while(providers.hasMoreElements()){
        	provider = ((E911ProviderInfo)providers.nextElement()).getJTAPIProvider();
        	E911JTAPIProvider p = null;
        	if(provider.getName().equals(ccmID)){
        		p = provider;

        		 try {

        			 final E911TelephonyPortRegisterer reg  = registerCTIPorts(_thisServer, p);
                     p.addRegistrationThread(reg);

                     try {
                         while (!_thisServer.queryTelephonyPortsRegisteredForProvider(p) &&
                                 _thisServer.queryPortsValidForProvider(p)) {
                             Thread.sleep(WAIT_TIMEOUT);
                         }
                     } catch (InterruptedException ex) {
                         ex.printStackTrace();
                     }

        		 } catch (E911TelephonySubsystemException ex) {
        			 _tracer.debug("Exception while processing processPrimaryRPDown");
        			 ex.printStackTrace();
        		 }

                 _tracer.info("completed the registration of ports with the provider : " + p.getName());
                 _tracer.info("Removing the thread entry from hash table");
        	}
        }
    	_tracer.debug("<----Out of processPrimaryRPDown  ----->");
    }

    /**
     * Starts CTI port unregistration for each cached provider named ccmID. Route addresses and the
     * cache entry are left unchanged.
     */
    public void processPrimaryRPUp(String ccmID){
    	_tracer.debug("<---- Inside processPrimaryRPUp ---->");
    	E911JTAPIProvider provider  = null;
        Enumeration providers = E911TelephonyCache.getInstance().getEntries();
        while(providers.hasMoreElements()){
        	provider = ((E911ProviderInfo)providers.nextElement()).getJTAPIProvider();
        	E911JTAPIProvider p = null;
        	if(provider.getName().equals(ccmID)){
        		p  =provider;
        		_tracer.debug("Provider - "+p+" JTAPIClusterName - "+p.getJtapiClusterName());
        		_tracer.debug("queryTelephonyPortsRegistered() - "+p.queryTelephonyPortsRegistered()+" p.queryPortsValid() - "+p.queryPortsValid());
                // unregister the ports from JTAPI
        		_tracer.debug("Triggering Unregisteration ...................");
        		unRegisterCTIPorts(_thisServer,p);
        	}
        }
    	_tracer.debug("<----Out of processPrimaryRPUp  ----->");
    }

    /**
     * Shared by masterRPdown, its timer thread and masterRPup. It is instance-wide, not tracked
     * per provider.
     */
    private boolean PRIMARY_DOWN = false;
    /**
     * Grace period in milliseconds before a down route point triggers port unregistration.
     */
    private static final int RP_DOWN_TIME_OUT = 20000;

    public static final Class _Class = TelephonySubsystem.class;
    private static TelephonySubsystem _instance = null;
    private static final String SUBFACILITY_NAME = "CER_TELEPHONY";
    private int _mediaTermUDPPortBegin = 0;
    private int _currentMediaTermUDPPort = 0;
    /**
     * Static count of open media channels, read and changed only under _channelCount.
     */
    private static int _channelID = 0;
    private InetAddress _localHost = null;
    /**
     * Poll interval in milliseconds for checking port registration.
     */
    public static final int WAIT_TIMEOUT = 12000;
    private static E911TracerLog _tracer;
    private int _numberOfProviders;
    private E911TelephonyServer _thisServer = null;
    /**
     * Lock object that guards the static _channelID.
     */
    private Object _channelCount = new Object();
    /**
     * Lock that serialises initializeProvider.
     */
    private Object _provSynch = new Object();
    private CERAggregatorObserver _aggObs;
    /**
     * Used by startInit when initTelephony fails before it can compute a timeout from the provider
     * count.
     */
    private long _maxRegistrationTimeOut = 30000L;
    /**
     * Guarded by this object's monitor. Reset by startInit and incremented by
     * markProviderInitialized.
     */
    private int _numRegistered = 0;
    /**
     * Replaced on init, server group changes, database transitions and LDAP reconnects. Code that
     * unregisters keeps the old value until it has used it.
     */
    private String _routeAddressPattern;
    /**
     * Maps a superclass name, or the fixed key "CMSpecificClass", to the loaded version-specific
     * class.
     */
    private JGLHashMap _classMap = new JGLHashMap();
    /**
     * Used until the package name is resolved, which overwrites it.
     */
    private String _jtapiMajorRelease = "1.2"; // default
    private static final String _JTAPI_VERSION_PROPERTIES = "etc/E911JtapiVersion.properties";
    private AppProperties _appProperties = null;
    private static final String _JTAPI_SUPPORTED_VERSIONS = "Versions";
    private static final String _JTAPI_VERSION_PROP_STRING = "VERSION_EQUALTO_OR_GREATERTHAN";
    private static final String _CCM_PROP_STRING = "CCMTYPE";
    private static final String _PACKAGE_PROP_STRING = "PACKAGE";
    /**
     * Static, and written both by init and by the server group change thread. Unregistration in
     * other methods relies on it still holding the number that was registered.
     */
    private static String _emergencyNumber;
          	
    /**
     * The cascade means each setter also sets every flag below it; for example, setRallyOrAbove
     * sets Rally and Muster but not Unison or Kirra.
     */
    public void setKirraOrAbove(){
    	_is_Kirra_or_above = true;
    	setUnisonOrAbove();
    }
    public void setUnisonOrAbove(){
    	_is_Unison_or_above = true;
    	setRallyOrAbove();
    }
    public void setRallyOrAbove(){
    	_is_Rally_or_above = true;
    	setMusterOrAbove();
    }
    public void setMusterOrAbove(){
    	_is_Muster_or_above = true;
    }
    public boolean isKirraOrAbove(){
    	return _is_Kirra_or_above;
    }
    public boolean isUnisonOrAbove(){
    	return _is_Unison_or_above;
    }
    public boolean isRallyOrAbove(){
    	return _is_Rally_or_above;
    }
    public boolean isMusterOrAbove(){
    	return _is_Muster_or_above;
    }
    /*
     * When true, the CCM version is equal to or above the named release.
     * All start as false; each set call also sets the flags of all lower releases,
     * e.g. setKirraOrAbove() calls setUnisonOrAbove() and so on.
     */
	public boolean _is_Kirra_or_above = false;
	public boolean _is_Unison_or_above = false;
	public boolean _is_Rally_or_above = false;
	public boolean _is_Muster_or_above = false;

	/**
	 * Reads the CCM version from the database on every call. At or above the Muster threshold, it
	 * creates the class stored under "CMSpecificClass" through its no-argument constructor.
	 * Returns null when the version is below the threshold, when no such class was loaded, or when
	 * creation fails.
	 */
	public CMSpecificClass getCMSpecifiClassObject(){
	
		CMSpecificClass cm = null;
		double cmversion = TelephonySubsystem.getInstance().getCallManagerVersion();
		_tracer.debug("CMVersion reported is "+cmversion);
		if(cmversion >= CMSpecificClass.
     			_GREATER_THAN_EQUAL_TO_MUSTER) {
			Class c = TelephonySubsystem.getInstance().getClassOnKey("CMSpecificClass");
	        if(c!= null){
	        	try {
	        		cm = (CMSpecificClass)c.newInstance();
	        		_tracer.debug("CMSpecificClass = "+CMSpecificClass.getName());
				} catch (Exception e) {
					_tracer.error(_tracer.getStackTrace(e));
				}  
	        }
	        return cm;
		}else{
			return null;
		}

       
	}
}
