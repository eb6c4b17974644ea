#!/usr/bin/env bash
# Run by the build in generate-sources. Puts the unpacked AARs' classes where the compiler and the tests
# see them, links src/main/res with the AARs' res/ through Debian's aapt (R.java for com.kk.sdk and for
# every library package), and writes the resource package and settings that Robolectric reads: the app
# it runs is the example game, whose manifest gets the SDK's permissions and components merged in.
# Arguments: the build directory, the SDK's manifest, the example's manifest.
set -euo pipefail
target=$1
manifest=$target/AndroidManifest.xml
mkdir -p "$target"
awk -v package="$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$3" | head -n 1)" 'NR == FNR {
       gsub(/\$\{applicationId\}/, package)
       if ($0 ~ /<uses-permission/) permissions = permissions $0 "\n"
       if ($0 ~ /<\/application>/) inside = 0
       if (inside) components = components $0 "\n"
       if ($0 ~ /<application/ && $0 !~ /\/>/) inside = 1
       next
     }
     /<application/ { printf "%s", permissions }
     /<\/application>/ { printf "%s", components }
     { print }' "$2" "$3" > "$manifest"
aars=$target/aar
rm -rf "$aars/res"
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

# Glide 3.7.0 needs the old support library's classes at run time; its resources are left out.
for aar in "$aars"/files/*.aar; do
  lib=$aars/res/$(basename "$aar" .aar)
  mkdir -p "$lib"
  (cd "$lib" && jar xf "$aar" classes.jar libs AndroidManifest.xml res)
  case $(basename "$aar") in support-*) rm -rf "$lib/res" ;; esac
  for jar in "$lib"/classes.jar "$lib"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$target/classes" && jar xf "$jar")
  done
done
find "$target/classes/META-INF" -type f ! -name "*.kotlin_module" -delete  # Kotlin finds library top-level functions through these

res=(-S src/main/res)
packages=()
for lib in "$aars"/res/*/; do
  if [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ]; then
    # aapt v1 does not know aapt2's <id name="x"/> shorthand.
    find "$lib/res" -path '*/values*' -name '*.xml' -exec \
      sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g' {} +
    res+=(-S "$lib/res")
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$lib/AndroidManifest.xml" | head -n 1)")
  fi
done

extra=$(printf '%s\n' com.kk.sdk "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$manifest" \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$(realpath "$target/resources.ap_")
android_merged_manifest=$(realpath "$manifest")
android_merged_assets=$(realpath "$target")/assets
EOF
