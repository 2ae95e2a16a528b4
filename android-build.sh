#!/bin/sh
# Unpacks the support-library AARs onto the class paths and runs Debian's aapt to make R and
# the resource package (target/resources.ap_) that Robolectric reads.
set -e
target="$1"
aar="$target/aar"
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$aar/x"
for scope in compile test; do
  [ "$scope" = compile ] && out="$target/classes" || out="$target/test-classes"
  for f in "$aar/$scope"/*.aar; do
    [ -e "$f" ] || continue
    d="$aar/x/$(basename "$f" .aar)"
    rm -rf "$d"; unzip -q -o "$f" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -e "$j" ] && unzip -q -o "$j" -x 'META-INF/*' -d "$out"
    done
  done
done
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
  -M src/main/AndroidManifest.xml -S src/main/res -S "$aar/x/appcompat-v7/res" -A src/main/assets \
  --extra-packages android.support.v7.appcompat \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
