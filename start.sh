#!/usr/bin/env bash
# Starts the program: the backend stand-in, then MainActivity under Robolectric, with a host that
# plays the game's part. Type bridge calls one a line (see README); end with Ctrl-D. The Android log
# goes to target/start.log. Arguments go to the JVM, e.g. -Duser.language=fr -Duser.country=FR for the
# device's locale.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q test-compile >&2
mvn -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/cp-start.txt >&2
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED -Drobolectric.logging=target/start.log "$@" \
  -cp "target/test-classes:target/classes:$(cat target/cp-start.txt)" start.GameHost
