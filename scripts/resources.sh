#!/usr/bin/env bash
# Unpacks the AARs the pom copied into target/aar (their classes join target/classes, as Maven puts
# no AAR on a class path), builds R.java and target/resources.ap_ with Debian's aapt (aapt1) from
# src/main/res and the AARs' res/, and writes the config Robolectric reads them by.
set -euo pipefail
target=$(realpath -m "${1:-target}")
base=$(pwd)
fixed=$target/aar-res
rm -rf "$fixed" && mkdir -p "$fixed" "$target/generated-sources/r" "$target/test-config/com/android/tools"
packages=()
sources=(-S src/main/res)
for file in "$target"/aar/*.aar; do
  aar=${file%.aar}
  name=$(basename "$aar")
  if [ ! -d "$aar" ] || [ "$file" -nt "$aar" ]; then
    rm -rf "$aar"; unzip -q -o "$file" classes.jar 'res/*' AndroidManifest.xml -d "$aar" || [ $? = 11 ]  # 11: an AAR without res/
    # META-INF stays: kotlinc finds an AAR's top-level functions (core-ktx's bundleOf) by its kotlin_module
    case "$name" in monitor-*) ;; *) unzip -q -o "$aar/classes.jar" -x 'META-INF/MANIFEST.MF' -d "$target/classes" ;; esac
  fi
  case "$name" in monitor-*) continue ;; esac
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  [ -d "$aar/res" ] || continue
  cp -r "$aar/res" "$fixed/$name"
  # aapt1 can't read three forms newer AARs use
  find "$fixed/$name" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's/<id name=/<item type="id" name=/g' \
    -e 's/(<attr[^>]*name="android:[^"]*"[^>]*) format="[^"]*"/\1/g' \
    -e 's/(<attr[^>]*) format="[^"]*"([^>]*name="android:)/\1\2/g' {} +
  find "$fixed/$name" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
  sources+=(-S "$fixed/$name")
done
extra=$(IFS=:; echo "${packages[*]}")
assets=src/main/assets
[ -d "$assets" ] && sources+=(-A "$assets")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${sources[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
[ -d "$assets" ] || assets=$target/no-assets
cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/$assets
android_custom_package=com.brivolor.android.modao
PROPS
