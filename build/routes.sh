#!/usr/bin/env bash
# ARouter's route tables: runs arouter-compiler (javac -proc:only) over the compiled classes that carry
# @Route (Java and Kotlin), into target/generated-sources/arouter, and compiles those tables into
# target/classes.
# (On a phone build this is the annotation processor's job; routes on androidx fragments are left out:
# ARouter 1.5.2's processor knows only the support-library Fragment, and nothing routes to them by path.)
set -euo pipefail
base=$1; classpath=$2; processorpath=$3
t=$base/target; src=$t/selected-src; out=$t/generated-sources/arouter
rm -rf "$out"; mkdir -p "$out" "$t/arouter-proc"
java_classes=$(grep -rl --include='*.java' '@Route' "$src" | sed -e "s#^$src/##" -e 's#\.java$##' -e 's#/#.#g' || true)
kotlin_classes=$(grep -rl --include='*.kt' '@Route' "$src" | while read -r f; do
  pkg=$(grep -m1 '^package ' "$f" | awk '{print $2}')
  grep -A3 '@Route' "$f" | grep -E '(class|object) [A-Za-z0-9_]+' | grep -v 'Fragment[ (<]' \
    | grep -oE '(class|object) [A-Za-z0-9_]+' | awk -v p="$pkg" '{print p "." $2}' || true
done | sort -u)
javac -proc:only -nowarn -processorpath "$processorpath" -AAROUTER_MODULE_NAME=app \
  -cp "$t/classes:$classpath" -s "$out" -d "$t/arouter-proc" $java_classes $kotlin_classes 2>&1 | grep -v "^Note:" || true
javac -nowarn -cp "$t/classes:$classpath" -d "$t/classes" "$out"/com/alibaba/android/arouter/routes/*.java
