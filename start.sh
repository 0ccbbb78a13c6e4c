#!/bin/bash
# The start: builds the app, then runs the stub server and the app under Robolectric from its launcher
# activity, reading the phone's part (commands, one a line) from standard input. See README.
# Usage: ./start.sh [port]      (the stub server's port on 127.0.0.1, 8081 by default)
set -e
cd "$(dirname "$0")"
port=${1:-8081}
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt \
  -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Xmx3g \
  -Dstub.port="$port" -cp "target/test-classes:target/classes:target/aar-test-classes:$(cat target/test-classpath.txt)" com.evreno.wulian.baidu.AppConsole "$port"
