#!/usr/bin/env bash
# Starts the demo app (test.MainActivity) with Robolectric as its Android host, against the
# stand-in servers in stubs/: bash start.sh [--pending] [NAME IDCARD]
# Screenshots land in target/screens.
set -eu
cd "$(dirname "$0")"
pending=""
if [ "${1:-}" = "--pending" ]; then pending="--pending"; shift; fi
args=()
if [ $# -ge 2 ]; then args=("-Dname=$1" "-Didcard=$2"); fi
rm -rf target/screens
java stubs/StandIn.java $pending &
stub=$!
trap 'kill $stub 2>/dev/null' EXIT
for i in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/8090) 2>/dev/null && break; sleep 0.2; done
mvn -q -B test -Dtest=StartMainActivity -Dsurefire.failIfNoSpecifiedTests=false "${args[@]}"
