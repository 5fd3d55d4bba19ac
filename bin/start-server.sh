#!/bin/sh
# Starts the E911 server (com.cisco.e911.server.main.E911ServerMain) in the foreground from the
# repository root, its working directory: settings from etc/, traces to logs/. Stop it with Ctrl-C
# (or kill). Run as root on this Debian machine, after the build (mvn -B -q compile; built here when
# the classes are absent). It prepares what the start needs:
# - PostgreSQL running, and the database loaded by bin/db-setup.sh when it is absent;
# - /usr/local/CER/etc, the fixed folder the mail texts are read from (server/mail/E911MailContents),
#   linked to etc/;
# - the folders the server writes to: logs/ and callHistory/ (server/e911/E911CallHistoryLogger);
# - com/ under the root (the working directory), where the telephony subsystem looks for the call
#   manager specific classes of etc/E911JtapiVersion.properties, linked to the built classes;
# - the stand-in native libraries in target/native (built by the compile; java.library.path from
#   .mvn/jvm.config) and the audit log agent (bin/start-audit-log-agent.sh).
# The server's process carries the marker of its service CERServer (etc/PlatformServices.properties).
# The call manager is the in-memory stand-in (stubs/javax/telephony/CallManagerStandIn, settings in
# etc/CallManager.properties); a call is placed on a running server with
#   java -cp target/classes javax.telephony.CallManagerStandIn 1001 911
set -e
cd "$(dirname "$0")/.."

if command -v pg_lsclusters >/dev/null 2>&1 && pg_lsclusters -h | grep -q down; then
	pg_lsclusters -h | awk '$4 == "down" { print $1, $2 }' | while read -r v c; do pg_ctlcluster "$v" "$c" start; done
fi
if ! PGPASSWORD=cer psql -h localhost -U cer -d cer -c 'SELECT 1' >/dev/null 2>&1; then
	bin/db-setup.sh
fi

mkdir -p /usr/local/CER logs callHistory
ln -sfn "$PWD/etc" /usr/local/CER/etc
ln -sfn target/classes/com com

if [ ! -f target/classes/com/cisco/e911/server/main/E911ServerMain.class ] || [ ! -f target/native/libE911Audioprovider.so ]; then
	mvn -B -q compile
fi
# The audit log agent, a service of its own (CERAuditLogAgent), when it does not run yet.
if ! pgrep -f e911.service=CERAuditLogAgent >/dev/null; then
	bin/start-audit-log-agent.sh &
fi
# The AXL stand-in's certificate (bin/start-axl.sh) is trusted through the JVM's default trust store.
if [ -f target/axl/axl-truststore.jks ]; then
	MAVEN_OPTS="$MAVEN_OPTS -Djavax.net.ssl.trustStore=$PWD/target/axl/axl-truststore.jks"; export MAVEN_OPTS
fi
exec mvn -B -q exec:java -De911.service=CERServer "$@"
