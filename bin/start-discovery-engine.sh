#!/bin/sh
# Starts the discovery engine stand-in (stubs/com/cisco/e911/destandin/DiscoveryEngineStandIn) in the
# foreground from the repository root: it binds "DiscoveryEngine" on RMI port 2758 and waits for the
# server's aggregator to register it (the engine Default_DE, host localhost, in CERDiscoveryEngine).
# Settings: etc/DiscoveryEngine.properties, or the file given as -Dde.settings=... in JAVA_OPTS.
# Stop it with Ctrl-C (or kill).
set -e
cd "$(dirname "$0")/.."
if [ ! -f target/classes/com/cisco/e911/destandin/DiscoveryEngineStandIn.class ]; then
	mvn -B -q compile
fi
if [ ! -f target/classpath.txt ]; then
	mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
fi
exec java $JAVA_OPTS -cp "target/classes:$(cat target/classpath.txt)" com.cisco.e911.destandin.DiscoveryEngineStandIn "$@"
