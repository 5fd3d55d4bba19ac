-- Schema of the E911 server database (PostgreSQL 15), loaded by bin/db-setup.sh into a fresh database.
-- Tables and columns are those the code's SQL names; the types follow how the code reads and writes them.
-- Row keys the code writes as getNewId() (the text "newid()" in its SQL) are text ids made by newid() below.

-- The code's SQL calls newid() for every new row key.
CREATE FUNCTION newid() RETURNS varchar LANGUAGE sql AS 'SELECT gen_random_uuid()::varchar';

-- The code's SQL compares text with "==" (E911ZoneManager).
CREATE OPERATOR == (LEFTARG = text, RIGHTARG = text, FUNCTION = texteq);

-- The code writes times as TO_DATE('<java.text.DateFormat date-time>', '%B %d, %Y %r') (E911Call,
-- IntradoELINManager). This two-text form, found first through the search path set by db-setup.sh,
-- reads that text as a timestamp.
CREATE FUNCTION public.to_date(text, text) RETURNS timestamp LANGUAGE sql STABLE AS 'SELECT $1::timestamp';

-- Informix compares a text column with an unquoted number as numbers (OffPremisesLocationManager:
-- "extension = <n>"). On text only: one on varchar would take every varchar = 'literal' comparison.
CREATE FUNCTION text_eq_int(text, integer) RETURNS boolean LANGUAGE sql IMMUTABLE AS 'SELECT $1::numeric = $2';
CREATE OPERATOR = (LEFTARG = text, RIGHTARG = integer, FUNCTION = text_eq_int);

-- Servers of this server group (db/E911Server, E911ServerManager). Priority 0 is the primary ("P").
CREATE TABLE CERServer (
	pkid varchar(64) PRIMARY KEY DEFAULT newid(),
	ServerId varchar(64) NOT NULL,
	HostAddress varchar(255),
	Priority smallint DEFAULT 0,
	TracePackageList text,
	DebugPackageList text,
	ServerName varchar(255),
	UserLicenseCount integer DEFAULT 0
);

-- The server group's settings, one row keyed 'U' (db/E911ServerGroupParameters).
CREATE TABLE CERServerGroup (
	pkId varchar(64) PRIMARY KEY DEFAULT newid(),
	SvrGrpName varchar(255),
	SvrGrpTCPPort integer,
	HeartBeatCount integer,
	HeartBeatTime integer,
	CallRecTimeOut integer,
	SchemaVersion varchar(64),
	SyslogEnable varchar(8),
	SyslogServer varchar(255),
	SupportedLocales text,
	DefaultLocale varchar(64),
	SvrGrpNotes text,
	WebNotify varchar(8),
	PhoneNotify varchar(8),
	EmailNotify varchar(8),
	InterSvrGrpRTPtn varchar(255),
	UDPPortBegin integer,
	DigitStripPtn varchar(255),
	ANIRPForPsapCB varchar(255),
	DiscoveryTime varchar(255),
	IncDiscoveryTime integer,
	AxlDiscoveryTime integer,
	ActiveServer smallint DEFAULT 0,
	SMTPServer varchar(255),
	SourceMailID varchar(255),
	Administrator varchar(255),
	AdministratorEmail varchar(255),
	ReservedAttributes text,
	TypeOfService integer,
	PromptRepeatCount integer,
	DefaultDN varchar(64),
	IntradoRPs text,
	Language varchar(64),
	ServerGroupKey char(1),
	SwitchIPDynamicUpdate boolean DEFAULT false,
	MaxConcurrentSessions integer,
	LicensedNodeCount varchar(255),
	SecuredConnectionStatus boolean DEFAULT false,
	AXLClusterSecuredStatus boolean DEFAULT false,
	DiscoverMailAlertTime integer
);

-- Name/value system parameters (db/CERSystemParameter). The code expects exactly 36 rows once installed.
CREATE TABLE CERSystemParameters (
	pkid varchar(64) PRIMARY KEY DEFAULT newid(),
	SystemParamName varchar(255) NOT NULL,
	SystemParamValue text,
	IsPwdCCMEncrypted smallint
);

-- Other server groups known to the cluster (db/CERServerGroupURL, CERClusterDBManager).
CREATE TABLE CERCluster (
	pkid varchar(64) PRIMARY KEY DEFAULT newid(),
	Version varchar(64),
	ServerGroupId varchar(255),
	ServerGroupName varchar(255),
	PrimaryCER varchar(255),
	StandByCER varchar(255),
	InterServerGroupRP varchar(255)
);

