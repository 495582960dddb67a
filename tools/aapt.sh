#!/usr/bin/env bash
# Unpacks AARs, rewrites their res for Debian's aapt v1, builds R + resources.ap_ (see pom.xml)
set -euo pipefail
cd "$(dirname "$0")/.."
T=target FW=/usr/share/android-framework-res/framework-res.apk G=target/generated-sources/r
AP=$T/resources.ap_ M=src/main/AndroidManifest.xml
tc=$T/test-classes/com/android/tools; mkdir -p $tc $T/classes
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.evnotec\n' \
  "$PWD/$M" "$PWD/$AP" > $tc/test_config.properties
[ -f $AP ] && [ -z "$(find src/main/res src/main/assets $M pom.xml tools -newer $AP 2>/dev/null)" ] && exit 0
rm -rf $T/lib $G; mkdir -p $T/lib $G
n=0
for a in $(find $T/aar -name '*.aar' | sort); do
  d=$T/lib/$n; n=$((n+1)); unzip -qo "$a" -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d $T/classes -x META-INF/MANIFEST.MF "*module-info.class" 2>/dev/null; done
done
aapt dump resources $FW | grep -o 'android:attr/[A-Za-z_]*' | cut -d/ -f2 | sort -u > $T/fwattrs
python3 - $T <<'PY'
import os, re, sys, glob, shutil
T = sys.argv[1]; fw = set(open(T + '/fwattrs').read().split())
libs = sorted(glob.glob(T + '/lib/*'), key=lambda p: int(p.rsplit('/', 1)[1]))
vals = lambda: [f for l in libs for f in glob.glob(l + '/r/values*/*.xml')]
macros, swapped, pk = {}, {}, set()
for l in libs:
    m = re.search(r'package="([^"]+)"', open(l + '/AndroidManifest.xml').read())
    if m: pk.add(m.group(1))
    if not os.path.isdir(l + '/res'): continue
    for d in os.listdir(l + '/res'):
        v = re.search(r'-v(\d+)$', d)
        if not (v and int(v.group(1)) > 29): shutil.copytree(l + '/res/' + d, l + '/r/' + d)
for f in vals():
    for k, v in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f).read()): macros[k] = v.strip()
def fix_attr(m):
    a = m.group(1)
    if a in fw: return '<attr name="android:%s"' % a
    swapped[a] = 1; return '<attr name="android_%s"' % a
def styleable(m):
    seen, out = set(), []
    for a in re.findall(r'<attr\b[^>]*?(?:/>|>.*?</attr>)', m.group(2), re.S):
        n = re.search(r'name="([^"]+)"', a).group(1)
        if n in seen: continue
        seen.add(n)
        if n.startswith('android:'): a = re.sub(r'\s+format="[^"]*"', '', a)
        out.append(re.sub(r'<attr name="android:([^"]+)"', fix_attr, a))
    return m.group(1) + '\n'.join(out) + '</declare-styleable>'
for l in libs:
    for f in glob.glob(l + '/r/*/*.xml'):
        s = o = open(f, encoding='utf-8').read()
        for _ in range(3): s = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], s)
        if '/values' in f:
            s = re.sub(r'<!--.*?-->', '', s, flags=re.S)
            s = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', s)
            s = re.sub(r'<id (name="[^"]+")\s*/>', r'<item type="id" \1/>', s)
            s = re.sub(r'<id (name="[^"]+")\s*>\s*</id>', r'<item type="id" \1/>', s)
            s = re.sub(r'<dimen (name="[^"]+")>([^<]*%)</dimen>', r'<item type="dimen" format="fraction" \1>\2</item>', s)
            s = re.sub(r'(<declare-styleable[^>]*>)(.*?)</declare-styleable>', styleable, s, flags=re.S)
            s = re.sub(r'<item name="android:(\w+)"[^>]*>[^<]*</item>', lambda m: m.group(0) if m.group(1) in fw else '', s)
        else:
            s = s.replace('"@id/', '"@+id/')
        if s != o: open(f, 'w', encoding='utf-8').write(s)
os.makedirs(T + '/lib/x/values', exist_ok=True)
open(T + '/lib/x/values/attrs.xml', 'w').write('<resources>%s</resources>' % ''.join('<attr name="android_%s"/>' % a for a in swapped))
open(T + '/libpkgs', 'w').write('\n'.join(sorted(pk - {'com.evnotec'})))
PY
S=(-S $T/lib/x); for d in $T/lib/*/r; do S+=(-S $d); done
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --non-constant-id -I $FW -M $M -S src/main/res "${S[@]}" "${A[@]}" -J $G -F $AP
R=$G/com/evnotec/R.java; sed -i 's/public static final class/public static class/' $R
C=$(grep -o 'public static class \w*' $R | awk '{print $4}')
while read -r p; do
  mkdir -p $G/${p//.//}
  { echo "package $p; public final class R {"; for c in $C; do echo "public static final class $c extends com.evnotec.R.$c {}"; done; echo "}"; } > $G/${p//.//}/R.java
done < $T/libpkgs
