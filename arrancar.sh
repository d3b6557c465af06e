#!/usr/bin/env bash
# Starts the app: the backend replacement from stubs/ on loopback, then MainActivity launched by
# Robolectric from the manifest (permissions granted), printing what the first screen shows.
set -euo pipefail
cd "$(dirname "$0")"
puerto="${PUERTO:-8089}"
fichas="$(mktemp -d)"
java stubs/backend/ServidorReportar.java "$puerto" stubs/backend/datos.txt "$fichas" &
servidor=$!
trap 'kill $servidor 2>/dev/null' EXIT
mvn -B -q test -Dtest=ArranqueApp -Dsurefire.failIfNoSpecifiedTests=false -Dreportar.servidor="http://localhost:$puerto"
