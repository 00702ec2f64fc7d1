#!/usr/bin/env python3
"""Android steps that Maven cannot do; run before `mvn test` (build.sh does, whenever its inputs change).

1. Collect the graph with maven-dependency-plugin:tree -Dverbose (reads POMs only, never fails on AARs) and
   write the newest version of every node (and of every constraint the POMs carry) into a BOM in the local repo,
   local.android:android-bom:1, imported by the pom: Gradle picks newest, Maven nearest. Repeat until stable.
2. Every node whose POM says <packaging>aar</packaging>:
   a) gets an empty placeholder <a>-<v>.jar in the local repo, so Maven can resolve Gradle-published POMs
      that name AARs without <type>aar</type>;
   b) its newest version is fetched as .aar (one mvn call), and all AAR classes.jar (+ libs/*.jar) and the
      library R classes are merged into build/android/android-libs.jar, a system-scoped dependency.
3. Resources: aapt2 compile of every AAR's res/ and of src/main/res; aapt2 link against Debian's
   framework-res.apk (API 29) plus a stub 'android' package for newer attrs (lStar) into
   build/android/resources.ap_, with --stable-ids tools/stable-ids.txt; R.java for every library package.
4. build/android/test-config/com/android/tools/test_config.properties for Robolectric.
"""
import os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
OUT = os.path.join(ROOT, 'build', 'android')
DP = 'org.apache.maven.plugins:maven-dependency-plugin:3.8.1'
FRAMEWORK = os.environ.get('ANDROID_JAR', '/usr/share/android-framework-res/framework-res.apk')
MAX_API = 29  # framework-res.apk from Debian is API 29: drop resources qualified for newer APIs
# public framework attrs newer than API 29 that library resources name outside -vNN folders (id = android.R.attr.*)
NEWER_ATTRS = {'lStar': 0x01010647}
APP_PKG = 'com.example.babyiren'


def run(cmd, cwd=ROOT):
    r = subprocess.run(cmd, cwd=cwd, text=True, capture_output=True)
    if r.returncode:
        sys.exit('FAILED: %s\n%s%s' % (' '.join(cmd), r.stdout[-4000:], r.stderr[-4000:]))
    return r.stdout


def local_repo():
    os.makedirs(OUT, exist_ok=True)  # no pom.xml there (the project's may import a BOM not written yet); .mvn/ still applies
    out = run(['mvn', '-B', '-q', 'help:evaluate', '-Dexpression=settings.localRepository', '-DforceStdout'], cwd=OUT)
    return re.sub(r'\x1b\[[0-9;]*m', '', out).strip()


