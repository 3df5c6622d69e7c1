#!/bin/sh
# Makes the stand-in server's key (stub.p12) and the clients' trust store (trust.p12) in folder $1,
# once: the certificate names the hosts of server/hosts.txt. Password: changeit.
set -e
mkdir -p "$1" && cd "$1"
[ -f stub.p12 ] && [ -f trust.p12 ] && exit 0
rm -f stub.p12 trust.p12 stub.crt
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=config-server.example" \
  -ext "SAN=dns:config-server.example,dns:config.example,dns:localhost,ip:127.0.0.1" \
  -keystore stub.p12 -storetype PKCS12 -storepass changeit >/dev/null 2>&1
keytool -exportcert -alias stub -keystore stub.p12 -storepass changeit -rfc > stub.crt
keytool -importcert -noprompt -alias stub -file stub.crt -keystore trust.p12 -storetype PKCS12 -storepass changeit >/dev/null 2>&1
