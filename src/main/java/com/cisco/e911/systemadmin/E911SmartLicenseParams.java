/*
 * Carries smart-licensing state as a plain value holder: public fields, most of them with a getter
 * and a setter that only read or assign that field, so code may use either the field or its
 * accessor and both reach the same value. Nothing is validated or converted; timestamps, URLs, the
 * proxy port and status texts are kept as strings exactly as given. No constructor is declared, so
 * until something is set, string fields are null, the two long counters are zero and the booleans
 * are false.
 */
package com.cisco.e911.systemadmin;

public class E911SmartLicenseParams {
	
	/**
	 * registrationStatus and licenseAuthorizationStatus are free text; no accessor checks them
	 * against a fixed set of values, so any string, including null or empty, is stored as given.
	 */
	public String registrationStatus;
	public String licenseAuthorizationStatus;
	public String smartAccount;
	public String virtualAccount;
	public String productInstanceName;
	public String transportSettings;
	public String transportURL;
	public String transportGatewayURL;
	public String satelliteURL;
	/**
	 * proxyIp and proxyPort are independent strings; the port is never parsed, so a value such as
	 * "abc" or "99999" is stored without any range check.
	 */
	public String proxyIp;
	public String proxyPort;
	public String licensingMode;
	public String registrationToken;
	public String licenseStatus;
	/**
	 * licenseStatusUIValue is set separately from licenseStatus and neither setter updates the
	 * other, so a caller that changes one must set the other itself.
	 */
	public String licenseStatusUIValue;
	public boolean allowRestricted;
	/**
	 * daysLeft and graceCounter default to zero, which cannot be told apart from an explicitly
	 * stored zero; negative values are also accepted as given.
	 */
	public long daysLeft;
	public long graceCounter;
	/**
	 * This time field and the registration and authorization time fields below are plain strings,
	 * so no date format or order is enforced; registrationNextRenew may hold an earlier value than
	 * registrationLastRenew without any error.
	 */
	public String slrInProgressTime;
	public String registrationLastRenew;
	public String registrationNextRenew;
	public String registrationExpire;
	public String authorizationLast;
	public String authorizationNext;
	public String authorizationExpiredAt;
	/**
	 * The failure flag and its reason are set through separate setters, so a true flag can sit
	 * beside a null reason; the same holds for registrationFailed and registrationFailedReason.
	 */
	public boolean authorizationFailed;
	public String authorizationFailedReason;
	public String authorizationDeadline;
	public boolean registrationFailed;
	public String registrationFailedReason;
	public String entitlementName;
	/**
	 * The field shares its name with the isPrivacyEnabled() getter, which Java allows because
	 * fields and methods have separate namespaces; the matching setter is setPrivacyEnabled.
	 */
	public boolean isPrivacyEnabled;
	
	public void setRegistrationStatus(String registrationStatus){
		this.registrationStatus = registrationStatus;
	}
	
	public void setLicenseAuthorizationStatus(String licenseAuthorizationStatus){
		this.licenseAuthorizationStatus = licenseAuthorizationStatus;
	}
	
	public void setSmartAccount(String smartAccount){
		this.smartAccount = smartAccount;
	}
	
	public void setVirtualAccount(String virtualAccount){
		this.virtualAccount = virtualAccount;
	}
	
	public void setProductInstanceName(String productInstanceName){
		this.productInstanceName = productInstanceName;
	}
	
	public String getProductInstanceName(){
		return productInstanceName;
	}
	
	public void setTransportSettings(String transportSettings){
		this.transportSettings = transportSettings;
	}
	
	public String getTransportURL() {
		return transportURL;
	}

	public void setTransportURL(String transportURL) {
		this.transportURL = transportURL;
	}

	public String getTransportGatewayURL() {
		return transportGatewayURL;
	}

	public void setTransportGatewayURL(String transportGatewayURL) {
		this.transportGatewayURL = transportGatewayURL;
	}

	public String getSatelliteURL() {
		return satelliteURL;
	}

	public void setSatelliteURL(String satelliteURL) {
		this.satelliteURL = satelliteURL;
	}

	public void setLicensingMode(String licensingMode){
		this.licensingMode = licensingMode;
	}
	
	public void setRegistrationToken(String registrationToken){
		this.registrationToken = registrationToken;
	}
	
	public void setLicenseStatus(String licenseStatus){
		this.licenseStatus = licenseStatus;
	}
	
