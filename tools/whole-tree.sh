#!/usr/bin/env bash
# Compiles the whole tree (all of src/main/java but what the pom leaves out for good, with stubs/ and R)
# and lists what still fails, by group of folders (the README names what stays out). Full errors: target/whole-tree/<group>.log (WT_OUT=dir to write elsewhere)
set -uo pipefail
cd "$(dirname "$0")/.."
[ -f target/resources.ap_ ] && [ -f target/cp.txt ] || mvn -q -B generate-sources dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
out=${WT_OUT:-target/whole-tree}; rm -rf $out; mkdir -p $out/classes
find src/main/java stubs target/generated-sources/r -name '*.java' 2>/dev/null \
  | grep -v -e '/android/mq/R\$' -e '\$' -e '/ExpandportflioAdapter.java' > $out/sources.txt
javac -nowarn -proc:none -XDshould-stop.ifError=FLOW -XDshould-stop.ifNoError=FLOW -encoding UTF-8 -J-Xmx6g -Xmaxerrs 100000 -d $out/classes \
  -cp "target/classes:$(cat target/cp.txt)" @$out/sources.txt > $out/all.log 2>&1
python3 - "$out" <<'PY'
import re, sys, collections
out = sys.argv[1]
L, A = 'src/main/java/com/talrotia/library/', 'src/main/java/com/cyrotor/android/iq/'
groups = [('account', [A+'account/', A+'login/']), ('trade', [A+'trade/']),
          ('settings', ['src/main/java/com/cyrotor/mq/setting/']),
          ('shell', [A, L+'external/', L+'mq/guide/', L+'mq/notification/', L+'android/widget/', L+'android/mq/gcm/', L+'android/interfaces/']),
          ('quote', [L+'mq/quote/', L+'mq/chart/', L+'chart/', L+'aoschart/', L+'android/mq/']),
          ('market', [L+'mq/market/', L+'mq/dashboard/', L+'mq/future/', L+'mq/ashare/', L+'ui/future/']),
          ('lists', [L+'mq/watchlist/', L+'mq/news/', L+'mq/calendar/', L+'mq/broker/', L+'mq/pricealert/', L+'mq/basefragments/', L+'ui/memo/', L+'ui/turnover/']),
          ('core', [L+'storage/', L+'processor/', L+'network/', L+'golbal/', L+'utilities/', L+'android/util/', L+'android/formatter/', L+'android/request/', L+'volley/']),
          ('components', [L+'components/', L+'android/adapter/']),
          ('shell', [L+'mq/']), ('stubs', ['stubs/'])]
def group(p):
    for name, pre in groups:
        if any(p.startswith(x) for x in pre): return name
    return 'other'
blocks = collections.defaultdict(list); files = collections.defaultdict(set); cur = None
for line in open(out + '/all.log', errors='replace'):
    m = re.match(r'^(\S+\.java):\d+: error:', line)
    if m:
        cur = group(m.group(1)); files[cur].add(m.group(1)); blocks[cur].append(line)
    elif re.match(r'^\S+\.java:\d+: warning:', line) or re.match(r'^\d+ (errors?|warnings?)$', line.strip()):
        cur = None
    elif cur:
        blocks[cur][-1] += line
total = 0
for name in sorted(blocks):
    open('%s/%s.log' % (out, name), 'w').write(''.join(blocks[name]))
    total += len(blocks[name])
    print('%-14s %6d errors in %4d files' % (name, len(blocks[name]), len(files[name])))
print('total %d errors' % total if total else 'the whole tree compiles')
PY
