#!/usr/bin/env bash
# Starts the program in its window. It refuses a 64-bit VM, so it runs on Debian's 32-bit JRE with the
# 32-bit SWT 3.105.2 (the build's 3.108.0 fails on a 32-bit VM) and GTK 2 (GTK 3's popup menus stay black
# under Xvfb), under Xvfb when there is no display. Arguments go to the program ("-nogui" starts it headless, "-page=...").
# The server proxies are a setting (server.proxy); unless LANLADEX_SERVER_PROXY names others, they
# point at this machine, never at the fixed addresses the program falls back on: there the cloud
# servers' stand-in (stubs/app/cloud) answers on 127.0.0.1:443, started here with its state in
# cloud-data/ unless one answers already, and stopped when the program ends.
set -euo pipefail
cd "$(dirname "$0")"
# "-device" starts the stand-in network storage device (stubs/com/lanladex/roof/standin) on
# 127.0.0.2 and points the program's discovery at it; it is not passed on to the program.
device=
args=()
for arg in "$@"; do
  if [ "$arg" = -device ]; then device=1; else args+=("$arg"); fi
done
set -- ${args[@]+"${args[@]}"}
JAVA32=/usr/lib/jvm/java-17-openjdk-i386/bin/java
if [ ! -x "$JAVA32" ]; then
  dpkg --add-architecture i386
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq openjdk-17-jre:i386 libgtk-3-0:i386 libgtk2.0-0:i386 xvfb xauth trayer
fi
# The browser the program's web links and opened files go to: SWT hands them to GIO's default for
# their scheme or type, which the desktop database (desktop-file-utils) lists; Firefox registers
# itself for http, https, HTML and images.
if ! command -v firefox-esr >/dev/null || ! command -v update-desktop-database >/dev/null; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq desktop-file-utils firefox-esr
fi
mvn -B -q -DskipTests package
mvn -B -q dependency:build-classpath -Dswt.artifact=org.eclipse.swt.gtk.linux.x86 -Dswt.version=3.105.2 -Dmdep.outputFile=target/run-cp.txt
stop=()
trap 'for pid in ${stop[@]+"${stop[@]}"}; do kill "$pid" 2>/dev/null || true; done' EXIT
serverkey=()
if [ -z "${LANLADEX_SERVER_PROXY:-}" ]; then
  if ! (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; then
    "$JAVA32" -cp "target/classes:$(cat target/run-cp.txt)" app.cloud.CloudServer -address=127.0.0.1 -port=443 \
      -data=cloud-data -user=demo:demo:demo@example.org -user=owner:owner1:owner@example.org > target/cloud.log 2>&1 &
    stop+=($!)
    for _ in $(seq 120); do grep -q "stand-in ready" target/cloud.log && break; sleep 0.5; done
  fi
  if [ -f cloud-data/server.pub ]; then serverkey=("-Dlanladex.server.publickey=$(cat cloud-data/server.pub)"); fi
fi
if [ -n "$device" ]; then
  : > target/nas-device.log
  "$JAVA32" -cp "target/classes:$(cat target/run-cp.txt)" com.lanladex.roof.standin.NasStandIn -address=127.0.0.2 \
    -folder=target/nas-device -web.port=8080 -server="${LANLADEX_SERVER_PROXY:-127.0.0.1}:443" > target/nas-device.log 2>&1 &
  stop+=($!)
  for _ in $(seq 120); do grep -q "RPC port" target/nas-device.log && break; sleep 0.5; done
  set -- "$@" -discovery.address=127.0.0.2 -device.web.port=8080
fi
export SWT_GTK3="${SWT_GTK3:-0}"
# No package registers for plain text but a terminal editor (which needs a terminal): the program's
# own defaults list hands text to the browser.
mkdir -p target/xdg
printf '[Default Applications]\ntext/plain=firefox-esr.desktop\n' > target/xdg/mimeapps.list
export XDG_CONFIG_DIRS="$PWD/target/xdg:${XDG_CONFIG_DIRS:-/etc/xdg}"
# jnotify (the sync folders' file monitor) loads its native library from the library path; its jar
# carries the 32-bit Linux one.
command -v unzip >/dev/null || DEBIAN_FRONTEND=noninteractive apt-get install -y -qq unzip
mkdir -p target/native
unzip -o -j -q "$(tr ':' '\n' < target/run-cp.txt | grep '/jnotify-[^/]*\.jar$')" META-INF/native/linux32/libjnotify.so -d target/native
# The heap is the program's preference, vm.heapsize.preferred (megabytes) in Lanladex.ini beside the
# launcher, where the Preferences' memory page writes it; 512 MB where it names none.
heap=$(sed -n 's/^[[:space:]]*vm\.heapsize\.preferred[[:space:]]*[=:][[:space:]]*\([0-9][0-9]*\)[[:space:]]*$/\1/p' Lanladex.ini 2>/dev/null | tail -1 || true)
run=("$JAVA32" "-Xmx${heap:-512}m" "-Djava.library.path=$PWD/target/native" "-Dlanladex.server.proxy=${LANLADEX_SERVER_PROXY:-127.0.0.1}" ${serverkey[@]+"${serverkey[@]}"} -cp "target/classes:$(cat target/run-cp.txt)" com.lanladex.loader2.Loader "$@")
# A restart starts the program again from the running one, which hands it its output: the pipe
# ends, and the stand-ins are stopped, when the last of them has ended.
if [ -z "${DISPLAY:-}" ]; then
  # Xvfb has no tray host of its own: trayer (a panel with a system tray) holds the tray icon.
  command -v trayer >/dev/null || DEBIAN_FRONTEND=noninteractive apt-get install -y -qq trayer
  xvfb-run -a bash -c 'set -o pipefail; trayer --edge top --align right --widthtype request --height 24 & "$@" | cat; s=$?; kill $!; exit $s' tray "${run[@]}"
else
  "${run[@]}" | cat
fi
