#!/usr/bin/env python3
"""Android steps of the Maven build (run at generate-sources): sources, AAR classes, resources and R.

1. Stages src/main/java (less the exclude list in pom.xml) and stubs/java into target/staged-src.
2. Unpacks every AAR's classes.jar and libs/*.jar into target/classes.
3. Copies the AARs' res/, normalised so that Debian's aapt 1 takes them, ordered consumer first.
4. Runs aapt against framework-res.apk: target/android/app.ap_ and the app's R.
5. aapt 1 needs attr as type 0x01: where public.xml pins another type there, the app res are given to
   aapt with the two types swapped, and the apk, R.txt and R.java are swapped back afterwards.
6. Writes R.java for each library package from its R.txt, with the merged ids.
Usage: android_prep.py BASEDIR EXCLUDES (EXCLUDES: paths under src/main/java, separated by white space)
"""
import glob, io, os, re, shutil, struct, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

BASE = os.path.abspath(sys.argv[1])
EXCLUDES = [e.strip().strip("/") for e in (sys.argv[2] if len(sys.argv) > 2 else "").split() if e.strip()]
T = os.path.join(BASE, "target")
AND = os.path.join(T, "android")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
M2 = os.path.expanduser("~/.m2/repository")
APP_PACKAGE = "com.zenvivex.mirelia"


def stage_sources():
    out = os.path.join(T, "staged-src")
    shutil.rmtree(out, ignore_errors=True)
    src = os.path.join(BASE, "src/main/java")
    for root, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(root, f), src)
            if any(rel == e or rel.startswith(e + "/") for e in EXCLUDES):
                continue
            os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
            shutil.copy2(os.path.join(root, f), os.path.join(out, rel))
    stubs = os.path.join(BASE, "stubs/java")
    if os.path.isdir(stubs):
        shutil.copytree(stubs, out, dirs_exist_ok=True)


def aars():
    found = []
    for p in sorted(glob.glob(os.path.join(AND, "aars/**/*.aar"), recursive=True)):
        rel = os.path.relpath(p, os.path.join(AND, "aars")).split(os.sep)
        g, a, v = ".".join(rel[:-3]), rel[-3], rel[-2]
        found.append((g, a, v, p))
    return found


def unpack_classes(found):
    classes = os.path.join(T, "classes")
    os.makedirs(classes, exist_ok=True)
    for g, a, v, p in found:
        with zipfile.ZipFile(p) as z:
            for name in z.namelist():
                if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                    with zipfile.ZipFile(io.BytesIO(z.read(name))) as j:
                        for e in j.namelist():
                            if e.endswith(".class") or (e.startswith("META-INF/") and e.endswith(".kotlin_module")):
                                dest = os.path.join(classes, e)
                                os.makedirs(os.path.dirname(dest), exist_ok=True)
                                with open(dest, "wb") as f:
                                    f.write(j.read(e))


def pom_deps(g, a, v):
    p = os.path.join(M2, g.replace(".", "/"), a, v, f"{a}-{v}.pom")
    if not os.path.exists(p):
        return []
    text = re.sub(r'\sxmlns="[^"]+"', "", open(p, encoding="utf-8").read(), count=1)
    root = ET.fromstring(text)
    return [(d.findtext("groupId"), d.findtext("artifactId")) for d in root.findall("dependencies/dependency")]


def order(found):
    """Consumers before their dependencies (the first -S wins in aapt)."""
    by_ga = {(g, a): (g, a, v, p) for g, a, v, p in found}
    deps = {ga: [d for d in pom_deps(*x[:3]) if d in by_ga] for ga, x in by_ga.items()}
    users = {ga: 0 for ga in by_ga}
    for ga, ds in deps.items():
        for d in ds:
            users[d] += 1
    out, ready = [], sorted(ga for ga, n in users.items() if n == 0)
    while ready:
        ga = ready.pop(0)
        out.append(by_ga[ga])
        for d in deps[ga]:
            users[d] -= 1
            if users[d] == 0:
                ready.append(d)
        ready.sort()
    out += [x for ga, x in sorted(by_ga.items()) if x not in out]
    return out


def framework_attrs():
    dump = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"spec resource 0x0101[0-9a-f]{4} android:attr/(\w+): flags=0x40000000", dump))


