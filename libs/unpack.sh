#!/bin/sh
# Unzips each AAR in target/aar into target/exploded/<name>/ (resources and manifest, for aapt)
# and its classes.jar and libs/*.jar into target/classes (so that this module's jar holds them).
set -e
cd "$1"
rm -rf exploded
mkdir -p exploded classes
for aar in aar/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -qo "$aar" -d "exploded/$name"
    for jar in "exploded/$name/classes.jar" "exploded/$name"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d classes -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'; fi
    done
done
