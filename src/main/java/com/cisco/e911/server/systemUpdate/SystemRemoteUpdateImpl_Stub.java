/*
 * Client-side RMI proxy for SystemRemoteUpdate: each interface method is forwarded through the
 * RemoteRef passed to the constructor, which marshals the arguments, runs the call on the remote
 * object and returns its result. The static initializer looks up every interface method once by
 * name and parameter types and keeps the Method objects in static fields. Each call then packs its
 * arguments into an Object array, passes the matching Method and a fixed long operation hash to
 * ref.invoke, and casts or unboxes the returned Object to the declared type. Any exception from
 * invoke, remote or local, reaches the caller unchanged, since no method here catches anything.
 */
package com.cisco.e911.server.systemUpdate;

import com.cisco.e911.aggregator.locatePhone.CERPhoneLocationDetails;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.systemadmin.E911SearchObj;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Built on RemoteStub, whose protected ref field holds the RemoteRef that every method below calls
 * through.
 */
public final class SystemRemoteUpdateImpl_Stub extends RemoteStub implements SystemRemoteUpdate, Remote {
   /**
    * Fixed serial version so serialized instances of this stub keep a stable form across both ends
    * of a connection.
    */
   private static final long serialVersionUID = 2L;
   /**
    * One reflective handle per remote method, filled once in the static block; the numeric suffix
    * only keeps the names distinct and plays no part in dispatch, which uses the Method object and
    * the long hash at each call site.
    */
   private static Method $method_callReinit_0;
   private static Method $method_deltaUpdateActiveCallsFromPeer_1;
   private static Method $method_exportPortDetails_2;
   private static Method $method_getAccesspointDetails_3;
   private static Method $method_getAllMacsForExtension_4;
   private static Method $method_getAllPhones_5;
   private static Method $method_getAllPhonesForIPSubnet_6;
   private static Method $method_getAllTables_7;
   private static Method $method_getLocationForPhone_8;
   private static Method $method_getPhoneIPforIPSubnetPhonesFromMac_9;
   private static Method $method_getPortDetailsForSwitches_10;
   private static Method $method_getPortSearchResults_11;
   private static Method $method_getUnlocatedPhones_12;
   private static Method $method_getUpdateOfAllTables_13;
   private static Method $method_getUpdateOfIntraClusterTables_14;
   private static Method $method_getUpdateOfSoftPhoneTables_15;
   private static Method $method_handleCTIEventfromPublisher_16;
   private static Method $method_importPortDetails_17;
   private static Method $method_incrementalDiscoveryDone_18;
   private static Method $method_isActiveServer_19;
   private static Method $method_isHostUp_20;
   private static Method $method_isInitCompleted_21;
   private static Method $method_majorDiscoveryDone_22;
   private static Method $method_peerTransitionToPassive_23;
   private static Method $method_processEvent_24;
   private static Method $method_queryPhones_25;
   private static Method $method_refreshActiveCallsFromPeer_26;
   private static Method $method_saveResultFromOtherSG_27;
   private static Method $method_saveSoftphoneInfo_28;
   private static Method $method_sendLocationQuery_29;
   private static Method $method_setDiscoveredStatusForPhones_30;
   private static Method $method_similarExtensionsGetAllMacs_31;

