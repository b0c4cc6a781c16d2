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
cp $T/login.jar ../001_com/src/main/assets/plugins/login.jar
