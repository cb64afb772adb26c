#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources): unpacks the AARs' classes, makes R and
# target/resources.ap_ with aapt, writes Robolectric's test_config.properties and the stub
# server's self-signed keystore.
set -e
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES=""
for a in $T/aar/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  case "$a" in *monitor*|*espresso*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d "$out"
  done
  [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ] && RES="$RES -S $d/res"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages android.support.design:com.google.zxing.client.android:net.simonvt.menudrawer:com.github.clans.fab:com.daimajia.slider.library:com.astuetz.pagerslidingtabstrip
B=$(pwd)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\nandroid_custom_package=com.jallario.guideon\n' \
  "$B/src/main/AndroidManifest.xml" "$B/$T/resources.ap_" "$B/src/main/assets" > $T/test-classes/com/android/tools/test_config.properties
KS=$T/stub-server.p12
if [ ! -f $KS ]; then
  SAN=$(awk '{printf "%sdns:%s", (NR>1?",":""), $2}' stubs/server/hosts)
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub-server \
    -ext "SAN=$SAN,ip:127.0.0.1" -keystore $KS -storetype PKCS12 -storepass changeit -keypass changeit
fi
