#!/bin/bash
# Prepares the Android parts that Maven can't: puts the unpacked AARs' classes on the class path
# (target/classes, target/test-classes), runs aapt over the app's resources and the AARs' resources
# (R.java for the app and each library package, and the resource apk that Robolectric reads), and
# writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T="${1:-target}"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
for aar in $T/aar/*.aar $T/aar-test/*.aar; do
    [ -f "$aar" ] || continue
    dir="${aar%.aar}"
    [ -d "$dir" ] && [ "$dir" -nt "$aar" ] || { rm -rf "$dir"; unzip -qo "$aar" -d "$dir"; }
done
for jar in $T/aar/*/classes.jar $T/aar/*/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes
done
for jar in $T/aar-test/*/classes.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $T/test-classes
done
args=()
packages=()
for dir in $T/aar/*/; do
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        args+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
packages+=(com.daltedex.business com.gz.inappmsg vip.frendy.ytplayer com.compat)
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" "${assets[@]}" \
    --extra-packages "$extra" -I "$FRAMEWORK" \
    -J $T/generated-sources/r -F $T/resources.ap_
base=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$T" && pwd)/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.galmenia.sleep.soft.music.sounds
PROPS
