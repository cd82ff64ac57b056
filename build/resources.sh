#!/bin/bash
# Links the app's and the AARs' resources with aapt into R and target/resources.ap_, and unpacks
# the AARs' classes (AppIntro's moved to androidx by jarjar, whose class path is $1).
set -e
t=target; rm -rf $t/aar-x; mkdir -p $t/aar-x $t/classes $t/generated-sources/r
res=(); pkgs=()
for a in $t/aar/*.aar; do
  d=$t/aar-x/$(basename "$a" .aar); unzip -qo "$a" -d "$d"
  if [ -d "$d/res" ]; then
    grep -rl '<id ' "$d/res" | xargs -r sed -i 's/<id /<item type="id" /g'
    res+=(-S "$d/res")
  fi
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
  [ -f "$d/classes.jar" ] || continue
  case "$a" in
    *appintro*) java -cp "$1" org.pantsbuild.jarjar.Main process build/jarjar.rules "$d/classes.jar" $t/appintro.jar
                unzip -qo $t/appintro.jar -d $t/classes ;;
    *) unzip -qo "$d/classes.jar" -d $t/classes ;;
  esac
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
