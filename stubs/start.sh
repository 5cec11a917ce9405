#!/usr/bin/env bash
# The start: runs the game host under Robolectric and plays a Unity script (default stubs/session.txt).
set -e
script=$(realpath "${1:-$(dirname "$0")/session.txt}")
cd "$(dirname "$0")/.."
exec mvn -B -q -ntp test -Dtest=HostRunner -Dsurefire.failIfNoSpecifiedTests=false -Dhost.script="$script"
