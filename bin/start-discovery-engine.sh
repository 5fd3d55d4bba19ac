#!/bin/sh
# Starts the discovery engine stand-in (stubs/com/cisco/e911/destandin/DiscoveryEngineStandIn) in the
# foreground from the repository root: it binds "DiscoveryEngine" on RMI port 2758 and waits for the
# server's aggregator to register it (the engine Default_DE, host localhost, in CERDiscoveryEngine).
# Settings: etc/DiscoveryEngine.properties, or the file given as -Dde.settings=... in JAVA_OPTS.
# It is the phone tracking engine service here: its process carries that service's marker
# (etc/PlatformServices.properties), so the service control stops it, as the server's licence check does
# while the product is unregistered. Stop it with Ctrl-C (or kill).
set -e
cd "$(dirname "$0")/.."
if [ ! -f target/classes/com/cisco/e911/destandin/DiscoveryEngineStandIn.class ]; then
	mvn -B -q compile
fi
if [ ! -f target/classpath.txt ]; then
	mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
fi
exec java -De911.service=CERPhoneTrackingEngine $JAVA_OPTS -cp "target/classes:$(cat target/classpath.txt)" com.cisco.e911.destandin.DiscoveryEngineStandIn "$@"
