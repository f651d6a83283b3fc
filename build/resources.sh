#!/bin/sh
# Unpacks the AARs that Maven copied, puts their classes on the class path and makes R with aapt
# from src/main/res and every AAR's res.  Args: target dir, classes dir, test-classes dir, framework-res.apk
set -e
target=$1; classes=$2; testclasses=$3; framework=$4
mkdir -p "$target/aars" "$target/test-aars" "$classes" "$testclasses" "$target/generated-sources/r"
unpack() { # aar-folder unpack-folder classes-folder
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$2/$(basename "$aar" .aar)"
    [ -d "$dir" ] || unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d "$3"
    done
  done
  return 0
}
unpack "$target/aar-files" "$target/aars" "$classes"
unpack "$target/aar-test-files" "$target/test-aars" "$testclasses"
packages=""; resdirs=""
for dir in "$target"/aars/*; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages="$packages${packages:+:}$pkg"
  [ -d "$dir/res" ] && resdirs="$resdirs -S $dir/res"
done
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
  -M src/main/AndroidManifest.xml -S src/main/res $resdirs -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
