#!/bin/sh
# Compile Android resources with aapt v1 so that their ids equal those of a committed R.java.
# usage: aapt-resources.sh MANIFEST RES_DIR COMMITTED_R_JAVA OUT_DIR [LIB_RES_DIRS [EXTRA_PACKAGES [ASSETS_DIR]]]
#   LIB_RES_DIRS   colon-separated res/ folders of libraries (lower priority than RES_DIR), may be empty
#   EXTRA_PACKAGES colon-separated library packages that need their own R class
#   ASSETS_DIR     folder packed as the apk's assets/, if it exists
# writes OUT_DIR/resources.ap_, OUT_DIR/aapt/R.txt and
#        OUT_DIR/generated-sources/aapt/<extra package>/R.java (only the extra packages' R;
#        aapt's R.java for the app package stays in OUT_DIR/aapt/gen2 and is not compiled)
set -eu
MANIFEST=$1; RES=$2; RJAVA=$3; OUT=$4; LIBRES=${5:-}; EXTRA=${6:-}; ASSETS=${7:-}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
W=$OUT/aapt
rm -rf "$W" "$OUT/generated-sources/aapt" "$OUT/resources.ap_"
mkdir -p "$W/gen1" "$W/gen2" "$W/public/values" "$OUT/generated-sources/aapt"

LIBARGS=""
OLDIFS=$IFS; IFS=:
for d in $LIBRES; do if [ -d "$d" ]; then LIBARGS="$LIBARGS -S $d"; fi; done
IFS=$OLDIFS

# 1. list every resource the sources define (gen1/R.txt)
aapt package -f -m -J "$W/gen1" --output-text-symbols "$W/gen1" \
  -M "$MANIFEST" -S "$RES" $LIBARGS --auto-add-overlay -I "$FRAMEWORK"

# id of every resource in the committed R.java, as "type/name 0x7f......" lines
awk '
  match($0, /static final class [A-Za-z_]+/) {
    type = substr($0, RSTART, RLENGTH); sub(/.* /, "", type); next
  }
  type != "styleable" && match($0, /static final int [A-Za-z0-9_]+ *= *(0x[0-9a-fA-F]+|[0-9]+)/) {
    s = substr($0, RSTART, RLENGTH); sub(/static final int /, "", s); split(s, kv, /[ =]+/)
    v = kv[2]; if (v !~ /^0x/) v = sprintf("0x%08x", v)
    print type "/" kv[1], tolower(v)
  }' "$RJAVA" > "$W/committed-ids.txt"

# 2. pin each defined resource to its committed id (ids also declared, or aapt ignores their pins)
awk -v out="$W/public/values/public.xml" -v missing="$W/unpinned.txt" '
  FNR == NR { id[$1] = $2; next }
  $1 == "int" && $2 != "styleable" {
    k = $2 "/" $3
    if (k in id) {
      if ($2 == "id") items = items "  <item type=\"id\" name=\"" $3 "\"/>\n"
      pubs = pubs "  <public type=\"" $2 "\" name=\"" $3 "\" id=\"" id[k] "\"/>\n"; n++
    } else { print k > missing; m++ }
  }
  END {
    printf "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n%s%s</resources>\n", items, pubs > out
    printf "aapt-resources: pinned %d resource ids, %d not in the committed R.java\n", n, m
  }' "$W/committed-ids.txt" "$W/gen1/R.txt"
if [ -f "$W/unpinned.txt" ]; then sed 's/^/  not pinned: /' "$W/unpinned.txt"; fi

# 3. the real package
XP=""; if [ -n "$EXTRA" ]; then XP="--extra-packages $EXTRA"; fi
AS=""; if [ -n "$ASSETS" ] && [ -d "$ASSETS" ]; then AS="-A $ASSETS"; fi
aapt package -f -m -J "$W/gen2" --output-text-symbols "$W" $XP \
  -M "$MANIFEST" -S "$W/public" -S "$RES" $LIBARGS --auto-add-overlay \
  -I "$FRAMEWORK" $AS -F "$OUT/resources.ap_"

# 4. check: every resource of the package has the committed id
awk 'FNR == NR { id[$1] = $2; next }
  $1 == "int" && $2 != "styleable" && (($2 "/" $3) in id) && id[$2 "/" $3] != $4 {
    print "aapt-resources: id mismatch " $2 "/" $3 " " $4 " != " id[$2 "/" $3]; bad = 1 }
  END { exit bad }' "$W/committed-ids.txt" "$W/R.txt"

# 5. keep only the library packages' R classes as sources
OLDIFS=$IFS; IFS=:
for p in $EXTRA; do
  d=$(echo "$p" | tr . /)
  mkdir -p "$OUT/generated-sources/aapt/$d"
  cp "$W/gen2/$d/R.java" "$OUT/generated-sources/aapt/$d/R.java"
done
IFS=$OLDIFS
echo "aapt-resources: wrote $OUT/resources.ap_"