-- Serialized remote objects by name (db/BindRemoteToDirectory).
CREATE TABLE CERRemote (
	pkid varchar(64) PRIMARY KEY DEFAULT newid(),
	Name varchar(255),
	Object bytea
);

-- Licence details (db/E911LicenseParameters).
CREATE TABLE CERLicenses (
	pkid varchar(64) PRIMARY KEY DEFAULT newid(),
	Details text
);

-- Audit log settings per server, 'P' publisher or 'S' subscriber (db/E911AuditLogSettings, E911Server).
CREATE TABLE CERAuditLogging (
	pkid varchar(64) PRIMARY KEY DEFAULT newid(),
	enablelocalauditlog boolean DEFAULT false,
	auditevntlvl integer,
	rsyslogauditserver varchar(255),
	enablelogrtion boolean DEFAULT false,
	numoffiles integer,
	maxfilesize integer,
	threshold integer,
	thresholdstatus varchar(64),
	serverdetails varchar(255),
	serverflag char(1)
);

-- Emergency response locations (db/E911Zone, IntradoZone, E911ZoneManager). ERLState 4 marks a deleted ERL.
CREATE TABLE CERERL (
	ERLRowID varchar(64) PRIMARY KEY DEFAULT newid(),
	ERLID serial UNIQUE,
	ERLState smallint DEFAULT 0,
	Name varchar(255),
	ServiceProvider varchar(255),
	Comments text,
	StateName varchar(255),
	Community varchar(255),
	StreetName varchar(255),
	SecurityList text,
	ANIRtPtn text,
	ALIInfo text,
	Reserved text,
	IsTestERL smallint DEFAULT 0,
	ERLType varchar(64) DEFAULT 'Conventional ERL',
	LevelOfService varchar(64),
	TimeZone varchar(128)
);

-- ERL change audit trail (db/E911ERLAudit).
CREATE TABLE CERERLAudit (
	pkid varchar(64) PRIMARY KEY DEFAULT newid(),
	ERLID integer,
	ERLName varchar(255),
	AuditInfo text,
	ERLType varchar(64)
);

-- Intrado ELIN status per ERL (db/IntradoELINDetails, IntradoELINManager).
CREATE TABLE IntradoELINStatus (
	ERLID integer,
	ELIN varchar(64),
	Did varchar(64),
	ALIUpdateStatus smallint,
	SecStatusResType varchar(64),
	DateErrorRecord timestamp,
	DateTimeKey timestamp,
	ReferredComments text,
	FOCCode varchar(64),
	STCCode varchar(64),
	ReceivingCompanyID varchar(64)
);

-- Switch ports mapped to ERLs (db/E911Switch, E911ZoneManager).
CREATE TABLE CERSwitchPort (
	pkid varchar(64) PRIMARY KEY DEFAULT newid(),
	SwitchID varchar(255),
	fkERL integer,
	SwitchPorts text
);

-- Switch port locations (db/E911PortLocation).
CREATE TABLE CERSwitchPortLocation (
	pkid varchar(64) PRIMARY KEY DEFAULT newid(),
	SwitchIPAddress varchar(255),
	PortID varchar(255),
	Location text,
	ManuallyEnteredLocation text
);

-- Saved switch port list views per user (db/CERSwitchPortTblView).
CREATE TABLE CERSwitchPortTableView (
	UserName varchar(255),
	ViewString text
);

-- Manually configured phones (db/E911ManualEntry).
CREATE TABLE CERManualEntryPhones (
	ManualEntryID varchar(64) PRIMARY KEY DEFAULT newid(),
	fkERL integer,
	Extension varchar(64),
	MacAddress varchar(64),
	IPAddress varchar(64),
	IPv6Address varchar(128),
	Location text,
	EndPointType varchar(64),
	EndPointVersion varchar(64)
);

-- Synthetic phones (db/CERVHMPhone).
CREATE TABLE CERVHMPhones (
	VHMPhoneID varchar(64) PRIMARY KEY DEFAULT newid(),
	MacAddress varchar(64),
	fkERL integer
);

