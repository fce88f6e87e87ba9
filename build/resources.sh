#!/bin/bash
# Makes R.java and the resource package from src/main/res and the AARs' res folders.
set -e
cd "$(dirname "$0")/.."
t=$(realpath -m "${1:-target}")
for a in $t/aar/*.aar; do d=${a%.aar}; mkdir -p $d; (cd $d && unzip -q -o ../$(basename $a) classes.jar AndroidManifest.xml 'res/*' 2>/dev/null || true); done
find $t/aar -name values.xml -path '*/res/*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
S=""; P=""
for d in $t/aar/*/res; do
  [ -d "$d" ] || continue
  S="$S -S $d"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' ${d%/res}/AndroidManifest.xml | head -1)"
done
mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $S \
  --extra-packages ${P#:} \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.talbeto.boybot\n' "$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties
for j in $t/aar/*/classes.jar; do (cd $t/classes && unzip -q -o "$j"); done
