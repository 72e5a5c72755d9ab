#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs that maven-dependency-plugin copied to
# target/aars, puts their classes on the class paths (target/classes, target/test-classes), and
# runs Debian's aapt to make R.java and the compiled resources that Robolectric loads.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
target=$top/target
work=$target/aars/unpacked
rm -rf "$work" "$target/generated-sources/aapt" "$target/aapt"
mkdir -p "$work" "$target/classes" "$target/test-classes" "$target/generated-sources/aapt" \
    "$target/aapt" "$target/test-config/com/android/tools"

res_args=()
packages=()
for scope in main test; do
    classes=$target/classes
    [ "$scope" = test ] && classes=$target/test-classes
    for aar in "$target/aars/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        # the test folder holds every AAR: take only those the main class path lacks
        [ "$scope" = test ] && [ -e "$target/aars/main/$(basename "$aar")" ] && continue
        dir=$work/$(basename "$aar" .aar)
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            # exit code 11: the jar holds nothing but META-INF
            [ -e "$jar" ] && { unzip -qq -o "$jar" -d "$classes" -x 'META-INF/*' || [ $? -eq 11 ]; }
        done
        if [ "$scope" = main ]; then
            [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
            if [ -s "$dir/R.txt" ]; then
                packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
            fi
        fi
    done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$top/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$top/src/main/res" "${res_args[@]}" \
    ${extra:+--extra-packages "$extra"} \
    -J "$target/generated-sources/aapt" \
    -F "$target/aapt/resources.ap_"

cat > "$target/test-config/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$target/aapt/resources.ap_
android_custom_package=net.veldanor.marknow
EOF