-- IP subnets mapped to ERLs (db/CERIPSubnet).
CREATE TABLE CERIPSubnets (
	IPSubnetRecordID varchar(64) PRIMARY KEY DEFAULT newid(),
	IPSubnetID varchar(128),
	IPSubnetMask varchar(128),
	fkERL integer,
	Location text,
	IsIPv6 boolean DEFAULT false,
	isnontrackable boolean DEFAULT false
);

-- Unlocated phones (db/E911Discrepancy, E911DiscrepantEntryManager).
CREATE TABLE CERUnlocatedPhone (
	pkid varchar(64) PRIMARY KEY DEFAULT newid(),
	MacAddress varchar(64),
	fkERL integer
);

-- Wireless access points mapped to ERLs (db/CERAccessPoint, E911AccessPointEntryManager).
CREATE TABLE ceraccesspoints (
	pkid varchar(64) PRIMARY KEY DEFAULT newid(),
	bssidwithmask varchar(128),
	fkERL integer
);

-- Call history (db/E911Call, E911CallHistoryManager).
CREATE TABLE CERCallHistory (
	pkid varchar(64) PRIMARY KEY DEFAULT newid(),
	CallTime timestamp,
	Extension varchar(64),
	RtPtnANI varchar(255),
	MacAddress varchar(64),
	ERLName varchar(255),
	Comments text,
	Location text,
	Acknowledged boolean DEFAULT false,
	AcknowledgedTime timestamp,
	AcknowledgedUser varchar(255),
	GUID varchar(255)
);

-- Onsite security contacts (db/E911SecurityContact).
CREATE TABLE CERSecurityContact (
	pkid varchar(64) PRIMARY KEY DEFAULT newid(),
	SecurityID varchar(64),
	Name varchar(255),
	Phone varchar(64),
	Email varchar(255),
	Pager varchar(255),
	Usergroupname varchar(255)
);

-- Emergency numbers (db/E911EmergencyNumber).
CREATE TABLE CEREmergencyNumber (
	pkid varchar(64) PRIMARY KEY DEFAULT newid(),
	EmergencyNumber varchar(64),
	Server integer,
	PrimaryEmergencyNumber varchar(64)
);

-- ANI to extension mappings (db/E911ANIExtMapping).
CREATE TABLE CERANIExtMapping (
	pkid varchar(64) PRIMARY KEY DEFAULT newid(),
	Extension varchar(64),
	ANI varchar(64),
	ANIRoutePtn varchar(255),
	ANIExtTimeStamp varchar(64)
);

-- Discovery engines (db/CERDiscoveryEngine, CERDiscoveryEngineManager).
CREATE TABLE CERDiscoveryEngine (
	DiscoveryEngineID varchar(64) DEFAULT newid(),
	pkId serial PRIMARY KEY,
	Name varchar(255),
	HostInfo varchar(255)
);

-- Call manager clusters (db/E911CCMCluster, E911CCMClusterManager).
CREATE TABLE CERCCMClusterAttributes (
	CCMClusterAttrRowID varchar(64) PRIMARY KEY DEFAULT newid(),
	CCMClusterID serial UNIQUE,
	SeedCCM varchar(255),
	Provider text,
	BackupProvider text,
	SeedCCMIP varchar(255),
	UserName varchar(255),
	Pwd varchar(512),
	TelPortBgnAddr varchar(64),
	NumTelPorts integer,
	EnableJTAPISecurity boolean DEFAULT false,
	TFTPServer varchar(255),
	CAPFServer varchar(255),
	InstanceID_p varchar(255),
	InstanceID_s varchar(255),
	AuthenticationString_p varchar(255),
	AuthenticationString_s varchar(255),
	TFTPPort integer,
	CAPFPort integer,
	OnsiteAlertRP varchar(255),
	fkDiscoveryEngine integer,
	AXLUserName varchar(255),
	AXLPassword varchar(512),
	AXLPortNo integer,
	IsSnmpV3Disc smallint DEFAULT 0,
	IsPwdCCMEncrypted smallint DEFAULT 0
);

-- Call manager nodes of each cluster (db/E911CCMList).
CREATE TABLE CERCCMList (
	pkid varchar(64) PRIMARY KEY DEFAULT newid(),
	fkCERCCMClusterAttributes integer,
	IPAddress varchar(255),
	Version varchar(64)
);

