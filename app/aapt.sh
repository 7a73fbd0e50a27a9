#!/usr/bin/env bash
# Runs Debian's aapt over the app's res and a fixed copy of every AAR's res: writes the R classes into
# the compiled source copy and packs the binary resource APK that Robolectric loads.
# Usage: aapt.sh AAR_DIR SRC_MAIN TARGET
set -euo pipefail
AARS=$1; MAIN=$2; OUT=$3
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$OUT/aar-res"; mkdir -p "$OUT/aar-res" "$OUT/aapt" "$OUT/src-main" "$OUT/test-classes/com/android/tools"
args=(); pkgs=()
for d in "$AARS"/*/; do
  name=$(basename "$d")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  [ -d "$d/res" ] || continue
  cp -r "$d/res" "$OUT/aar-res/$name"
  find "$OUT/aar-res/$name" -name '*.xml' -path '*/values*' -exec sed -i \
    -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' \
    -e 's/<attr name="android:lStar"\s*\/>/<attr name="android_lStar" format="float"\/>/g' \
    -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' \
    -e 's/<attr format="[^"]*" \(name="android:[^"]*"\)/<attr \1/g' {} +
  find "$OUT/aar-res/$name" -name '*.xml' -path '*/layout*' -exec sed -i 's/="@id\//="@+id\//g' {} +
  args+=(-S "$OUT/aar-res/$name")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx com.is.filesun.version4 | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$MAIN/AndroidManifest.xml" \
  -S "$MAIN/res" "${args[@]}" -I "$FW" -J "$OUT/src-main" --extra-packages "$extra" \
  -F "$OUT/aapt/resources.ap_"
cp "$MAIN/AndroidManifest.xml" "$OUT/aapt/AndroidManifest.xml"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$OUT/aapt/resources.ap_
android_merged_manifest=$OUT/aapt/AndroidManifest.xml
android_custom_package=com.is.filesun.version4
PROPS
