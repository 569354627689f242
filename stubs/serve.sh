#!/usr/bin/env bash
# Stand-in for the station server: serves this folder (radio.json, the logo and the stream) as
# plain static files on 127.0.0.1, on the port given (8765, which radio.json names, by default).
cd "$(dirname "$0")" && exec python3 -m http.server "${1:-8765}" --bind 127.0.0.1