-- LAN switches to discover (db/E911SwitchCredentials, E911SwitchManager).
CREATE TABLE CERSeedSwitches (
	SeedSwitchRowID varchar(64) PRIMARY KEY DEFAULT newid(),
	SeedSwitchID serial UNIQUE,
	HostOrIP varchar(255),
	IP varchar(255),
	Notes text,
	IsCAMDscvryReqd smallint DEFAULT 0,
	UsePortDescAsLocation smallint DEFAULT 0,
	IsAironetTrackingReqd smallint DEFAULT 0,
	fkDiscoveryEngine integer,
	IsSnmpV3Disc smallint DEFAULT 0
);

-- SNMP v1/v2 community strings (db/E911SNMPSetting).
CREATE TABLE CERSNMPCmtyString (
	pkid varchar(64) PRIMARY KEY DEFAULT newid(),
	IPAddressPtn varchar(255),
	SNMPTimeOut integer,
	SNMPRetries smallint,
	SNMPReadCmty varchar(512),
	SNMPWriteCmty varchar(512),
	IsPwdCCMEncrypted smallint DEFAULT 0
);

-- SNMP v3 users (db/E911SNMPV3Setting).
CREATE TABLE CERSNMPV3User (
	pkid varchar(64) PRIMARY KEY DEFAULT newid(),
	IPAddressPtn varchar(255),
	SNMPv3User varchar(255),
	SNMPv3AuthRequired varchar(8),
	SNMPv3AuthProtocol varchar(64),
	SNMPv3AuthPassphrase varchar(512),
	SNMPv3PrivRequired varchar(8),
	SNMPv3PrivProtocol varchar(64),
	SNMPv3PrivPassphrase varchar(512),
	SNMPv3TimeOut integer,
	SNMPv3Retries smallint,
	IsPwdCCMEncrypted smallint DEFAULT 0
);

-- Off-premises locations and their phone associations (db/OffPremisesLocation*, DeviceLocationAssociation).
CREATE TABLE OffPremisesLocation (
	pkid varchar(64) DEFAULT newid(),
	LocationID serial PRIMARY KEY,
	LocationName varchar(255),
	UserName varchar(255),
	HNO varchar(64),
	HNS varchar(64),
	PRD varchar(64),
	STN varchar(255),
	MCN varchar(255),
	STA varchar(64),
	LOC text,
	STS varchar(64),
	POD varchar(64),
	ZIP varchar(64),
	ZP4 varchar(64),
	LAT varchar(64),
	LON varchar(64),
	ELE varchar(64),
	COI varchar(255),
	TIMEZONE varchar(128)
);

CREATE TABLE OffPremisesLocationAssociation (
	pkid varchar(64) PRIMARY KEY DEFAULT newid(),
	DeviceName varchar(255),
	Extension varchar(64),
	DID varchar(64),
	ALIUpdateStatus smallint,
	LocationID integer,
	SecStatusResType varchar(64),
	DateErrorRecord timestamp,
	DateTimeKey timestamp,
	ReferredComments text,
	FOCCode varchar(64),
	STCCode varchar(64),
	ReceivingCompanyID varchar(64)
);

CREATE TABLE devicelocationassociation (
	ccm_device_guid varchar(255),
	ccm_device_name varchar(255),
	fklocationid integer
);

-- Users, groups, roles and the resources they grant (db/ApplicationUser, UserGroup, FunctionRole, MLADBOperations).
-- hash_type 0: Password holds the MD5 hex of the password; 1: its SHA-256 (MLAUtils.authenticate).
-- isRemoteAuthentication 0: local password; 1 or 2: authenticated by the call manager.
CREATE TABLE ApplicationUser (
	pkid varchar(64) PRIMARY KEY DEFAULT newid(),
	Name varchar(255) NOT NULL,
	Password varchar(512),
	IsStandard boolean DEFAULT false,
	isRemoteAuthentication integer DEFAULT 0,
	CCMClusterID varchar(255),
	hash_type integer DEFAULT 0
);

CREATE TABLE UserGroup (
	pkid varchar(64) PRIMARY KEY DEFAULT newid(),
	Name varchar(255) NOT NULL,
	Description text,
	IsStandard boolean DEFAULT false
);

CREATE TABLE FunctionRole (
	pkid varchar(64) PRIMARY KEY DEFAULT newid(),
	Name varchar(255) NOT NULL,
	Description text,
	IsStandard boolean DEFAULT false
);

