#!/usr/bin/env bash
# Starts the SDK: the stand-in backend (stubs/server.js, started and stopped by the example) and the host
# app example HostAppExample under Robolectric, for the given client and flow.
# Usage: bash stubs/start.sh <clientId> <flowId>
set -euo pipefail
cd "$(dirname "$0")/.."
[ -d stubs/node_modules ] || (cd stubs && npm ci --no-audit --no-fund)
mvn -B -q test -Dtest=HostAppExample -Dsurefire.failIfNoSpecifiedTests=false \
  -Dexample.clientId="${1:-demo-client}" -Dexample.flowId="${2:-flow-demo}"
