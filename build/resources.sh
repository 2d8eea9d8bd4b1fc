#!/usr/bin/env bash
# Android resource step of the Maven build (generate-sources): unpacks the AARs that the
# dependency plugin copied, stages src/main/res for Debian's aapt (Android 10), links every
# resource into R classes with final ids (the app's and one per library package) and the
# resource apk that Robolectric reads, and puts the AARs' classes on the class path.
set -euo pipefail
T=${T:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# nothing to do when no input changed since the last link (keeps incremental builds quick)
if [ -f "$T/resources.ap_" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml stubs/res stubs/r-packages.txt build/resources.sh \
     "$T/aar-files" "$T/aar-files-test" -newer "$T/resources.ap_" 2>/dev/null | head -1)" ]; then
  exit 0
fi
rm -rf "$T/aar" "$T/res-app" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/res-app" "$T/generated-sources/r" "$T/classes" "$T/test-classes"

unpack() { # $1 folder of .aar files, $2 where their classes go
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d="$T/aar/$(basename "$f" .aar)"
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
  done
}
unpack "$T/aar-files" "$T/classes"
unpack "$T/aar-files-test" "$T/test-classes"

# aapt 1 has no res/navigation: graphs become xml resources, R.navigation is aliased below
if [ -d src/main/res ]; then cp -r src/main/res/. "$T/res-app/"; fi
if [ -d "$T/res-app/navigation" ]; then
  mkdir -p "$T/res-app/xml"; mv "$T/res-app/navigation/"*.xml "$T/res-app/xml/"; rmdir "$T/res-app/navigation"
fi

# constructs that aapt2 takes and aapt 1 does not
{ find "$T"/aar/*/res "$T/res-app" -name "*.xml" 2>/dev/null || true; } | while read -r x; do
  case "$x" in
    */values*/*) sed -i -E -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
                   -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
                   -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' "$x" ;;
    *) sed -i -e 's#="@id/#="@+id/#g' -e 's#@navigation/#@xml/#g' "$x" ;;
  esac
done

args=(package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" -S "$T/res-app")
pkgs=""
# resources of the replacements in stubs/: one R class per package named in stubs/r-packages.txt
if [ -d stubs/res ]; then
  args+=(-S stubs/res)
  pkgs=$(grep -v '^#' stubs/r-packages.txt 2>/dev/null | tr '\n' ':' || true)
fi
for d in $(ls -d "$T"/aar/*/ | sort); do
  if [ -d "$d/res" ]; then args+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ]; then pkgs="$pkgs$p:"; fi
done
if [ -d src/main/assets ]; then args+=(-A src/main/assets); fi
aapt "${args[@]}" --extra-packages "$pkgs" -J "$T/generated-sources/r" -F "$T/resources.ap_"

# R.navigation.<graph> keeps naming the graphs, now linked as R.xml.<graph>
R="$T/generated-sources/r/com/bs/health/R.java"
if ls "$T/res-app/xml/" 2>/dev/null | grep -q nav; then
  sed -i '$ d' "$R"
  { echo "    public static final class navigation {"
    for g in "$T"/res-app/xml/*nav*.xml; do n=$(basename "$g" .xml); echo "        public static final int $n = R.xml.$n;"; done
    echo "    }"; echo "}"; } >> "$R"
fi
