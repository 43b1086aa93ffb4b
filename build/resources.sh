#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto target/classes, res for aapt), then runs Debian's aapt
# over src/main/res and the AARs' res: R classes into target/generated-sources/r, resources into target/app.ap_.
set -euo pipefail
base=$1; framework=$2; own_packages=$3
t=$base/target
# own classes are compiled anew each time: a class left from a file that is back on a source-subset
# list must not hide that file's users' errors
rm -rf "$t/classes" "$t/kotlin-classes"
mkdir -p "$t/aars" "$t/classes" "$t/generated-sources/r"
extra=$own_packages
resdirs=()
for aar in "$t"/aar-files/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$t/aars/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then
      # rewrites that aapt v1 needs
      find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e '/<attr [^>]*name="android:/ s# format="[^"]*"##' {} +
      find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    touch "$dir/.done"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -x 'META-INF/*' -d "$t/classes" 2>/dev/null || true
    # and the Kotlin module files, through which kotlinc finds a library's top-level functions (core-ktx's View.isVisible)
    [ -f "$jar" ] && unzip -qq -o "$jar" 'META-INF/*.kotlin_module' -d "$t/classes" 2>/dev/null || true
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resdirs+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && extra=$extra:$pkg
  fi
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resdirs[@]}" \
  -I "$framework" -J "$t/generated-sources/r" --extra-packages "$extra" "${assets[@]}" \
  -F "$t/app.ap_"
# R2 (the constant copy of R that the code reads for com.gj.rong and com.zenlemex.login)
for pkg in com.gj.rong com.zenlemex.login; do
  d=$t/generated-sources/r/${pkg//.//}
  sed -e 's/public final class R {/public final class R2 {/' "$d/R.java" > "$d/R2.java"
done
