#!/bin/sh
# Android build step (run by Maven's antrun in generate-sources): the library AARs' classes onto the class
# paths, the pulltorefresh apklib's sources and resources, then aapt twice so that every resource keeps the
# id that the given cn/com/evsaria/obh/R.java holds (see DESIGN.md "Resources and R").
# Arguments: target directory, framework-res.apk, aapt's --extra-packages.
set -e
T=$1; FW=$2; EXTRA=$3
mkdir -p "$T/classes" "$T/test-classes" "$T/lib-res" "$T/generated-sources/r" "$T/public/values"
for a in "$T"/aar-main/*.aar; do
  unzip -p "$a" classes.jar > "$T/c.jar"; unzip -qo "$T/c.jar" -d "$T/classes" -x 'META-INF/*' || test $? = 11
done
for a in "$T"/aar-test/*.aar; do
  unzip -p "$a" classes.jar > "$T/c.jar"; unzip -qo "$T/c.jar" -d "$T/test-classes" -x 'META-INF/*' || test $? = 11
done
rm -rf "$T/lib-res/formedittext" "$T/pulltorefresh"
unzip -qo "$T"/aar-main/com.andreabaccega.android-form-edittext-*.aar 'res/*' -d "$T/lib-res/formedittext"
unzip -qo "$T"/aar-main/com.github.chrisbanes.pulltorefresh.library-*.apklib 'src/*' 'res/*' -d "$T/pulltorefresh"
# pass 1: the symbols that exist
RES="-S src/main/res -S $T/lib-res/formedittext/res -S $T/pulltorefresh/res"
rm -rf "$T/r1"; mkdir -p "$T/r1"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $RES -I "$FW" -J "$T/r1" \
  --output-text-symbols "$T/r1"
# public.xml: each resource of R.txt that the given obh R.java holds keeps R.java's number
awk '
  FNR == NR { if ($1 == "int" && $2 != "styleable") have[$2 " " $3] = 1; next }
  /public static final class/ { type = $5; next }
  /public static final int / && type != "styleable" {
    line = $0; sub(/.*public static final int /, "", line); sub(/;.*/, "", line); gsub(/ /, "", line)
    split(line, kv, "="); name = kv[1]; id = kv[2]
    if (!((type " " name) in have)) next
    if (id !~ /^0x/) id = sprintf("0x%08x", id)
    if (type == "id") ids = ids "  <item type=\"id\" name=\"" name "\"/>\n"
    pub = pub "  <public type=\"" type "\" name=\"" name "\" id=\"" id "\"/>\n"
  }
  END { printf "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n%s%s</resources>\n", ids, pub }
' "$T/r1/R.txt" src/main/java/cn/com/evsaria/obh/R.java > "$T/public/values/public.xml"
# pass 2: the resource package and the R classes of the other packages
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S "$T/public" $RES -I "$FW" \
  $(test -d src/main/assets && echo -A src/main/assets) --extra-packages "$EXTRA" -J "$T/generated-sources/r" -F "$T/resources.ap_"
# the given R and Manifest classes of cn.com.evsaria.obh are the compiled ones
rm -f "$T/generated-sources/r/cn/com/evsaria/obh/R.java"; find "$T/generated-sources/r" -name Manifest.java -delete
# check: every resource in the package has the number that R.java gives it
aapt dump resources "$T/resources.ap_" | awk '
  FNR == NR { if ($1 == "spec") { split($4, a, ":"); have[a[2]] = $3 }; next }
  /public static final class/ { type = $5; next }
  /public static final int / && type != "styleable" {
    line = $0; sub(/.*public static final int /, "", line); sub(/;.*/, "", line); gsub(/ /, "", line)
    split(line, kv, "="); id = kv[2]; if (id !~ /^0x/) id = sprintf("0x%08x", id)
    k = type "/" kv[1]; if ((k in have) && have[k] != id) { print "resource " k " is " have[k] ", R.java says " id; bad = 1 }
  }
  END { exit bad }
' - src/main/java/cn/com/evsaria/obh/R.java
