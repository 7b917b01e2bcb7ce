#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources), after
# dependency:copy-dependencies has copied every AAR to target/aar/main (compile
# scope) and target/aar/test (test scope). It
#  1. explodes each AAR into target/aar/<scope>/<group.artifact-version>/,
#  2. puts each AAR's classes.jar and libs/*.jar on the class path by extracting
#     them into target/classes (target/test-classes for test-scope AARs),
#  3. runs aapt over the app's res/ and every AAR's res/ (and assets/): R.java with
#     final ids for the app and for each library package that has resources, and
#     the binary resource package target/resources.ap_ that Robolectric loads
#     (src/test/resources/com/android/tools/test_config.properties points to it).
# Needs: unzip, and Debian's aapt + android-framework-res (apt-get install aapt android-framework-res).
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK_RES" ] ||
  { echo "prepare-android.sh: needs 'apt-get install aapt android-framework-res'" >&2; exit 1; }

explode() {  # explode <dir of .aar files> <dir to extract their classes into>
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d="${aar%.aar}"
    rm -rf "$d"
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
  done
}
explode $T/aar/main $T/classes
explode $T/aar/test $T/test-classes

res=() assets=() pkgs=()
[ -d src/main/assets ] && assets+=(-A src/main/assets)
for d in $T/aar/main/*/; do
  d="${d%/}"
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -d "$d/assets" ] && assets+=(-A "$d/assets")
  # a library's classes refer to its own R only if it has resources (non-empty R.txt)
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done

rm -rf $T/generated-sources/r
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I "$FRAMEWORK_RES" \
  -S src/main/res "${res[@]}" \
  "${assets[@]}" \
  -J $T/generated-sources/r \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -F $T/resources.ap_
