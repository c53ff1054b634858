#!/usr/bin/env bash
# Resources with Debian's aapt (aapt1) against the API 29 framework-res.apk:
#  - target/generated-sources/r: R.java for com.fenriren.writingcat and for every library package (--extra-packages),
#    all sharing the ids of one merged resource table (library R classes are not in the AARs' classes.jar)
#  - target/app-res.apk: compiled manifest + resources.arsc for Robolectric (android_resource_apk)
# Library res/ dirs come from ../libs/target/aar and ../test-libs/target/aar (unzipped there by the parent pom's antrun step).
set -euo pipefail
APP=$(cd "$(dirname "$0")" && pwd)
OUT=$APP/target
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || {
  echo "aapt.sh: needs Debian packages aapt and android-framework-res (apt-get install aapt android-framework-res)" >&2; exit 1; }

rm -rf "$OUT/aar-res" "$OUT/generated-sources/r"
mkdir -p "$OUT/aar-res" "$OUT/generated-sources/r"
res_args=(-S "$APP/../src/main/res")          # first -S wins over later ones
pkgs=()
while IFS= read -r manifest; do
  dir=$(dirname "$manifest")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    copy="$OUT/aar-res/$(basename "$dir")"
    cp -r "$dir/res" "$copy"
    # Make aapt2-era library resources digestible for aapt1 (API 29 framework):
    #  - <id name="x"/> is aapt2-only syntax: rewrite to <item type="id" name="x"/>
    #  - android:lStar (API 31, androidx.core ColorStateListItem) is unknown to API 29 framework-res: drop it
    find "$copy" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i \
      -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e '/<attr name="android:lStar"[[:space:]]*\/>/d' -e 's/ android:lStar="[^"]*"//g'
    res_args+=(-S "$copy")
  fi
done < <(find "$APP/../libs/target/aar" "$APP/../test-libs/target/aar" -mindepth 2 -maxdepth 2 -name AndroidManifest.xml | sort)

# android:dataExtractionRules (API 31) is unknown to the API 29 framework-res: aapt gets a copy without it
manifest="$OUT/aapt-manifest/AndroidManifest.xml"
mkdir -p "$(dirname "$manifest")"
sed '/android:dataExtractionRules=/d' "$APP/../src/main/AndroidManifest.xml" > "$manifest"

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M "$manifest" "${res_args[@]}" \
  -I "$FRAMEWORK" \
  --min-sdk-version 24 --target-sdk-version 35 \
  -J "$OUT/generated-sources/r" --extra-packages "$extra" \
  -F "$OUT/app-res.apk"
# R.java of the app package is kept in the source tree (ids pinned by res/values/public.xml)
rm -f "$OUT/generated-sources/r/com/fenriren/writingcat/R.java"
echo "aapt.sh: R.java for $(( ${#pkgs[@]} + 1 )) packages, $OUT/app-res.apk"
