#!/bin/bash
# Unpacks the AARs and links all resources with aapt.
set -e
c=node_modules/@capacitor/android/capacitor/src/main
mkdir -p target/gen
cp -r src/main/java/. $c/java/. target/gen
for a in target/dependency/*.aar; do
  d=${a%.aar}
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d target/classes
  [ -d $d/res ] || continue
  find $d/res -name values.xml -exec sed -i 's/<id name=/<item type="id" name=/;s/android:lStar/lStar/' {} +
  S+=" -S $d/res"
  P+=:$(grep -Po 'package="\K[^"]*' $d/AndroidManifest.xml)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S $c/res $S -A src/main/assets -A $c/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J target/gen -F target/app.ap_ \
  --custom-package com.getcapacitor.android --extra-packages ${P:1}
