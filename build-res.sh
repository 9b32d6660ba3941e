#!/bin/bash
# Build step (run by Maven at generate-sources): unpacks the AARs that Maven copied to target/aars,
# links the app's and their resources with Debian's aapt into R.java and a resources package, and
# writes the config that tells Robolectric where both are.
set -e
t=target
rm -rf $t/aar
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=()
pkgs=()
for a in $t/aars/*.aar; do
    d=$t/aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    # The test-scope AARs that Robolectric brings belong on the test class path only.
    case $a in *androidx.test*) out=$t/test-classes ;; *) out=$t/classes ;; esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d $out -x 'META-INF/*'
    done
    [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/iotproject.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.evvodor.iotproject\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/iotproject.ap_" > $t/test-classes/com/android/tools/test_config.properties
