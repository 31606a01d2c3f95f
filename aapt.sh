#!/bin/sh
# Makes R and the resources file for Robolectric with Debian's aapt, the test config that points
# Robolectric at them, and the stand-in server's certificate. Run by Maven at generate-sources
# with the build directory as its argument.
set -e
out=${1:-$PWD/target}
mkdir -p "$out/generated-sources/r" "$out/test-classes/com/android/tools"
aapt package -f -m -J "$out/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.dranoro
PROPS
[ -f "$out/stub.p12" ] || keytool -genkeypair -alias stub -keyalg RSA -dname CN=stub \
  -ext SAN=dns:sdk.example,dns:sdk-qa.example,dns:pay.example,dns:pay-qa.example,dns:localhost,ip:127.0.0.1 \
  -validity 3650 -keystore "$out/stub.p12" -storetype PKCS12 -storepass changeit -keypass changeit
