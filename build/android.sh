#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied and compiles the resources with Debian's aapt.
# Usage: android.sh <aar dir> <classes dir> <test-classes dir> <R dir> <assets dir> <resources.ap_>
set -e
aars=$1 classes=$2 testClasses=$3 rDir=$4 assets=$5 apk=$6
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$classes" "$testClasses" "$rDir" "$assets"
res='' pkgs=''
for aar in "$aars"/*/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  out=$classes; [[ $d == "$aars"/test/* ]] && out=$testClasses
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && { unzip -qqo "$j" -x "META-INF/*" -d "$out" || [ $? = 11 ]; }
  done
  [[ $out == "$classes" ]] || continue
  [ -d "$d"/assets ] && cp -r "$d"/assets/. "$assets"/
  if [ -d "$d"/res ]; then
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"/AndroidManifest.xml | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M "$root"/src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$root"/src/main/res $res -A "$assets" --extra-packages "${pkgs#:}" \
  -J "$rDir" -F "$apk"
