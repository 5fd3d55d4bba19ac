/*
 * Package-level constants for VUI connectivity: default pool size, client certificate type and
 * directory, TLS port, and the file, alias, type and password for the trust store that
 * putInKeystore writes.
 */
package com.cisco.e911.vui.connectivity;

import com.cisco.e911.util.PasswordUtils;

public class VUIConstants {
  final static int    _defaultMaxConnections        = 2;
  static int    _timeOut = 500;
  final static String _certType                     = "pkcs12";
  public static final String _certPath = "/usr/local/CER/certs/";
  final static int    _SSLPortNumber                = 443;
  public static final String _keystoreFileName      = "/usr/local/CER/etc/vui-trusted-keystore"; 
  final static String _keyStoreAlias                = "intrado_vui";
  final static String _keyStoreType                 = "JKS";
  /**
   * Held encrypted and decrypted at each use.
   */
  final static String _encryptedStorePassword       = PasswordUtils.encryptPasswordUsingCCMEncryption("KEYSTORE_PASSWORD_PLACEHOLDER");
}
