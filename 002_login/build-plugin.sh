#!/bin/bash
# Packs the login plug-in file: aapt's resource table (binary manifest, resources.arsc, res/) plus
# the compiled classes, in one zip, and ships it in the host's assets as plugins/login.jar.
# Argument: the framework-res.apk to link against.
set -e
cd "$(dirname "$0")"
T=target
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
  -I "$1" -F $T/login.jar
(cd $T/classes && jar uf ../login.jar com)
mkdir -p ../001_com/src/main/assets/plugins
A=../001_com/src/main/assets/plugins/login.jar
# copy only when an entry changed (the zip's timestamps alone don't count)
crcs() { unzip -v "$1" | awk '$7 ~ /^[0-9a-f]{8}$/ {print $7, $8}' | sort; }
if [ ! -f $A ] || [ "$(crcs $T/login.jar)" != "$(crcs $A)" ]; then cp $T/login.jar $A; fi
