package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Proxy;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RemoteRef;
import java.rmi.server.UnicastRemoteObject;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stores remote object stubs in the database by name and reads them back.
 * 
 */
public class BindRemoteToDirectory {
    /*  table, attribute, and predicate name   */
    protected final static String _REMOTETABLE = "CERRemote";
    /**
     * Records are looked up and overwritten by Name, so a name maps to at most one row that this
     * class writes.
     */
    protected final static String _PKID = "pkid";
    protected final static String _REMOTENAME = "Name";
    protected final static String _REMOTEOBJ = "Object";

    /*  SQl strings   */
    private final static String _SQL_SELECT = "SELECT * from "+_REMOTETABLE+" WHERE ";
    private final static String _SQL_INSERT = "INSERT INTO "+_REMOTETABLE+" ";
    private final static String _SQL_UPDATE = "UPDATE "+_REMOTETABLE+" SET ";

    /* Components values */
    private final static String _SUBFACILITY_NAME = "CER_DATABASE";
    protected static E911TracerLog _tracer = null;
    static {
        _tracer = E911Tracer.getInstance().newTracer(_SUBFACILITY_NAME);
    }

	/**
	 * Associates remote object with name in the database.
     * 
	 * @param remoteName Name to associate with remote object
	 * @param stub Remote object
	 * @throws E911AdminException if the remote object cannot be written to the database
	 */
    public static void bindRemote(String remoteName, Remote stub) throws E911AdminException {
        /* Check to see if the record exists */
        ResultSet rs = null;
        // Stays true only when the lookup succeeds and finds no row; a failed lookup is thrown to
        // the caller.
        boolean newNode = true;
        try {
            rs = readRemote(remoteName);
            if (rs == null) {
                throw new E911AdminException("Error in reading the RemoteObjects.");
            }
            // An existing row with this name means update in place instead of insert.
            if (rs.next()) {
                newNode = false;
            }
        } catch (Exception ex) {
            _tracer.error("Failed" + ex.getMessage());
            System.out.println("error encountered");
            ex.printStackTrace();
            throw new E911AdminException("Error in reading the RemoteObjects: " + ex);
        } finally {
        	System.out.println("About to release connection");
            // Runs even when the read throws, so the lookup connection is always handed back
            // before the write starts.
            CERDBManager.getInstance().releaseConnection(rs);
        }
        /* Now actually write to the DB */
        try {
        	String IP_CHANGE_FILE = "/usr/local/er/.ipchange.txt";
        	String ip_change_string1 = "TRUE";
        	String sql = null;
            if (newNode) {
            	File f = new File(IP_CHANGE_FILE);
            	_tracer.info("Checking if " + IP_CHANGE_FILE +  " exists");
				if (f.exists()) {
					BufferedReader br = null;
					_tracer.info("IP adress change file is present");
					try {
						String ipStatus = null;
						br = new BufferedReader(new FileReader(f));
						// Each line must look like "FLAG;oldIP". A line without ";" fails at
						// splits[1], and that error reaches the outer catch as an
						// E911AdminException.
						while ((ipStatus=br.readLine()) != null) {
							_tracer.info("IP adress Cahnge: value from the file is" + ipStatus);
							String[] splits = ipStatus.split(";");
							_tracer.info("IP adress Cahnge: value from the file is" + splits[0] + splits[1]);
							// Only lines whose first field is TRUE (any case) and whose old row
							// exists set sql, and a later matching line overwrites an earlier one.
							if (splits[0].equalsIgnoreCase(ip_change_string1)) {
								String oldRemoteIP = splits[1];
								String[] name = remoteName.split("-");
								String oldRemoteName = oldRemoteIP + "-" + name[1];
								ResultSet oldRs = readRemote(oldRemoteName);
								try {
									if (oldRs != null && oldRs.next()) {
										sql = _SQL_UPDATE + _REMOTENAME + " = '" + remoteName + "', " + _REMOTEOBJ + " = ? "
										+ "where " + _REMOTENAME + "= '" + oldRemoteName + "'";
									}
								} finally {
									CERDBManager.getInstance().releaseConnection(oldRs);
								}
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							if(br != null){
								br.close();
							}
							// Deleted in finally, even after a read error, so a later bind takes
							// the insert path.
							boolean success = f.delete();
							_tracer.info("trying to delete the file result is " + success);
						} catch (IOException ex) {
							ex.printStackTrace();
						}
					}
				}
				if (sql == null) {
					// New rows get a pkid from getNewId; the stub fills the single ? for the
					// Object column.
					sql = _SQL_INSERT + " ( " + _PKID + "," + _REMOTENAME + ","
					+ _REMOTEOBJ + " ) VALUES(" + CERDBManager.getNewId() + ","
					+ "'" + remoteName + "',?)";
				}                	
            } else {
	            sql = _SQL_UPDATE + _REMOTENAME + " = '" + remoteName
	            	+ "', " + _REMOTEOBJ + " = ? " + "where " + _REMOTENAME + "= '"
	                + remoteName + "'";              
            }

            // Every branch above leaves exactly one ? placeholder, and it is filled with the stub.
            CERDBManager.getInstance().writeObject(sql, stub);            
        } catch (Exception ex) {
            _tracer.error(_tracer.getStackTrace(ex));
            // Any failure in building or writing the row reaches callers as E911AdminException.
            throw new E911AdminException(
            "Error in writing the RemoteObjects in database: " + ex);
            
        }     
    } /* bindRemote()  */
    
    
   
	/**
	 * Exports the given object so that it can be bound to the database.
	 * @param obj object to export
	 * @param port to listen for connections
	 * @return remote stub bound to listening port
	 * @throws E911AdminException may be thrown for all RemoteExceptions or for general Remote exception
	 */
	public static Remote getRemoteObject(Remote obj, int port) 
	throws E911AdminException {
		try {
			// Port 0 lets the system pick a free port. Exporting an object that is already
			// exported fails with a RemoteException.
			Remote stub = UnicastRemoteObject.exportObject(obj, port); 
			return stub;
		} 
        catch (RemoteException e) {
            _tracer.error("Remote Exception in exportObject");
            _tracer.error(_tracer.getStackTrace(e));
			throw new E911AdminException(
				"RemoteException: Unable to get remote stub to bind to database:  " + e);
		}
        catch (Exception e) {
			throw new E911AdminException(
				"Unable to get remote stub to bind to database:  " + e);
		}
		
	}
    /**
     * getRemoteInstance  - Requests a remote instance from database
     *
     * @param remoteName Name of remote object
     * @exception       E911AdminException
     * @return          Remote remote object associated with name, or null on failure
     */
    public static Remote getRemoteInstance(String remoteName)
    		throws E911AdminException {
    	_tracer.info(" Entered getRemoteInstance to fetch:   " + remoteName);
        /* Check to see if the record exists */
        ResultSet rs = null;
        String sql = "";
        try {
            rs = readRemote(remoteName);
            _tracer.info("Trying to check if result set is empty or not");
            // The rename is only tried when the lookup finds no row. Unlike
            // bindRemote, this path leaves the ip change file in place.
            if (rs == null || !rs.next()) {
            /* Rename the record if the ip change file reports a changed IP */
            	String IP_CHANGE_FILE = "/usr/local/er/.ipchange.txt";
            	String ip_change_string1 = "TRUE";
				File f = new File(IP_CHANGE_FILE);
				_tracer.info("Remote Instance - Checking if " + IP_CHANGE_FILE +  " exists");
				if (f.exists()) {
					BufferedReader br = null;
					_tracer.info("Sub IP adress change file is present");
					try {
						String ipStatus = null;
						br = new BufferedReader(new FileReader(f));
						while ((ipStatus=br.readLine()) != null) {
							_tracer.info("Sub IP adress Cahnge: value from the file is" + ipStatus);
							String[] splits = ipStatus.split(";");
							_tracer.info("Sub IP adress Cahnge: value from the file is" + splits[0] + splits[1]);
							if (splits[0].equalsIgnoreCase(ip_change_string1)) {
								String oldRemoteIP = splits[1];
								String[] name = remoteName.split("-");
								String oldRemoteName = oldRemoteIP + "-" + name[1];
								sql = _SQL_UPDATE + _REMOTENAME + " = '" + remoteName + "' "
								+ "where " + _REMOTENAME + "= '" + oldRemoteName + "'";
							}
						}
						if (sql.length() > 0) {
							CERDBManager.getInstance().write(sql);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}finally {
						try {
							if(br != null){
								br.close();
							}
						} catch (IOException ex) {
							ex.printStackTrace();
						}	
					}	
				}
            }
            _tracer.info("Result set is not empty so ");
        } catch (Exception ex) {
            _tracer.error(_tracer.getStackTrace(ex));
            // Lookup or rename failures give null, not an exception.
            return null;
        } finally {
        	_tracer.info("getRemoteInstance() -->About to release connection");
            CERDBManager.getInstance().releaseConnection(rs);
        }
        
        
        try {
			// Read a second time, after the first connection was released, so a row renamed above
			// is found under the new name.
			rs = readRemote(remoteName);    
			if (!rs.next()) {
				// Caught below, so a missing row also gives null to the caller.
				throw new E911AdminException("Remote object for " + remoteName + " not found in DB"); 
			}
		    
			byte[] data = rs.getBytes(_REMOTEOBJ);
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			// Only stub classes are resolved while the stored bytes are deserialized.
			ObjectInputStream objIns = newStubInputStream(bis);
			return (Remote) objIns.readObject();
        } catch (Exception ex) {
			_tracer.error(_tracer.getStackTrace(ex));
			return null;  
        } finally {
        	_tracer.info("getRemoteInstance() -->About to release connection");
        	CERDBManager.getInstance().releaseConnection(rs);
        } 
    } /* getRemoteInstance()      */
   
    /**
     * Does nothing; the remote object record is left in the database.
     *
     * @param remoteName   Name of remote object
     * @exception       E911AdminException
     */
     public static void unbindRemote(String remoteName)
            throws E911AdminException {
    } /* unbindRemote()  */

    
    /**
     * readRemote reads the database for the remote object entry based on the name.
     *
     * @param remoteName Name of remote object
     * @exception       E911AdminException
     * @return          ResultSet
     */
    private static ResultSet readRemote(String remoteName)
            throws E911AdminException {
        String sql = _SQL_SELECT + _REMOTENAME + " = ?";
        ArrayList parameterList = new ArrayList();
        HashMap parameter = new HashMap();
        parameter.put(2, remoteName);
        parameterList.add(parameter);
        try {
            // The caller owns the returned ResultSet and must pass it to releaseConnection.
            return CERDBManager.getInstance().read(sql, parameterList);
        } catch (Exception ex) {
             throw new E911AdminException(
                "Error in reading the RemoteObject in database: " + ex);
        }
    } /* readRemote()  */

    /**
     * Opens an object stream that only resolves the classes a remote stub is made of.
     */
    private static ObjectInputStream newStubInputStream(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            protected Class<?> resolveClass(ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException {
                // The class is loaded first and checked before any instance is built. Any other
                // type, including arrays and String, fails with InvalidClassException.
                Class<?> cls = super.resolveClass(desc);
                // Dynamic proxy stubs pass because their handler is a RemoteObject, which is
                // Remote, and Proxy is the superclass written for them.
                if (Remote.class.isAssignableFrom(cls)
                        || RemoteRef.class.isAssignableFrom(cls)
                        || RMIClientSocketFactory.class.isAssignableFrom(cls)
                        || cls == Proxy.class) {
                    return cls;
                }
                throw new InvalidClassException(desc.getName(), "not a remote stub class");
            }
        };
    }


    public static void main(String [] argsv) {
    }

}
