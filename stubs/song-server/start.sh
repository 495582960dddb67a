#!/usr/bin/env bash
# Stands in for the catalogue's song server: short sox-made OGG tones, one per "song" in remote_config_defaults.xml, served on 127.0.0.1:${SONG_SERVER_PORT:-8765}.
set -euo pipefail
cd "$(dirname "$0")"
PORT=${SONG_SERVER_PORT:-8765}
XML=../../src/main/res/xml/remote_config_defaults.xml

answers() { (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null; }
# Whether the server on the port answers 200 for this song of the checkout (a server left by a
# deleted checkout answers 404).
serves() { (exec 3<>"/dev/tcp/127.0.0.1/$PORT" && printf 'HEAD /%s HTTP/1.0\r\n\r\n' "$1" >&3 &&
  read -r -t 5 _ code _ <&3 && [ "$code" = 200 ]) 2>/dev/null; }

[ -f "$XML" ] || { echo "start.sh: $XML not found" >&2; exit 1; }
# Each "song" value of the catalogue JSON (quotes raw, \" or &quot;), reduced to its file name.
Q='(\\?"|&quot;)'
mapfile -t SONGS < <(grep -oE "${Q}song${Q}[[:space:]]*:[[:space:]]*${Q}[^\"&\\\\]+" "$XML" \
  | sed -E 's/.*:[[:space:]]*(\\?"|&quot;)//; s#.*/##' | sort -u)
[ ${#SONGS[@]} -gt 0 ] || { echo "start.sh: no song names in $XML" >&2; exit 1; }

mkdir -p files
freq=220
for name in "${SONGS[@]}"; do
  if [ ! -s "files/$name" ]; then
    sox -n -r 44100 -c 2 -t ogg "files/.$name.tmp" synth 3 sine "$freq" vol 0.5
    mv "files/.$name.tmp" "files/$name"
  fi
  freq=$((freq + 55))
done

if answers; then
  serves "${SONGS[0]}" && exit 0
  echo "start.sh: port $PORT is held by something that does not serve this checkout's songs; free it (ss -ltnp 'sport = :$PORT' names the process) and run start.sh again" >&2
  exit 1
fi
nohup python3 -m http.server "$PORT" --bind 127.0.0.1 --directory files > server.log 2>&1 &
echo $! > server.pid
for _ in $(seq 100); do
  answers && exit 0
  sleep 0.1
done
echo "start.sh: song server did not answer on port $PORT (see server.log)" >&2
exit 1
