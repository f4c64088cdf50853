#!/bin/sh
# Unpacks the AARs, builds the SQLite databases from their SQL and compiles the resources
# with Debian's aapt into R.java and target/resources.ap_ (read by Robolectric).
set -e
T=target
mkdir -p $T/aar-x $T/classes $T/test-classes $T/generated-sources/r $T/assets/databases
RES=""
PKGS=""
for scope in compile runtime test; do
  [ -d $T/aar/$scope ] || continue
  for aar in $T/aar/$scope/*.aar; do
    d=$T/aar-x/$(basename "$aar" .aar)
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    out=$T/classes
    [ $scope = test ] && out=$T/test-classes
    [ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" -d $out -x 'META-INF/*' || [ $? = 11 ]; }
    [ -d "$d/res" ] && RES="$RES -S $d/res"
    if [ -s "$d/R.txt" ]; then
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      PKGS="$PKGS${PKGS:+:}$p"
    fi
  done
done
[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/
for sql in src/main/sql/*.sql; do
  [ -f "$sql" ] || continue
  db=$T/assets/databases/$(basename "$sql" .sql).db
  rm -f "$db"
  sqlite3 "$db" < "$sql"
done
aapt package -f -m --auto-add-overlay ${PKGS:+--extra-packages $PKGS} \
  -M src/main/AndroidManifest.xml -S src/main/res $RES -A $T/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