   static {
      // Lookups run against the interface, so each name and parameter list here must match a
      // declaration in SystemRemoteUpdate exactly; getPortSearchResults, for example, is found
      // only with Integer.TYPE because its second parameter is a primitive int, and Integer.class
      // would not match.
      try {
         // With no parameter types given, getMethod finds the no-argument method of that name.
         $method_callReinit_0 = SystemRemoteUpdate.class.getMethod("callReinit");
         $method_deltaUpdateActiveCallsFromPeer_1 = SystemRemoteUpdate.class.getMethod("deltaUpdateActiveCallsFromPeer", new Class[] { String[].class });
         $method_exportPortDetails_2 = SystemRemoteUpdate.class.getMethod("exportPortDetails", new Class[] { String.class });
         $method_getAccesspointDetails_3 = SystemRemoteUpdate.class.getMethod("getAccesspointDetails");
         $method_getAllMacsForExtension_4 = SystemRemoteUpdate.class.getMethod("getAllMacsForExtension", new Class[] { String.class });
         $method_getAllPhones_5 = SystemRemoteUpdate.class.getMethod("getAllPhones", new Class[] { E911SearchObj.class });
         $method_getAllPhonesForIPSubnet_6 = SystemRemoteUpdate.class.getMethod("getAllPhonesForIPSubnet", new Class[] { String.class, String.class, String.class });
         $method_getAllTables_7 = SystemRemoteUpdate.class.getMethod("getAllTables");
         $method_getLocationForPhone_8 = SystemRemoteUpdate.class.getMethod("getLocationForPhone", new Class[] { String.class, String.class, String.class });
         $method_getPhoneIPforIPSubnetPhonesFromMac_9 = SystemRemoteUpdate.class.getMethod("getPhoneIPforIPSubnetPhonesFromMac", new Class[] { String.class });
         $method_getPortDetailsForSwitches_10 = SystemRemoteUpdate.class.getMethod("getPortDetailsForSwitches", new Class[] { ArrayList.class });
         $method_getPortSearchResults_11 = SystemRemoteUpdate.class.getMethod("getPortSearchResults", new Class[] { Vector.class, Integer.TYPE });
         $method_getUnlocatedPhones_12 = SystemRemoteUpdate.class.getMethod("getUnlocatedPhones");
         $method_getUpdateOfAllTables_13 = SystemRemoteUpdate.class.getMethod("getUpdateOfAllTables", new Class[] { HashMap.class });
         $method_getUpdateOfIntraClusterTables_14 = SystemRemoteUpdate.class.getMethod("getUpdateOfIntraClusterTables", new Class[] { String.class });
         $method_getUpdateOfSoftPhoneTables_15 = SystemRemoteUpdate.class.getMethod("getUpdateOfSoftPhoneTables", new Class[] { String.class });
         $method_handleCTIEventfromPublisher_16 = SystemRemoteUpdate.class.getMethod("handleCTIEventfromPublisher", new Class[] { String.class, String.class });
         $method_importPortDetails_17 = SystemRemoteUpdate.class.getMethod("importPortDetails", new Class[] { String.class, String.class, String.class });
         $method_incrementalDiscoveryDone_18 = SystemRemoteUpdate.class.getMethod("incrementalDiscoveryDone");
         $method_isActiveServer_19 = SystemRemoteUpdate.class.getMethod("isActiveServer");
         $method_isHostUp_20 = SystemRemoteUpdate.class.getMethod("isHostUp");
         $method_isInitCompleted_21 = SystemRemoteUpdate.class.getMethod("isInitCompleted");
         $method_majorDiscoveryDone_22 = SystemRemoteUpdate.class.getMethod("majorDiscoveryDone");
         $method_peerTransitionToPassive_23 = SystemRemoteUpdate.class.getMethod("peerTransitionToPassive");
         $method_processEvent_24 = SystemRemoteUpdate.class.getMethod("processEvent", new Class[] { E911Event.class });
         $method_queryPhones_25 = SystemRemoteUpdate.class.getMethod("queryPhones", new Class[] { Vector.class, Vector.class });
         $method_refreshActiveCallsFromPeer_26 = SystemRemoteUpdate.class.getMethod("refreshActiveCallsFromPeer", new Class[] { String[].class });
         $method_saveResultFromOtherSG_27 = SystemRemoteUpdate.class.getMethod("saveResultFromOtherSG", new Class[] { HashMap.class });
         $method_saveSoftphoneInfo_28 = SystemRemoteUpdate.class.getMethod("saveSoftphoneInfo", new Class[] { Hashtable.class });
         $method_sendLocationQuery_29 = SystemRemoteUpdate.class.getMethod("sendLocationQuery", new Class[] { HashMap.class });
         $method_setDiscoveredStatusForPhones_30 = SystemRemoteUpdate.class.getMethod("setDiscoveredStatusForPhones", new Class[] { HashMap.class, String.class });
         $method_similarExtensionsGetAllMacs_31 = SystemRemoteUpdate.class.getMethod("similarExtensionsGetAllMacs", new Class[] { String.class });
      } catch (NoSuchMethodException e) {
         // Because this is an Error, it leaves the static initializer as is and the class fails to
         // initialize, so no stub can be created at all instead of one that fails on its first
         // call; later attempts to use the class get NoClassDefFoundError.
         throw new NoSuchMethodError("stub class initialization failed");
      }
   }

   /**
    * The reference is stored by RemoteStub as ref and decides where and how every call below is
    * sent.
    */
   public SystemRemoteUpdateImpl_Stub(RemoteRef remoteRef) {
      super(remoteRef);
   }

   public void callReinit() throws Exception {
      // No-argument calls pass a null parameter array rather than an empty one, and for a void
      // method the Object that invoke returns is discarded.
      this.ref.invoke(this, $method_callReinit_0, (Object[])null, 4176899209339886977L);
   }

