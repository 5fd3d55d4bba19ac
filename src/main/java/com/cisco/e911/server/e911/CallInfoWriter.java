/*
 * Rewrites an active emergency call's details once the route pattern actually used for it is
 * known. run() fetches the call's stored details by key from Active911CallsManager. It then
 * settles on the configured route-pattern entry and ANI that apply, either by matching the pattern
 * reported by CM or by a caller-supplied index. Finally it adds the details back to the manager:
 * once per ELIN for a rerouted call, otherwise once. startProcessing is synchronized, so repeated
 * runs on one instance never overlap.
 */
package com.cisco.e911.server.e911;

import com.cisco.e911.db.E911Zone;
import com.cisco.e911.util.E911TracerLog;

import java.util.Date;

/**
 * A class to write the call information.
 */
public final class CallInfoWriter implements Runnable {
    
    /**
     * The tracer comes from E911Subsystem at construction. routePattern must not be null, because
     * startProcessing calls length() and trim() on it; a null ends the run in the outer catch with
     * only a logged trace.
     */
    public CallInfoWriter(String caller,
    		              String routePattern,
    		              String key,
    		              int    indexUsed, 
    		              String location
    		              ){
        _caller = caller;
        _routePattern = routePattern;
        _key = key;
        _indexUsed = indexUsed;
        _location = location;
        _tracer = E911Subsystem.getInstance().tracer();
        
    }
    
    /**
     * Delegates so the writer can be handed to a thread or executor.
     */
    public void run(){
        startProcessing();
    }
    
