#!/usr/bin/env bash
# Unpacks each AAR, puts its classes on the class path and generates R for the app and every
# library, plus the resource APK that Robolectric loads.
set -euo pipefail
aars=$1 classes=$2 target=$3
mkdir -p "$classes" "$target/generated-sources/r"
res=() pkgs=()
for a in "$aars"/*.aar; do
  d="${a%.aar}"; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$classes" -x 'META-INF/*'
  if [ -d "$d/res" ]; then
    # aapt reads <item type="id">, not the shorter <id> that newer tools write
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
    res+=(-S "$d/res")
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/resources.ap_"
