#!/bin/bash
# Unpacks the AAR and apklib dependencies that build/../pom.xml copied to
# target/aar, and runs Debian's aapt over the app's and the libraries' res to
# make R and target/resources.ap_ (read by Robolectric).
# usage: android.sh <target dir> <framework-res.apk>
set -e
TARGET=$1
FRAMEWORK=$2
BASE=$(cd "$(dirname "$0")/.." && pwd)
AAR=$TARGET/aar
GEN=$TARGET/generated-sources
mkdir -p "$TARGET/classes" "$TARGET/test-classes" "$GEN/r" "$GEN/viewpagerindicator/com/viewpagerindicator"

RES_ARGS=()
PACKAGES=()
for lib in "$AAR"/*.aar "$AAR"/*.apklib; do
  name=$(basename "${lib%.*}")
  dir=$AAR/$name
  if [ ! -d "$dir" ] || [ "$lib" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$lib" -d "$dir"
    # test-only libraries (androidx.test) go with the test classes; an apklib is compiled from its
    # sources and its libs/ hold an old copy of the support library
    case $name in androidx.test.*) out=$TARGET/test-classes ;; *) out=$TARGET/classes ;; esac
    case $lib in *.aar)
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
      done ;;
    esac
  fi
  case $name in androidx.test.*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
    PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

# ViewPagerIndicator: only the indicator the app uses compiles against today's API
VPI=$AAR/com.viewpagerindicator.library/src/com/viewpagerindicator
cp "$VPI/CirclePageIndicator.java" "$VPI/PageIndicator.java" "$GEN/viewpagerindicator/com/viewpagerindicator/"

mkdir -p "$BASE/src/main/assets"
EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" -A "$BASE/src/main/assets" \
  --extra-packages "$EXTRA" -J "$GEN/r" -F "$TARGET/resources.ap_"

# where Robolectric finds the manifest and resources
CONFIG=$TARGET/test-classes/com/android/tools
mkdir -p "$CONFIG"
cat > "$CONFIG/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=com.evsatix.pinoy
PROPS
