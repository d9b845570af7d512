#!/bin/bash
# The program's start: builds, then runs the launcher in Robolectric (its host here) with the
# script given, one command a line (README.md lists them). With no script it shows the home screen.
cd "$(dirname "$0")/.."
script=""
[ -n "$1" ] && script="$(realpath "$1")"
mvn -B -q test -Dtest=LauncherStart -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false \
  -Dstart.script="$script" 2>&1 | grep -v -E '^\[(INFO|WARNING)\]|^WARNING: ' 
exit "${PIPESTATUS[0]}"
