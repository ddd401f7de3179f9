#!/bin/sh
# Packs the app's resources with aapt, at R.java's ids, into target/torbelia.ap_.
# $1: the android-all jar, whose resources.arsc is the framework's; $2: the androidx.test:monitor AAR.
set -e
gen=target/generated-res
rm -rf $gen && mkdir -p $gen/values
r=src/main/java/com/torbelia/app/R.java
# type and name of each id in R ('.' for '_' in a style's name)
awk '/ class /{t=$5} / int /{n=$4; if (t == "style") gsub("_", ".", n); print t, n, substr($6, 1, 10)}' $r > target/ids
awk 'BEGIN{print "<resources>"} {print "  <public type=\""$1"\" name=\""$2"\" id=\""$3"\"/>"} END{print "</resources>"}' \
  target/ids > $gen/values/public.xml
# node_modules files whose bundler names R holds
find node_modules -type f | awk 'NR == FNR {type[$2] = $1; next}
  {n = tolower($0); sub(/\.[^.\/]*$/, "", n); gsub("/", "_", n); gsub(/[^a-z0-9_]/, "", n)}
  n in type {print type[n], n, $0}' target/ids - | while read t n f; do
  mkdir -p $gen/$t && cp "$f" $gen/$t/$n.${f##*.}
done
aapt package -f --no-crunch -M src/main/AndroidManifest.xml -S src/main/res -S $gen --auto-add-overlay \
  -I "$1" -F target/torbelia.ap_
mkdir -p target/monitor && (cd target/monitor && jar xf "$2" classes.jar)
