#!/usr/bin/env bash
# generate-sources step: R from src/main/res (Debian's aapt), Robolectric's test_config.properties,
# and the classes of the androidx.test:monitor AAR, which Maven leaves off the test class path.
# Arguments: the project folder, the local Maven repository.
set -eu
cd "$1"
repo="$2"
mkdir -p target/generated-sources/r target/generated-test-resources/com/android/tools target/monitor-classes
aapt package -f -m --auto-add-overlay --extra-packages com.eading.library \
  -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' \
  "$PWD/target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > target/generated-test-resources/com/android/tools/test_config.properties
aar="$repo/androidx/test/monitor/1.8.0/monitor-1.8.0.aar"
if [ -f "$aar" ] && [ ! -f target/monitor-classes/.done ]; then
  tmp=$(mktemp -d)
  (cd "$tmp" && jar xf "$aar" classes.jar)
  (cd target/monitor-classes && jar xf "$tmp/classes.jar" && touch .done)
  rm -rf "$tmp"
fi
