#!/bin/bash
# Run by the build: puts each AAR's classes in target/classes, makes R and the resource apk with aapt
# from the app's and every AAR's resources, and the stand-in calculator server's TLS key store.
set -e
cd target
mkdir -p classes r
res=() pkgs=()
for file in aar/*.aar; do
    aar=${file%.aar}
    unzip -qo $file -d $aar
    [ -f $aar/classes.jar ] && unzip -qo $aar/classes.jar -d classes
    [ -d $aar/res ] && res+=(-S $aar/res)
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $aar/AndroidManifest.xml))
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J r --extra-packages $(IFS=:; echo "${pkgs[*]}") -F resources.ap_
[ -f stubs.p12 ] || keytool -genkeypair -keystore stubs.p12 -storepass changeit -alias stub -keyalg RSA \
    -dname CN=www.fescobills.com -ext san=dns:www.fescobills.com -validity 3650
