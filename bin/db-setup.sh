#!/bin/sh
# Sets up the server on this Debian machine, as root, as an installer would: installs PostgreSQL
# when absent, starts it, creates the role named in etc/CERPreferences.properties (er.dbl.jdbcurl)
# when it is missing, (re)creates the database named there and loads src/main/resources/db/schema.sql
# into it. Safe to run again: the database is dropped and made anew.
# It then makes the folders and platform files the server and the web pages read:
# - under /usr/local/CER: import/, export/ (a folder per carrier), nena_msag_records/ (validate.txt),
#   read by the upload, file manager and download pages, and linked from the E911 root (the working
#   directory) so that export and import use the same folders; aft/index.dat under the root; etc/,
#   linked to etc/; lib/JTAPI_JARS/ with the JTAPI jar of er.install.SupportedCCMVersion and
#   bin/upgradeJar.sh, the stand-in stubs/bin/upgradeJar.sh;
# - /usr/local/platform/conf/processnode.xml (this machine) and activate.conf (the services);
# - /usr/local/Snmpri/conf/snmpd.cnf, the SNMP agent's settings, with the tables the SNMP pages edit;
# - /var/log/active/er/logs/, linked from logs/ where the server and Jetty write their traces, and
#   /var/log/active/audit/AuditApp/;
# and writes into etc/CERPreferences.properties this machine's host name (CER_HOST_NAME,
# CER_PUBLISHER) and today as the install date (CERInstallDay/Month/Year, stored encrypted by the
# code's PasswordUtils; built here when the classes are absent).
set -e
cd "$(dirname "$0")/.."
PREFS=etc/CERPreferences.properties

# jdbc:postgresql://host:port/NAME?user=USER&password=PASSWORD&... (with the backslashes the code adds
# when it saves the file, CERUtils.putPref, taken out)
URL=$(sed -n 's/^er\.dbl\.jdbcurl=//p' $PREFS | tr -d '\\')
DB_NAME=$(echo "$URL" | sed 's|^[^/]*//[^/]*/\([^?]*\).*|\1|')
DB_USER=$(echo "$URL" | sed -n 's/.*[?&]user=\([^&]*\).*/\1/p')
DB_PASSWORD=$(echo "$URL" | sed -n 's/.*[?&]password=\([^&]*\).*/\1/p')

if ! command -v pg_ctlcluster >/dev/null 2>&1 || [ -z "$(ls /usr/lib/postgresql 2>/dev/null)" ]; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql
fi

VERSION=$(ls /usr/lib/postgresql | sort -n | tail -1)
if [ -z "$(pg_lsclusters -h | awk -v v="$VERSION" '$1 == v && $2 == "main"')" ]; then
	pg_createcluster "$VERSION" main
fi
if ! pg_lsclusters -h | awk -v v="$VERSION" '$1 == v && $2 == "main"' | grep -q online; then
	pg_ctlcluster "$VERSION" main start || service postgresql start
fi

psql_admin()
{
	su postgres -c "psql -v ON_ERROR_STOP=1 -q $*"
}

psql_admin "-d postgres" <<EOF
DROP DATABASE IF EXISTS $DB_NAME WITH (FORCE);
DO \$\$ BEGIN
	IF NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = '$DB_USER') THEN
		CREATE ROLE $DB_USER LOGIN PASSWORD '$DB_PASSWORD';
	END IF;
END \$\$;
CREATE DATABASE $DB_NAME OWNER $DB_USER;
-- The schema's to_date(text, text) is to be found before the built-in one.
ALTER DATABASE $DB_NAME SET search_path = public, pg_catalog;
EOF

PGPASSWORD=$DB_PASSWORD psql -h localhost -U $DB_USER -d $DB_NAME -v ON_ERROR_STOP=1 -q \
	-f src/main/resources/db/schema.sql
echo "Database $DB_NAME loaded (PostgreSQL $VERSION, user $DB_USER)."

# Folders of /usr/local/CER, the same for the fixed paths and for the E911 root's.
CER=/usr/local/CER
mkdir -p $CER/import $CER/nena_msag_records $CER/lib/JTAPI_JARS $CER/bin
for carrier in ameritech bellcanada pacbell qwest swbell verizon; do
	mkdir -p $CER/export/$carrier
done
for d in import export nena_msag_records; do
	rmdir $d 2>/dev/null || true
	ln -sfn $CER/$d $d
done
ln -sfn "$PWD/etc" $CER/etc
[ -f $CER/nena_msag_records/validate.txt ] || printf 'BuildingTag\tPrefixDirectional\tStreetName\tStreetSuffix\tPostDirectional\tCommunityName\tState\tCounty\tExchange\tTARCode\n' \
	> $CER/nena_msag_records/validate.txt
