#!/bin/sh
# Starts the stand-in for the service provider's ALI server (stubs/com/cisco/e911/alistandin/AliStandIn)
# in the foreground from the repository root: HTTPS on 127.0.0.1 at the port of etc/AliStandIn.properties
# (443; run as root), keeping the TN updates it is sent and answering queries from them and from the valid
# streets of its settings. Stop it with Ctrl-C (or kill).
# When absent, keytool makes in target/ali/:
# - ali-keystore.p12: the stand-in's key pair (CN=localhost, SAN ip:127.0.0.1), its certificate issued by the
#   stand-ins' authority (bin/standin-ca.sh), and the client certificate it trusts; its password in ali-keystore.pass;
# - vui-client.p12: the server's client certificate (its key pair), with its password in vui-client.pass.
# The client certificate is copied to /usr/local/CER/certs/, where the server loads it from, and the stand-in's
# certificate (ali.crt) is put in the VUI trust store /usr/local/CER/etc/vui-trusted-keystore. Then set, in
# the admin page's ALI (VUI) settings: URL https://127.0.0.1/, an account ID, a schema URL (the stand-in
# reads none), the certificate file vui-client.p12 and the password of target/ali/vui-client.pass.
set -e
cd "$(dirname "$0")/.."
DIR=target/ali
mkdir -p "$DIR"
bin/standin-ca.sh
if [ ! -f "$DIR/ali-keystore.p12" ] || [ ! -f "$DIR/vui-client.p12" ] || [ target/ca/ca.p12 -nt "$DIR/ali-keystore.p12" ]; then
	rm -f "$DIR/ali-keystore.p12" "$DIR/vui-client.p12" "$DIR/vui-client.crt" "$DIR/ali.crt"
	(umask 077; head -c 18 /dev/urandom | base64 > "$DIR/ali-keystore.pass"; head -c 18 /dev/urandom | base64 > "$DIR/vui-client.pass")
	PASS=$(cat "$DIR/ali-keystore.pass")
	CPASS=$(cat "$DIR/vui-client.pass")
	keytool -genkeypair -alias ali -keyalg RSA -keysize 2048 -validity 825 -dname CN=localhost \
		-ext san=ip:127.0.0.1,dns:localhost -storetype PKCS12 -keystore "$DIR/ali-keystore.p12" \
		-storepass "$PASS" -keypass "$PASS"
	bin/standin-ca.sh ali "$DIR/ali-keystore.p12" "$PASS"
	keytool -genkeypair -alias vui-client -keyalg RSA -keysize 2048 -validity 825 -dname CN=e911-server \
		-storetype PKCS12 -keystore "$DIR/vui-client.p12" -storepass "$CPASS" -keypass "$CPASS"
	keytool -exportcert -rfc -alias vui-client -keystore "$DIR/vui-client.p12" -storepass "$CPASS" -file "$DIR/vui-client.crt"
	keytool -importcert -noprompt -alias vui-client -file "$DIR/vui-client.crt" -storetype PKCS12 \
		-keystore "$DIR/ali-keystore.p12" -storepass "$PASS"
fi
if [ ! -f "$DIR/ali.crt" ]; then
	keytool -exportcert -rfc -alias ali -keystore "$DIR/ali-keystore.p12" -storepass "$(cat "$DIR/ali-keystore.pass")" -file "$DIR/ali.crt"
fi
bin/vui-trust.sh ali "$DIR/ali.crt"
mkdir -p /usr/local/CER/certs
cp "$DIR/vui-client.p12" /usr/local/CER/certs/vui-client.p12
if [ ! -f target/classes/com/cisco/e911/alistandin/AliStandIn.class ]; then
	mvn -B -q compile
fi
exec java $JAVA_OPTS -Dali.keystore="$DIR/ali-keystore.p12" -Dali.keystore.password="$(cat "$DIR/ali-keystore.pass")" \
	-cp target/classes com.cisco.e911.alistandin.AliStandIn "$@"
