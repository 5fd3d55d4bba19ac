/*
 * Declares the remote interface that CerElmImpl implements: cluster role, phone count, start and
 * stop control of the phone tracking engine, caller-supplied SQL reads and writes, tracked phones
 * and the privacy flag. Every method declares RemoteException, as methods of a java.rmi.Remote
 * interface must to be callable over RMI.
 */
package com.cisco.e911.elm;

import com.cisco.slmgr.dto.SlmInfo;
import com.cisco.slmgr.dto.SlmServerData;
import com.cisco.slmgr.dto.SlmStatus;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public interface CerElmMsg extends Remote {
	
	public boolean isNodePub() throws RemoteException;
    
    public int phoneCount() throws RemoteException;
    
    public void status() throws RemoteException;
     
    public void stopPhoneTrackingService() throws RemoteException;
    
    public int slmWrite(String sql, ArrayList parameterlist) throws RemoteException ;
      
      public List<SlmInfo> slmInfoRead(String sql) throws RemoteException ;
      
      public List<SlmServerData> slmServerRead(String sql) throws RemoteException ;

      public List<SlmStatus> readSlmStatus(String sql) throws RemoteException ;

      public List<Object> getTrackedPhones() throws RemoteException;

      public boolean getprivacyValue() throws RemoteException;
}
