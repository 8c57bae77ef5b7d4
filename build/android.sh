#!/usr/bin/env bash
# The Android part of the Maven build (run by exec-maven-plugin in generate-sources, from the
# project folder, after maven-dependency-plugin has copied every AAR to target/aar-files):
#  1. unpacks each AAR under target/aar and puts each AAR's classes.jar (and libs/*.jar) into target/classes, so that both compilers and
#     the tests see them;
#  2. copies each AAR's res with four mechanical edits that Debian's aapt v1 needs;
#  3. runs aapt on the app's res and the libraries' res: R.java of the app and of each library
#     package, and target/resources.apk for Robolectric;
#  4. lays target/staged-src: src/main/java less the files named in $1 (pom.xml's outside.excludes);
#  5. writes Robolectric's test_config.properties.
set -euo pipefail
excludes=$(echo ${1:-})  # one line, paths separated by single spaces
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/aar-res" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

for aar in "$T"/aar-files/*.aar; do
  dir="$T/aar/$(basename "$aar" .aar)"
  [ -d "$dir" ] && [ "$dir" -nt "$aar" ] && continue
  rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
done

packages=()
res_args=()
for dir in "$T"/aar/*/; do
  name=$(basename "$dir")
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$T/classes"; fi
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    out="$T/aar-res/$name"
    rm -rf "$out"; cp -r "$dir/res" "$out"
    find "$out" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<attr ([^>]*)format="[^"]*"([^>]*name="android:)#<attr \1\2#g' \
      -e 's#<attr ([^>]*name="android:[^"]*"[^>]*) format="[^"]*"#<attr \1#g' \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<id name="([^"]*)"\s*></id>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar"\s*/>##g' {} +
    find "$out" -name '*.xml' -exec sed -i -E -e 's#"@id/#"@+id/#g' -e 's#android:lStar="[^"]*"##g' {} +
    res_args+=(-S "$out")
    pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages+=("$pkg")
  fi
done

rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  --extra-packages "$extra" -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" -F "$T/resources.apk"

# androidx.core reads R.styleable.ColorStateListItem_android_lStar, an API 31 attribute that aapt
# v1 does not know: give it the index of ColorStateListItem_lStar.
core_r="$T/generated-sources/r/androidx/core/R.java"
if [ -f "$core_r" ] && ! grep -q ColorStateListItem_android_lStar "$core_r"; then
  sed -i -E 's#^(\s*)public static( final)? int ColorStateListItem_lStar\s*=\s*([0-9]+);#&\n\1public static\2 int ColorStateListItem_android_lStar = \3;#' "$core_r"
fi

rm -rf "$T/staged-src"; mkdir -p "$T/staged-src"
(cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \)) | sed 's#^\./##' | while read -r f; do
  case " $excludes " in *" $f "*) continue;; esac
  mkdir -p "$T/staged-src/$(dirname "$f")"
  ln -s "$PWD/src/main/java/$f" "$T/staged-src/$f"
done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$PWD/$T/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.lanriren.sms.mms
EOF
