#!/usr/bin/env bash
# Puts the classes of every unpacked AAR into target/classes (so on the compile and test
# class paths), and runs aapt on the
# app's and the AARs' resources: R for the app, com.cn.xm.twoversion.yunluhealth and each
# library package, the resource APK, and the config that makes Robolectric load them.
set -e
cd "$(dirname "$0")/.."
T=target
for a in $(find $T/aar -name '*.aar'); do
  d=${a%.aar}; [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$a" -d "$d"; }
done
rm -rf $T/generated-sources/r && mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
for j in $(find $T/aar -name classes.jar -o -path '*/libs/*.jar' | sort); do
  (cd $T/classes && unzip -qo "../../$j" -x 'META-INF/*' || [ $? = 11 ])
done
res=() pkgs=com.cn.xm.twoversion.yunluhealth
for m in $(find $T/aar -name AndroidManifest.xml | sort); do
  d=$(dirname "$m")
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
  -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.lmhy001
P
