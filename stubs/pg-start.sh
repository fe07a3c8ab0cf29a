#!/usr/bin/env bash
# Stand-in database set-up: starts the machine's PostgreSQL 15 as the user postgres with its data
# in a folder of its own (PGDATA, /var/tmp/protocol-pg by default), unless a server already
# answers on port 5432; creates the role and the database that meeting/server.ini names; and
# loads meeting/schema.sql into it when that file is there.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
bin=/usr/lib/postgresql/15/bin
data=${PGDATA:-/var/tmp/protocol-pg}
ini=$here/../meeting/server.ini

setting() { # key default
  local v=""
  [ -f "$ini" ] && v=$(sed -n "s/^$1=//p" "$ini" | tr -d '\r' | head -n 1)
  echo "${v:-$2}"
}
user=$(setting user protocol)
pwd=$(setting pwd protocol)
db=$(setting db protocol)

if ! pg_isready -q -h localhost -p 5432; then
  mkdir -p "$data" /var/run/postgresql
  chown postgres:postgres "$data" /var/run/postgresql
  chmod 700 "$data"
  if [ ! -f "$data/PG_VERSION" ]; then
    su postgres -c "$bin/initdb -D '$data' -E UTF8 --auth-local=peer --auth-host=scram-sha-256" >/dev/null
  fi
  su postgres -c "$bin/pg_ctl -D '$data' -l '$data/server.log' -w -o '-p 5432 -k /var/run/postgresql -c listen_addresses=localhost' start" >/dev/null
fi

psql_admin() { su postgres -c "psql -q -v ON_ERROR_STOP=1 -p 5432 $*"; }
if [ -z "$(psql_admin "-tAc \"select 1 from pg_roles where rolname='$user'\"")" ]; then
  psql_admin "-c \"create role $user login password '$pwd'\""
fi
if [ -z "$(psql_admin "-tAc \"select 1 from pg_database where datname='$db'\"")" ]; then
  psql_admin "-c \"create database $db owner $user encoding 'UTF8' template template0\""
fi
if [ -f "$here/../meeting/schema.sql" ]; then
  PGPASSWORD=$pwd PGOPTIONS="-c client_min_messages=warning" psql -q -v ON_ERROR_STOP=1 -h localhost -p 5432 -U "$user" -d "$db" -f "$here/../meeting/schema.sql" >/dev/null
fi
echo "PostgreSQL ready: database $db, role $user"
