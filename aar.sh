#!/bin/sh
# Run by Maven before compiling. The AARs that maven-dependency-plugin copied into target/aar are
# unpacked: their classes go into target/classes, their res is linked with the app's by aapt, which
# writes R (target/r) and the resource apk that Robolectric reads through test_config.properties.
set -e
T=target
mkdir -p $T/classes $T/r $T/test-classes/com/android/tools
res="" pkgs=""
for a in $T/aar/*.aar; do
  d=${a%.aar}
  rm -rf $d
  unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do
    [ -f $j ] || continue
    unzip -qo $j -d $T/classes
  done
  if [ -n "$(ls -A $d/res 2>/dev/null)" ]; then
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${pkgs#:} -J $T/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.obsano.amalewahbi
END
