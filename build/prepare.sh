#!/bin/bash
# Build step run by Maven before compiling (there is no Gradle here): unpacks the AARs that
# copy-dependencies put in target/aars, passes the app's layouts through the data binding
# compiler (build/DataBindingTool.java) and makes every R and target/app.ap_ with Debian's aapt.
set -euo pipefail
T=target
A=$T/aar
rm -rf "$A" "$T/res" "$T/generated-sources/aapt" "$T/generated-sources/databinding" "$T/databinding"
mkdir -p "$A" "$T/classes" "$T/test-classes" "$T/generated-sources/aapt" "$T/assets" \
  "$T/databinding/layout-info" "$T/databinding/class-info" "$T/databinding/base-log" "$T/databinding/deps" "$T/databinding/aar-out"
res=()
pkgs=()
for f in "$T"/aars/*.aar; do
  d=$A/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  out=$T/classes
  case $(basename "$f") in monitor-*|espresso-*) out=$T/test-classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt 1 refuses a few newer forms: <id> in values, a format on android: attrs, forward @id/.
    find "$d/res" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[^>]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*"[[:space:]]+(name="android:)#<attr \1#g' \
      -e 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
rm -f "$T"/classes/module-info.class "$T"/*classes/META-INF/MANIFEST.MF
cp -r src/main/res "$T/res"
java -cp "$DBCP" build/DataBindingTool.java src/main/res "$T/res" "$T/databinding" \
  "$T/generated-sources/databinding" com.bravifen.sos
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S "$T/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -J "$T/generated-sources/aapt" -F "$T/app.ap_"
