#!/bin/bash
# Stand-in for the scheduler host: sets up the PostgreSQL database that plays the scheduler's
# database (schema.sql + seed.sql), and the database of a second, empty instance TGT
# (schema.sql + seed_tgt.sql), the target of migrations. Idempotent: run as root on Debian with
# the postgresql package installed. It starts the cluster, creates the role and databases if
# missing, and reloads schema and seeds fresh.
#   IXP_DB_USER (ixp), IXP_DB_PASSWORD (ixp), IXP_DB_NAME (aedb), IXP_DB_PORT (5432)
set -e
here=$(cd "$(dirname "$0")" && pwd)
user=${IXP_DB_USER:-ixp}
pass=${IXP_DB_PASSWORD:-ixp}
db=${IXP_DB_NAME:-aedb}
port=${IXP_DB_PORT:-5432}

# start the packaged cluster (the first one listed), or create one if none exists
if ! command -v pg_lsclusters >/dev/null; then
  echo "postgresql is not installed (apt-get install -y postgresql)" >&2
  exit 1
fi
read -r ver name status < <(pg_lsclusters -h | awk '{print $1, $2, $4}' | head -1)
if [ -z "$ver" ]; then
  ver=$(ls /usr/lib/postgresql | sort -n | tail -1)
  pg_createcluster "$ver" main --port "$port"
  name=main
  status=down
fi
if [ "$status" != "online" ]; then
  pg_ctlcluster "$ver" "$name" start
fi
port=$(pg_lsclusters -h | awk -v v="$ver" -v n="$name" '$1==v && $2==n {print $3}')

as_pg() { su postgres -c "psql -p $port -v ON_ERROR_STOP=1 -qAt $*"; }

# role and database
if [ "$(as_pg "-c \"SELECT 1 FROM pg_roles WHERE rolname='$user'\"")" != "1" ]; then
  as_pg "-c \"CREATE ROLE $user LOGIN PASSWORD '$pass'\""
else
  as_pg "-c \"ALTER ROLE $user LOGIN PASSWORD '$pass'\""
fi
for d in "$db" tgtdb; do
  if [ "$(as_pg "-c \"SELECT 1 FROM pg_database WHERE datname='$d'\"")" != "1" ]; then
    as_pg "-c \"CREATE DATABASE $d OWNER $user\""
  fi
done

# schema and seed, loaded fresh over TCP as the stand-in's own user
export PGPASSWORD="$pass"
psql -h localhost -p "$port" -U "$user" -d "$db" -v ON_ERROR_STOP=1 -q \
  -c 'SET client_min_messages = warning' -f "$here/schema.sql" -f "$here/seed.sql"
psql -h localhost -p "$port" -U "$user" -d tgtdb -v ON_ERROR_STOP=1 -q \
  -c 'SET client_min_messages = warning' -f "$here/schema.sql" -f "$here/seed_tgt.sql"
# the scheduler's fixed codes and zones, as in the first database
pg_dump -h localhost -p "$port" -U "$user" -a -t intcodes -t meta_types -t timezones "$db" \
  | psql -h localhost -p "$port" -U "$user" -d tgtdb -v ON_ERROR_STOP=1 -q >/dev/null
echo "stand-in databases ready: jdbc:postgresql://localhost:$port/$db and tgtdb (user $user)"