    public synchronized void startProcessing(){
        try{
        	
        	_tracer.info("Entered CallInfoWriter...");
            // The length is logged before trimming, so stray whitespace from CM shows up in the
            // trace.
            _tracer.info("Route pattern retrieved from CM = "+_routePattern+" Length = "+_routePattern.length());
            /**
             * Trim the route pattern. 
             */
            _routePattern =_routePattern.trim();
             
            Active911CallsManager activeCallMgr =Active911CallsManager.getInstance();
            
            _tracer.info("Key for the CallHistory Object in CallInfoWriter = "+_key);
            // If no details come back for the key, nothing is written and the method goes straight
            // to its exit trace.
            Active911CallDetails callDetails = activeCallMgr.resetCallInfo(_key);
            
            if(callDetails != null) {
                String   aniNum = "";
                E911Zone zone = callDetails.getE911Zone();
                if(zone != null) {
                    _tracer.info("Zone Name to be written into LDAP: "+zone.getZoneName());
                } else {
                    _tracer.info("Zone retrieved from callDetails is NULL");
                }
                
                String macAddr = callDetails.getCallingMacAddress();
                _tracer.info("MAC Address to be written into LDAP "+macAddr );
                
                String  guid =callDetails.getGUID();
                _tracer.info("GUID to be written into LDAP "+guid);
                
                /*
                 * Match the route pattern from CM against the configured route
                 * patterns with the wildcards removed, and record the configured one.
                 */
                String[] routePatterns = callDetails.getRoutePatterns();
                // The wildcard-stripped lists are read at the same index as routePatterns below,
                // so a match at newRPs[i] maps back to the full configured entry routePatterns[i].
                String[] newRPs = E911Utils.getRoutePatternsFromRoutePatternStringArray(routePatterns);
                newRPs     = E911Utils.removeWildCardPatternsFromStringArray(newRPs, E911Utils._WILD_CARD_PATTERNS);
                
                String[] elinNumbers = E911Utils.getANIsFromRoutePatternStringArray(routePatterns);
                elinNumbers     = E911Utils.removeWildCardPatternsFromStringArray(elinNumbers, E911Utils._WILD_CARD_PATTERNS);
                boolean reroute = false;
                
                _tracer.info("Num of RPs-ANIs from ActiveCallsManager :" + routePatterns.length);
                _tracer.info("Num of RPs :" + newRPs.length);               
                reroute = callDetails.getReRoute();
                           
                // An index of -1 means no index was supplied, so the CM pattern is matched by
                // value. If nothing matches, _routePattern keeps the CM value and aniNum stays
                // empty.
                if(_indexUsed == -1)
                {
                	for(int i = 0; i< newRPs.length;i++){
                		String rp = newRPs[i];
                		rp = rp.trim();
                		_tracer.info("Comparing RP = "+rp+" and RP from CM = "+_routePattern);
                		if(rp.equals(_routePattern)){
                			_routePattern = routePatterns[i];
            			    _tracer.info("RoutePattern matched with : "+_routePattern);
                			
                			aniNum = E911Utils.getANIFromRoutePatternString(_routePattern);
                			String[] newANI = E911Utils.removeWildCardPatternsFromStringArray(new String[]{aniNum},E911Utils._WILD_CARD_PATTERNS);
                			aniNum = newANI[0];
                			// Each '+' becomes a space and the ends are trimmed, so "+15551234"
                			// becomes "15551234".
                			if(aniNum.startsWith("+")){
                   			            aniNum = aniNum.replace('+',' ');
                			            aniNum = aniNum.trim();
                			        }
                			_tracer.info("ANI Number retrieved : "+aniNum);
                			break;
                		}
                	}	
                }
                else
                {
                    // An index past the end of either array throws, and the outer catch only logs
                    // it, so the call is then not re-added.
                    _routePattern = routePatterns[_indexUsed];
                    aniNum = elinNumbers[_indexUsed];
                    
                    if(aniNum.startsWith("+")){
    			            aniNum = aniNum.replace('+',' ');
    			            aniNum = aniNum.trim();
    			        }
                    
                    _tracer.info("RSM:: call info writer AniNum at the given index is :" + aniNum);
                }
                
                // A rerouted call gets one record per ELIN. The key is built before the '+' is
                // stripped: for pattern "912" and ELIN "+1555", the key is "912--+1555" while the
                // ELIN passed is "1555". aniNum is not used on this path.
                if(reroute){
                        
                    try
                    {
                        String rpForReRoute   = null;
                        
                        rpForReRoute  = E911Utils.getRoutePatternFromRoutePatternString(_routePattern);
                        rpForReRoute  = E911Utils.removeWildCardPatternsFromString(rpForReRoute, E911Utils._WILD_CARD_PATTERNS);
                        
                        for(int j = 0; j<elinNumbers.length;j++)
                        {
                            String elin = elinNumbers[j];
                            elin        = elin.trim(); 
                            String rpAniString = rpForReRoute + "--"+ elin ;
                            _tracer.info("RSM::newRP-ANI String is "+rpAniString);
                            
                            if(elin.startsWith("+")) {
                                elin = elin.replace('+',' ');
                                elin = elin.trim();
                            }
                        
                            // The flag is true only for the first ELIN. The timestamp is the time
                            // of this write, not the original call time.
                            activeCallMgr.addCallDetails(zone,rpAniString,elin,_caller,
                                macAddr,new Date(),(j==0?true:false), _location, guid );
                            }
                    }
                    catch(Exception ex)
                    {
                        // An exception here skips the remaining ELINs. Because it is caught at
                        // this level, the exit trace still runs.
                        _tracer.info("RSM:::exception while mapping multiple ELINS for re-route");
                        _tracer.info(_tracer.getStackTrace(ex));
                    }
                    
                }
                else
                {
                    _tracer.info("ANI number to be written into LDAP :"+aniNum);
                    _tracer.info("CallerID to be written into LDAP :"+_caller);
                    _tracer.info("Route Pattern to be written into LDAP :"+_routePattern);
                    // The non-reroute overload takes no timestamp or first-record flag; it passes
                    // the single resolved pattern and ANI.
                    activeCallMgr.addCallDetails(zone,
                                        _routePattern,
                                        aniNum,
                                        _caller,
                                        macAddr,
                                        _location,
                                        guid);
                }
            }
        }catch(Exception ex){
            _tracer.error(_tracer.getStackTrace(ex));
        }
        _tracer.info("Out of CallInfoWriter...");
    }
    
    private String _caller = null;
    private String _routePattern = "";
    private String _location = "";
    
    
    // The subsystem tracer log.
    private E911TracerLog _tracer;
    private String _key = null;
    /**
     * The constructor always overwrites this default, so -1 reaches the matching branch only when
     * a caller passes it.
     */
    private int _indexUsed = -1;
}
