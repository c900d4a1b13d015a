#!/bin/sh
# Stand-in for the app's update server: serves this folder (version.json) on 127.0.0.1:8000.
cd "$(dirname "$0")" && exec python3 -m http.server 8000 --bind 127.0.0.1