CREATE TABLE typeapplication (
	enum integer PRIMARY KEY,
	Name varchar(255),
	VRoot varchar(64),
	Moniker varchar(64)
);

CREATE TABLE typeresource (
	enum integer PRIMARY KEY,
	Name varchar(255),
	Prefix varchar(64),
	Moniker varchar(64),
	tkapplication integer
);

-- Deleting a user, group or role deletes only its own row (ApplicationUser, UserGroup, FunctionRole
-- .delete): its map and credential rows go with it.
CREATE TABLE ApplicationUserToUserGroupMap (
	pkid varchar(64) PRIMARY KEY DEFAULT newid(),
	FKApplicationUser varchar(64) REFERENCES ApplicationUser ON DELETE CASCADE,
	FKUserGroup varchar(64) REFERENCES UserGroup ON DELETE CASCADE
);

CREATE TABLE FunctionRoleToUserGroupMap (
	pkid varchar(64) PRIMARY KEY DEFAULT newid(),
	FKFunctionRole varchar(64) REFERENCES FunctionRole ON DELETE CASCADE,
	FKUserGroup varchar(64) REFERENCES UserGroup ON DELETE CASCADE
);

CREATE TABLE FunctionRoleToResourceMap (
	pkid varchar(64) PRIMARY KEY DEFAULT newid(),
	FKFunctionRole varchar(64) REFERENCES FunctionRole ON DELETE CASCADE,
	TKResource integer,
	Permission integer DEFAULT 1
);

-- Credential policy of local users, one row (credentialpolicy/CredentialPolicyDB); 0 turns a limit off.
CREATE TABLE CredentialPolicy (
	maxfailedlogons integer,
	lockoutduration integer,
	inactivedays integer,
	expirydays integer,
	warningdays integer,
	minlength integer,
	previouscredentials integer
);

-- Credential state of each local user (credentialpolicy/CredPolicyLoginDBManager); E911ServerMain
-- inserts rows by position in this column order.
CREATE TABLE AppUserCredentialDetails (
	pkid varchar(64) PRIMARY KEY DEFAULT newid(),
	userfkpkid varchar(64) REFERENCES ApplicationUser ON DELETE CASCADE,
	passwordexpired boolean DEFAULT false,
	pwdchangetime timestamp,
	locktime timestamp,
	lastaccess timestamp,
	failedlogons integer DEFAULT 0,
	acclocked boolean DEFAULT false,
	inactive boolean DEFAULT false,
	resetonlogon boolean DEFAULT false
);

-- Earlier password hashes of each user, ';'-separated (E911ServerMain, E911AdminModel).
CREATE TABLE AppUserCredentialHistory (
	pkid varchar(64) PRIMARY KEY DEFAULT newid(),
	fkpkid varchar(64) REFERENCES ApplicationUser ON DELETE CASCADE,
	credentialhistory text
);

-- Licensing state (server/main/E911FlexlmLicenseManager, elm/CerElmImpl, systemadmin licence pages).
CREATE TABLE elmlicense (
	pkid varchar(64) PRIMARY KEY DEFAULT newid(),
	currentlicensestatus varchar(64),
	elmhostname varchar(255),
	elmurl varchar(512),
	userlicensecount integer DEFAULT 0,
	compliancetime varchar(64),
	regprodtype varchar(64)
);

CREATE TABLE slmserver (
	pkid varchar(64) PRIMARY KEY DEFAULT newid(),
	uuid varchar(64),
	serialnum varchar(64),
	transporttype varchar(64),
	transporturl varchar(512),
	transportgatewayurl varchar(512),
	proxyip varchar(255),
	proxyport varchar(16),
	isprivacyenabled boolean DEFAULT false,
	deploymentmode varchar(64)
);

CREATE TABLE slminfo (
	pkid varchar(64) PRIMARY KEY DEFAULT newid(),
	fkslmserver varchar(64),
	smartaccountname varchar(255),
	virtualaccountname varchar(255),
	productinstancename varchar(255),
	registrationstatus varchar(64),
	authorizationstatus varchar(64),
	daysleft integer DEFAULT 0,
	gracecounter integer DEFAULT 0,
	authexpirygraceupdatedtime varchar(64),
	slrinprogressstarttime varchar(64),
	lastrenewalattempttime varchar(64),
	nextrenewalattempttime varchar(64),
	registrationexpires varchar(64),
	lastauthattempttime varchar(64),
	nextauthattempttime varchar(64),
	authexpired varchar(64),
	authdeadline varchar(64),
	authfailreason text,
	regfailreason text,
	lastauthorizationstate boolean DEFAULT false,
	lastregistrationstate boolean DEFAULT false,
	exportcontrolledfunctionality boolean DEFAULT false
);

