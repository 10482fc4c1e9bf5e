#!/usr/bin/env bash
# Start command: builds, starts the local server and runs the app from its manifest under Robolectric
# (src/test/java/com/iqiyi/rainbow/StartApp.java).  Usage: bash build/start.sh [activity-class [k=v,k=v]]
set -euo pipefail
cd "$(dirname "$0")/.."
gm=()
case "$(uname -m)" in
  x86_64|amd64) gm=(-Drobolectric.graphicsMode=NATIVE) ;;   # native graphics ship for x86_64 only
  *) echo "start: no native graphics for $(uname -m): screens are listed without pictures" ;;
esac
mvn -B -q test-compile > target/start-build.log 2>&1 || { grep -E 'ERROR' target/start-build.log | head -20; exit 1; }
if [ ! -f target/classes/com/iqiyi/mall/rainbow/RBWApplication.class ]; then
  echo "start: the app cannot start yet: its Application com.iqiyi.mall.rainbow.RBWApplication is not in the build"
  echo "start: (build/excluded-sources.txt; README.md says what it waits for)"
  exit 0
fi
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false "${gm[@]}" \
  -Dstart.activity="${1:-}" -Dstart.extras="${2:-}" -DtrimStackTrace=false 2>&1 | grep -E '^START:|ERROR|FAIL' || true
