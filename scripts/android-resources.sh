#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven copied to target/aar, puts their classes on the
# class path (target/classes, target/test-classes) and runs Debian's aapt over the app's and
# the libraries' resources: R sources into target/generated-sources/r, the compiled resources
# that Robolectric reads into target/resources.ap_. Also makes the test server's certificate
# (target/test-server.p12) and a trust store holding it (target/test-trust.p12), which Surefire's
# argLine names.
set -euo pipefail
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
target=target
unpacked=$target/aar/unpacked
mkdir -p "$unpacked" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack() { # aar, classes folder
  local aar=$1 classes=$2 dir=$unpacked/$(basename "$1" .aar)
  [ -e "$dir/.done" ] && return 0
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
  done
  if [ -d "$dir/res" ]; then
    find "$dir/res" -name '*.xml' -path '*/values*' -print0 | xargs -0 -r perl -0pi -e '
      s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
      s{(<declare-styleable\b.*?</declare-styleable>)}{ (my $s = $1) =~ s/<attr (format="[^"]*" )?(name="android:[^"]+")( format="[^"]*")?/<attr $2/g; $s }gse;
      s{<dimen name="([^"]+)">(-?[0-9.]+%p?)</dimen>}{<item type="dimen" format="fraction" name="$1">$2</item>}g;'
    if [ -f "$dir/R.txt" ]; then
      mkdir -p "$dir/res/values"
      { echo '<?xml version="1.0" encoding="utf-8"?><resources>'
        awk '$1 == "int" && $2 == "id" { printf "<item type=\"id\" name=\"%s\"/>\n", $3 }' "$dir/R.txt"
        echo '</resources>'; } > "$dir/res/values/aar-ids.xml"
    fi
  fi
  touch "$dir/.done"
}

for aar in "$target"/aar/main/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/aar/test/*.aar; do [ -e "$aar" ] && unpack "$aar" "$target/test-classes"; done

args=() packages=()
for aar in "$target"/aar/main/*.aar; do
  dir=$unpacked/$(basename "$aar" .aar)
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors --max-res-version 30 \
  -M src/main/AndroidManifest.xml -I "$framework" -S src/main/res "${args[@]}" \
  --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"

# The test HTTPS server's key (stubs/server/HttpsFileServer.java) for the app's .example hosts.
if [ ! -f "$target/test-trust.p12" ]; then
  rm -f "$target/test-server.p12" "$target/test-server.crt"
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=updates.example \
    -ext SAN=dns:updates.example,dns:vendor.example,dns:app.example,dns:toolbox.example \
    -storetype PKCS12 -keystore "$target/test-server.p12" -storepass changeit -keypass changeit
  keytool -exportcert -alias server -keystore "$target/test-server.p12" -storepass changeit -file "$target/test-server.crt"
  keytool -importcert -noprompt -alias server -file "$target/test-server.crt" \
    -storetype PKCS12 -keystore "$target/test-trust.p12" -storepass changeit
fi
