#!/bin/bash
# Links the app's resources (001_com/src/main/res, assets) with the exploded AARs'
# resources against Debian's framework-res.apk with aapt2. Writes R.java for the app
# package, for every package named in tools/r-packages.txt and for every AAR package
# (target/generated-sources/r), and the resource apk target/res-apk/app.ap_ that
# Robolectric loads. Packages whose R.java stands in the sources get none; the ids in
# those files are pinned by tools/stable-ids.txt.
set -e
cd "$(dirname "$0")/.."
FW=/usr/share/android-framework-res/framework-res.apk
MAIN=001_com/src/main
OUT=target/generated-sources/r
FLAT=target/res-flat
rm -rf "$OUT" "$FLAT/app.zip"
mkdir -p "$OUT" "$FLAT" target/res-apk
own_r=" $(grep -l '^package' $(grep -E '/R\.java$' target/staged-sources.txt) | xargs sed -n 's/^package \([a-zA-Z0-9_.]*\);.*/\1/p' | tr '\n' ' ')"
pkgs=$(sed -e 's/#.*//' -e '/^[[:space:]]*$/d' tools/r-packages.txt | tr -d ' ')
RARGS=()
for d in target/aar/exploded/*/; do
  n=$(basename "$d")
  case "$n" in androidx.test*) continue;; esac
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  [ -f "$FLAT/$n.zip" ] || aapt2 compile --dir "$d/res" -o "$FLAT/$n.zip"
  RARGS+=(-R "$FLAT/$n.zip")
  pkgs="$pkgs $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
EXTRA=""
for p in $pkgs; do
  case "$own_r" in *" $p "*) continue;; esac
  EXTRA="$EXTRA${EXTRA:+:}$p"
done
grep -v "^#" tools/stable-ids.txt > target/stable-ids.txt
aapt2 compile --dir $MAIN/res -o "$FLAT/app.zip"
ASSETS=()
[ -d $MAIN/assets ] && ASSETS=(-A $MAIN/assets)
aapt2 link -o target/res-apk/app.ap_ -I "$FW" --manifest $MAIN/AndroidManifest.xml \
  "${RARGS[@]}" -R "$FLAT/app.zip" --auto-add-overlay "${ASSETS[@]}" \
  --stable-ids target/stable-ids.txt --java "$OUT" --extra-packages "$EXTRA" --no-version-vectors
echo "linked resources; R for $(find "$OUT" -name R.java | wc -l) packages"
