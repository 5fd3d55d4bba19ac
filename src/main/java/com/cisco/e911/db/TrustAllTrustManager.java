package com.cisco.e911.db;

import com.cisco.e911.offpremises.CERTrustManager;

/**
 * Checks certificate chains with the platform's default trust manager (like TrustAllHostnameVerifier
 * does for host names), as the off-premises AXL connection's trust manager does.
 */
final public class TrustAllTrustManager extends CERTrustManager
{
}
