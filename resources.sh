#!/usr/bin/env bash
# Run by the build from target/aar: unpacks each aar there, puts its classes on the classpath
# (target/classes, where the stubs' classes later replace Fresco's native ones), and makes R for
# the app and every library package, and the resources apk that Robolectric loads, in one aapt
# call so that their ids agree.
set -e
target=$1
app=$(dirname "$0")/src/main
res=()
packages=()
for aar in *.aar; do
    dir=unpacked/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qn "$jar" -x 'META-INF/*' -d "$target/classes"; fi
    done
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$app/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$app/res" "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"
