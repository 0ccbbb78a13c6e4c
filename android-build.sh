#!/bin/bash
# Build step run by Maven (generate-sources): puts the classes of the AAR dependencies into the
# class folders, then makes R and the resource package with Debian's aapt, and tells Robolectric
# where they are.  Usage: android-build.sh <target dir> <R source dir> <framework-res.apk>
set -e
out=$1; rdir=$2; framework=$3
for kind in main test; do
  dest=$out/classes; [ $kind = test ] && dest=$out/aar-test-classes
  mkdir -p "$dest" "$out/aar-jars/$kind"
  for a in "$out"/aars/$kind/*.aar; do
    j=$out/aar-jars/$kind/$(basename "$a" .aar).jar
    if unzip -p "$a" classes.jar > "$j" && [ -s "$j" ]; then
      unzip -qo "$j" -x 'META-INF/*' -d "$dest" || [ $? -eq 11 ]  # 11: nothing but META-INF
    fi
  done
done
mkdir -p "$rdir" "$out/test-classes/com/android/tools"
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets \
  -I "$framework" -J "$rdir" -F "$out/app.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.evreno.wulian.baidu
PROPS