CREATE TABLE slmstatus (
	pkid varchar(64) PRIMARY KEY DEFAULT newid(),
	name varchar(255),
	tag varchar(255),
	status varchar(64),
	uistatus varchar(64),
	slrstatus varchar(64)
);

-- Rows a first start needs.

-- This machine as the primary server of the group, tracing (info lines) every package (CERUtils) and
-- debugging none.
INSERT INTO CERServer (ServerId, HostAddress, Priority, TracePackageList, DebugPackageList, ServerName, UserLicenseCount)
	VALUES ('Publisher', 'localhost', 0, 'CER_TELEPHONY;CER_PHONETRACKINGENGINE;CER_REMOTEUPDATE;CER_DATABASE;CER_CALLENGINE;'
	|| 'CER_ONSITEALERT;CER_CLUSTER;CER_SYSADMIN;CER_GROUP;CER_AGGREGATOR;CER_PROVIDER;CER_ACCESSPOINT;CER_AUDIT', '',
	'Publisher', 0);

INSERT INTO CERServerGroup (SvrGrpName, SvrGrpTCPPort, HeartBeatCount, HeartBeatTime, CallRecTimeOut, SchemaVersion,
	SyslogEnable, WebNotify, PhoneNotify, EmailNotify, UDPPortBegin, DigitStripPtn, ANIRPForPsapCB, DiscoveryTime, IncDiscoveryTime,
	AxlDiscoveryTime, ActiveServer, SMTPServer, SourceMailID, Administrator, AdministratorEmail, TypeOfService, PromptRepeatCount, DefaultDN, Language,
	ServerGroupKey, MaxConcurrentSessions, DiscoverMailAlertTime, ReservedAttributes, InterSvrGrpRTPtn)
	VALUES ('CERServerGroup', 8999, 3, 30, 180, '1', 'N', 'Y', 'Y', 'Y', 32000, '913', '913XXXXXXXXXX', '*;*;0,2,3,4,5,6;00;00', 1800,
	120, 0, 'localhost', 'e911@localhost', 'admin', 'admin@localhost', 0, 3, '', 'English', 'U', 2, 0, 'CpmnEnable=Y', '');

-- Route points (E911ServerGroupParameters.loadEmergencyNumbers): 911 on the primary (server 0), 912 on the
-- backup (server 1); the callback pattern for PSAP call backs is ANIRPForPsapCB above.
INSERT INTO CEREmergencyNumber (EmergencyNumber, Server, PrimaryEmergencyNumber) VALUES ('911', 0, '911'), ('912', 1, '911');

-- The call manager cluster the telephony subsystem connects to (E911CCMClusterManager), under the
-- default discovery engine: provider localhost, CTI ports 5001-5004, no backup providers and no TFTP
-- servers, stored as the cluster page stores them empty ("CTIManager=:CTIManager1=", ";"). The JTAPI
-- user name and password are both jtapiuser, stored as PasswordUtils.encryptPasswordUsingCCMEncryption
-- ("jtapiuser") gives it, as the cluster page stores them, and so flagged IsPwdCCMEncrypted, which
-- keeps the server's start from encrypting them again.
INSERT INTO CERDiscoveryEngine (Name, HostInfo) VALUES ('Default_DE', 'localhost');
INSERT INTO CERCCMClusterAttributes (SeedCCM, Provider, BackupProvider, SeedCCMIP, UserName, Pwd, TelPortBgnAddr,
	NumTelPorts, TFTPServer, fkDiscoveryEngine, AXLPortNo, IsPwdCCMEncrypted)
	VALUES ('127.0.0.1', 'localhost', 'CTIManager=:CTIManager1=', '127.0.0.1', '6pqT46ebXW1uMvrSaQUViC2mW4WTJGcG8rhJr6Lpv+Y=',
	'6pqT46ebXW1uMvrSaQUViC2mW4WTJGcG8rhJr6Lpv+Y=', '5001', 4, ';', 1, 8443, 1);