def main():
    shutil.rmtree(OUT, ignore_errors=True)
    os.makedirs(OUT)
    repo = local_repo()
    # Maven keeps the nearest version, Gradle (which built these POMs) the newest: write the newest of every
    # node into a BOM in the local repo (local.android:android-bom:1, imported by the pom) until the graph is stable
    bom_dir = os.path.join(repo, 'local', 'android', 'android-bom', '1')
    os.makedirs(bom_dir, exist_ok=True)
    bom = os.path.join(bom_dir, 'android-bom-1.pom')
    managed = {}
    write_bom(bom, managed)
    tree = os.path.join(OUT, 'tree.txt')
    for _ in range(5):
        run(['mvn', '-B', '-q', DP + ':tree', '-Dverbose', '-DoutputFile=' + tree])
        nodes = parse_tree(tree)
        best = {}  # per groupId:artifactId, whatever type the POMs gave it
        for g, a, t, v in list(nodes) + [(g, a, t, v) for (g, a, t), v in managed.items()]:
            if (g, a) not in best or vkey(v) > vkey(best[(g, a)]):
                best[(g, a)] = v
        newest = dict(managed)
        for g, a, t, v in nodes:
            newest[(g, a, t)] = best[(g, a)]
        # Gradle also obeys the constraints in each module's metadata, which the POMs carry as <dependencyManagement>
        # (androidx aligns all of lifecycle, compose, ...): an old lifecycle-viewmodel-ktx must follow lifecycle-viewmodel
        types = {}
        for g, a, t, v in nodes:
            types.setdefault((g, a), set()).add(t)
        for g, a, t, v in nodes:
            for cg, ca, cv in pom_constraints(os.path.join(repo, *g.split('.'), a, v, '%s-%s.pom' % (a, v))):
                for ct in types.get((cg, ca), ()):
                    if vkey(cv) > vkey(newest[(cg, ca, ct)]):
                        newest[(cg, ca, ct)] = cv
        if newest == managed:
            break
        managed = newest
        write_bom(bom, managed)
    gav = {(g, a, v) for g, a, t, v in nodes}
    print('android_prep: graph stable after %d tree runs, %d versions managed' % (_ + 1, len(managed)))
    aars = []  # every AAR node; Maven keeps several versions of one library when the POMs give different types
    for g, a, v in sorted(gav):
        d = os.path.join(repo, *g.split('.'), a, v)
        pom = os.path.join(d, '%s-%s.pom' % (a, v))
        if os.path.exists(pom) and '<packaging>aar</packaging>' in open(pom, encoding='utf-8', errors='replace').read():
            aars.append((g, a, v, d))
            jar = os.path.join(d, '%s-%s.jar' % (a, v))
            if not os.path.exists(jar):  # empty placeholder: lets Maven resolve '<type>'-less references to AARs
                with zipfile.ZipFile(jar, 'w') as zf:
                    zf.writestr('META-INF/MANIFEST.MF', 'Manifest-Version: 1.0\nCreated-By: android_prep (AAR placeholder)\n')
    newest = {}
    for g, a, v, d in aars:
        if (g, a) not in newest or vkey(v) > vkey(newest[(g, a)][0]):
            newest[(g, a)] = (v, d)
    aars = [(g, a, v, d) for (g, a), (v, d) in sorted(newest.items())]
    # fetch the newest version of every AAR with one mvn call
    fetch = os.path.join(OUT, 'fetch')
    os.makedirs(fetch)
    deps = ''.join('<dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version><type>aar</type>'
                   '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>'
                   '</dependency>\n' % (g, a, v) for g, a, v, _ in aars)
    open(os.path.join(fetch, 'pom.xml'), 'w').write(
        '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>aar-fetch</artifactId>'
        '<version>1</version><dependencies>\n%s</dependencies></project>\n' % deps)
    run(['mvn', '-B', '-q', '-f', os.path.join(fetch, 'pom.xml'), DP + ':resolve'])

    classes = os.path.join(OUT, 'classes')
    flat = os.path.join(OUT, 'flat')
    os.makedirs(classes)
    os.makedirs(flat)
    packages, flats = [], []
    for g, a, v, d in aars:
        aar = os.path.join(d, '%s-%s.aar' % (a, v))
        with zipfile.ZipFile(aar) as z:
            names = z.namelist()
            for inner in [n for n in names if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]:
                tmp = os.path.join(OUT, 'inner.jar')
                with open(tmp, 'wb') as f:
                    f.write(z.read(inner))
                with zipfile.ZipFile(tmp) as cj:
                    for n in cj.namelist():
                        if not n.endswith('/') and not n.startswith('META-INF/MANIFEST'):
                            cj.extract(n, classes)
            pkg = ET.fromstring(z.read('AndroidManifest.xml')).get('package')
            if pkg and pkg not in packages and pkg != APP_PKG:
                packages.append(pkg)
            res = [n for n in names if n.startswith('res/') and not n.endswith('/') and keep(n)]
            if res:
                rd = os.path.join(OUT, 'res', '%s_%s' % (g, a))
                for n in res:
                    z.extract(n, rd)
                out = os.path.join(flat, '%s_%s.zip' % (g, a))
                run(['aapt2', 'compile', '--dir', os.path.join(rd, 'res'), '-o', out])
                flats.append(out)
    app_flat = os.path.join(flat, 'app.zip')
    run(['aapt2', 'compile', '--dir', os.path.join(ROOT, 'src/main/res'), '-o', app_flat])
    gen = os.path.join(OUT, 'gen')
    apk = os.path.join(OUT, 'resources.ap_')
    cmd = ['aapt2', 'link', '-o', apk, '-I', FRAMEWORK, '--manifest', os.path.join(ROOT, 'src/main/AndroidManifest.xml'),
           '--auto-add-overlay', '--no-version-vectors', '--min-sdk-version', '24', '--target-sdk-version', '34',
           '--stable-ids', os.path.join(ROOT, 'tools/stable-ids.txt'), '--java', gen,
           '--extra-packages', ':'.join(packages)]
    cmd += ['-I', android_stub()]
    for f in flats + [app_flat]:
        cmd += ['-R', f]
    run(cmd)
    # the app keeps its hand-written R.java (fixed ids): drop aapt2's copy, compile the library R classes
    os.remove(os.path.join(gen, *APP_PKG.split('.'), 'R.java'))
    srcs = [os.path.join(dp, f) for dp, _, fs in os.walk(gen) for f in fs if f.endswith('.java')]
    run(['javac', '-nowarn', '-encoding', 'UTF-8', '--release', '8', '-d', classes] + srcs)
    with zipfile.ZipFile(os.path.join(OUT, 'android-libs.jar'), 'w', zipfile.ZIP_DEFLATED) as zf:
        for dp, _, fs in os.walk(classes):
            for f in fs:
                p = os.path.join(dp, f)
                zf.write(p, os.path.relpath(p, classes))
    shutil.rmtree(classes)
    assets = os.path.join(OUT, 'assets')
    os.makedirs(assets)
    cfg = os.path.join(OUT, 'test-config', 'com', 'android', 'tools')
    os.makedirs(cfg)
    with open(os.path.join(cfg, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\nandroid_custom_package=%s\n'
                % (os.path.join(ROOT, 'src/main/AndroidManifest.xml'), apk, assets, APP_PKG))
    print('android_prep: %d AARs, %d with resources, %d R packages' % (len(aars), len(flats), len(packages)))


def android_stub():
    """A tiny package 'android' (id 0x01, built by aapt v1 -x) holding the NEWER_ATTRS, linked beside framework-res.apk."""
    d = os.path.join(OUT, 'android-stub')
    os.makedirs(os.path.join(d, 'res', 'values'))
    with open(os.path.join(d, 'AndroidManifest.xml'), 'w') as f:
        f.write('<manifest package="android"/>\n')
    with open(os.path.join(d, 'res', 'values', 'public.xml'), 'w') as f:
        f.write('<resources>\n%s</resources>\n' % ''.join(
            '<attr name="%s" format="float"/><public type="attr" name="%s" id="0x%08x"/>\n' % (n, n, i)
            for n, i in NEWER_ATTRS.items()))
    apk = os.path.join(d, 'android-stub.apk')
    run(['aapt', 'package', '-f', '-x', '-M', os.path.join(d, 'AndroidManifest.xml'), '-S', os.path.join(d, 'res'), '-F', apk])
    return apk


def parse_tree(path):
    nodes = set()
    for line in open(path):
        m = re.search(r'([\w.\-]+):([\w.\-]+):(\w+):(?:[\w.\-]+:)?([\w.\-]+):(compile|runtime|test|provided|system)', line)
        if m and m.group(1) != 'local.android':
            nodes.add((m.group(1), m.group(2), m.group(3), m.group(4)))
    return nodes


def pom_constraints(pom):
    if not os.path.exists(pom):
        return []
    text = open(pom, encoding='utf-8', errors='replace').read()
    m = re.search(r'<dependencyManagement>(.*?)</dependencyManagement>', text, re.S)
    if not m:
        return []
    out = []
    for d in re.findall(r'<dependency>(.*?)</dependency>', m.group(1), re.S):
        f = {k: re.search(r'<%s>\s*([^<\s]+)\s*</%s>' % (k, k), d) for k in ('groupId', 'artifactId', 'version')}
        if all(f.values()) and '$' not in f['version'].group(1) and not f['version'].group(1).startswith('['):
            out.append((f['groupId'].group(1), f['artifactId'].group(1), f['version'].group(1)))
    return out


def write_bom(path, managed):
    deps = ''.join('<dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version>%s</dependency>\n'
                   % (g, a, v, '' if t == 'jar' else '<type>%s</type>' % t) for (g, a, t), v in sorted(managed.items()))
    with open(path, 'w') as f:
        f.write('<project><modelVersion>4.0.0</modelVersion><groupId>local.android</groupId><artifactId>android-bom</artifactId>'
                '<version>1</version><packaging>pom</packaging><dependencyManagement><dependencies>\n%s'
                '</dependencies></dependencyManagement></project>\n' % deps)


def vkey(v):
    return [(0, int(x), '') if x.isdigit() else (-1, 0, x) for x in re.split(r'[.\-]', v)]


def keep(name):
    """Drop resource directories qualified for APIs newer than framework-res.apk (e.g. values-v31 with android:lStar)."""
    m = re.search(r'-v(\d+)(?:/|-)', name.split('/', 2)[1] + '/')
    return not (m and int(m.group(1)) > MAX_API)


if __name__ == '__main__':
    main()
