package com.cisco.e911.server.main;

/**
 * Interface for License Manager.
 */
public interface E911LicenseManagerIf {
    /**
     * This method should be implemented by clients who would like to be notified when the license is expired.
     */
    void licenseExpired();

    /**
     * This method should be implemented by clients who would like to be notified when the license is renewed.
     */
    void licenseRenewed();
}
