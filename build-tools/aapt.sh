#!/usr/bin/env bash
# Resource step for the Maven build (runs in generate-sources).
#  args: <project basedir> <project build dir>
#  - pins the ids found in the given (checked-in) androidx R.java files via a generated public.xml
#  - runs aapt v1 over src/main/res + every unpacked AAR's res/
#  - writes R.java for the manifest package, com.bravirex.metamap_sdk and every AAR package
#    except the packages whose R.java is checked in under src/main/java
#  - extracts every AAR's classes.jar (and libs/*.jar) into target/aar-classes (test-scope AARs: target/aar-test-classes)
#  - writes com/android/tools/test_config.properties for Robolectric (binary resources)
set -euo pipefail
BASE=$(cd "$1" && pwd); OUT="$2"; mkdir -p "$OUT"; OUT=$(cd "$OUT" && pwd)
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST="$BASE/src/main/AndroidManifest.xml"
AARS="$OUT/aars"   # unzipped copies of target/aar-files/<scope>/*.aar
GEN="$OUT/generated-sources/aapt"
PUBLIC_RES="$OUT/generated-res/public"
RES_OUT="$OUT/android"
ASSETS_OUT="$RES_OUT/assets"
TESTCFG="$OUT/generated-test-resources/robolectric/com/android/tools"
EXTRA_R_PACKAGES=(com.bravirex.metamap_sdk)

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "missing $FRAMEWORK_RES: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$GEN" "$PUBLIC_RES" "$RES_OUT"
rm -rf "$OUT/aar-classes" "$OUT/aar-test-classes"
mkdir -p "$GEN" "$PUBLIC_RES/values" "$RES_OUT/rtxt" "$ASSETS_OUT" "$TESTCFG" "$OUT/aar-classes" "$OUT/aar-test-classes"

# --- packages whose R.java is checked in: never generate those (duplicate classes) ---
declare -A GIVEN=()
while IFS= read -r f; do
  pkg=$(sed -n 's/^package \([a-zA-Z0-9_.]*\);.*/\1/p' "$f" | head -1)
  [ -n "$pkg" ] && GIVEN[$pkg]=1
done < <(find "$BASE/src/main/java" -name R.java)

