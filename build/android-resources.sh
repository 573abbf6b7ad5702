#!/usr/bin/env bash
# Unpacks the AARs Maven copied, puts their classes on the class paths and links the resources with aapt:
# R.java for the app and each library with resources, and the resource apk Robolectric loads.
set -euo pipefail
base=$1 target=$2
cd "$base"
unpack() {   # dir-of-aars classes-dir
  mkdir -p "$2"
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    d=${a%.aar}
    if [ ! -d "$d" ]; then
      unzip -qo "$a" -d "$d"
      [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/MANIFEST.MF'
      for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/MANIFEST.MF'; done
      v="$d/res/values/values.xml"
      if [ -f "$v" ]; then
        sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g; s|<attr name="android:lStar"/>|<attr format="float" name="android_lStar"/>|' "$v"
      fi
    fi
  done
}
unpack "$target/aars" "$target/classes"
unpack "$target/test-aars" "$target/test-classes"

S=() P=()
for d in "$target"/aars/*/; do
  d=${d%/}
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  S+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # these packages keep the R.java files the sources already hold
  case $pkg in androidx.lifecycle.runtime|androidx.lifecycle.process|androidx.lifecycle.viewmodel.savedstate) ;; *) P+=("$pkg") ;; esac
done
rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
aapt package -f -m -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --auto-add-overlay --extra-packages "$(IFS=:; echo "${P[*]}")"
