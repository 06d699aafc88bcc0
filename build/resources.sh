#!/usr/bin/env bash
# Unpacks the aar libraries, puts their classes into target/classes, and compiles the app's and the
# libraries' resources with aapt into target/resources.ap_ and the R classes.
set -e
T=target
res=(-S src/main/res)
[ -d src/main/assets ] && res+=(-A src/main/assets)
pkgs=()
for aar in $T/aars/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && mkdir -p "$d" && (cd "$d" && unzip -qo "../$(basename "$aar")")
  mkdir -p $T/classes && (cd $T/classes && unzip -qo "../../$d/classes.jar" -x 'META-INF/*' 2>/dev/null || true)
  [ -d "$d/res" ] || continue
  # aapt reads <item type="id"/> but not the newer <id/> form
  sed -i 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#' "$d"/res/values/values.xml 2>/dev/null || true
  res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
mkdir -p $T/generated-sources/r
IFS=:; extra="${pkgs[*]}"; unset IFS
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
