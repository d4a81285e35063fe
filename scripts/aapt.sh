#!/bin/bash
# Unpacks the AAR dependencies (classes onto the class path, res and package collected)
# and runs aapt to make R for the app and every AAR package, plus Robolectric's test config.
set -e
TARGET="$1"
BASE="$(cd "$(dirname "$0")/.." && pwd)"
AAR="$TARGET/aar"
EXP="$TARGET/aar-exploded"
mkdir -p "$EXP" "$TARGET/classes" "$TARGET/generated-sources/r" "$TARGET/test-classes/com/android/tools"
RES_ARGS=()
PKGS=()
for f in "$AAR"/*.aar; do
  name=$(basename "$f" .aar)
  dir="$EXP/$name"
  if [ ! -d "$dir" ] || [ "$f" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$f" -d "$dir"
    # Debian's aapt (API 29) lacks android:lStar and the <id> tag of newer AARs
    [ -f "$dir/res/values/values.xml" ] && sed -i -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|' \
      -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' "$dir/res/values/values.xml"
  fi
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] && { unzip -qq -o "$j" -d "$TARGET/classes" -x 'META-INF/*' 2>/dev/null || true; }
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS+=("$pkg")
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
# As Gradle's applicationId: the app runs as BuildConfig.APPLICATION_ID, while R and the classes
# stay in the manifest's package (relative class names made absolute, ${applicationId} filled in).
NS=com.pribeto.wristband
APP_ID=$(sed -n 's/.*APPLICATION_ID = "\([^"]*\)".*/\1/p' "$BASE/src/main/java/com/pribeto/wristband/BuildConfig.java")
sed -e "s|android:name=\"\.|android:name=\"$NS.|" -e "s|package=\"$NS\"|package=\"$APP_ID\"|" \
  -e "s|\${applicationId}|$APP_ID|g" "$BASE/src/main/AndroidManifest.xml" > "$TARGET/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay \
  -M "$TARGET/AndroidManifest.xml" -S "$BASE/src/main/res" "${RES_ARGS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$TARGET/generated-sources/r" --custom-package $NS --extra-packages "$EXTRA" \
  -F "$TARGET/resources.ap_"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<CFG
android_merged_manifest=$TARGET/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$NS
CFG
