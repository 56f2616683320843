#!/usr/bin/env bash
# Settings that point the JVM at the stand-in (stubs/server.js): a self-signed certificate for the
# backend's host names, a trust store holding it, and a hosts file mapping those names to this machine.
# Made at run time, nothing secret is committed.  Usage: make-cert.sh <out dir>
set -euo pipefail
OUT="$1"; mkdir -p "$OUT"
NAMES="api.sdk-backend.example api.stage.sdk-backend.example"
if [ ! -f "$OUT/truststore.p12" ]; then
  rm -f "$OUT/server.key" "$OUT/server.crt"
  SAN=$(for n in $NAMES localhost; do printf 'DNS:%s,' "$n"; done)IP:127.0.0.1
  openssl req -x509 -newkey rsa:2048 -sha256 -nodes -days 30 -keyout "$OUT/server.key" -out "$OUT/server.crt" \
    -subj "/CN=api.sdk-backend.example" -addext "subjectAltName=$SAN" 2>/dev/null
  keytool -importcert -noprompt -alias standin -file "$OUT/server.crt" \
    -keystore "$OUT/truststore.p12" -storetype PKCS12 -storepass changeit >/dev/null
fi
{ echo "127.0.0.1 localhost"; for n in $NAMES; do echo "127.0.0.1 $n"; done; } > "$OUT/hosts"
