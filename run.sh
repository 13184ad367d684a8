#!/usr/bin/env bash
# Starts the stand-in game server and the MIDlet in MicroEmulator's window; "./run.sh headless" runs it with no window.
set -e
cd "$(dirname "$0")"
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
cp="target/classes:$(cat target/classpath.txt)"
java -cp "$cp" GameServer 8585 stubs/replies &
trap 'kill $!' EXIT
if [ "$1" = headless ]; then
    java -Djava.awt.headless=true -cp "$cp" org.microemu.app.Headless --rms memory --appclassloader system --propertiesjad AskAndAnswer.jad AskAndAnswer
else
    java -cp "$cp" org.microemu.app.Main --appclassloader system --propertiesjad AskAndAnswer.jad AskAndAnswer
fi
