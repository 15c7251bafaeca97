#!/bin/sh
# Unpacks each AAR that Maven copied to target/aar: its classes into target/classes, and its
# resources into R classes made by Debian's aapt.
set -e
cd target
rm -rf aarx r
mkdir -p aarx r classes
res= pkgs=
for aar in aar/*.aar; do
  d=aarx/$(basename "$aar" .aar)
  mkdir -p "$d"
  (cd "$d" && jar xf "../../$aar")
  if [ -f "$d/classes.jar" ]; then (cd classes && jar xf "../$d/classes.jar"); fi
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/' -e '/android:lStar/d' {} +
    res="$res -S $d/res"
  fi
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -J r -M ../src/main/AndroidManifest.xml $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}"
javac -d classes $(find r -name R.java)
