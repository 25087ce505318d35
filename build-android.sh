#!/usr/bin/env bash
# Runs in Maven's generate-sources phase: unpacks the Android libraries that
# dependency:copy-dependencies put in target/android-libs (aar: classes.jar and
# libs/*.jar into target/classes; apklib: src into a generated source root) and
# has aapt make R (package com.quaneno.ld.img plus each library's package) and
# target/resources.ap_ for Robolectric; androidx.test aars go into target/test-classes.
set -euo pipefail
cd "$(dirname "$0")"
T=target
mkdir -p $T/unpacked $T/classes $T/generated-sources/r $T/generated-sources/apklib
res=()
pkgs=()
for f in $T/android-libs/*.aar $T/android-libs/*.apklib; do
  d=$T/unpacked/$(basename "$f")
  rm -rf "$d"
  mkdir -p "$d"
  unzip -qo "$f" -d "$d"
  case "$f" in
    *.aar)
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
      done
      rm -rf $T/classes/META-INF ;;
    *.apklib)
      cp -r "$d"/src/. $T/generated-sources/apklib/
      # LinearLayout has made this method protected since; the library's private copy no longer compiles
      sed -i 's/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/' \
        $T/generated-sources/apklib/com/viewpagerindicator/IcsLinearLayout.java ;;
  esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# Robolectric's own aars (androidx.test) serve the tests only
mkdir -p $T/test-classes
for f in $T/android-test-libs/*.aar; do
  unzip -p "$f" classes.jar > $T/unpacked/test-classes.jar
  unzip -qo $T/unpacked/test-classes.jar -d $T/test-classes
done
rm -rf $T/test-classes/META-INF
aapt package -f -m --auto-add-overlay --custom-package com.quaneno.ld.img \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
