#!/bin/sh
# Sets up the server's database on this Debian machine, as root: installs PostgreSQL when absent,
# starts it, (re)creates the role and database named in etc/CERPreferences.properties
# (er.dbl.jdbcurl) and loads src/main/resources/db/schema.sql into it. Safe to run again: the
# database is dropped and made anew.
set -e
cd "$(dirname "$0")/.."

DB_USER=cer
DB_PASSWORD=cer
DB_NAME=cer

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
DROP ROLE IF EXISTS $DB_USER;
CREATE ROLE $DB_USER LOGIN PASSWORD '$DB_PASSWORD';
CREATE DATABASE $DB_NAME OWNER $DB_USER;
-- The schema's to_date(text, text) is to be found before the built-in one.
ALTER DATABASE $DB_NAME SET search_path = public, pg_catalog;
EOF

PGPASSWORD=$DB_PASSWORD psql -h localhost -U $DB_USER -d $DB_NAME -v ON_ERROR_STOP=1 -q \
	-f src/main/resources/db/schema.sql
echo "Database $DB_NAME loaded (PostgreSQL $VERSION, user $DB_USER)."