   static Class _mthclass$(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   public void deltaUpdateActiveCallsFromPeer(String[] activeCalls) throws Exception {
      // The array is wrapped in a new Object[] so it travels as one argument; passing it directly
      // would make invoke treat each string as a separate parameter.
      this.ref.invoke(this, $method_deltaUpdateActiveCallsFromPeer_1, new Object[] { activeCalls }, -1572009018125702518L);
   }

   public Hashtable exportPortDetails(String fileName) throws Exception {
      Object result = this.ref.invoke(this, $method_exportPortDetails_2, new Object[] { fileName }, 6991212661950602727L);
      // The cast relies on the remote side returning a Hashtable: any other type surfaces here as
      // ClassCastException, while a null result passes through as null.
      return (Hashtable)result;
   }

   public HashMap getAccesspointDetails() throws Exception {
      Object result = this.ref.invoke(this, $method_getAccesspointDetails_3, (Object[])null, -5841602780773638336L);
      return (HashMap)result;
   }

   public Vector getAllMacsForExtension(String extn) throws Exception {
      Object result = this.ref.invoke(this, $method_getAllMacsForExtension_4, new Object[] { extn }, -5349073071118821768L);
      return (Vector)result;
   }

   public byte[] getAllPhones(E911SearchObj searchObj) throws Exception {
      Object result = this.ref.invoke(this, $method_getAllPhones_5, new Object[] { searchObj }, -5337871647527804056L);
      return (byte[])result;
   }

   public Vector getAllPhonesForIPSubnet(String networkId, String mask, String viewphones) throws Exception {
      // Arguments are packed in the order the interface declares them, since invoke pairs them
      // with the Method's parameters by position.
      Object result = this.ref.invoke(this, $method_getAllPhonesForIPSubnet_6, new Object[] { networkId, mask, viewphones }, 7304877393651101721L);
      return (Vector)result;
   }

   public byte[] getAllTables() throws Exception {
      Object result = this.ref.invoke(this, $method_getAllTables_7, (Object[])null, 5484561530914686713L);
      return (byte[])result;
   }

   public CERPhoneLocationDetails getLocationForPhone(String ext, String deviceName, String providerHost) throws Exception {
      Object result = this.ref.invoke(this, $method_getLocationForPhone_8, new Object[] { ext, deviceName, providerHost }, 6790304035071980393L);
      return (CERPhoneLocationDetails)result;
   }

   public String getPhoneIPforIPSubnetPhonesFromMac(String mac) throws Exception {
      Object result = this.ref.invoke(this, $method_getPhoneIPforIPSubnetPhonesFromMac_9, new Object[] { mac }, 3378752227904944798L);
      return (String)result;
   }

   public HashMap getPortDetailsForSwitches(ArrayList switchHostNames) throws Exception {
      Object result = this.ref.invoke(this, $method_getPortDetailsForSwitches_10, new Object[] { switchHostNames }, -3279171770672519237L);
      return (HashMap)result;
   }

   public byte[] getPortSearchResults(Vector searchFieldValues, int searchFrom) throws Exception {
      // The primitive int is boxed because invoke takes objects; with searchFrom 25 the array
      // holds the Vector and an Integer of 25, which the remote side unboxes back into the int
      // parameter.
      Object result = this.ref.invoke(this, $method_getPortSearchResults_11, new Object[] { searchFieldValues, new Integer(searchFrom) }, 2802789771730140234L);
      return (byte[])result;
   }

   public byte[] getUnlocatedPhones() throws Exception {
      Object result = this.ref.invoke(this, $method_getUnlocatedPhones_12, (Object[])null, -2787061683583003400L);
      return (byte[])result;
   }

   public byte[] getUpdateOfAllTables(HashMap timestamps) throws Exception {
      // The long is this method's operation hash; like the others it is a per-method constant that
      // must agree with the one the remote side derives for the same signature, or the remote side
      // will not find the method.
      Object result = this.ref.invoke(this, $method_getUpdateOfAllTables_13, new Object[] { timestamps }, 14647535823208297L);
      return (byte[])result;
   }

   public byte[] getUpdateOfIntraClusterTables(String timestamp) throws Exception {
      Object result = this.ref.invoke(this, $method_getUpdateOfIntraClusterTables_14, new Object[] { timestamp }, -382872929523696678L);
      return (byte[])result;
   }

   public byte[] getUpdateOfSoftPhoneTables(String timestamp) throws Exception {
      Object result = this.ref.invoke(this, $method_getUpdateOfSoftPhoneTables_15, new Object[] { timestamp }, 3389289883680291464L);
      return (byte[])result;
   }

   public void handleCTIEventfromPublisher(String cmdType, String ccmClusterId) throws Exception {
      // Both strings go as separate arguments in declared order, command type first, and nothing
      // comes back to the caller.
      this.ref.invoke(this, $method_handleCTIEventfromPublisher_16, new Object[] { cmdType, ccmClusterId }, -8767005086370331885L);
   }

   public Hashtable importPortDetails(String fileName, String loggedInUser, String workStationAddress) throws Exception {
      Object result = this.ref.invoke(this, $method_importPortDetails_17, new Object[] { fileName, loggedInUser, workStationAddress }, -3579954471892912709L);
      return (Hashtable)result;
   }

   public String incrementalDiscoveryDone() throws Exception {
      Object result = this.ref.invoke(this, $method_incrementalDiscoveryDone_18, (Object[])null, 540211593984618711L);
      return (String)result;
   }

   public boolean isActiveServer() throws Exception {
      Object result = this.ref.invoke(this, $method_isActiveServer_19, (Object[])null, -8590244819514197377L);
      // Boolean results arrive boxed and are unboxed here, so a null result would throw
      // NullPointerException rather than return false.
      return ((Boolean)result).booleanValue();
   }

   public boolean isHostUp() throws Exception {
      Object result = this.ref.invoke(this, $method_isHostUp_20, (Object[])null, 7948410583297068533L);
      return ((Boolean)result).booleanValue();
   }

   public boolean isInitCompleted() throws Exception {
      Object result = this.ref.invoke(this, $method_isInitCompleted_21, (Object[])null, 2662379080315859839L);
      return ((Boolean)result).booleanValue();
   }

   public String majorDiscoveryDone() throws Exception {
      Object result = this.ref.invoke(this, $method_majorDiscoveryDone_22, (Object[])null, -6289261706497256874L);
      return (String)result;
   }

   public void peerTransitionToPassive() throws Exception {
      this.ref.invoke(this, $method_peerTransitionToPassive_23, (Object[])null, 4980381623806042299L);
   }

   public Hashtable processEvent(E911Event event) throws Exception {
      // The E911Event object itself is sent as the argument, so it must be serializable for
      // marshalling to succeed.
      Object result = this.ref.invoke(this, $method_processEvent_24, new Object[] { event }, -5572101817057376268L);
      return (Hashtable)result;
   }

   public byte[] queryPhones(Vector phoneExtns, Vector phoneMacs) throws Exception {
      // The two Vectors travel as two arguments, extensions first and MACs second, and the reply
      // is cast to a byte array.
      Object result = this.ref.invoke(this, $method_queryPhones_25, new Object[] { phoneExtns, phoneMacs }, 5970444811375600349L);
      return (byte[])result;
   }

   public void refreshActiveCallsFromPeer(String[] activeCalls) throws Exception {
      this.ref.invoke(this, $method_refreshActiveCallsFromPeer_26, new Object[] { activeCalls }, -3971449486561081691L);
   }

   public void saveResultFromOtherSG(HashMap phoneList) throws Exception {
      this.ref.invoke(this, $method_saveResultFromOtherSG_27, new Object[] { phoneList }, 3540474957625815881L);
   }

   public void saveSoftphoneInfo(Hashtable softphoneMap) throws Exception {
      this.ref.invoke(this, $method_saveSoftphoneInfo_28, new Object[] { softphoneMap }, 743551497883178655L);
   }

   public void sendLocationQuery(HashMap phoneList) throws Exception {
      this.ref.invoke(this, $method_sendLocationQuery_29, new Object[] { phoneList }, 6472199849415507141L);
   }

   public HashMap setDiscoveredStatusForPhones(HashMap phoneList, String provider) throws Exception {
      // The provider string goes as the second argument, and the reply is cast to HashMap, so a
      // different returned type fails here with ClassCastException.
      Object result = this.ref.invoke(this, $method_setDiscoveredStatusForPhones_30, new Object[] { phoneList, provider }, 760073772457230573L);
      return (HashMap)result;
   }

   public Vector similarExtensionsGetAllMacs(String extnName) throws Exception {
      Object result = this.ref.invoke(this, $method_similarExtensionsGetAllMacs_31, new Object[] { extnName }, 1579862093564038323L);
      // Like getAllMacsForExtension, this casts the reply to Vector; the two differ only in the
      // Method and hash they send.
      return (Vector)result;
   }
}
