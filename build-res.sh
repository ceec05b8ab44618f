#!/bin/sh
# Unpacks the classes of every AAR dependency and compiles all resources with aapt into R.java and target/resources.ap_.
set -e
t=target; mkdir -p $t/classes $t/generated-sources/r $t/generated-test-resources/com/android/tools
res="-S src/main/res"; pkgs=""
for a in $t/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $t/classes; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    sed -i 's#<id name=\("[^"]*"\)/>#<item type="id" name=\1/>#g' "$d"/res/values/*.xml 2>/dev/null || true
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${pkgs#:}" -J $t/generated-sources/r -F $t/resources.ap_
printf 'android_merged_manifest=%s/src/main/AndroidManifest.xml\nandroid_resource_apk=%s/%s/resources.ap_\nandroid_custom_package=com.jalvadex.listeneertv\n' "$PWD" "$PWD" $t > $t/generated-test-resources/com/android/tools/test_config.properties
