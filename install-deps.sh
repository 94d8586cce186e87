#!/bin/sh
# Installs the Debian packages the build needs: aapt (R.java + resource apk),
# android-framework-res (framework-res.apk, aapt's -I) and Maven where it is missing.  Idempotent.
set -e
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
if command -v aapt >/dev/null 2>&1 && [ -f "$FRAMEWORK_RES" ] && command -v mvn >/dev/null 2>&1; then
  echo "aapt, framework-res.apk and Maven already present"
  exit 0
fi
export DEBIAN_FRONTEND=noninteractive
apt-get update -qq
apt-get install -y -qq --no-install-recommends aapt android-framework-res >/dev/null
command -v mvn >/dev/null 2>&1 || apt-get install -y -qq --no-install-recommends maven >/dev/null
command -v aapt >/dev/null && [ -f "$FRAMEWORK_RES" ] && command -v mvn >/dev/null
echo "installed aapt, android-framework-res and Maven"