MACRO_DEF = re.compile(r'<macro name="([^"]+)">(.*?)</macro>', re.S)


def normalise(res_dir, macros, fw_attrs, compat):
    for d in os.listdir(res_dir):
        m = re.search(r"-v(\d+)(-|$)", d)
        if m and int(m.group(1)) > 29:
            shutil.rmtree(os.path.join(res_dir, d))
    for path in glob.glob(os.path.join(res_dir, "*/*.xml")):
        text = open(path, encoding="utf-8").read()
        orig = text
        values = os.path.basename(os.path.dirname(path)).startswith("values")
        text = MACRO_DEF.sub("", text)
        text = re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)
        text = re.sub(r"<overlayable\b.*?</overlayable>", "", text, flags=re.S)
        if values:
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>',
                          r'<item name="\1" type="dimen" format="fraction">\2</item>', text)

            def styleable(m):
                body = m.group(0)

                def attr(am):
                    name = re.search(r'name="android:(\w+)"', am.group(0)).group(1)
                    if name not in fw_attrs:
                        compat.add(name)
                        return f'<attr name="compat_android_{name}"/>'
                    return f'<attr name="android:{name}"/>'
                body = re.sub(r'<attr\b[^>]*name="android:\w+"[^>]*?/>', attr, body)
                body = re.sub(r'<attr\b[^>]*name="android:\w+"[^>/]*>.*?</attr>', attr, body, flags=re.S)
                return body
            text = re.sub(r"<declare-styleable\b.*?</declare-styleable>", styleable, text, flags=re.S)
            text = re.sub(r'<item name="android:(\w+)"[^>]*>.*?</item>',
                          lambda m: m.group(0) if m.group(1) in fw_attrs else "", text, flags=re.S)
        else:
            text = text.replace('"@id/', '"@+id/')
            text = re.sub(r'\sandroid:(\w+)="[^"]*"',
                          lambda m: m.group(0) if m.group(1) in fw_attrs else "", text)
        if text != orig:
            with open(path, "w", encoding="utf-8") as f:
                f.write(text)


def lib_resources(found):
    shutil.rmtree(os.path.join(AND, "lib-res"), ignore_errors=True)
    macros, dirs, packages = {}, [], []
    ordered = order(found)
    for g, a, v, p in ordered:
        with zipfile.ZipFile(p) as z:
            for name in z.namelist():
                if name.startswith("res/values") and name.endswith(".xml"):
                    for m in MACRO_DEF.finditer(z.read(name).decode("utf-8")):
                        macros[m.group(1)] = m.group(2).strip()
    fw_attrs, compat = framework_attrs(), set()
    for i, (g, a, v, p) in enumerate(ordered, 1):
        with zipfile.ZipFile(p) as z:
            names = z.namelist()
            manifest = z.read("AndroidManifest.xml").decode("utf-8") if "AndroidManifest.xml" in names else ""
            pkg = re.search(r'package="([^"]+)"', manifest)
            rtxt = z.read("R.txt").decode("utf-8") if "R.txt" in names else ""
            if pkg and rtxt.strip():
                packages.append((pkg.group(1), rtxt))
            res = [n for n in names if n.startswith("res/") and not n.endswith("/")]
            if not res:
                continue
            d = os.path.join(AND, "lib-res", f"{i:03d}-{a}")
            for n in res:
                dest = os.path.join(d, n[4:])
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                with open(dest, "wb") as f:
                    f.write(z.read(n))
        normalise(d, macros, fw_attrs, compat)
        dirs.append(d)
    extra = os.path.join(AND, "lib-res", "000-compat-attrs")
    os.makedirs(os.path.join(extra, "values"), exist_ok=True)
    with open(os.path.join(extra, "values", "attrs.xml"), "w") as f:
        f.write("<resources>\n" + "".join(
            f'  <attr name="compat_android_{n}" format="reference|string|integer|boolean|color|float|dimension|fraction"/>\n'
            for n in sorted(compat)) + "</resources>\n")
    dirs.append(extra)
    return dirs, packages


