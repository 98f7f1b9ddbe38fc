#!/usr/bin/env bash
# Unpacks every AAR the build resolved, puts their classes on the class path (target/classes),
# and links app + AAR resources with Debian's aapt into R.java and resources.ap_.
# Args: BASEDIR TARGET_DIR AAR_LIST_FILE [EXTRA_R_PACKAGES]
#   AAR_LIST_FILE: output of dependency:build-classpath (includeTypes=aar), ':'-separated
#   EXTRA_R_PACKAGES: ':'-separated packages of in-source libraries that import their own R (e.g. com.garretec.handwrite)
set -euo pipefail
BASEDIR=$1; TARGET=$2; AARLIST=$3; EXTRA_R=${4:-}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
AAR_DIR=$TARGET/aar
CLASSES=$TARGET/classes
GEN=$TARGET/generated-sources/r
ASSETS=$TARGET/merged-assets

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$AAR_DIR" "$GEN" "$ASSETS"
mkdir -p "$AAR_DIR" "$CLASSES" "$GEN" "$ASSETS"
[ -d "$APP_ASSETS" ] && cp -r "$APP_ASSETS"/. "$ASSETS"/

ALL_BYTES=$TARGET/aar/all-classes.bin   # every AAR class, concatenated, to see which R classes are used
: > "$ALL_BYTES"
res_args=()
pkgs=()
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)

IFS=':' read -r -a aars < <(tr -d '\n' < "$AARLIST"; echo)
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  name=$(basename "$aar" .aar)
  d=$AAR_DIR/$name
  mkdir -p "$d"
  unzip -qq -o "$aar" -d "$d"
  # classes of the AAR (and its bundled libs/*.jar) go straight into target/classes,
  # which is on javac's, kotlinc's and surefire's class path.
  if [ -f "$d/classes.jar" ]; then unzip -qq -o "$d/classes.jar" -d "$CLASSES" ; fi
  if [ -d "$d/libs" ]; then
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qq -o "$j" -d "$CLASSES" ; done
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -d "$d/assets" ]; then cp -rn "$d/assets"/. "$ASSETS"/; fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ]; then pkgs+=("$pkg"); fi
  if [ -f "$d/classes.jar" ]; then unzip -p "$d/classes.jar" >> "$ALL_BYTES" 2>/dev/null || true; fi
done

# An R class is generated only for library packages that some AAR class refers to (pkg/R$...):
# that drops ~35 of 51 and a third of the build time. (Set ALL_R=1 to generate all.)
if [ "${ALL_R:-0}" != 1 ] && [ ${#pkgs[@]} -gt 0 ]; then
  used=$(printf '%s/R$\n' "${pkgs[@]//.//}" | grep -aoF -f - "$ALL_BYTES" | sort -u | sed 's|/R\$$||; s|/|.|g' || true)
  pkgs=($used)
fi
rm -f "$ALL_BYTES"
if [ -n "$EXTRA_R" ]; then IFS=':' read -r -a more <<< "$EXTRA_R"; pkgs+=("${more[@]}"); fi
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

echo "aapt-package: ${#aars[@]} AARs, ${#res_args[@]} res args, R for $app_pkg + ${#pkgs[@]} library packages"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK" \
  -S "$APP_RES" "${res_args[@]}" \
  -A "$ASSETS" \
  -J "$GEN" \
  -F "$TARGET/resources.ap_" \
  ${extra:+--extra-packages "$extra"}
