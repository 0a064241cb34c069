#!/usr/bin/env bash
# Build step run by Maven at generate-sources: puts the classes of the support library's AARs on
# the class paths (test-only AARs on the test class path) and makes R and the resource apk with
# Debian's aapt, from the app's resources first and then each AAR's.
set -euo pipefail
target=$1
aars=$target/aar
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/aapt"
res=() packages=()
for scope in compile test; do
  out=$target/classes
  [ "$scope" = test ] && out=$target/test-classes
  for aar in "$aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ "$scope" = test ] && [ -e "$aars/compile/$name.aar" ] && continue
    dir=$aars/unpacked/$name
    [ -d "$dir" ] || { mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"; }
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -e "$jar" ] || continue
      # support-v4's classes.jar is empty: unzip answers 11 for that.
      unzip -qo "$jar" -x 'META-INF/*' -d "$out" || [ $? -eq 11 ]
    done
    [ "$scope" = compile ] || continue
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/aapt/resources.ap_"
