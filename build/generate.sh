#!/bin/bash
# Generate-sources step: unpack the AARs' classes onto the class path, make R and resources.ap_ with Debian's aapt,
# and write the test_config.properties through which Robolectric finds them.
set -e
t=$1
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/test-config/com/android/tools"
for a in "$t"/aar/*.aar; do
  n=$(basename "$a" .aar)
  unzip -o -q -d "$t/aar/$n" "$a" classes.jar || continue
  case $n in monitor|espresso-idling-resource) ;; *) (cd "$t/classes" && unzip -o -q "$t/aar/$n/classes.jar" -x 'META-INF/*' || true);; esac
done
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n' \
  "$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" "$PWD/src/main/assets" \
  > "$t/test-config/com/android/tools/test_config.properties"
