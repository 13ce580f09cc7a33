#!/usr/bin/env bash
# Starts the example: readies MariaDB, builds the framework and runs example/Example.java.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/mariadb.sh
mvn -q -B compile org.apache.maven.plugins:maven-dependency-plugin:3.8.1:build-classpath \
	-Dmdep.outputFile=target/classpath.txt >&2
java -cp "target/classes:$(cat target/classpath.txt)" example/Example.java
