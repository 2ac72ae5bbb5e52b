#!/usr/bin/env bash
# Unpacks the AARs that copy-dependencies put in target/aar. Their classes go to target/aar-classes,
# which the pom puts on the compile and test class paths. Their resources are linked by aapt with
# the library's manifest into target/resources.ap_, which the tests load through
# src/test/resources/com/android/tools/test_config.properties, and the R classes that the AARs'
# classes read are written to target/generated-test-sources/r.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar-unpacked aar-classes generated-test-sources/r
mkdir -p aar-unpacked aar-classes generated-test-sources/r
resources=()
packages=()
for aar in aar/*.aar; do
    dir="aar-unpacked/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    unzip -qo "$dir/classes.jar" -d aar-classes
    if [ -d "$dir/res" ]; then
        resources+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
aapt package -f -m --auto-add-overlay \
    -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${resources[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J generated-test-sources/r \
    -F resources.ap_
