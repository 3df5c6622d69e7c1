#!/bin/sh
# Packages the app's resources with those of its AARs and writes R.java for each package.
set -e
T=target
mkdir -p $T/generated-sources/r
RES=""; PKGS="com.garvora.android_hybrid_protocol:com.wellero.vassmartcardreader:com.wellero.vas.smartcardreader:com.wellero.vas.validator.camera:com.wellero.mobile.android.configmenu:com.wellero.android.pacpre.barcodemutitrack"
for a in $T/aar/*.aar; do d=${a%.aar}; mkdir -p $d && (cd $d && jar xf ../$(basename $a)); done
for d in $T/aar/*/; do d=${d%/}
  # AndroidX AARs come only with play-services; their resources clash with the support library's.
  case $(basename $d) in androidx.*) continue;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A $d/res)" ]; then RES="$RES -S $d/res"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  [ -n "$p" ] && PKGS="$PKGS:$p"
done
ASSETS=""; [ -d src/main/assets ] && ASSETS="-A src/main/assets"
[ -d $T/assets ] && ASSETS="$ASSETS -A $T/assets"
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res $RES $ASSETS \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$PKGS"
mkdir -p $T/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
mkdir -p $T/classes; ln -sfn classes $T/classes-link
for j in $T/aar/*/classes.jar $T/aar/*/libs/*.jar; do [ -f "$j" ] && (cd $T/classes && jar xf ../../$j); done
true
