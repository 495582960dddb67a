#!/usr/bin/env bash
# Stops the stand-in for the catalogue's song server that start.sh started.
cd "$(dirname "$0")"
if [ -f server.pid ]; then
  kill "$(cat server.pid)" 2>/dev/null || true
  rm -f server.pid
fi
