#!/usr/bin/env bash
# Android resource step for a plain-Maven build (argument: the build folder, default target/). Run by maven-antrun-plugin in generate-sources,
# after maven-dependency-plugin wrote target/android/aar-{main,all}.txt (AAR paths, ':'-separated,
# in pom declaration order).
#
#  1. unpack each compile-scope AAR; its classes.jar (+ libs/*.jar) -> target/classes
#     test-only AARs (androidx.test:monitor, espresso-idling-resource) -> target/test-classes
#  2. copy each AAR's res/ and rewrite the few aapt2-only constructs that aapt (v1) rejects
#  3. merge library manifests (permissions + <application> children) into the app manifest
#  4. aapt package: R.java for the app and every library package (one id space),
#     target/android/resources.ap_ (resources.arsc + compiled xml + binary manifest)
#  5. com/android/tools/test_config.properties for Robolectric (binary resources mode)
set -euo pipefail
cd "$(dirname "$0")/.."

T=${1:-$PWD/target}
A=$T/android
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_MANIFEST=src/main/AndroidManifest.xml

command -v aapt >/dev/null && [ -f "$FRAMEWORK_RES" ] || {
  echo "android-res.sh: needs Debian's aapt and $FRAMEWORK_RES: run tools/setup.sh" >&2; exit 1; }

pkg_of() { perl -ne 'if (/\bpackage="([^"]+)"/) { print $1; exit }' "$1"; }
APP_PKG=$(pkg_of "$APP_MANIFEST")

rm -rf "$A/aar" "$A/res" "$T/generated-sources/r" "$T/generated-test-resources/android"
mkdir -p "$A/aar" "$A/res" "$T/generated-sources/r" "$T/classes" "$T/test-classes" "$T/tmp" \
         "$T/generated-test-resources/android/com/android/tools"

IFS=: read -r -a MAIN_AARS < "$A/aar-main.txt" || true
IFS=: read -r -a ALL_AARS  < "$A/aar-all.txt"  || true

# ---- 1 + 2: unpack AARs -------------------------------------------------------------------
cp -r src/main/res "$A/res/0-app"   # the app's res gets the same fix-ups (layouts written for aapt2)
RES_ARGS=(-S "$A/res/0-app")  # -S dirs: app first (left-most wins), then libraries in pom order
ASSET_ARGS=(); [ -d src/main/assets ] && ASSET_ARGS=(-A src/main/assets)
LIB_PKGS=()      # packages that need an R class
LIB_MANIFESTS=()
for aar in "${MAIN_AARS[@]}"; do
  name=$(basename "$aar" .aar); d=$A/aar/$name
  unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes"; done
  LIB_MANIFESTS+=("$d/AndroidManifest.xml")
  if [ -s "$d/R.txt" ] || { [ ! -e "$d/R.txt" ] && [ -d "$d/res" ]; }; then
    LIB_PKGS+=("$(pkg_of "$d/AndroidManifest.xml")")
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    cp -r "$d/res" "$A/res/$name"
    RES_ARGS+=(-S "$A/res/$name")
  fi
  [ -d "$d/assets" ] && ASSET_ARGS+=(-A "$d/assets")
done
for aar in "${ALL_AARS[@]}"; do
  case " ${MAIN_AARS[*]} " in *" $aar "*) continue ;; esac
  unzip -q -o -p "$aar" classes.jar > "$A/aar/test.jar"
  unzip -q -o "$A/aar/test.jar" -d "$T/test-classes"
done

# aapt v1 vs AARs built by aapt2:
#  - values: <id name="x"/>                      -> <item type="id" name="x"/>
#  - values: <attr name="android:x" format="..."/> inside a declare-styleable re-declares a
#            framework attr ("Attribute android:x has already been defined") -> drop format
#  - layouts etc.: forward reference "@id/x" before "@+id/x" is defined -> "@+id/x"
find "$A/res" -path '*/values*' -name '*.xml' -exec perl -0777 -pi -e '
  s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
  s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"}{<attr name="$1"}g;
  s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"}{<attr name="$1"}g;' {} +
find "$A/res" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's{"\@id/}{"\@+id/}g' {} +

# ---- 3: manifest merge (simple: no tools:node rules, no placeholders but ${applicationId}) -----
MERGED=$A/AndroidManifest.xml
APP_PKG="$APP_PKG" perl -0777 -e '
  my $app = do { local $/; open my $f, "<", shift @ARGV or die; <$f> };
  my ($perms, $comps) = ("", "");
  my %seen = map { $_ => 1 } ($app =~ /<uses-permission\b[^>]*android:name="([^"]+)"/g);
  for my $m (@ARGV) {
    my $x = do { local $/; open my $f, "<", $m or die; <$f> };
    my ($lib) = $x =~ /\bpackage="([^"]+)"/;
    $x =~ s/<!--.*?-->//gs;
    $x =~ s/\$\{applicationId\}/$ENV{APP_PKG}/g;
    $x =~ s/\s+tools:[\w]+="[^"]*"//g;
    $x =~ s/(android:name=")\./$1$lib./g;
    while ($x =~ /(<uses-permission\b[^>]*?\/>)/g) {
      my $p = $1; my ($n) = $p =~ /android:name="([^"]+)"/;
      $perms .= "    $p\n" unless $seen{$n}++;
    }
    if ($x =~ /<application\b[^>]*?(?<!\/)>(.*?)<\/application>/s) {
      my $c = $1; $comps .= "\n        <!-- from $lib -->$c" if $c =~ /<\w/;
    }
  }
  $app =~ s/(\s*<application\b)/\n$perms$1/ if $perms;
  $app =~ s/(\s*<\/application>)/$comps$1/;
  print $app;' "$APP_MANIFEST" "${LIB_MANIFESTS[@]}" > "$MERGED"

# ---- 4: aapt -------------------------------------------------------------------------------
EXTRA=$(printf '%s\n' "${LIB_PKGS[@]}" | grep -vxF "$APP_PKG" | sort -u | paste -sd: -)
# -M must be a file named AndroidManifest.xml; --no-version-vectors as AGP with support-lib vectors
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MERGED" -I "$FRAMEWORK_RES" \
  "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -J "$T/generated-sources/r" ${EXTRA:+--extra-packages "$EXTRA"} \
  -F "$A/resources.ap_"

# ---- 5: Robolectric build-system API ----------------------------------------------------------
cat > "$T/generated-test-resources/android/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MERGED
android_resource_apk=$A/resources.ap_
android_custom_package=$APP_PKG
EOF
echo "android-res.sh: ${#MAIN_AARS[@]} AARs, R for $APP_PKG + $(printf '%s\n' "${LIB_PKGS[@]}" | sort -u | wc -l) library packages, $A/resources.ap_"