	/**
	 * Stores the value unchanged; nothing counts down here, so daysLeft changes only when a caller
	 * sets it again.
	 */
	public void setDaysLeft(long days){
		this.daysLeft = days;
	}
	
	public String getRegistrationStatus(){
		return this.registrationStatus;
	}
	
	public String getLicenseAuthorizationStatus(){
		return this.licenseAuthorizationStatus;
	}
	
	public String getSmartAccount(){
		return this.smartAccount;
	}
	
	public String getVirtualAccount(){
		return this.virtualAccount;
	}
	
	public String getTransportSettings(){
		return this.transportSettings;
	}
	
	public String getLicensingMode(){
		return this.licensingMode;
	}
	
	public String getRegistrationToken(){
		return this.registrationToken;
	}
	
	public String getLicenseStatus(){
		return this.licenseStatus;
	}
	
	public long getDaysLeft(){
		return this.daysLeft;
	}

	public String getSlrInProgressTime() {
		return slrInProgressTime;
	}

	public void setSlrInProgressTime(String slrInProgressTime) {
		this.slrInProgressTime = slrInProgressTime;
	}

	public String getRegistrationLastRenew() {
		return registrationLastRenew;
	}

	public void setRegistrationLastRenew(String registrationLastRenew) {
		this.registrationLastRenew = registrationLastRenew;
	}

	public String getRegistrationNextRenew() {
		return registrationNextRenew;
	}

	public void setRegistrationNextRenew(String registrationNextRenew) {
		this.registrationNextRenew = registrationNextRenew;
	}

	public String getRegistrationExpire() {
		return registrationExpire;
	}

	public void setRegistrationExpire(String registrationExpire) {
		this.registrationExpire = registrationExpire;
	}

	public String getAuthorizationLast() {
		return authorizationLast;
	}

	public void setAuthorizationLast(String authorizationLast) {
		this.authorizationLast = authorizationLast;
	}

	public String getAuthorizationNext() {
		return authorizationNext;
	}

	public void setAuthorizationNext(String authorizationNext) {
		this.authorizationNext = authorizationNext;
	}

	public String getAuthorizationExpiredAt() {
		return authorizationExpiredAt;
	}

	public void setAuthorizationExpiredAt(String authorizationExpiredAt) {
		this.authorizationExpiredAt = authorizationExpiredAt;
	}

	public String getProxyIp() {
		return proxyIp;
	}

	public void setProxyIp(String proxyIp) {
		this.proxyIp = proxyIp;
	}

	public String getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(String proxyPort) {
		this.proxyPort = proxyPort;
	}

	public boolean isAllowRestricted() {
		return allowRestricted;
	}

	public void setAllowRestricted(boolean allowRestricted) {
		this.allowRestricted = allowRestricted;
	}

	public boolean isAuthorizationFailed() {
		return authorizationFailed;
	}

	public void setAuthorizationFailed(boolean authorizationFailed) {
		this.authorizationFailed = authorizationFailed;
	}

	public String getAuthorizationFailedReason() {
		return authorizationFailedReason;
	}

	public void setAuthorizationFailedReason(String authorizationFailedReason) {
		this.authorizationFailedReason = authorizationFailedReason;
	}

	public String getAuthorizationDeadline() {
		return authorizationDeadline;
	}

	public void setAuthorizationDeadline(String authorizationDeadline) {
		this.authorizationDeadline = authorizationDeadline;
	}

	public boolean isRegistrationFailed() {
		return registrationFailed;
	}

	public void setRegistrationFailed(boolean registrationFailed) {
		this.registrationFailed = registrationFailed;
	}

	public String getRegistrationFailedReason() {
		return registrationFailedReason;
	}

	public void setRegistrationFailedReason(String registrationFailedReason) {
		this.registrationFailedReason = registrationFailedReason;
	}

	public String getLicenseStatusUIValue() {
		return licenseStatusUIValue;
	}

	public void setLicenseStatusUIValue(String licenseStatusUIValue) {
		this.licenseStatusUIValue = licenseStatusUIValue;
	}
	
	public long getGraceCounter() {
		return graceCounter;
	}
	
	/**
	 * Stores the argument unchanged in graceCounter.
	 */
	public void setGraceCounter(long endOfUse) {
		this.graceCounter = endOfUse;
	}

	public boolean isPrivacyEnabled() {
		return isPrivacyEnabled;
	}

	public void setPrivacyEnabled(boolean isPrivacyEnabled) {
		this.isPrivacyEnabled = isPrivacyEnabled;
	}

}
