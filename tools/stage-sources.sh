#!/usr/bin/env bash
# stage-sources.sh BASEDIR OUTDIR LIST   (run by Maven in generate-sources)
# The app's classes form one big cycle, so the build compiles an explicit list of sources:
# LIST names files or folders (relative to BASEDIR, one a line, '#' comments) under src/main/java
# or stubs/java (the app) or stubs/server/java (linked into OUTDIR-test: test sources); "all" takes
# the app's folders whole. They are linked into OUTDIR by package path.
set -euo pipefail
BASE=$1; OUT=$2; LIST=$3
rm -rf "$OUT" "$OUT-test"; mkdir -p "$OUT" "$OUT-test"
if [ "$LIST" = all ]; then paths=(src/main/java); [ -d "$BASE/stubs/java" ] && paths+=(stubs/java); else mapfile -t paths < <(sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$LIST" | grep -v '^$'); fi
for p in "${paths[@]}"; do
  [ -e "$BASE/$p" ] || { echo "stage-sources: $p is not there" >&2; exit 1; }
  for root in src/main/java stubs/java stubs/server/java; do
    case "$p/" in "$root"/*) ;; *) continue;; esac
    dest=$OUT; [ "$root" = stubs/server/java ] && dest=$OUT-test
    find "$BASE/$p" -type f \( -name '*.java' -o -name '*.kt' \) -print0 | while IFS= read -r -d '' f; do
      r=${f#"$BASE/$root/"}; mkdir -p "$dest/$(dirname "$r")"; ln -sf "$f" "$dest/$r"
    done
  done
done
echo "stage-sources: $(find "$OUT" -type l | wc -l) sources from ${LIST##*/}"
