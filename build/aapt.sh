#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to $1, puts their classes in target/classes and has
# Debian's aapt make R (the app's and each library's) and the resource table Robolectric loads.
set -euo pipefail
aars=$1
target=$2
classes=$target/classes
work=$target/aar
mkdir -p "$classes" "$work"
res=()
packages=()
for aar in "$aars"/*.aar; do
  dir=$work/$(basename "$aar" .aar)
  rm -rf "$dir"
  unzip -qo "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$classes"; fi
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -A src/main/assets -F "$target/resources.ap_"
