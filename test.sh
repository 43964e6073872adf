#!/usr/bin/env bash
# Builds the library and runs every test. Maven first fetches all that the tests need, since the
# tests then run inside a network namespace of their own (unshare -rn, no root needed) where only
# loopback exists and no registry is reachable: the multicast tests use a 239.x group there.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q -Dstyle.color=never "$@" test -DskipTests
unshare -rn sh -c 'ip link set lo up && ip link set lo multicast on && ip route add 224.0.0.0/4 dev lo && exec mvn -B -o -Dstyle.color=never "$@" test' sh "$@"
