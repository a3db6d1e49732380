#!/bin/sh
# Makes the database of src/main/resources/db.properties ready on this Debian machine (run as root):
# installs Debian's mariadb-server when it is absent, starts it, and creates the database and its user.
# A second run changes nothing.
set -e
cd "$(dirname "$0")"
conf=src/main/resources/db.properties
db=$(sed -n 's|^url=.*/\([^/?]*\).*|\1|p' "$conf")
user=$(sed -n 's/^user=//p' "$conf")
password=$(sed -n 's/^password=//p' "$conf")

if ! command -v mariadbd >/dev/null 2>&1; then
	apt-get update -q
	DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
	service mariadb start
fi
mariadb <<SQL
CREATE DATABASE IF NOT EXISTS $db;
CREATE USER IF NOT EXISTS '$user'@'localhost' IDENTIFIED BY '$password';
GRANT ALL PRIVILEGES ON $db.* TO '$user'@'localhost';
SQL
