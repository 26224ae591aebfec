#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (their classes onto the class path, their res/ for aapt),
# then runs Debian's aapt: R classes for the app's packages and every AAR's package, and the resource apk.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# Packages whose code reads the app's R (besides com.dalsaza.lite itself).
APP_R="com.vk.im.ui com.vk.styles com.vk.resources com.vk.catalog.core com.vk.ui com.vk.res com.vk.catalog.video com.vk.app
 com.common.ui com.base.res com.vkontakte.android com.vk.audio com.main.app com.library.res com.app.main
 com.vk.photogallery com.vk.lists com.vk.j.a com.vk.stories.views com.vk.libvideo com.vk.palette"

mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
res_args=() packages=($APP_R)
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  fi
  case "$name" in *monitor-*|*espresso-*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out" -x "META-INF/*" 2>/dev/null || [ $? -eq 11 ]; fi
  done
  if [ "$out" = $T/test-classes ]; then continue; fi
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res_args+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ]; then packages+=("$pkg"); fi
done
extra=$(IFS=:; echo "${packages[*]}")
mkdir -p src/main/res
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) \
  -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$extra" -F $T/app.ap_
