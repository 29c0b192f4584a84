#!/usr/bin/env bash
# Resource step of the build: unpacks the AARs, compiles and links all resources with aapt2
# against the framework, writes the library R classes, Robolectric's test config, and the
# hosts file and TLS keys that point the app's fixed hosts at the stand-in servers.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/res-zips $T/generated-sources/r
mkdir -p $T/aar $T/res-zips $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
libs=() packages=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o $T/res-zips/$name.zip
    libs+=(-R $T/res-zips/$name.zip)
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
aapt2 compile --dir src/main/res -o $T/res-zips/app.zip
aapt2 link -I $FRAMEWORK --manifest src/main/AndroidManifest.xml "${libs[@]}" $T/res-zips/app.zip \
  --auto-add-overlay --java $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -o $T/app-res.apk
# The app's own R is the committed one; its ids are pinned by res/values/public.xml.
rm -f $T/generated-sources/r/com/fenlalor/tv/R.java
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app-res.apk
android_custom_package=com.fenlalor.tv
PROPS
# The app's fixed https hosts resolve to this machine, where the stand-in servers answer them.
printf '127.0.0.1 localhost tv-config.example node.video.qq.com appvideo.xiaodutv.com\n' > $T/hosts
if [ ! -f $T/trust.jks ]; then
  keytool -genkeypair -keystore $T/stub.jks -storepass changeit -keypass changeit -alias stub \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=tv-config.example \
    -ext san=dns:tv-config.example,dns:node.video.qq.com,dns:appvideo.xiaodutv.com
  keytool -exportcert -keystore $T/stub.jks -storepass changeit -alias stub -file $T/stub.cer
  keytool -importcert -noprompt -keystore $T/trust.jks -storepass changeit -alias stub -file $T/stub.cer
fi
