#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars (their classes.jar onto the
# class path) and runs Debian's aapt on the app's resources and every AAR's res, giving the R
# classes, a resource APK and the test_config.properties that Robolectric reads.
set -e
T=target
rm -rf $T/aar && mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
for kind in main test; do
    out=$T/classes; [ $kind = test ] && out=$T/test-classes
    for f in $T/aars/$kind/*.aar; do
        n=$(basename "$f" .aar)
        [ -d $T/aar/$n ] && continue
        mkdir -p $T/aar/$n && unzip -qo "$f" -d $T/aar/$n
        [ -f $T/aar/$n/classes.jar ] && unzip -qo $T/aar/$n/classes.jar -d $out -x 'META-INF/*'
    done
done
res=() pkgs=()
for n in $(ls $T/aars/main | sed 's/\.aar$//'); do
    d=$T/aar/$n
    pkgs+=($(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2))
    [ -d $d/res ] || continue
    # aapt1 refuses aapt2's <id name="..."/> in values files.
    find $d/res -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
    res+=(-S $d/res)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" -A src/main/assets \
    --extra-packages $(IFS=:; echo "${pkgs[*]}") \
    -J $T/generated-sources/r -F $T/resources.apk
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.apk
android_custom_package=com.ObroLia.JanuaryPhotoEditor26
P