# --- public.xml: pin every id of the given R.java files (styleable indices are not resources) ---
given_public_entries() {
  find "$BASE/src/main/java" -name R.java -print0 | xargs -0 awk '
    /class [a-z_]+ *\{/ { match($0, /class [a-z_]+/); type = substr($0, RSTART+6, RLENGTH-6) }
    /public static final int [A-Za-z0-9_]+ *= *[0-9]+;/ {
      if (type == "styleable") next
      name = $5; val = $7; sub(/;$/, "", val)
      printf "%s %s 0x%08x\n", type, name, val
    }' | sort -u
}
# aapt v1 aborts with "First type is not attr!" unless type id 1 is attr (or empty). The given ids use the
# aapt2 layout (attr=0x03, color=0x05, ...), so EVERY type gets a public type id: types of the given R keep
# theirs, every other type present gets one pinned entry in a free type id >= 3; ids 1 and 2 stay empty.
write_public_xml() {  # $1 = "type name" list of an unpinned pass-1 run
  given_public_entries > "$RES_OUT/given-ids.txt"
  {
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    awk 'NR == FNR { m = $2; gsub(/[.:-]/, "_", m); real[$1 "/" m] = $2; next }
         { n = $2; if (($1 "/" $2) in real) n = real[$1 "/" $2]; else print "warning: given " $1 "/" $2 " not found" > "/dev/stderr"
           printf "  <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", $1, n, $3 }' "$1" "$RES_OUT/given-ids.txt"
    # used type ids (hex digits 5-6 of 0x7fTTEEEE) and types of the given R
    declare -A used=() gtype=()
    while read -r t n id; do used[$((16#${id:4:2}))]=1; gtype[$t]=1; done < "$RES_OUT/given-ids.txt"
    next_id=3
    # first name of every other type, alphabetically by type
    while read -r t n; do
      [ -n "${gtype[$t]:-}" ] && continue
      while [ -n "${used[$next_id]:-}" ]; do next_id=$((next_id+1)); done
      used[$next_id]=1
      printf '  <public type="%s" name="%s" id="0x7f%02x0000"/>\n' "$t" "$n" "$next_id"
    done < <(awk '!($1 in seen) { seen[$1] = 1; print $1, $2 }' "$1" | sort)
    echo '</resources>'
  } > "$PUBLIC_RES/values/public.xml"
}

# --- aapt2-only syntax in AAR values that aapt v1 rejects, rewritten to equivalent aapt v1 syntax ---
sanitize_res() {
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -E -i \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g'
  # aapt v1 cannot resolve forward references "@id/x" to an id declared later with "@+id/x"
  find "$1" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#="@id/#="@+id/#g'
}

# --- collect AARs: res dirs, packages, assets; extract classes ---
RES_ARGS=()
if [ -d "$BASE/src/main/res" ]; then
  rm -rf "$OUT/res-main"; cp -r "$BASE/src/main/res" "$OUT/res-main"; sanitize_res "$OUT/res-main"
  RES_ARGS+=(-S "$OUT/res-main")
fi
[ -d "$BASE/src/main/assets" ] && cp -r "$BASE/src/main/assets/." "$ASSETS_OUT/"
declare -A SEEN_PKG=()
rm -rf "$AARS"
for scope in compile runtime provided test; do
  [ -d "$OUT/aar-files/$scope" ] || continue
  for aarfile in "$OUT/aar-files/$scope"/*.aar; do
    aar="$AARS/$scope/$(basename "$aarfile" .aar)"
    mkdir -p "$aar" && unzip -qo "$aarfile" -d "$aar"
    [ -f "$aar/AndroidManifest.xml" ] || continue
    dest="$OUT/aar-classes"; [ "$scope" = test ] && dest="$OUT/aar-test-classes"
    for jar in "$aar/classes.jar" "$aar"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"   # keeps META-INF/*.kotlin_module (needed by kotlinc)
    done
    rm -f "$dest/module-info.class" "$dest"/META-INF/*.SF "$dest"/META-INF/*.RSA "$dest"/META-INF/*.DSA
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
      sanitize_res "$aar/res"
      RES_ARGS+=(-S "$aar/res")
    fi
    [ -d "$aar/assets" ] && cp -r "$aar/assets/." "$ASSETS_OUT/"
    pkg=$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | sed 's/package="\(.*\)"/\1/')
    [ -z "$pkg" ] && continue
    [ -n "${GIVEN[$pkg]:-}" ] && continue
    [ -f "$aar/R.txt" ] && cat "$aar/R.txt" >> "$RES_OUT/rtxt/$pkg.txt"
    [ -n "${SEEN_PKG[$pkg]:-}" ] && continue
    SEEN_PKG[$pkg]=1
    EXTRA_R_PACKAGES+=("$pkg")
  done
done
EXTRA=$(IFS=:; echo "${EXTRA_R_PACKAGES[*]}")

AAPT_COMMON=(--auto-add-overlay --no-crunch -M "$MANIFEST" -I "$FRAMEWORK_RES")
# pass 1: no public.xml, only to learn which resource types/names exist (R.txt)
mkdir -p "$RES_OUT/pass1"
"$AAPT" package -f "${AAPT_COMMON[@]}" "${RES_ARGS[@]}" -F "$RES_OUT/pass1/pass1.ap_"
# "type name" of every resource, with its real name (R.java mangles "Base.CardView" to Base_CardView)
"$AAPT" dump resources "$RES_OUT/pass1/pass1.ap_" \
  | sed -n 's/^ *spec resource 0x[0-9a-f]* [^:]*:\([a-z-]*\)\/\([^:]*\):.*/\1 \2/p' > "$RES_OUT/pass1/resources.txt"
write_public_xml "$RES_OUT/pass1/resources.txt"
rm -rf "$RES_OUT/pass1"
# pass 2: the real build, public.xml first so its pins win
"$AAPT" package -f -m "${AAPT_COMMON[@]}" \
  -S "$PUBLIC_RES" "${RES_ARGS[@]}" \
  -A "$ASSETS_OUT" \
  -J "$GEN" \
  --extra-packages "$EXTRA" \
  --output-text-symbols "$RES_OUT" \
  -F "$RES_OUT/resources.ap_"

# aapt v1 writes the FULL R (every resource) for each --extra-packages entry (53 x ~43k lines = 122 MB).
# Like AGP, shrink each AAR package's R to the symbols listed in that AAR's R.txt, with this build's values
# (app R.txt); packages whose R.txt is empty need no R at all. The app package and com.bravirex.metamap_sdk keep the full R.
for pkg in "${EXTRA_R_PACKAGES[@]}"; do
  [ "$pkg" = com.bravirex.metamap_sdk ] && continue
  rjava="$GEN/${pkg//.//}/R.java"
  rtxt="$RES_OUT/rtxt/$pkg.txt"
  if [ ! -s "$rtxt" ]; then rm -f "$rjava"; continue; fi
  awk 'NR == FNR { app[$2 " " $3] = $0; next }
       { k = $2 " " $3; if ((k in app) && !(k in done)) { done[k] = 1; print app[k] } }' "$RES_OUT/R.txt" "$rtxt" \
    | sort -s -k2,2 \
    | awk -v pkg="$pkg" '
        BEGIN { print "/* generated by build-tools/aapt.sh from the AAR R.txt */"; print "package " pkg ";"; print "public final class R {"; print "  private R() {}" }
        $2 != cur { if (cur != "") print "  }"; cur = $2; print "  public static final class " cur " {"; print "    private " cur "() {}" }
        $1 == "int[]" { v = substr($0, index($0, "{") + 1); sub(/}[[:space:]]*$/, "", v); print "    public static final int[] " $3 " = {" v "};"; next }
        { print "    public static final int " $3 " = " $4 ";" }
        END { if (cur != "") print "  }"; print "}" }' > "$rjava"
done
find "$GEN" -type d -empty -delete

cp "$MANIFEST" "$RES_OUT/AndroidManifest.xml"
APP_PKG=$(grep -o 'package="[^"]*"' "$MANIFEST" | head -1 | sed 's/package="\(.*\)"/\1/')
cat > "$TESTCFG/test_config.properties" <<PROPS
android_merged_manifest=$RES_OUT/AndroidManifest.xml
android_merged_assets=$ASSETS_OUT
android_resource_apk=$RES_OUT/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "aapt: $((${#RES_ARGS[@]}/2)) res dirs, $(echo "$EXTRA" | tr ':' '\n' | wc -l) R packages (+$APP_PKG), given R packages: ${!GIVEN[*]}"
