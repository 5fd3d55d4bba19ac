/*
 * Holds the VUI connection settings read from the system parameters table, writes them back, and
 * prepares TLS material for talking to the configured server. The constructor and refreshParams
 * reload every field through the parameter manager, and saveAllParamsToDB writes all six back.
 * setupKeystore opens a client-authenticated TLS socket using the PKCS12 file named by
 * VUICertFile, takes the last certificate of the server's chain and stores only that one in a JKS
 * file under a fixed alias. setSSLFactory builds a similar context from the javax.net.ssl system
 * properties as they stand at call time and installs it as the HttpsURLConnection default.
 * validateCert checks that the configured PKCS12 file opens with its password.
 */
package com.cisco.e911.vui.connectivity;

import com.cisco.e911.db.CERSystemParametersManager;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.PasswordUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Enumeration;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class VUIConnectionParams {                                                                                           
  /**
   * Service URL; only its host is used for the TLS socket, which always goes to the fixed SSL port
   * from VUIConstants.
   */
  private String          URL                = null;
  private String          SchemaURL          = null;          
  private String          AccountID          = null; 
  /**
   * Kept as stored: every use in this class passes the value through the password decryption
   * helper first.
   */
  private String          Password           = null; 
  /**
   * File name only, resolved against the fixed certificate directory in VUIConstants.
   */
  private String          CertFile           = null; 
  /**
   * Falls back to the constant default of 2 when the parameter is absent.
   */
  private int                     MaxConnections = VUIConstants._defaultMaxConnections;
  private CERSystemParametersManager _sysparammgr = CERSystemParametersManager.instance();
  public E911TracerLog        _tracer = E911AdminModel.getTracer();
  /**
   * Set only by putInKeystore after the store file is written; setupKeystore reads it because
   * putInKeystore logs and swallows its own errors.
   */
  private boolean _keystoreWritten = false;
  
  public VUIConnectionParams() throws E911AdminException {
    loadParamsFromDB();
  }
  
  /**
   * Refreshes the manager first so the reads see current table values. URL and SchemaURL are
   * copied as returned, possibly null, while the other text fields become empty strings when
   * missing.
   */
  private void loadParamsFromDB() throws E911AdminException {
    _tracer.debug("Inside VUIConnectionParams.loadParamsFromDB()");
    
    _sysparammgr.refresh();    
    URL = _sysparammgr.getSystemParameter("VUIURL");
    _tracer.info("Loaded VUIURL = " + URL);
      
    SchemaURL = _sysparammgr.getSystemParameter("VUISchemaURL");
    _tracer.info("Loaded VUISchemaURL = " + SchemaURL);

    if (_sysparammgr.getSystemParameter("VUIAccountID") != null) {
      AccountID = _sysparammgr.getSystemParameter("VUIAccountID");
      _tracer.info("Loaded VUIAccountID = " + AccountID);
    } else {
      AccountID = "";
    }

    if (_sysparammgr.getSystemParameter("VUIPassword") != null) {
      Password = _sysparammgr.getSystemParameter("VUIPassword");
    } else {
      Password = "";
    }
      
    if (_sysparammgr.getSystemParameter("VUICertFile") != null) {
      CertFile = _sysparammgr.getSystemParameter("VUICertFile");
      _tracer.info("Loaded VUICertFile = " + CertFile);
    } else {
      CertFile = "";
    }

    if (_sysparammgr.getSystemParameter("VUIMaxConnections") != null) {
      // Integer.parseInt throws an unchecked NumberFormatException on non-numeric text such as
      // "two", which is not caught here and reaches the caller.
      MaxConnections = Integer.parseInt(_sysparammgr.getSystemParameter("VUIMaxConnections"));
      _tracer.info("Loaded MaxVUIConnections = " + MaxConnections);
    } else {
      MaxConnections = VUIConstants._defaultMaxConnections;
      _tracer.info("Loaded default value of MaxVUIConnections = " + MaxConnections);
    }
    
    _tracer.debug("Exiting VUISettingsHandle.loadVUIParams()");
  }

  public void refreshParams() throws E911AdminException {
    loadParamsFromDB();
  }

  /**
   * Writes all six fields regardless of whether they changed; MaxConnections is saved as decimal
   * text, e.g. 2 becomes "2", which loadParamsFromDB parses back.
   */
  public void saveAllParamsToDB() throws E911AdminException {
    _tracer.debug("Inside VUIConnectionParams.saveAllParamsToDB()");   
    
    _sysparammgr.saveSystemParam("VUIURL", URL, true);

    _sysparammgr.saveSystemParam("VUISchemaURL", SchemaURL, true);
        
    _sysparammgr.saveSystemParam("VUIAccountID", AccountID, true);

    _sysparammgr.saveSystemParam("VUIPassword", Password, true);

    _sysparammgr.saveSystemParam("VUICertFile", CertFile, true);      

    _sysparammgr.saveSystemParam("VUIMaxConnections", Integer.toString(MaxConnections), true);      
  }
  
  /*** Upload trust certificate from Intrado server into keystore
  ***/  
  public synchronized void setupKeystore() throws VUIConnectException {

    // The method lock is per instance, while getCertPath changes JVM-wide javax.net.ssl properties
    // for the duration of the handshake.
    Certificate certs[];
    certs = getCertPath();
    // The chain is ordered leaf first, so the last element is the topmost certificate the server
    // sent; for a chain of length 3 this picks index 2.
    Certificate trustCert = certs[(certs.length) - 1];    
    putInKeystore(trustCert);
    // Turns a failure that putInKeystore only logged into an exception for the caller.
    if (!_keystoreWritten)
      throw new VUIConnectException("Could not store trust certificate in keystore");
  }
    
  /**
   * Connects to the URL's host on the SSL port, performs the handshake with the PKCS12 client
   * credentials and returns the peer certificate chain. Every failure is rethrown as
   * VUIConnectException.
   */
  private Certificate[] getCertPath() throws VUIConnectException {
    SSLSocket socket = null;
    _tracer.debug("Inside VUIConnectionParams.getCertPath()");
    try {
      // Setting up system properties to create keystore, and read the .p12 file
      _tracer.debug("Before setting properties");
      _tracer.debug("javax.net.ssl.keyStore = " + System.getProperty("javax.net.ssl.keyStore"));
      if (System.getProperty("javax.net.ssl.keyStorePassword") != null)
        _tracer.debug("javax.net.ssl.keyStoreType = " + System.getProperty("javax.net.ssl.keyStoreType"));
      // The key store path and decrypted password are placed in system properties and read back
      // below to build the key manager; the finally block resets all three whatever the outcome.
      System.setProperty("javax.net.ssl.keyStore", VUIConstants._certPath + _sysparammgr.getSystemParameter("VUICertFile"));
      System.setProperty("javax.net.ssl.keyStorePassword", PasswordUtils.decryptPasswordUsingCCMEncryption(_sysparammgr.getSystemParameter("VUIPassword")));
      System.setProperty("javax.net.ssl.keyStoreType", VUIConstants._certType);
      _tracer.debug("After setting properties");
      _tracer.debug("javax.net.ssl.keyStore = " + System.getProperty("javax.net.ssl.keyStore"));
      _tracer.debug("javax.net.ssl.keyStoreType = " + System.getProperty("javax.net.ssl.keyStoreType"));
      
      URL url = new URL(getURL());
      String hostname = url.getHost();
      _tracer.debug("Got hostname as " + hostname + " from URL " + getURL());
      _tracer.debug("Default port = " + url.getDefaultPort());
      _tracer.debug("Actual port = " + url.getPort());
      
      // Create custom SocketFactory with both key manager and trust manager
      char[] passwKey = System.getProperty("javax.net.ssl.keyStorePassword").toCharArray();
      // Upper-cases the configured type, giving "PKCS12", for the key store that holds the client
      // certificate and key.
      KeyStore ks = KeyStore.getInstance((VUIConstants._certType).toUpperCase());
      FileInputStream ksIn = new FileInputStream(System.getProperty("javax.net.ssl.keyStore"));
      try {
        ks.load(ksIn, passwKey);
      } finally {
        ksIn.close();
      }
      // The key manager presents the PKCS12 entries as client credentials during the handshake.
      KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
  	  kmf.init(ks, passwKey);
  	  // Peer trust is decided by the custom trust manager, built with false here and with true in
  	  // setSSLFactory.
  	  IntradoTrustManager intradotmgr = new IntradoTrustManager(false);
  	  SSLContext sslContext = SSLContext.getInstance("TLS");
  	  sslContext.init(kmf.getKeyManagers(), new TrustManager[] { intradotmgr }, null);
  	  SSLSocketFactory factory = sslContext.getSocketFactory();
      
      _tracer.debug("SSLSocketFactory factory = " + factory.toString());
      // createSocket with a host and port connects immediately, so the address and port
      // diagnostics below already have values; the port is always 443, regardless of any port in
      // the URL.
      socket = (SSLSocket) factory.createSocket(hostname, VUIConstants._SSLPortNumber);
      _tracer.debug("Created SSL socket to host " + hostname + " at port " + VUIConstants._SSLPortNumber);
      // The socket acts as the TLS client, so it sends the ClientHello.
      socket.setUseClientMode(true);

      // init socket listener
      socket.addHandshakeCompletedListener(new HandshakeCompletedListener() {
        public void handshakeCompleted(HandshakeCompletedEvent ev) {
          _tracer.info("SSL handshake completed");
          _tracer.info(ev.getCipherSuite());
        }
      });

      _tracer.debug("UseClientMode = " + socket.getUseClientMode());
      _tracer.debug("NeedClientAuth = " + socket.getNeedClientAuth());
      _tracer.debug("WantClientAuth = " + socket.getWantClientAuth());
      _tracer.debug("Is Bound: " + socket.isBound());
      _tracer.debug("Is Closed: " + socket.isClosed());
      _tracer.debug("Is Connected: " + socket.isConnected());
      _tracer.debug("Is InputShutDown: " + socket.isInputShutdown());
      _tracer.debug("Hostname = " + socket.getInetAddress().getHostName());
      _tracer.debug("Port = " + socket.getPort());
      _tracer.debug("Local Hostname = " + socket.getLocalAddress().getHostName());
      _tracer.debug("Local Port = " + socket.getLocalPort());

      // Diagnostic dump only; none of these lists are changed before the handshake.
      String[] aStr = socket.getEnabledCipherSuites();
      for (int i=0; i<aStr.length; i++)
        _tracer.debug("Cipher suite enabled : " + aStr[i]);
      aStr = socket.getEnabledProtocols();
      for (int i=0; i<aStr.length; i++)
        _tracer.debug("Protocol enabled : " + aStr[i]);
      aStr = socket.getSupportedCipherSuites();
      for (int i=0; i<aStr.length; i++)
        _tracer.debug("Cipher suite supported : " + aStr[i]);
      aStr = socket.getSupportedProtocols();
      for (int i=0; i<aStr.length; i++)
        _tracer.debug("Protocol supported : " + aStr[i]);
            
      // Blocks until the handshake succeeds or fails; a failure such as SSLHandshakeException
      // lands in the generic catch and is rethrown with its own message.
      socket.startHandshake();
      _tracer.info("Started handshake to Intrado server");        
     
      // Obtaining and returning the certificate chain
      Certificate[] serverCerts = socket.getSession().getPeerCertificates();               
      _tracer.info("Got certificate chain; no. of certs = " + serverCerts.length);
      // Closed here on success; the isClosed check in finally then skips a second close.
      socket.close();
      _tracer.info("Closed socket to Intrado server");
      
      return serverCerts;
    } catch (E911AdminException ex) {
      _tracer.error(ex.getMessage());
      _tracer.debug(_tracer.getStackTrace(ex));
      throw new VUIConnectException("Could not connect to Intrado server for Trust verification, failed to read DB locally");
    } catch (Exception ex) {
      _tracer.error(ex.getMessage());
      _tracer.debug(_tracer.getStackTrace(ex));
      throw new VUIConnectException(ex.getMessage());
    } finally {
      // Closes only when an exception left the socket open; a close failure is logged and does not
      // mask the exception being thrown.
      if (socket != null && !socket.isClosed()) {
        try {
          socket.close();
        } catch (IOException ex) {
          _tracer.debug(_tracer.getStackTrace(ex));
        }
      }
      // Set to empty strings rather than removed, so later readers of these properties get ""
      // instead of null.
      System.setProperty("javax.net.ssl.keyStore", "");
      System.setProperty("javax.net.ssl.keyStorePassword", "");
      System.setProperty("javax.net.ssl.keyStoreType", "");
      if (_tracer.isDebugEnabled()) {
        _tracer.debug("After setting properties in finally block");
        _tracer.debug("javax.net.ssl.keyStore = " + System.getProperty("javax.net.ssl.keyStore"));
        _tracer.debug("javax.net.ssl.keyStoreType = " + System.getProperty("javax.net.ssl.keyStoreType"));
      }
    }
  }
       
  /**
  * Instantiates a SSLSocketFactory with CER's personal certificate
  * and sets it as the default SSLSocketFactory that will be used by
  * javax.net.ssl.HttpsURLConnection objects.
  */
  public void setSSLFactory() {
    // Every exception is logged and swallowed, including NullPointerException when the
    // keyStorePassword property is unset, so callers get no failure signal and the default factory
    // stays unchanged.
    try {
      _tracer.debug("Inside setSSLFactory");
      // The URL is parsed only to log its host and ports; no connection is made here.
      URL url = new URL(getURL());
      String hostname = url.getHost();
      _tracer.debug("Got hostname as " + hostname + " from URL " + getURL());
      _tracer.debug("Default port = " + url.getDefaultPort());
      _tracer.debug("Actual port = " + url.getPort());
      
      // Create custom SocketFactory with both key manager and trust manager
      char[] passwKey = System.getProperty("javax.net.ssl.keyStorePassword").toCharArray();
      KeyStore ks = KeyStore.getInstance((VUIConstants._certType).toUpperCase());
      FileInputStream ksIn = new FileInputStream(System.getProperty("javax.net.ssl.keyStore"));
      try {
        ks.load(ksIn, passwKey);
      } finally {
        ksIn.close();
      }
      KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
  	  kmf.init(ks, passwKey);
  	  IntradoTrustManager intradotmgr = new IntradoTrustManager(true);
  	  SSLContext sslContext = SSLContext.getInstance("TLS");
  	  sslContext.init(kmf.getKeyManagers(), new TrustManager[] { intradotmgr }, null);
  	  SSLSocketFactory factory = sslContext.getSocketFactory();
  	  // Applies to every HttpsURLConnection created afterwards in this JVM that does not set its
  	  // own factory.
  	  HttpsURLConnection.setDefaultSSLSocketFactory(factory);
      _tracer.debug("Exiting setSSLFactory");
    } catch (Exception ex) {
      _tracer.error(ex.getMessage());
      _tracer.debug(_tracer.getStackTrace(ex));
    }
  }
  
  /**
  * Only the given certificate is put into the keystore
  */
  private void putInKeystore(Certificate cert) {
    _tracer.debug("Inside VUIConnectionParams.putInKeystore()");
    // Cleared first so the flag reflects only this call.
    _keystoreWritten = false;
    FileOutputStream fos = null;
    try {
      KeyStore ks = KeyStore.getInstance(VUIConstants._keyStoreType);
      FileInputStream fis = null;
      // Loading from a null stream creates a new empty key store, so the written file holds only
      // this one certificate and replaces any earlier contents of the file.
      ks.load(fis, VUIConstants._encryptedStorePassword.toCharArray());
        ks.setCertificateEntry(VUIConstants._keyStoreAlias, cert);
      // An empty decryption result counts as failure: nothing is written and the flag stays false.
      if (PasswordUtils.decryptPasswordUsingCCMEncryption(VUIConstants._encryptedStorePassword).equals(""))
        _tracer.error("VUIConstant Keystore Password could not be decrypted");
      else {
        // FileOutputStream truncates an existing file before the store is written.
        fos = new FileOutputStream(VUIConstants._keystoreFileName);
        ks.store(fos, PasswordUtils.decryptPasswordUsingCCMEncryption(VUIConstants._encryptedStorePassword).toCharArray());
        _keystoreWritten = true;
        _tracer.debug("Keystore written to file " + VUIConstants._keystoreFileName);
        fos.close();
      }
    } catch (KeyStoreException ex) {
      _tracer.info("Caught KeyStoreException while attempting handshake with Intrado server");
      _tracer.debug(ex.getMessage());
      _tracer.debug(_tracer.getStackTrace(ex));
    } catch (FileNotFoundException ex) {
      _tracer.info("Caught FileNotFoundException while attempting handshake with Intrado server");
      _tracer.debug(ex.getMessage());
      _tracer.debug(_tracer.getStackTrace(ex));
    } catch (CertificateException ex) {
      _tracer.info("Caught CertificateException while attempting handshake with Intrado server");
      _tracer.debug(ex.getMessage());
      _tracer.debug(_tracer.getStackTrace(ex));
    } catch (NoSuchAlgorithmException ex) {
      _tracer.info("Caught NoSuchAlgorithmException while attempting handshake with Intrado server");
      _tracer.debug(ex.getMessage());
      _tracer.debug(_tracer.getStackTrace(ex));
    } catch (IOException ex) {
      _tracer.info("Caught IOException while attempting handshake with Intrado server");
      _tracer.debug(ex.getMessage());
      _tracer.debug(_tracer.getStackTrace(ex));
    } finally {
      try {
        if (fos != null)
          fos.close();
      } catch (IOException ex) {
        _tracer.error("Encountered IOException while closing FileOutputStream for keystore");
        _tracer.error(ex.getMessage());
        _tracer.debug(_tracer.getStackTrace(ex));
      }
    }
  }
    
  public String getAccountID() {
    return AccountID;
  }

  public void setAccountID(String accountID) {
    AccountID = accountID;
  }

  public String getCertFile() {
    return CertFile;
  }

  public void setCertFile(String certFile) {
    CertFile = certFile;
  }

  public String getPassword() {
    // Returns the value as stored; callers needing the real password run it through the decryption
    // helper.
    return Password;
  }

  public void setPassword(String password) {
    Password = password;
  }

  public String getSchemaURL() {
    return SchemaURL;
  }

  public void setSchemaURL(String schemaURL) {
    SchemaURL = schemaURL;
  }

  public String getURL() {
    return URL;
  }

  public void setURL(String url) {
    URL = url;
  }

  public int getMaxConnections() {
    return MaxConnections;
  }

  public void setMaxConnections(int maxConnections) {
    MaxConnections = maxConnections;
  }
  
  /**
   * Uses the current field values, so an unsaved setCertFile or setPassword is what gets tested.
   * Returns true only if the PKCS12 file loads with the decrypted password; a wrong password for
   * PKCS12 typically surfaces as IOException and yields false.
   */
  public boolean validateCert() {
    KeyStore ks;
    FileInputStream fis = null;
    try {
      ks = KeyStore.getInstance("pkcs12");
      // On a key store that has not been loaded, aliases() throws KeyStoreException, so
      // emptyKeyStore logs and returns without deleting anything.
      emptyKeyStore(ks);
      fis = new FileInputStream(VUIConstants._certPath + getCertFile());
      // Loading replaces any existing in-memory contents with the file's entries.
      ks.load(fis, PasswordUtils.decryptPasswordUsingCCMEncryption(getPassword()).toCharArray());
      return true;
    } catch (KeyStoreException ex) {
      _tracer.error(ex.getMessage());
      if (_tracer.isDebugEnabled())
        _tracer.debug(_tracer.getStackTrace(ex));
      return false;
    } catch (CertificateException ex) {
      _tracer.error(ex.getMessage());
      if (_tracer.isDebugEnabled())
        _tracer.debug(_tracer.getStackTrace(ex));
      return false;
    } catch (NoSuchAlgorithmException ex) {
      _tracer.error(ex.getMessage());
      if (_tracer.isDebugEnabled())
        _tracer.debug(_tracer.getStackTrace(ex));
      return false;
    } catch (IOException ex) {
      _tracer.error(ex.getMessage());
      if (_tracer.isDebugEnabled())
        _tracer.debug(_tracer.getStackTrace(ex));
      return false;
    } finally {
      try {
        if (fis != null)
          fis.close();
      } catch (IOException ex) {
        _tracer.error(ex.getMessage());
        if (_tracer.isDebugEnabled())
          _tracer.debug(_tracer.getStackTrace(ex));
      }
    }
  }
  
  /**
   * Deletes each alias in turn; a failed deletion is logged and the loop continues with the next
   * alias.
   */
  private void emptyKeyStore(KeyStore ks) {
    Enumeration<String> aliases = null;
    if (_tracer.isDebugEnabled())
      _tracer.debug("Trying to empty the keystore to avoid caching");
    try {
      aliases = ks.aliases();
    } catch (KeyStoreException ex) {
      _tracer.info("In-memory keystore is empty");
      _tracer.info(ex.getMessage());
      if (_tracer.isDebugEnabled())
        _tracer.debug(_tracer.getStackTrace(ex));
      return;
    }
    while(aliases.hasMoreElements()) {
      String alias = aliases.nextElement();
      try {
        ks.deleteEntry(alias);
      } catch (KeyStoreException ex) {
        _tracer.error("Failed to delete keystore entry for alias " + alias);
        _tracer.error(ex.getMessage());
        if (_tracer.isDebugEnabled())
          _tracer.debug(_tracer.getStackTrace(ex));
      }
    }
  }
}
