#!/bin/sh
# Makes R.java (for the app and every library package) and the resource apk that Robolectric reads.
# $1: src/main  $2: exploded AARs  $3: R output dir  $4: resource apk
set -e
rm -rf "$3"
mkdir -p "$3"
res=""
assets=""
packages=""
for lib in "$2"/*; do
    if [ -d "$lib/res" ]; then res="$res -S $lib/res"; fi
    if [ -d "$lib/assets" ]; then assets="$assets -A $lib/assets"; fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -1)
    if [ -n "$package" ]; then packages="$packages:$package"; fi
done
aapt package -f -m --auto-add-overlay -M "$1/AndroidManifest.xml" -S "$1/res" $res \
    -A "$1/assets" $assets -I /usr/share/android-framework-res/framework-res.apk -J "$3" --extra-packages "${packages#:}" -F "$4"