def public_swap():
    """The type id that public.xml pins at 0x01 when it isn't attr, and attr's wanted type id."""
    path = os.path.join(BASE, "src/main/res/values/public.xml")
    if not os.path.exists(path):
        return None
    pins = re.findall(r'<public\s+type="(\w+)"\s+name="[^"]+"\s+id="0x7f([0-9a-fA-F]{2})', open(path).read())
    first = {t for t, i in pins if int(i, 16) == 1}
    attr = {int(i, 16) for t, i in pins if t == "attr"}
    if not first or first == {"attr"} or len(attr) != 1:
        return None
    return attr.pop()


def app_res(k):
    src = os.path.join(BASE, "src/main/res")
    if not k:
        return src
    out = os.path.join(AND, "app-res")
    shutil.rmtree(out, ignore_errors=True)
    shutil.copytree(src, out)
    pub = os.path.join(out, "values/public.xml")
    text = open(pub).read()
    text = re.sub(r'id="0x7f(01|%02x)' % k,
                  lambda m: 'id="0x7f%02x' % (k if int(m.group(1), 16) == 1 else 1), text)
    open(pub, "w").write(text)
    return out


def swap_id(v, k):
    if (v >> 24) == 0x7f:
        t = (v >> 16) & 0xff
        if t in (1, k):
            return (v & 0xff00ffff) | ((k if t == 1 else 1) << 16)
    return v


def swap_value(buf, off, k):
    """Res_value at off: size(2) res0(1) dataType(1) data(4)."""
    if buf[off + 3] in (1, 2, 7, 8):
        struct.pack_into("<I", buf, off + 4, swap_id(struct.unpack_from("<I", buf, off + 4)[0], k))


def swap_arsc(data, k):
    buf = bytearray(data)
    _, hsize, _ = struct.unpack_from("<HHI", buf, 0)
    pos = hsize
    while pos < len(buf):
        ctype, chsize, csize = struct.unpack_from("<HHI", buf, pos)
        if ctype == 0x0200:
            swap_package(buf, pos, chsize, csize, k)
        pos += csize
    return bytes(buf)


def swap_package(buf, start, hsize, size, k):
    type_strings = struct.unpack_from("<I", buf, start + 8 + 4 + 256)[0]
    sp = start + type_strings
    sp_hsize = struct.unpack_from("<H", buf, sp + 2)[0]
    offsets = sp + sp_hsize
    a, b = struct.unpack_from("<I", buf, offsets)[0], struct.unpack_from("<I", buf, offsets + 4 * (k - 1))[0]
    struct.pack_into("<I", buf, offsets, b)
    struct.pack_into("<I", buf, offsets + 4 * (k - 1), a)
    pos = start + hsize
    while pos < start + size:
        ctype, chsize, csize = struct.unpack_from("<HHI", buf, pos)
        if ctype in (0x0201, 0x0202):
            tid = buf[pos + 8]
            if tid in (1, k):
                buf[pos + 8] = k if tid == 1 else 1
        if ctype == 0x0201:
            count, entries_start = struct.unpack_from("<II", buf, pos + 12)
            for i in range(count):
                eo = struct.unpack_from("<I", buf, pos + chsize + 4 * i)[0]
                if eo == 0xFFFFFFFF:
                    continue
                e = pos + entries_start + eo
                esize, flags = struct.unpack_from("<HH", buf, e)
                if flags & 0x0001:
                    parent, n = struct.unpack_from("<II", buf, e + 8)
                    struct.pack_into("<I", buf, e + 8, swap_id(parent, k))
                    m = e + esize
                    for _ in range(n):
                        struct.pack_into("<I", buf, m, swap_id(struct.unpack_from("<I", buf, m)[0], k))
                        swap_value(buf, m + 4, k)
                        m += 12
                else:
                    swap_value(buf, e + esize, k)
        pos += csize


def swap_xml(data, k):
    buf = bytearray(data)
    if len(buf) < 8 or struct.unpack_from("<H", buf, 0)[0] != 0x0003:
        return data
    pos = struct.unpack_from("<H", buf, 2)[0]
    while pos < len(buf):
        ctype, chsize, csize = struct.unpack_from("<HHI", buf, pos)
        if ctype == 0x0180:
            for o in range(pos + chsize, pos + csize, 4):
                struct.pack_into("<I", buf, o, swap_id(struct.unpack_from("<I", buf, o)[0], k))
        elif ctype == 0x0102:
            ext = pos + chsize
            astart, asize, acount = struct.unpack_from("<HHH", buf, ext + 8)
            for i in range(acount):
                swap_value(buf, ext + astart + i * asize + 12, k)
        elif ctype == 0x0104:
            swap_value(buf, pos + chsize + 4, k)
        pos += csize
    return bytes(buf)


