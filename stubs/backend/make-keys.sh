#!/bin/bash
# Makes the stand-in backend's TLS files: a key pair and self-signed certificate for
# server.example and shop-api.example (both in the SAN, for OkHttp's host name check),
# stubs/backend/server.p12 (PKCS12, served by the backend) and the app's trust store
# src/main/assets/ubiigokey.bks (BKS, the certificate alone; ContextSSL trusts only it).
# Both stores use the password ContextSSL reads: KEYSTORE_PASSWORD. The PKCS12 uses the legacy
# algorithms, which still load when another security provider (BouncyCastle) comes first.
set -e
cd "$(dirname "$0")"
PW=KEYSTORE_PASSWORD
BKS=../../src/main/assets/ubiigokey.bks
BC=$(ls ~/.m2/repository/org/bouncycastle/bcprov-jdk18on/*/bcprov-jdk18on-*.jar 2>/dev/null | tail -1)
if [ -z "$BC" ]; then
    mvn -q dependency:get -Dartifact=org.bouncycastle:bcprov-jdk18on:1.78.1
    BC=$(ls ~/.m2/repository/org/bouncycastle/bcprov-jdk18on/*/bcprov-jdk18on-*.jar | tail -1)
fi
rm -f server.p12 "$BKS" server.crt
keytool -J-Dkeystore.pkcs12.legacy -genkeypair -keystore server.p12 -storetype PKCS12 -storepass $PW -alias server \
    -keyalg RSA -keysize 2048 -validity 9000 -dname "CN=server.example" \
    -ext "SAN=dns:server.example,dns:shop-api.example"
keytool -exportcert -keystore server.p12 -storepass $PW -alias server -file server.crt
keytool -importcert -noprompt -keystore "$BKS" -storetype BKS -storepass $PW -alias server \
    -file server.crt -providerpath "$BC" -providerclass org.bouncycastle.jce.provider.BouncyCastleProvider
rm -f server.crt
