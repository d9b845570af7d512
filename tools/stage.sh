#!/bin/bash
# Stages the sources of the build into target/staged as symbolic links to the
# files in the tree, leaving out the files named on tools/not-yet-built.txt.
# javac and kotlinc compile target/staged; edit the files in the tree.
set -e
cd "$(dirname "$0")/.."
out=target/staged
rm -rf "$out"
mkdir -p "$out"
find 001_com/src/main/java 002_tencent/src/main/java stubs/java -type f \( -name '*.java' -o -name '*.kt' \) 2>/dev/null \
  | LC_ALL=C sort > target/all-sources.txt
sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' tools/not-yet-built.txt | LC_ALL=C sort -u > target/left-out.txt
LC_ALL=C comm -23 target/all-sources.txt target/left-out.txt > target/staged-sources.txt
sed 's|/[^/]*$||' target/staged-sources.txt | sort -u | sed "s|^|$out/|" | xargs mkdir -p
sed "s|.*|ln -s '$PWD/&' '$out/&'|" target/staged-sources.txt | sh
echo "staged $(wc -l < target/staged-sources.txt) of $(wc -l < target/all-sources.txt) source files ($(wc -l < target/left-out.txt) left out)"