def swap_back(k, apk, rdir):
    tmp = apk + ".tmp"
    with zipfile.ZipFile(apk) as zin, zipfile.ZipFile(tmp, "w") as zout:
        for info in zin.infolist():
            data = zin.read(info)
            if info.filename == "resources.arsc":
                data = swap_arsc(data, k)
            elif info.filename.endswith(".xml"):
                data = swap_xml(data, k)
            zout.writestr(info, data)
    os.replace(tmp, apk)
    pat = re.compile(r"0x7f(01|%02x)([0-9a-f]{4})" % k)
    fix = lambda m: "0x7f%02x%s" % (k if int(m.group(1), 16) == 1 else 1, m.group(2))
    for path in [os.path.join(AND, "rtxt", "R.txt")] + glob.glob(os.path.join(rdir, "**/R.java"), recursive=True):
        text = open(path).read()
        open(path, "w").write(pat.sub(fix, text))


def parse_rtxt(text):
    syms = {}
    for line in text.splitlines():
        m = re.match(r"(int\[\]|int) (\w+) (\w+) (.*)", line.strip())
        if m:
            syms[(m.group(2), m.group(3))] = (m.group(1), m.group(4).strip())
    return syms


def library_r(packages, outdir, missing):
    merged = parse_rtxt(open(os.path.join(AND, "rtxt", "R.txt")).read())
    done = set()
    for pkg, rtxt in packages:
        if pkg == APP_PACKAGE or pkg in done:
            continue
        done.add(pkg)
        types = {}
        for (typ, name), (kind, _) in parse_rtxt(rtxt).items():
            key = (typ, name)
            if key not in merged and typ == "styleable":
                key = (typ, re.sub(r"_android_(\w+)$", r"_compat_android_\1", name))
            if key in merged:
                value = merged[key][1]
            else:
                missing.append(f"{pkg} {typ} {name}")
                value = "{}" if kind == "int[]" else "0"
            types.setdefault(typ, []).append((kind, name, value))
        lines = [f"package {pkg};", "", "public final class R {"]
        for typ in sorted(types):
            lines.append(f"  public static final class {typ} {{")
            for kind, name, value in sorted(types[typ], key=lambda x: x[1]):
                lines.append(f"    public static {'final ' if kind == 'int' else ''}{kind} {name} = {value};")
            lines.append("  }")
        lines.append("}")
        d = os.path.join(outdir, *pkg.split("."))
        os.makedirs(d, exist_ok=True)
        with open(os.path.join(d, "R.java"), "w") as f:
            f.write("\n".join(lines) + "\n")


def main():
    stage_sources()
    found = aars()
    stamp = os.path.join(AND, "unpacked.stamp")
    key = "\n".join(p for *_, p in found)
    if not os.path.exists(stamp) or open(stamp).read() != key:
        unpack_classes(found)
        open(stamp, "w").write(key)
    dirs, packages = lib_resources(found)
    k = public_swap()
    rdir = os.path.join(T, "generated-sources", "r")
    libr = os.path.join(T, "generated-sources", "lib-r")
    for d in (rdir, libr, os.path.join(AND, "rtxt")):
        shutil.rmtree(d, ignore_errors=True)
        os.makedirs(d)
    apk = os.path.join(AND, "app.ap_")
    cmd = ["aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(BASE, "src/main/AndroidManifest.xml"), "-I", FRAMEWORK, "-S", app_res(k)]
    for d in dirs:
        cmd += ["-S", d]
    cmd += ["-m", "-J", rdir, "--output-text-symbols", os.path.join(AND, "rtxt"), "-F", apk]
    with open(os.path.join(AND, "aapt-command.txt"), "w") as f:
        f.write(" ".join(cmd) + "\n")
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0 or not os.path.exists(apk):
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit("aapt failed")
    if k:
        swap_back(k, apk, rdir)
    missing = []
    library_r(packages, libr, missing)
    with open(os.path.join(AND, "missing-symbols.txt"), "w") as f:
        f.write("\n".join(missing) + "\n")


main()
