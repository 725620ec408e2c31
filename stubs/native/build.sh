#!/bin/bash
# Builds the ring security library stand-in (ring_security.c) and an empty gnustl_shared (the C++
# runtime NativeSecure.loadLibs loads first; the C stand-in needs nothing from it) into $1/native,
# against the jni.h of the JDK that javac belongs to.
set -e
out=$1/native
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$out"
cd "$(dirname "$0")"
gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" -o "$out/libRingSecurity_4.4.so" ring_security.c
echo 'void gnustl_shared_stand_in(void) {}' | gcc -shared -fPIC -x c -o "$out/libgnustl_shared.so" -
