#!/bin/sh
# Starts the audit log agent (com.cisco.e911.auditserver.AuditLogAgent, the service CERAuditLogAgent) in the
# foreground from the repository root: it receives the audit records on port 8155 of this host and writes them
# to /var/log/active/audit/AuditApp/ (its own output to auditsystemout.log and auditstacktrace.log there), by
# the number of files and file size of the audit log settings. bin/start-server.sh starts it in the background
# when it is not running. Stop it with Ctrl-C (or kill).
set -e
cd "$(dirname "$0")/.."
if [ ! -f target/classes/com/cisco/e911/auditserver/AuditLogAgent.class ]; then
	mvn -B -q compile
fi
if [ ! -f target/classpath.txt ]; then
	mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
fi
mkdir -p /var/log/active/audit/AuditApp
exec java -De911.service=CERAuditLogAgent -cp "target/classes:$(cat target/classpath.txt)" com.cisco.e911.auditserver.AuditLogAgent \
	>> /var/log/active/audit/AuditApp/auditsystemout.log 2>> /var/log/active/audit/AuditApp/auditstacktrace.log
