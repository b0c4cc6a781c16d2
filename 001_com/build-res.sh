#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes into target/classes,
# and makes R and target/resources.ap_ with Debian's aapt.
# Arguments: the framework-res.apk to link against, the own R packages (colon list).
set -e
cd "$(dirname "$0")"
FRAMEWORK="$1"
OWN="$2"
T=target
mkdir -p $T/aar $T/classes $T/generated-sources/r
packages=""
res=()
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  if [ ! -f "$d/.done" ] || [ "$a" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*'; done
    touch "$d/.done"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    res+=(-S "$d/res")
    packages="$packages:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
  fi
done
mkdir -p src/main/assets src/main/res
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I "$FRAMEWORK" -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "${OWN}${packages}"
# The manifest's own permissions make aapt write com/aldelin/pat/Manifest.java; the first commit
# holds that class already (src/main/java), so the generated copy goes.
rm -f $T/generated-sources/r/com/aldelin/pat/Manifest.java
# The plug-in API's binder interfaces, from src/main/aidl.
mkdir -p $T/generated-sources/aidl
for f in $(cd src/main/aidl && find . -name '*.aidl'); do
  aidl -Isrc/main/aidl -o$T/generated-sources/aidl "src/main/aidl/$f"
done
