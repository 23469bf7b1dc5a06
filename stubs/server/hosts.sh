#!/bin/sh
# Stand-in network set-up for the stand-in API server: a JVM hosts file that points every host the app
# calls at this machine, and a self-signed certificate for those hosts (key store for the server,
# trust store for the app's JVM). Usage: hosts.sh OUTDIR
set -e
out=$1
hosts="localhost app.example api.app.example api.travelapp.example api.tourapp.example api.roamer.example api.app-backend.example api.guides.example api.travelguide.example api.guidebook.example api.guide-app.example api.app-host.example api.tourserver.example api.deals-service.example www.trails.example staging.example maps.google.com www.gutenberg.org graph.facebook.com"
# Google's web services get their own address: ApiServer reads their requests itself (see serveMaps).
lines="127.0.0.1 $hosts
127.0.0.2 maps.googleapis.com"
mkdir -p "$out"
[ -f "$out/server.p12" ] && [ "$(cat "$out/hosts")" = "$lines" ] && exit 0
echo "$lines" > "$out/hosts"
rm -f "$out/server.p12"
san=$(for h in $hosts maps.googleapis.com; do printf 'dns:%s,' "$h"; done)
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
  -ext "SAN=${san%,},ip:127.0.0.1" -keystore "$out/server.p12" -storetype PKCS12 \
  -storepass standin -keypass standin >/dev/null 2>&1
