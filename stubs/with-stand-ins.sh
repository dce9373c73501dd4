#!/usr/bin/env bash
# Runs a command with the stand-in server up (stubs/server/StandInServer.java: the app's server, the
# web sites and the search engines), then stops it. It listens on 127.0.0.1:80 and :443, so it needs
# root. The first run makes the https key store and the trust store in stubs/keys with keytool.
# Usage: bash stubs/with-stand-ins.sh COMMAND...
set -u
cd "$(dirname "$0")/.."
keys=stubs/keys
if [ ! -f $keys/truststore.p12 ]; then
  mkdir -p $keys
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
    -ext SAN=dns:app.example,dns:m.baidu.com,dns:www.sogou.com -storetype PKCS12 -keystore $keys/keystore.p12 \
    -storepass standin -keypass standin || exit 1
  keytool -exportcert -alias standin -keystore $keys/keystore.p12 -storepass standin -file $keys/standin.cer || exit 1
  keytool -importcert -noprompt -alias standin -file $keys/standin.cer -storetype PKCS12 \
    -keystore $keys/truststore.p12 -storepass standin || exit 1
fi
log=$keys/server.log
java stubs/server/StandInServer.java stubs/server/sites $keys/keystore.p12 standin > $log 2>&1 &
pid=$!
trap 'kill $pid 2>/dev/null' EXIT
until grep -q "stand-in server up" $log; do
  kill -0 $pid 2>/dev/null || { cat $log; echo "the stand-in server did not start" >&2; exit 1; }
  sleep 0.2
done
"$@"