mkdir -p aft
printf 'Bell-Canada\nQwest\nSBC-Ameritech\nSBC-PacBell\nSBC-Southwestern-Bell\nVerizon\n' > aft/index.dat

# The JTAPI jar of the supported call manager version (CCM_12_5_jtapi.jar for 12.5), as the JTAPI
# jar upgrade page lists them, and the stand-in of the upgrade script that page runs.
CCM=$(sed -n 's/^er\.install\.SupportedCCMVersion=//p' $PREFS | tr . _)
if [ ! -f $CER/lib/JTAPI_JARS/CCM_${CCM}_jtapi.jar ]; then
	printf 'Implementation-Title: JTAPI stand-in, stubs/javax/telephony\nImplementation-Version: %s\n' \
		"$(echo $CCM | tr _ .)" > /tmp/jtapi-manifest.$$
	jar --create --file $CER/lib/JTAPI_JARS/CCM_${CCM}_jtapi.jar --manifest /tmp/jtapi-manifest.$$
	rm -f /tmp/jtapi-manifest.$$
fi
ln -sfn "$PWD/stubs/bin/upgradeJar.sh" $CER/bin/upgradeJar.sh

# Platform files: the cluster's nodes (this machine, one XML entry a line) and the services.
HOST=$(hostname)
mkdir -p /usr/local/platform/conf
printf '<query><table>processnode</table><action>Q</action><data><role>1</role><hostName>%s</hostName><pkid>%s</pkid></data></query>\n' \
	"$HOST" "$(cat /proc/sys/kernel/random/uuid)" > /usr/local/platform/conf/processnode.xml
printf 'CERServer\nCERPhoneTrackingEngine\nCERAuditLogAgent\nSNMP Master Agent\n' > /usr/local/platform/conf/activate.conf

# The SNMP agent's settings: each table a heading line ending with its name, its rows, and a blank
# line, where the SNMP pages insert their rows; in the order the pages read them (a community string's
# hosts, snmpTargetAddrEntry, are read up to the snmpTargetParamsEntry heading).
mkdir -p /usr/local/Snmpri/conf
if [ ! -f /usr/local/Snmpri/conf/snmpd.cnf ]; then
	{
		echo "# SNMP agent settings"
		echo "sysLocation  -"
		echo "sysContact  -"
		echo
		for table in snmpCommunityEntry vacmSecurityToGroupEntry vacmAccessEntry usmUserEntry \
				snmpTargetAddrEntry snmpTargetParamsEntry; do
			echo "# $table"
			echo
		done
	} > /usr/local/Snmpri/conf/snmpd.cnf
fi

# Logs: the traces of the server and Jetty (logs/ under the working directory) are the platform's.
mkdir -p /var/log/active/er/logs /var/log/active/audit/AuditApp
if [ -d logs ] && [ ! -L logs ]; then
	cp -a logs/. /var/log/active/er/logs/
	rm -r logs
fi
ln -sfn /var/log/active/er/logs logs

# This machine's host name and the install date (encrypted as the code reads it back).
if [ ! -f target/classes/com/cisco/e911/util/PasswordUtils.class ]; then
	mvn -B -q compile
fi
TMP=$(mktemp -d)
cat > $TMP/Encrypt.java <<'EOF'
public class Encrypt
{
	public static void main(String[] args)
	{
		for (String s : args)
		{
			System.out.println(com.cisco.e911.util.PasswordUtils.encryptPassword(s));
		}
	}
}
EOF
java -cp target/classes $TMP/Encrypt.java "$(date +%-d)" "$(date +%-m)" "$(date +%Y)" > $TMP/date
rm -f $TMP/Encrypt.java
sed -i -e "s|^er\.install\.CER_HOST_NAME=.*|er.install.CER_HOST_NAME=$HOST|" \
	-e "s|^er\.install\.CER_PUBLISHER=.*|er.install.CER_PUBLISHER=$HOST|" \
	-e "s|^er\.install\.CERInstallDay=.*|er.install.CERInstallDay=$(sed -n 1p $TMP/date)|" \
	-e "s|^er\.install\.CERInstallMonth=.*|er.install.CERInstallMonth=$(sed -n 2p $TMP/date)|" \
	-e "s|^er\.install\.CERInstallYear=.*|er.install.CERInstallYear=$(sed -n 3p $TMP/date)|" $PREFS
rm -r $TMP
echo "Folders and platform files made; host $HOST and install date $(date +%m/%d/%Y) written to $PREFS."
