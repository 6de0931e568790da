#!/bin/sh
# Starts the stand-ins from stubs/ (sign-in, proxy, content host) and the MIDlet under
# MicroEmulator; stops the stand-ins when the emulator ends. Extra arguments go to MicroEmulator
# (e.g. --resizableDevice 480 800). Ports 443 and 80 need root. Without a display it starts Xvfb.
set -e
cd "$(dirname "$0")"
if [ ! -f target/browser.jar ] || [ -n "$(find src stubs pom.xml -newer target/browser.jar -print -quit)" ]; then
	mvn -q -B -DskipTests package
fi
[ -f target/cp.txt ] || mvn -q -B dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/cp.txt
CP=$(cat target/cp.txt)
RUN=$PWD/.run
mkdir -p "$RUN"
JAVA_NET="-Djdk.net.hosts.file=$PWD/stubs/hosts"
java $JAVA_NET -cp "target/test-classes:$CP" stubs.Stubs "$RUN" stubs/content 18080 target/jiglet > "$RUN/stubs.log" 2>&1 &
STUBS=$!
trap 'kill $STUBS $XVFB 2>/dev/null' EXIT INT TERM
XVFB=
if [ -z "$DISPLAY" ]; then
	Xvfb :99 -screen 0 1024x768x24 -nolisten tcp > "$RUN/xvfb.log" 2>&1 &
	XVFB=$!
	export DISPLAY=:99
fi
until grep -q "stubs ready" "$RUN/stubs.log"; do
	kill -0 $STUBS 2>/dev/null || { cat "$RUN/stubs.log"; exit 1; }
	sleep 0.2
done
java -Dfile.encoding=UTF-8 -Duser.home="$RUN/home" $JAVA_NET \
	-Djavax.net.ssl.trustStore="$RUN/stubs.p12" -Djavax.net.ssl.trustStorePassword=changeit \
	-Djavax.net.ssl.trustStoreType=PKCS12 -cp "$CP" org.microemu.app.Main \
	--appclasspath target/browser.jar "$@" A --propertiesjad target/browser.jad
