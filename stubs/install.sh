#!/bin/sh
# Installs what the tests need, run as root: Debian's rpm when rpm is missing, and the
# Solaris command stand-ins of stubs/solaris where their paths are free.
set -e
here=$(cd "$(dirname "$0")" && pwd)
if ! command -v rpm >/dev/null 2>&1 || ! command -v rpmbuild >/dev/null 2>&1; then
	apt-get update -q
	apt-get install -y -q rpm
fi
for target in /usr/bin/pkginfo /usr/sbin/pkgchk /usr/bin/showrev; do
	if [ ! -e "$target" ]; then
		install -m 755 "$here/solaris/${target##*/}" "$target"
	fi
done