INSERT INTO CERCCMList (fkCERCCMClusterAttributes, IPAddress, Version) VALUES (1, '127.0.0.1', '12.5');
-- The AXL application user of the off-premises pages (AXL stand-in, bin/start-axl.sh): jtapiuser, its
-- password stored encrypted as the JTAPI one above.
UPDATE CERCCMClusterAttributes SET AXLUserName = 'jtapiuser',
	AXLPassword = '6pqT46ebXW1uMvrSaQUViC2mW4WTJGcG8rhJr6Lpv+Y=' WHERE CCMClusterID = 1;

-- The default ERL (E911ZoneManager.getDefaultZone, named "Default"), used for a caller whose location is
-- unknown: calls route to route pattern 10911 with the ELIN 4085550100 as calling number ("pattern--ELIN").
INSERT INTO CERERL (Name, ERLType, ANIRtPtn, SecurityList, Comments)
	VALUES ('Default', 'Conventional ERL', '10911--4085550100', '', 'Default ERL');

INSERT INTO CERAuditLogging (enablelocalauditlog, auditevntlvl, enablelogrtion, numoffiles, maxfilesize, threshold,
	thresholdstatus, serverdetails, serverflag)
	VALUES (true, 6, true, 10, 2, 80, 'f', 'localhost', 'P');

-- The 36 system parameters (CERSystemParameter); the install date and passwords stay empty. The ALI
-- update and secondary status schedules are one enabled entry each, every day at 00:00, as the schedule
-- pages store them ("enable;*;*;days;hour;minute", IntradoERLManager.addALIUpdateSchedule).
INSERT INTO CERSystemParameters (SystemParamName, SystemParamValue) VALUES
	('SupportedCCMVersion', '12.5'),
	('ClusterDBHostName', 'localhost'),
	('ClusterDBUserName', ''),
	('ClusterDBPassword', ''),
	('MasterRoutePoint', ''),
	('BackupRoutePoint', ''),
	('CERInstallDay', ''),
	('CERInstallMonth', ''),
	('CERInstallYear', ''),
	('CER_SERVER_TYPE', 'Publisher'),
	('CER_HOST_NAME', 'localhost'),
	('CER_PUBLISHER', 'localhost'),
	('VUIURL', ''),
	('VUISchemaURL', ''),
	('VUIAccountID', ''),
	('VUIPassword', ''),
	('VUIMaxConnections', '2'),
	('VUICertFile', ''),
	('ALIUpdateSchedule', '1;*;*;0,1,2,3,4,5,6;0;0'),
	('SecStatusUpdateSchedule', '1;*;*;0,1,2,3,4,5,6;0;0'),
	('CER_MAIL_SETTINGS', ''),
	('ADMIN_NOTES', ''),
	('CALLING_DIGIT_TRUNCATE', ''),
	('UseIPFromCallSignaling', 'false'),
	('PurgeSchedule', '0;0'),
	('PurgeDate', '12;0'),
	('CER_EV_CONTENT_IN_MAIL_SETTINGS', ''),
	('PagerConfiguration', 'EXTENSION=Extension|ERL=Zone/ERL|LOCATION=Location|TIME=System Time of Call|SERVER=Server|LOCAL TIME=Local Call Time|CONTAINS=EXTENSION+ERL+LOCATION+TIME+SERVER+LOCAL TIME'),
	('IPSubnetPreference', ''),
	('ALI_DEFAULT_TYS', ''),
	('ALI_DEFAULT_CLS', ''),
	('ALI_DEFAULT_COMPANY_ID', ''),
	('ALI_DEFAULT_CUST_NAME', ''),
	('LicMacValue', ''),
	('LicMacChangeDate', ''),
	('LicGrace', '');
UPDATE CERSystemParameters SET IsPwdCCMEncrypted = 1 WHERE SystemParamName IN ('VUIPassword', 'ClusterDBPassword');

INSERT INTO CredentialPolicy VALUES (3, 30, 0, 0, 0, 8, 0);

-- Licensing: one unregistered, unauthorized entry.
INSERT INTO elmlicense (pkid, currentlicensestatus, userlicensecount) VALUES ('1', 'Unregistered', 0);
INSERT INTO slmserver (pkid, transporttype, isprivacyenabled, deploymentmode) VALUES ('1', 'direct', false, 'Enterprise');
INSERT INTO slminfo (fkslmserver, registrationstatus, authorizationstatus, daysleft, gracecounter)
	VALUES ('1', 'Unregistered', 'Unauthorized', 0, 0);

