#!/bin/bash
# Unpacks each AAR that Maven copied under target/aars, puts its classes.jar's classes in target/classes
# (so they stand on the compile and test class paths), then makes R sources, the resource apk and
# Robolectric's test_config.properties with Debian's aapt from src/main/res and each AAR's res/.
set -e
cd "$(dirname "$0")/.."
base=$(pwd)
target=${1:-$base/target}
gen=$target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen" "$target/test-classes/com/android/tools"
for aar in $(find "$target/aars" -name '*.aar'); do
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" classes.jar 'res/*' AndroidManifest.xml -d "$dir" || true
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
  fi
done
args=(-S src/main/res)
packages=()
for manifest in $(find "$target/aars" -name AndroidManifest.xml -not -path "*/androidx/test/*" | sort); do
  dir=$(dirname "$manifest")
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)")
done
[ -d src/main/assets ] && args+=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${args[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.syvevex
PROPS
