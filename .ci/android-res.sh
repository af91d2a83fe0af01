#!/usr/bin/env bash
# Android step of the build (maven-antrun, generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# puts their classes in target/aar-classes (test-only ones in target/aar-test-classes), makes R and resources.ap_
# with Debian's aapt, and tells Robolectric where they are.
set -euo pipefail
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/generated-sources/r" "$T/aar-classes" "$T/aar-test-classes"
mkdir -p "$T/generated-sources/r" "$T/aar-classes" "$T/aar-test-classes" "$T/test-classes/com/android/tools" "$T/assets"
res=(); pkgs=()
for scope in main test; do
  dest="$T/aar-classes"; [ $scope = test ] && dest="$T/aar-test-classes"
  for aar in "$T/aars/$scope"/*.aar; do
    [ $scope = test ] && [ -f "$T/aars/main/$(basename "$aar")" ] && continue
    d="${aar%.aar}/"; rm -rf "$d"; unzip -q "$aar" -d "$d"
    for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$dest"; done
    [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && res+=(-S "${d}res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  done
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A "$T/assets" -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$T/assets
android_custom_package=com.dalbetro.fourguest2
PROPS
