#!/usr/bin/env bash
# The shop's server on this machine: starts a real PostgreSQL (Debian's postgresql) that listens on
# 127.0.0.1 only, creates the database and its user with a password, loads the stand-in schema
# stubs/shop-schema.sql, runs the command given as arguments with SHOP_DB_HOST, SHOP_DB_PORT,
# SHOP_DB_NAME, SHOP_DB_USER and SHOP_DB_PASSWORD set, then stops the server. Dates are read day
# first (DateStyle ISO, DMY, for the server: JDBC's own DateStyle keeps that order), as the app's SQL
# writes the literal '31-12-1889'.
#   bash stubs/shop-server.sh mvn -B test
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
bin=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -n 1)
export SHOP_DB_HOST=127.0.0.1 SHOP_DB_PORT=${SHOP_DB_PORT:-54329} SHOP_DB_NAME=loja \
       SHOP_DB_USER=loja SHOP_DB_PASSWORD=loja-senha
dir=$(mktemp -d /tmp/shop-server.XXXXXX)
as_postgres=()
if [ "$(id -u)" = 0 ]; then
    chown postgres "$dir"
    as_postgres=(runuser -u postgres --)
fi
"${as_postgres[@]}" "$bin/initdb" -D "$dir/data" -U postgres --auth-local=trust --auth-host=scram-sha-256 >/dev/null
"${as_postgres[@]}" "$bin/pg_ctl" -D "$dir/data" -l "$dir/server.log" -w \
    -o "-c listen_addresses=127.0.0.1 -p $SHOP_DB_PORT -k $dir -c datestyle=iso,dmy" start >/dev/null
trap '"${as_postgres[@]}" "$bin/pg_ctl" -D "$dir/data" -m fast stop >/dev/null; rm -rf "$dir"' EXIT
psql=("$bin/psql" -h "$dir" -p "$SHOP_DB_PORT" -v ON_ERROR_STOP=1 -q)
"${psql[@]}" -U postgres -d postgres \
    -c "CREATE ROLE $SHOP_DB_USER LOGIN PASSWORD '$SHOP_DB_PASSWORD'" \
    -c "CREATE DATABASE $SHOP_DB_NAME OWNER $SHOP_DB_USER"
"${psql[@]}" -U "$SHOP_DB_USER" -d "$SHOP_DB_NAME" -f "$here/shop-schema.sql"
"$@"
