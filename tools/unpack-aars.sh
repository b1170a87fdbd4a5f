#!/bin/bash
# Unpacks each .aar of $1 into $2/<name>/ with the JDK's jar tool, and rewrites the two
# aapt2-only constructs in res/values* that Debian's aapt v1 rejects.
set -e
src=$(realpath -m "$1"); dst=$(realpath -m "$2"); JAR=${JAR:-jar}
mkdir -p "$dst"
[ -d "$src" ] || exit 0
for aar in "$src"/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar); out="$dst/$name"
  if [ -d "$out" ] && [ "$out/.stamp" -nt "$aar" ]; then continue; fi
  rm -rf "$out"; mkdir -p "$out"
  (cd "$out" && "$JAR" xf "$aar")
  if [ -d "$out/res" ]; then
    find "$out/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr[^>]*name="android:[^"]*")\s+format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*"\s+(name="android:[^"]*")#<attr \1#g'
  fi
  touch "$out/.stamp"
done
