#!/usr/bin/env bash
# Android build steps Maven has no plugin for here (no Android SDK, no Gradle):
#  1. unpack every AAR that Maven copied to target/aar/{main,test}; its classes.jar (and libs/*.jar)
#     go into target/classes or target/test-classes, so every compiler and runner sees them;
#  2. rewrite the unpacked library resources that Debian's aapt v1 rejects (sanitize_res);
#  3. link src/main/res with the libraries' res against Debian's framework-res.apk, writing the app R,
#     one R per library package, and target/resources.ap_;
#  4. write com/android/tools/test_config.properties, which tells Robolectric where they are.
# Usage: android-prep.sh <basedir> <target>
set -eu
BASE=$1
OUT=$2
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "android-prep: needs aapt and android-framework-res (apt-get install aapt android-framework-res)" >&2; exit 1; }

X=$OUT/aar/x
mkdir -p "$X" "$OUT/classes" "$OUT/test-classes"

sanitize_res() {
  local res=$1
  find "$res" -maxdepth 1 -type d -regex '.*-v3[0-9].*' -exec rm -rf {} + || true
  find "$res" -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
    s{<dimen\s+name="([^"]+)">([0-9.]+%)</dimen>}{<item type="dimen" format="fraction" name="$1">$2</item>}g;
    s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"}{<attr name="$1"}g;
    s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"}{<attr name="$1"}g;
    s{<attr name="android:lStar"\s*/>}{<attr name="android_lStar" format="float"/>}g;
    s{\s+android:lStar="[^"]*"}{}g;
  '
  find "$res" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r perl -pi -e 's{"\@id/}{"\@+id/}g'
  # material's <macro> resources: inline each @macro/x where it is used, then drop the definitions
  local macros=$OUT/aar/macros.txt
  find "$res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -ne 'print "$1\t$2\n" while m{<macro name="([^"]+)">([^<]*)</macro>}g' > "$macros"
  if [ -s "$macros" ]; then
    find "$res" -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
      BEGIN { local $/ = "\n"; open(my $f, "<", "'"$macros"'"); while (<$f>) { chomp; my ($k, $v) = split /\t/, $_, 2; $m{$k} = $v; } }
      s{\s*<macro name="[^"]+">[^<]*</macro>}{}g;
      for my $i (1..5) { s{\@macro/([A-Za-z0-9_.]+)}{exists $m{$1} ? $m{$1} : "\@macro/$1"}ge; }
    '
  fi
}

RES_ARGS=()
PKGS=()
for scope in main test; do
  dest=$OUT/classes; [ $scope = test ] && dest=$OUT/test-classes
  for aar in "$OUT"/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    d=$X/$name
    if [ ! -f "$d/.done" ]; then
      rm -rf "$d"; mkdir -p "$d"
      unzip -q -o "$aar" -d "$d"
      if [ -d "$d/res" ]; then sanitize_res "$d/res"; fi
      touch "$d/.done"
    fi
    if [ -f "$d/classes.jar" ]; then unzip -qq -o "$d/classes.jar" -d "$dest" -x META-INF/MANIFEST.MF 2>/dev/null || true; fi
    for j in "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$dest" -x 'META-INF/MANIFEST.MF'; fi
    done
    if [ $scope = main ] && [ -f "$d/AndroidManifest.xml" ]; then
      pkg=$(perl -ne 'print $1 if /package="([^"]+)"/' "$d/AndroidManifest.xml")
      if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); PKGS+=("$pkg")
      elif [ -s "$d/R.txt" ]; then PKGS+=("$pkg"); fi
    fi
  done
done

GEN=$OUT/generated-sources/r
LIBS=$OUT/generated-sources/r-libs
rm -rf "$GEN" "$LIBS"; mkdir -p "$GEN" "$LIBS"
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -v '^com.dranolio.lorrinex$' | paste -sd: -)
ASSETS=()
if [ -d "$BASE/src/main/assets" ]; then ASSETS=(-A "$BASE/src/main/assets"); fi
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FW" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  --extra-packages "$EXTRA" \
  -J "$GEN" -F "$OUT/resources.ap_" --output-text-symbols "$OUT"
# library R classes are for javac only; strip aapt's javadoc to keep them small
find "$GEN" -name R.java ! -path '*/com/dranolio/lorrinex/*' | while read -r f; do
  rel=${f#$GEN/}
  mkdir -p "$LIBS/$(dirname "$rel")"
  perl -0pe 's{/\*.*?\*/}{}gs; s{\n\s*\n}{\n}g' "$f" > "$LIBS/$rel"
  rm -f "$f"
done
perl -0pi -e 's{/\*.*?\*/}{}gs; s{\n\s*\n}{\n}g' "$GEN/com/dranolio/lorrinex/R.java"

CFG=$OUT/test-classes/com/android/tools
mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<CFGEOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=com.dranolio.lorrinex
CFGEOF
