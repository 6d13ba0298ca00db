#!/bin/sh
# Gathers the sources to compile, unpacks the AAR dependencies (classes into target/classes,
# resources beside) and has aapt make R; makes the host names and keys the server stand-in answers on.
set -e
t=target; a=$t/aars
mkdir -p $t/classes $t/generated-sources/r src/main/assets
# sources: src/main/java and stubs/java, less the first-commit files listed in build/not-compiled.txt
rm -rf $t/src; mkdir -p $t/src
cp -r src/main/java/. $t/src/
[ -d stubs/java ] && cp -r stubs/java/. $t/src/
sed -n 's,^src/main/java/,,p' build/not-compiled.txt | while read -r f; do rm -f "$t/src/$f"; done
res=""; pkgs=""
for f in $a/*.aar; do
  d=${f%.aar}; rm -rf $d; mkdir -p $d; (cd $d && jar xf ../$(basename $f))
  [ -f $d/classes.jar ] && (cd $t/classes && jar xf ../../$d/classes.jar)
  for j in $d/libs/*.jar; do [ -f "$j" ] && (cd $t/classes && jar xf ../../$j); done
  [ -d $d/res ] && [ -n "$(ls $d/res)" ] && res="$res -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  [ -f $d/R.txt ] && [ -s $d/R.txt ] && pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
  --extra-packages "${pkgs#:}:com.obbevo.baseview:com.obbevo.framework:com.selrilio.timsdk"
# the app's host names, all answered by stubs/server on this machine, and its certificate
n=$t/net; mkdir -p $n
hosts=$(grep -rhoE 'https?://[a-z0-9.-]+\.example' src/main/java stubs 2>/dev/null | sed 's,.*//,,' | sort -u | tr '\n' ' ')
# the loopback address stays as a run left it (parallel runs on one machine each take their own)
addr=$(cut -d" " -f1 $n/hosts 2>/dev/null || true)
echo "${addr:-127.0.0.1} $hosts" > $n/hosts
if [ ! -f $n/trust.p12 ]; then
  san=$(for h in $hosts; do printf 'dns:%s,' $h; done)
  keytool -genkeypair -alias s -keyalg RSA -validity 30 -dname CN=api.example -ext "SAN=${san%,}" \
    -keystore $n/server.p12 -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
  keytool -exportcert -rfc -alias s -keystore $n/server.p12 -storepass changeit > $n/server.pem 2>/dev/null
  keytool -importcert -noprompt -alias s -file $n/server.pem -keystore $n/trust.p12 -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi
