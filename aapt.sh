#!/bin/sh
# Unpacks each AAR (classes into target/classes, res for aapt), then aapt makes R for the app and the
# libraries, and the resources apk that Robolectric reads.
set -e
cd "$(dirname "$0")/target"
mkdir -p classes gen
res=""; pkgs=""
for a in aar/*.aar; do
  d=${a%.aar}
  mkdir -p "$d" && (cd "$d" && jar xf "../$(basename "$a")")
  [ -f "$d/classes.jar" ] && (cd classes && jar xf "../$d/classes.jar")
  [ -d "$d/res" ] && res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M ../src/main/AndroidManifest.xml -S ../src/main/res $res -J gen -F app.ap_ --extra-packages "${pkgs#:}"
