#!/usr/bin/env bash
# Unpacks the aar dependencies copied to target/aars: their classes go into target/classes, their
# resources and the app's go through aapt, which writes R for the app and every library package and
# the resource table that Robolectric loads.
set -euo pipefail
target=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$target/aar-x" "$target/generated-sources/r"
mkdir -p "$target/aar-x" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=() asset_args=() packages=()
for aar in "$target"/aars/*.aar; do
  dir="$target/aar-x/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -q -o "$jar" -d "$target/classes"
  done
  if [ -d "$dir/res" ]; then
    # aapt 1 does not take <id name="x"/> in values files.
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
  fi
  [ -d "$dir/assets" ] && asset_args+=(-A "$dir/assets")
  pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
# Signature files, manifests and module descriptors of the jars are left out.
rm -rf "$target"/classes/META-INF/*.SF "$target"/classes/META-INF/*.RSA "$target"/classes/META-INF/*.DSA \
  "$target/classes/META-INF/MANIFEST.MF" "$target/classes/module-info.class" "$target/classes/META-INF/versions"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx com.jalvotor | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets "${asset_args[@]}" -I "$framework" -J "$target/generated-sources/r" \
  --extra-packages "$extra" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=com.jalvotor
PROPS
