#!/bin/sh
# Starts the stand-in for the call manager's AXL web service (stubs/com/cisco/e911/axlstandin/AxlStandIn)
# in the foreground from the repository root: HTTPS on 127.0.0.1 at the AXL port of the seed cluster row
# (8443), answering the off-premises pages' requests from etc/AxlStandIn.properties (end users) and
# etc/CallManager.properties (phones). Stop it with Ctrl-C (or kill).
# Its key pair (CN=localhost, SAN ip:127.0.0.1 and dns:localhost) is made by keytool when absent, in
# target/axl/axl-keystore.p12, its certificate issued by the stand-ins' authority (bin/standin-ca.sh), whose
# certificate the ALI settings page's check keeps in the VUI trust store; its certificate is put in the trust
# store target/axl/axl-truststore.jks, beside the JDK's CA certificates (Maven still downloads through it),
# and in the VUI trust store
# /usr/local/CER/etc/vui-trusted-keystore, which the ALI connection makes the trust store of its whole JVM
# (vui/connectivity/VUIConnection).
# Start the server and Jetty with that trust store, e.g.
#   MAVEN_OPTS="-Djavax.net.ssl.trustStore=$PWD/target/axl/axl-truststore.jks" mvn -B -q jetty:run -Djetty.http.port=8080
set -e
cd "$(dirname "$0")/.."
DIR=target/axl
mkdir -p "$DIR"
bin/standin-ca.sh
if [ ! -f "$DIR/axl-keystore.p12" ] || [ ! -f "$DIR/axl-keystore.pass" ] || [ target/ca/ca.p12 -nt "$DIR/axl-keystore.p12" ]; then
	rm -f "$DIR/axl-keystore.p12" "$DIR/axl-truststore.jks" "$DIR/axl.crt"
	(umask 077; head -c 18 /dev/urandom | base64 > "$DIR/axl-keystore.pass")
	PASS=$(cat "$DIR/axl-keystore.pass")
	keytool -genkeypair -alias axl -keyalg RSA -keysize 2048 -validity 825 -dname CN=localhost \
		-ext san=ip:127.0.0.1,dns:localhost -storetype PKCS12 -keystore "$DIR/axl-keystore.p12" \
		-storepass "$PASS" -keypass "$PASS"
	bin/standin-ca.sh axl "$DIR/axl-keystore.p12" "$PASS"
	keytool -exportcert -rfc -alias axl -keystore "$DIR/axl-keystore.p12" -storepass "$PASS" -file "$DIR/axl.crt"
fi
if [ ! -f "$DIR/axl-truststore.jks" ]; then
	PASS=$(cat "$DIR/axl-keystore.pass")
	CACERTS=$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")/lib/security/cacerts
	keytool -importkeystore -noprompt -srckeystore "$CACERTS" -srcstorepass changeit \
		-destkeystore "$DIR/axl-truststore.jks" -deststoretype JKS -deststorepass "$PASS" >/dev/null 2>&1
	keytool -importcert -noprompt -alias axl -file "$DIR/axl.crt" -storetype JKS -keystore "$DIR/axl-truststore.jks" -storepass "$PASS"
fi
bin/vui-trust.sh axl "$DIR/axl.crt"
if [ ! -f target/classes/com/cisco/e911/axlstandin/AxlStandIn.class ]; then
	mvn -B -q compile
fi
exec java $JAVA_OPTS -Daxl.keystore="$DIR/axl-keystore.p12" -Daxl.keystore.password="$(cat "$DIR/axl-keystore.pass")" \
	-cp target/classes com.cisco.e911.axlstandin.AxlStandIn "$@"
