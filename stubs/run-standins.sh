#!/bin/sh
# Starts the stand-ins on this machine (loopback only): the stand-in server (stubs/server, for the app's cloud
# server, http://127.0.0.1:8090/service by default). Compiles stubs/server and stubs/device
# with javac into target/standins; needs Gson in the local Maven repository (run `mvn -B test` once).
#   stubs/run-standins.sh [server args] [-- socket args]
#   server args: [port] [-a user:password]... [-s user:MAC[:name]]...
#   socket args: MAC [-server URL] [-part body|gas|ir[:PARTMAC]] [-wifi SSID] [-ports S,C,P,A]
# Ctrl-C stops them all.
set -e
cd "$(dirname "$0")/.."
REPO="${M2_REPO:-$HOME/.m2/repository}"
CP="$REPO/com/google/code/gson/gson/2.11.0/gson-2.11.0.jar"
[ -f "$CP" ] || { echo "Gson not found at $CP: run 'mvn -B test' once" >&2; exit 1; }
OUT=target/standins
rm -rf "$OUT"
mkdir -p "$OUT"
javac -nowarn -d "$OUT" -cp "$CP" $(find stubs/server stubs/device -name '*.java' 2>/dev/null)

SERVER_ARGS=""
while [ $# -gt 0 ] && [ "$1" != "--" ]; do SERVER_ARGS="$SERVER_ARGS $1"; shift; done
[ "$1" = "--" ] && shift
# "$@" now holds the stand-in socket's arguments

trap 'kill $PIDS 2>/dev/null' INT TERM EXIT
java -cp "$OUT:$CP" standin.server.StandInServer $SERVER_ARGS &
PIDS="$!"
# stand-in socket (stubs/device), in the foreground: type on / off to press its button, gas HEX to set its gas reading
if [ $# -gt 0 ]; then
  sleep 1
  java -cp "$OUT:$CP" standin.device.StandInSocket "$@"
fi

wait
