#!/bin/sh
# Puts a certificate in the VUI trust store, /usr/local/CER/etc/vui-trusted-keystore (etc/, linked there):
#   bin/vui-trust.sh ALIAS CERTFILE
# The ALI connection (vui/connectivity/VUIConnection) makes that store the trust store of its whole JVM,
# opened with the store password of VUIConstants; so that no script holds that password, the store is a
# PKCS12 store without a password check (nor encrypted certificates), which opens with any password.
# bin/start-axl.sh and bin/start-ali-server.sh put their stand-in's certificate there. A store the code
# wrote (the ALI settings page's certificate check) is made anew.
set -e
cd "$(dirname "$0")/.."
STORE=/usr/local/CER/etc/vui-trusted-keystore
mkdir -p /usr/local/CER
[ -e /usr/local/CER/etc ] || ln -s "$PWD/etc" /usr/local/CER/etc
ANY=$(head -c 12 /dev/urandom | base64)
trust()
{
	keytool -J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE -J-Dkeystore.pkcs12.macAlgorithm=NONE "$@" \
		-storetype PKCS12 -keystore $STORE -storepass "$ANY"
}
if [ -f $STORE ] && ! trust -list >/dev/null 2>&1; then
	rm -f $STORE
fi
trust -delete -alias "$1" >/dev/null 2>&1 || true
trust -importcert -noprompt -alias "$1" -file "$2"
