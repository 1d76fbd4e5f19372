#!/usr/bin/env bash
# Build step (called by pom.xml): expands each AAR's classes.jar into target/classes, then runs
# Debian's aapt over src/main/res and the AARs' res/ to write the R classes and the resource APK
# that Robolectric loads through com/android/tools/test_config.properties.
set -euo pipefail
aars=$1 target=$2 framework=$3
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes/com/android/tools" "$target/generated-sources/r"
res=() pkgs=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" -d "$dir"
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d "$target/classes" 2>/dev/null || [ $? -eq 11 ]
    # this aapt reads no <id/> tag: the same ids as <item type="id"/>
    [ ! -d "$dir/res/values" ] || sed -i 's|<id name="\([^"]*\)"[^/]*/>|<item type="id" name="\1"/>|g' "$dir"/res/values/*.xml
  fi
  [ -d "$dir/res" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  case "$pkg" in androidx.*) res+=(-S "$dir/res"); pkgs+=("$pkg");; esac
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" \
  -A "$root/src/main/assets" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.teltatra.chungju_client
PROPS