-- The applications and the resource prefixes their pages check (permTable.get("...") in each servlet).
INSERT INTO typeapplication (enum, Name, VRoot, Moniker) VALUES
	(1, 'ER Administration', 'ceradmin', 'CERADMIN'),
	(2, 'ER Serviceability', 'service', 'SERVICE'),
	(3, 'ER Admin Utility', 'adminutility', 'ADMINUTILITY'),
	(4, 'ER User', 'ceruser', 'CERUSER');

INSERT INTO typeresource (enum, Name, Prefix, Moniker, tkapplication)
	SELECT 100 + ordinality, p, p, upper(p), 1 FROM unnest(ARRAY['accesspoint', 'addsubscriber', 'alifmt', 'callhist',
	'ccm', 'devsnmp', 'disc', 'erl', 'erlaudit', 'erldbg', 'erlmigration', 'filemgmt', 'intradoerl', 'lm', 'mailalert',
	'manual', 'ofperl', 'onsite', 'pager', 'ports', 'psaliconv', 'psaliexp', 'purge', 'role', 'saml', 'schdl', 'server',
	'sg', 'sgreport', 'subnet', 'switch', 'swport', 'synth', 'tel', 'unlocated', 'user', 'usergrp', 'usersetting',
	'vui']) WITH ORDINALITY AS t(p);
INSERT INTO typeresource (enum, Name, Prefix, Moniker, tkapplication)
	SELECT 200 + ordinality, p, p, upper(p), 2 FROM unnest(ARRAY['alllogs', 'auditlogs', 'cc', 'cpumem', 'disk',
	'evtviewer', 'mib2', 'proc', 'snmpv1', 'snmpv3']) WITH ORDINALITY AS t(p);
INSERT INTO typeresource (enum, Name, Prefix, Moniker, tkapplication)
	SELECT 300 + ordinality, p, p, upper(p), 3 FROM unnest(ARRAY['ccmversion', 'clusdbhost']) WITH ORDINALITY AS t(p);
INSERT INTO typeresource (enum, Name, Prefix, Moniker, tkapplication)
	SELECT 400 + ordinality, p, p, upper(p), 4 FROM unnest(ARRAY['phonesearch', 'usrcallhist', 'webalert'])
	WITH ORDINALITY AS t(p);

-- The administrator: user "admin", password "admin" (hash_type 0, MD5 hex, which MLAUtils.authenticate
-- compares and then re-stores as SHA-256), in a standard group whose role grants every resource.
INSERT INTO FunctionRole (pkid, Name, Description, IsStandard)
	VALUES ('role-admin', 'CER System Admin', 'All resources', true);
INSERT INTO UserGroup (pkid, Name, Description, IsStandard)
	VALUES ('group-admin', 'CER System Administrator', 'Administrators', true);
INSERT INTO ApplicationUser (pkid, Name, Password, IsStandard, isRemoteAuthentication, CCMClusterID, hash_type)
	VALUES ('user-admin', 'admin', md5('admin'), true, 0, NULL, 0);
INSERT INTO ApplicationUserToUserGroupMap (FKApplicationUser, FKUserGroup) VALUES ('user-admin', 'group-admin');
INSERT INTO FunctionRoleToUserGroupMap (FKFunctionRole, FKUserGroup) VALUES ('role-admin', 'group-admin');
INSERT INTO FunctionRoleToResourceMap (FKFunctionRole, TKResource, Permission)
	SELECT 'role-admin', enum, 1 FROM typeresource;

-- On-site alert: one security contact (E911SecurityContactManager, keyed by SecurityID) with a mail address,
-- named in the Default ERL's SecurityList ('|'-separated ids); call mails (E911MailSettingsParams CALL_INFO)
-- go through the SMTP server at 127.0.0.1 (port 25) from the group's SourceMailID.
INSERT INTO CERSecurityContact (SecurityID, Name, Phone, Email, Pager, Usergroupname)
	VALUES ('Security', 'Onsite Security', '', 'security@localhost', '', '');
UPDATE CERERL SET SecurityList = 'Security' WHERE Name = 'Default';
UPDATE CERServerGroup SET SMTPServer = '127.0.0.1';
UPDATE CERSystemParameters SET SystemParamValue = 'CALL_INFO' WHERE SystemParamName = 'CER_MAIL_SETTINGS';
