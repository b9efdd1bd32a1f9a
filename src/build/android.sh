#!/usr/bin/env bash
# Android half of the Maven build, run by exec-maven-plugin in generate-sources.
# Maven puts no AAR on a class path: dependency:copy-dependencies has copied each AAR into
# target/aar/; this script unpacks each one, unzips its classes.jar into target/classes, runs
# Debian's aapt over the manifest, src/main/res and every AAR's res/ (writing R.java for the
# project's R packages and each AAR's package, and the resource package Robolectric reads), and
# writes the compile class path, less the project's own classes, to target/classpath.txt.
set -euo pipefail
base=$(cd "$1" && pwd)
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }

mkdir -p "$target/classes" "$target/generated-sources/r"
res_dirs=(-S "$base/src/main/res")
packages=(com.velrono.android.uicomponent cn.shdifantec.android.apps)
jars=()
for aar in "$target"/aar/*.aar; do
    dir=$target/aar/$(basename "$aar" .aar)
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -qo "$jar" -d "$target/classes"
        jars+=("$jar")
    done
    # androidx (which glide brings) repeats the support library's attrs in other formats: its R
    # classes are written from the support library's resources of the same names.
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [[ $(basename "$dir") != androidx.* ]]; then
        res_dirs+=(-S "$dir/res")
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$package" ] && packages+=("$package")
done

extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" "${res_dirs[@]}" -I "$framework" "${assets[@]}" \
    -J "$target/generated-sources/r" --custom-package com.velrono.android.lib --extra-packages "$extra" \
    -F "$target/resources.ap_"

deps=$(cat "$target/dependency-classpath.txt")
(IFS=:; echo "$deps:${jars[*]}") > "$target/classpath.txt"
