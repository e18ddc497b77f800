#!/bin/bash
# Puts the AAR dependencies' classes on the class path and makes R with Debian's aapt.
# Called by Maven (generate-sources) with the build folder as its argument.
set -e
BD="$1"
ROOT="$(cd "$(dirname "$0")" && pwd)"
mkdir -p "$BD/classes" "$BD/test-classes" "$BD/generated-sources/r" "$BD/aar"

# Unpack each AAR once; its classes.jar and libs/*.jar go into the given classes folder.
unpack() { # $1 aar folder, $2 classes folder
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$BD/aar/$(basename "$aar" .aar)"
        mark="$2/META-INF/aar-$(basename "$aar" .aar)"
        [ -e "$mark" ] && continue
        rm -rf "$dir" && mkdir -p "$dir" "$2/META-INF"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$2"
        done
        touch "$mark"
    done
}
unpack "$BD/aars/main" "$BD/classes"
unpack "$BD/aars/test" "$BD/test-classes"

# Copies of the libraries' res/, patched for aapt v1; skip android.support (it clashes with androidx).
RES_ARGS=(-S "$ROOT/src/main/res")
PKGS="com.eldenia.quantity_picker"
rm -rf "$BD/libres" && mkdir -p "$BD/libres/ids/values"
for aar in "$BD"/aars/main/*.aar; do
    name="$(basename "$aar" .aar)"
    dir="$BD/aar/$name"
    case "$name" in support-*) continue ;; esac
    if [ -d "$dir/res" ]; then
        cp -r "$dir/res" "$BD/libres/$name"
        find "$BD/libres/$name" -name '*.xml' -path '*values*' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
            -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
        RES_ARGS+=(-S "$BD/libres/$name")
    fi
    if [ -s "$dir/R.txt" ]; then
        pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
        [ -n "$pkg" ] && PKGS="$PKGS:$pkg"
    fi
done
# Every @+id/ of all layouts, declared up front (library layouts refer forward).
{
    echo '<?xml version="1.0" encoding="utf-8"?><resources>'
    grep -rhoE '@\+id/[A-Za-z0-9_]+' "$ROOT/src/main/res" "$BD/libres" 2>/dev/null | sed 's#@+id/##' | sort -u |
        sed 's#.*#<item type="id" name="&"/>#'
    echo '</resources>'
} > "$BD/libres/ids/values/ids.xml"
RES_ARGS+=(-S "$BD/libres/ids")

ASSETS=()
[ -d "$ROOT/src/main/assets" ] && ASSETS=(-A "$ROOT/src/main/assets")
rm -rf "$BD/generated-sources/r" && mkdir -p "$BD/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$ROOT/src/main/AndroidManifest.xml" "${RES_ARGS[@]}" "${ASSETS[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$BD/generated-sources/r" --custom-package com.pridavex.ubiimarketp \
    --extra-packages "$PKGS" -F "$BD/resources.ap_"

# Robolectric's binary resources.
mkdir -p "$BD/test-classes/com/android/tools"
cat > "$BD/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$BD/resources.ap_
android_custom_package=com.pridavex.ubiimarketp
EOF
