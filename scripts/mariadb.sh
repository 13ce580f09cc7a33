#!/usr/bin/env bash
# Readies the MariaDB server that the tests and the example use, on this machine: installs Debian's
# mariadb-server when it is missing, starts the server when it is not running, waits until it
# answers, and creates database cdms and user cdms with password cdms.
set -euo pipefail
SUDO=""
[ "$(id -u)" -ne 0 ] && SUDO=sudo
if [ ! -x /usr/sbin/mariadbd ]; then
	$SUDO apt-get update
	DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y mariadb-server
fi
if ! $SUDO mariadb-admin ping --silent >/dev/null 2>&1; then
	$SUDO service mariadb start || true
fi
for i in $(seq 1 60); do
	$SUDO mariadb-admin ping --silent >/dev/null 2>&1 && break
	[ "$i" -eq 60 ] && { echo "mariadb.sh: the server does not answer" >&2; exit 1; }
	sleep 1
done
$SUDO mariadb -e "CREATE DATABASE IF NOT EXISTS cdms;
	CREATE USER IF NOT EXISTS 'cdms'@'%' IDENTIFIED BY 'cdms';
	CREATE USER IF NOT EXISTS 'cdms'@'localhost' IDENTIFIED BY 'cdms';
	GRANT ALL ON cdms.* TO 'cdms'@'%';
	GRANT ALL ON cdms.* TO 'cdms'@'localhost';"
