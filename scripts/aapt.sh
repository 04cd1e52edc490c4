#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes R and the resource package with Debian's aapt.
set -e
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
cd "$target"
res_args=() packages=()
for aar in aar/*.aar test-aar/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=aar-x/$name
    out=classes; case $aar in test-aar/*) out=test-classes;; esac
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"; mkdir -p "$dir" "$out"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
        done
    fi
    [ "$out" = classes ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
done
rm -rf generated-sources/r && mkdir -p generated-sources/r test-classes/com/android/tools
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ \
    --extra-packages "$extra"
# the project keeps its own Manifest class
rm -f generated-sources/r/cn/org/telroria/cms/Manifest.java
cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=cn.org.telroria.cms
PROPS
