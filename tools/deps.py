#!/usr/bin/env python3
"""Writes the flat dependency list of pom.xml from tools/seeds.txt (one-off generator, run by hand).

AndroidX POMs pin exact version ranges that clash across libraries and material names AAR
dependencies without <type>, so pom.xml lists the whole closure flat, each entry excluding its own
dependencies. Rules: the highest version seen wins; optional, test and provided dependencies are left
out; kotlin-stdlib follows the compiler; stdlib-common/-jdk7/-jdk8 are dropped (merged in stdlib).
Usage: python3 tools/deps.py > /tmp/deps.xml, then paste between the markers in pom.xml.
"""
import os, re, subprocess, sys, xml.etree.ElementTree as ET
from concurrent.futures import ThreadPoolExecutor

M2 = os.path.expanduser("~/.m2/repository")
HERE = os.path.dirname(os.path.abspath(__file__))
KOTLIN = "2.1.0"
DROP = {"org.jetbrains.kotlin:kotlin-stdlib-common", "org.jetbrains.kotlin:kotlin-stdlib-jdk7",
        "org.jetbrains.kotlin:kotlin-stdlib-jdk8"}
PINS = {"org.jetbrains.kotlin:kotlin-stdlib": KOTLIN, "org.robolectric:nativeruntime-dist-compat": "1.0.19"}


def pom_path(g, a, v):
    return os.path.join(M2, g.replace(".", "/"), a, v, f"{a}-{v}.pom")


def fetch(gavs):
    need = [x for x in gavs if not os.path.exists(pom_path(*x))]
    def one(x):
        subprocess.run(["mvn", "-q", "dependency:get", f"-Dartifact={x[0]}:{x[1]}:{x[2]}:pom",
                        "-Dtransitive=false"], capture_output=True)
    with ThreadPoolExecutor(8) as ex:
        list(ex.map(one, need))


def strip(t):
    return re.sub(r"\{[^}]*\}", "", t)


def read(g, a, v, cache={}):
    key = (g, a, v)
    if key in cache:
        return cache[key]
    p = pom_path(g, a, v)
    if not os.path.exists(p):
        fetch([key])
    root = ET.parse(p).getroot()
    for el in root.iter():
        el.tag = strip(el.tag)
    props, dm = {}, {}
    par = root.find("parent")
    if par is not None:
        pg, pa, pv = (par.findtext(k) for k in ("groupId", "artifactId", "version"))
        pp, pdm, _, _ = read(pg, pa, pv)
        props.update(pp); dm.update(pdm)
    props.update({"project.version": v, "project.groupId": g, "pom.version": v, "version": v})
    pr = root.find("properties")
    if pr is not None:
        for el in pr:
            props[el.tag] = (el.text or "").strip()
    def sub(s):
        for _ in range(5):
            s = re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), s)
        return s
    for d in root.findall("dependencyManagement/dependencies/dependency"):
        dg, da, dv = sub(d.findtext("groupId")), sub(d.findtext("artifactId")), sub(d.findtext("version") or "")
        if (d.findtext("scope") or "").strip() == "import":
            dm.update(read(dg, da, dv)[1])
        else:
            dm[(dg, da)] = dv
    deps = []
    for d in root.findall("dependencies/dependency"):
        if (d.findtext("optional") or "").strip() == "true":
            continue
        if (d.findtext("scope") or "compile").strip() not in ("compile", "runtime"):
            continue
        dg, da = sub(d.findtext("groupId")), sub(d.findtext("artifactId"))
        dv = sub(d.findtext("version") or dm.get((dg, da), ""))
        m = re.search(r"\d[^,\]\)]*", dv)
        if m:
            deps.append((dg, da, m.group(0)))
    packaging = (root.findtext("packaging") or "jar").strip()
    cache[key] = (props, dm, deps, packaging)
    return cache[key]


def vkey(v):
    return [int(x) if x.isdigit() else -1 for x in re.split(r"[.\-]", v)]


def closure(seeds):
    best = {}
    for g, a, v in seeds:
        best[(g, a)] = v
    changed = True
    while changed:
        changed = False
        seen, todo = set(), [(g, a) for g, a, _ in seeds]
        while todo:
            fetch([(g, a, best[(g, a)]) for g, a in todo])
            nxt = []
            for g, a in todo:
                if (g, a) in seen:
                    continue
                seen.add((g, a))
                for dg, da, dv in read(g, a, best[(g, a)])[2]:
                    ga = (dg, da)
                    if f"{dg}:{da}" in DROP:
                        continue
                    dv = PINS.get(f"{dg}:{da}", dv)
                    if ga not in best or vkey(dv) > vkey(best[ga]):
                        if ga in best:
                            changed = True
                        best[ga] = dv
                    if ga not in seen:
                        nxt.append(ga)
            todo = nxt
        best = {ga: v for ga, v in best.items() if ga in seen}
    return best


def main():
    def load(name):
        out = []
        for line in open(os.path.join(HERE, name)):
            line = line.split("#")[0].strip()
            if line:
                out.append(tuple(line.split(":")))
        return out
    main_seeds, test_seeds = load("seeds.txt"), load("test-seeds.txt")
    best = closure(main_seeds + test_seeds)
    main_set = set(closure(main_seeds))
    names = {f"{g}:{a}" for g, a in best}
    for (g, a), v in sorted(best.items()):
        if a.endswith("-jvm") and f"{g}:{a[:-4]}-android" in names:
            continue
        packaging = read(g, a, v)[3]
        if packaging == "pom":
            continue
        typ = "    <type>aar</type>\n" if packaging == "aar" else ""
        scope = "" if (g, a) in main_set else "    <scope>test</scope>\n"
        sys.stdout.write(f"  <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>\n"
                         f"{typ}{scope}    <exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>\n")


main()
