#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AARs that Maven resolved (listed in target/aars.txt
# for the app and target/test-aars.txt for the tests): their classes go to target/classes or
# target/test-classes, and the app's AARs' res/ go to aapt, which makes R for the app and for each
# library package, and target/resources.ap_, the resource package that Robolectric loads.
set -eu
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/generated-sources/r" "$t/classes" "$t/test-classes"
res=(-S src/main/res)
pkgs=()

unpack() { # $1 list of AARs, $2 where their classes go, $3 "res" to hand their resources to aapt
    local aar d jar
    for aar in $(tr ':' ' ' < "$1"); do
        d="$t/aar/$(basename "$aar" .aar)"
        unzip -qo "$aar" -d "$d"
        for jar in "$d/classes.jar" "$d"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
        done
        if [ "$3" = res ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
            res+=(-S "$d/res")
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
        fi
    done
    rm -f "$2/META-INF/MANIFEST.MF"
}

unpack "$t/aars.txt" "$t/classes" res
unpack "$t/test-aars.txt" "$t/test-classes" none

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
