#!/usr/bin/env bash
# Run by the build (pom.xml) before compiling: fetches the androidx libraries listed in
# android-libs.txt, unzips their classes onto the class paths, makes their R classes and the
# resources apk with aapt, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
t=target/androidx
rm -rf $t
mkdir -p $t/gen $t/aar target/classes target/test-classes/com/android/tools

# A throwaway pom that names each library without its dependencies, which Maven cannot walk.
{
  echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version><dependencies>'
  grep -v '^#' android-libs.txt | while IFS=: read -r g a v p; do
    echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$p</type>"
    echo '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>'
  done
  echo '</dependencies></project>'
} > $t/pom.xml
mvn -B -q -f $t/pom.xml org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies -DoutputDirectory=lib

out=target/classes
packages=()
res=()
while IFS=: read -r g a v p; do
  case $g in
    '# tests') out=target/test-classes; continue ;;
    '#'*) continue ;;
  esac
  if [ "$p" = jar ]; then
    unzip -qo $t/lib/$a-$v.jar -d $out
    continue
  fi
  d=$t/aar/$g.$a
  unzip -qo $t/lib/$a-$v.aar -d $d
  for jar in $d/classes.jar $d/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d $out; fi
  done
  if [ -s $d/R.txt ]; then
    packages+=("$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)")
  fi
  if [ -d $d/res ]; then
    res+=(-S $d/res)
  fi
done < android-libs.txt

# aapt 1 knows neither <id name=".."/> nor android:lStar (API 31).
find $t/aar -path '*/res/values*' -name '*.xml' -exec sed -i \
  -e 's/<id name=/<item type="id" name=/' -e '/<attr name="android:lStar"/d' {} +
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $t/gen -F $t/resources.ap_
javac -nowarn -d target/classes $(find $t/gen -name '*.java')

cat > target/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.example.myapplication
EOF
