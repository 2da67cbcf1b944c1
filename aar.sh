#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR libraries that maven-dependency-plugin
# copied to target/aar (test-only ones to target/aar-test), puts their classes on the class path
# and links their res/ with the app's own through Debian's aapt, giving the R classes and the
# resource apk that Robolectric loads.
set -euo pipefail
framework=$1
cd "$(dirname "$0")"
out=target/aar-unpacked
rm -rf "$out" target/generated-sources/r
mkdir -p "$out" target/classes target/test-classes target/generated-sources/r

res_args=()
packages=com.lg.sdk
unpack() { # aar, classes folder
    local name dir
    name=$(basename "$1" .aar)
    dir=$out/$name
    unzip -qo "$1" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$2"; done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # Debian's aapt takes ids only as <item type="id">.
        { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g'
        res_args+=(-S "$dir/res")
    fi
    local package
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    # The first commit ships androidx.cardview.R with fixed ids.
    if [ -n "$package" ] && [ "$package" != androidx.cardview ]; then packages=$packages:$package; fi
}
for aar in target/aar/*.aar; do unpack "$aar" target/classes; done
for aar in target/aar-test/*.aar; do
    [ -f "target/aar/$(basename "$aar")" ] || unpack "$aar" target/test-classes
done

aapt package -f -m -M src/main/AndroidManifest.xml -I "$framework" -S src/main/res "${res_args[@]}" \
    -A src/main/assets --auto-add-overlay --extra-packages "$packages" \
    -J target/generated-sources/r -F target/app.ap_
