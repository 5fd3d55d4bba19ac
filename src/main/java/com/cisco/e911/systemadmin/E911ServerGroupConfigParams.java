/*
 * Holds a server group's configuration settings as public strings, all of which start empty, most
 * through their own initializers and seven through the constructor.
 */
package com.cisco.e911.systemadmin;

public class E911ServerGroupConfigParams {

  /**
   * Field initializers run before this body, so once construction ends no field is null; the seven
   * fields declared below without initializers rely on these assignments.
   */
  public E911ServerGroupConfigParams(){
        rmeDomainName = "";
        language      = "";
        maxConcurrentSessions = "";
        switchIPDynamicUpdate = "";
        securedConnectionStatus = "";
        AXLandClusterSecuredStatus = "";
        DiscoveryDelayAlert = "";
       }

  /**
   * Groupname
   */
  public String serverGroupName = "";

  /**
   * TCP Port
   */
  public String peerTCPPort = "";

  /**
   * Heart beat count
   */
  public String heartBeatCount = "";

  /**
   * Heart beat interval 
   */
  public String heartBeatInterval = "";

  /**
   * Active call timeout
   */
  public String activeCallTimeOut = "";

  /**
   * Group notes
   */
  public String serverGroupNotes = "";

  /**
   * SMTP Server
   */
  public String smtpServer = "";

  /**
   * Source E-Mail id
   */
  public String sourceMailid   = "";

  /**
   * Sysadmin E-Mail id
   */
  public String sysadminMailid = "";

  /**
   * Enable SYSLOG.
   *
   */
  public String sysLogEnable = "";

  public String rmeDomainName;
  /**
   * Unlike its neighbours, cpmnEnable gets its empty value from its initializer rather than from
   * the constructor.
   */
  public String cpmnEnable ="";
  public String language;
  
  public String maxConcurrentSessions;
  
  public String switchIPDynamicUpdate;

  public String securedConnectionStatus;
  
  public String AXLandClusterSecuredStatus;
  
  public String DiscoveryDelayAlert;
}
