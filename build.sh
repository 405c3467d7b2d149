#!/bin/bash
# Build step before compiling (run by Maven with the target folder): unpacks the AARs fetched into
# target/aar and puts their classes on the class path, builds R and the resource package with
# Debian's aapt, generates the data-binding classes, and tells Robolectric where both are.
set -e
T=$1; B=$(cd "$(dirname "$0")" && pwd)
cd "$T"
mkdir -p classes generated-sources/r aar-x
S=""; PK=""
for f in aar/*.aar; do
  n=$(basename "$f" .aar); d=aar-x/$n
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d classes -x 'META-INF/*'
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt 10 cannot read <id name=".."/> nor a format on android: attributes.
    for v in "$d"/res/values*/*.xml; do
      [ -f "$v" ] && sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="android:#<attr name="android:#g' "$v"
    done
    S="$S -S $d/res"
  fi
  [ -s "$d/R.txt" ] && PK="$PK:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)"
done
for f in aar/*.jar; do [ -f "$f" ] && unzip -q -o "$f" -d classes -x 'META-INF/*'; done
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" $S \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ --extra-packages "${PK#:}" \
  > aapt.log 2>&1 || { grep -v "libpng warning" aapt.log; exit 1; }
python3 "$B/bindings.py" "$B/src/main/res/layout" generated-sources/r/com/tool/audio/databinding
mkdir -p test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$B/src/main/AndroidManifest.xml" "$T/resources.ap_" > test-classes/com/android/tools/test_config.properties
