#!/bin/sh
# Stand-in for the platform's JTAPI jar upgrade script (/usr/local/CER/bin/upgradeJar.sh, linked here by
# bin/db-setup.sh), which the admin utility's JTAPI jar upgrade page runs (E911AdminModel.upgradeJtapijar)
# through sudo while the server's services are stopped, with the name of the chosen jar, e.g.
# CCM_12_5_jtapi.jar. It makes that jar of /usr/local/CER/lib/JTAPI_JARS the JTAPI library in use,
# /usr/local/CER/lib/jtapi.jar, and exits 0; it exits 1 when the jar is not there. Further arguments
# (the page passes "2>&1") are not used.
JARS=/usr/local/CER/lib/JTAPI_JARS
if [ ! -f "$JARS/$1" ]; then
	echo "upgradeJar.sh: $JARS/$1 not found" >&2
	exit 1
fi
cp "$JARS/$1" /usr/local/CER/lib/jtapi.jar
echo "JTAPI library is now $1"
