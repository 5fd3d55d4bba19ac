/*
 * Declares a subsystem, extending SubsystemIf, that saves a vector of phone results and reads,
 * replaces or clears a discrepant table.
 */
package com.cisco.e911.aggregator.serverCluster;

import com.cisco.e911.server.main.SubsystemIf;
import com.cisco.e911.util.wrappers.JGLHashSet;

import java.util.Hashtable;
import java.util.Vector;

public interface ServerClusterSubsystemIf extends SubsystemIf
{
  public void saveResult( Vector phoneList );
  public Hashtable descrepantTable();
  public void setDescrepantTable( Hashtable ht );
  public void clearLocalDescrepantTable( JGLHashSet localAddressList );

}
