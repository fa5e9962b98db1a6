# Shared by start and stop (sourced, with DIR set to this folder): where things live.
DATA="$DIR/data"
conf() { node -p "require('$DIR/config.json').$1"; }
PG_BIN="$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -n 1)"
# PostgreSQL runs as user postgres, which may not reach this folder, so its data dir is under
# /tmp, named after this folder so that each checkout has its own.
PGDATA="/tmp/dalderel-pg-$(printf %s "$DIR" | cksum | cut -d' ' -f1)"
# Runs PostgreSQL program $1 as user postgres (initdb and pg_ctl refuse root).
pg() { local prog="$1"; shift; (cd /tmp && runuser -u postgres -- "$PG_BIN/$prog" "$@"); }
# True when the pid in file $1 is a live process running this folder's script $2.
alive() { [ -s "$1" ] && tr '\0' ' ' 2>/dev/null < "/proc/$(cat "$1")/cmdline" | grep -qF "$DIR/$2"; }
