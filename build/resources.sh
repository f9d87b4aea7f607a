#!/usr/bin/env bash
# AAR step: unpacks each AAR that Maven copied and puts its classes in target/classes
# (test-classes for androidx.test), since Maven puts no AAR on a class path.
# Resource step: Debian's aapt links src/main/res with the unpacked AARs' res/ into
# the resource package that Robolectric loads, and writes com.velraria.app.R and the
# R classes of the library packages (final ids).
# Usage: resources.sh AAR_DIR R_SOURCE_DIR BUILD_DIR
set -euo pipefail
aars=$1 gen=$2 out=$3
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

while IFS= read -r aar; do
    dir=${aar%.aar}
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        case "$dir" in */androidx/test/*) classes=$out/test-classes ;; *) classes=$out/classes ;; esac
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && { unzip -qo "$jar" -x "META-INF/*" -d "$classes" || [ $? -eq 11 ]; }
        done
    fi
done < <(find "$aars" -name '*.aar')

res_args=(-S "$base/src/main/res")
packages=()
while IFS= read -r manifest; do
    dir=$(dirname "$manifest")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$pkg")
    fi
done < <(find "$aars" -name AndroidManifest.xml | grep -v '/androidx/test/' | sort)

mkdir -p "$gen" "$out/test-classes/com/android/tools"
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
    -I "$framework" -J "$gen" --extra-packages "$extra" -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.velraria.app
EOF
