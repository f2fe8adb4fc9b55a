#!/usr/bin/env bash
# Unzips the AAR libraries that Maven copied to target/aar, puts their classes.jar in target/aar-jars
# (for addjars), and links src/main/res with the libraries' resources through aapt: R classes in
# target/generated-sources/r, the resource APK in target/resources.ap_, and Robolectric's
# test_config.properties pointing at both.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
rm -rf $T/aar-res $T/aar-jars $T/generated-sources/r
mkdir -p $T/aar-res $T/aar-jars $T/generated-sources/r
res=(-S src/main/res)
pkgs=()
for a in $T/aar/*.aar; do
  n=$(basename "$a" .aar)
  d=$T/aar-res/$n
  mkdir -p "$d"
  unzip -q -o "$a" -d "$d"
  [ -f "$d/classes.jar" ] && cp "$d/classes.jar" "$T/aar-jars/$n.jar"
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# com.netease.nim.uikit: the IM UI kit stand-in (stubs/) shares the app's resources, as a library would.
pkgs+=(com.netease.nim.uikit)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" "${res[@]}" -A src/main/assets \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" -J $T/generated-sources/r -F $T/resources.ap_
# Manifest.java is checked in (src/main/java); aapt's copy would be a duplicate class.
rm -f $T/generated-sources/r/com/zendabex/android/errands/Manifest.java
mkdir -p $T/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' \
  "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
