#!/bin/bash
# Run by Maven in generate-sources: puts each unpacked AAR's classes on the class path,
# makes R for the app and its libraries with Debian's aapt, and writes Robolectric's
# test_config.properties and the hosts file that points the stand-in servers' names here.
set -euo pipefail
target="$1"
root="$(cd "$(dirname "$0")/.." && pwd)"
gen="$target/generated-sources/r"
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen" "$target/assets"

unpack_classes() { # $1 aar dir, $2 class folder
    if [ -f "$1/classes.jar" ] && [ ! -f "$1/.unpacked" ]; then
        unzip -qo "$1/classes.jar" -d "$2"
        touch "$1/.unpacked"
    fi
}

for aar in "$target"/aar/*.aar "$target"/aar-test/*.aar; do
    dir="${aar%.aar}"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    fi
done

res_args=()
packages=()
for dir in "$target"/aar/*/; do
    dir="${dir%/}"
    unpack_classes "$dir" "$target/classes"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        { grep -rlE "<id name=" "$dir/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
        res_args+=(-S "$dir/res")
    fi
    pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
done
# The sticky-headers library still names the old support RecyclerView.
if [ -d "$target/classes/com/timehop" ] && [ ! -f "$target/aar/library/.jetified" ]; then
    find "$target/classes/com/timehop" -name '*.class' -print0 | xargs -0 python3 "$root/build/jetify.py"
    touch "$target/aar/library/.jetified"
fi
for dir in "$target"/aar-test/*/; do
    unpack_classes "${dir%/}" "$target/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -J "$gen" -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" \
    "${res_args[@]}" --auto-add-overlay --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_custom_package=com.welvovan.hae
EOF

# The app's host names, pointed at this machine, where the stand-in servers run.
printf '127.0.0.1 %s\n' localhost terms.example hae-api.example auth.service.example \
    storage-gateway.example > "$target/stub-hosts"
