#!/bin/bash
# Runs Debian's aapt v1 over the app's res/ and every unpacked aar's res/: writes R.java for the app
# and for each library package whose code reads R, and the resource package Robolectric loads.
# usage: aapt-package.sh AAR_DIR MANIFEST RES ASSETS R_DIR OUT_APK
set -e
aar=$(realpath -m "$1"); manifest=$(realpath -m "$2"); res=$(realpath -m "$3"); assets=$(realpath -m "$4")
rdir=$(realpath -m "$5"); apk=$(realpath -m "$6")
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
if [ -f "$apk" ] && [ -d "$rdir" ] && [ -z "$(find "$manifest" "$res" "$assets" "$aar" -newer "$apk" 2>/dev/null | head -1)" ]; then
  exit 0
fi
args=(-S "$res"); pkgs=()
for d in "$aar"/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
[ -d "$assets" ] && args+=(-A "$assets")
extra=$(IFS=:; echo "${pkgs[*]}")
rm -rf "$rdir"; mkdir -p "$rdir"
aapt package -f -m --auto-add-overlay -M "$manifest" -I "$FW" "${args[@]}" \
  ${extra:+--extra-packages "$extra"} -J "$rdir" -F "$apk"
