#!/bin/sh
# The stand-ins' certificate authority, target/ca/ca.p12 (its certificate in ca.crt), made when absent:
#   bin/standin-ca.sh [ALIAS KEYSTORE PASSWORD]
# With arguments, it issues the certificate of the key pair ALIAS in the PKCS12 KEYSTORE (SAN ip:127.0.0.1
# and dns:localhost), which then holds the chain of that certificate and the authority's, as its stand-in
# presents it. bin/start-axl.sh and bin/start-ali-server.sh use it: the ALI settings page's certificate
# check (vui/connectivity/VUIConnectionParams.setupKeystore) makes the VUI trust store anew holding only the
# last certificate of the ALI server's chain, and the ALI connection makes that store the trust store of its
# whole JVM; the AXL stand-in's certificate, issued by the same authority, stays trusted there.
set -e
cd "$(dirname "$0")/.."
DIR=target/ca
mkdir -p $DIR
if [ ! -f $DIR/ca.p12 ] || [ ! -f $DIR/ca.pass ] || [ ! -f $DIR/ca.crt ]; then
	rm -f $DIR/ca.p12 $DIR/ca.crt
	(umask 077; head -c 18 /dev/urandom | base64 > $DIR/ca.pass)
	keytool -genkeypair -alias ca -keyalg RSA -keysize 2048 -validity 825 -dname "CN=E911 stand-in CA" \
		-ext bc:c -storetype PKCS12 -keystore $DIR/ca.p12 -storepass "$(cat $DIR/ca.pass)"
	keytool -exportcert -rfc -alias ca -keystore $DIR/ca.p12 -storepass "$(cat $DIR/ca.pass)" -file $DIR/ca.crt
fi
[ $# -eq 3 ] || exit 0
keytool -certreq -alias "$1" -keystore "$2" -storepass "$3" |
	keytool -gencert -rfc -alias ca -keystore $DIR/ca.p12 -storepass "$(cat $DIR/ca.pass)" -validity 825 \
		-ext san=ip:127.0.0.1,dns:localhost > "$2.crt"
cat $DIR/ca.crt >> "$2.crt"
keytool -importcert -noprompt -alias "$1" -file "$2.crt" -keystore "$2" -storepass "$3"
rm -f "$2.crt"
