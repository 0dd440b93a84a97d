#!/bin/sh
# Starts the stand-ins (stubs/: the ERP database on 127.0.0.1:1521, the NF-e transmitter watching run/nfe,
# GreenMail SMTP on 127.0.0.1:3025 and IMAP on 3143) and the service on
# http://localhost:8080/service/..., working in run/ (BASE.INI, the database and the report files land there).
set -e
cd "$(dirname "$0")"
mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
mkdir -p run
cd run
rm -f standins.ready
java -cp "../target/classes:$(cat ../target/classpath.txt)" standin.StandIns 1521 3025 3143 &
STANDINS=$!
trap 'kill $STANDINS 2>/dev/null' EXIT INT TERM
while [ ! -f standins.ready ]; do
	kill -0 $STANDINS 2>/dev/null || exit 1
	sleep 1
done
MAVEN_OPTS="--add-opens java.base/java.lang=ALL-UNNAMED $MAVEN_OPTS" mvn -B -f ../pom.xml jetty:run
