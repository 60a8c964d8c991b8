#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

usage: prepare.py BUILD_DIR EXCLUDES_FILE FRAMEWORK_RES_APK

1. Picks the sources: a symlink tree of src/main/java under BUILD_DIR/selected-sources,
   leaving out the globs listed in EXCLUDES_FILE (one per line, '#' comments). When the
   selection changes, BUILD_DIR/classes is wiped so no stale class stays visible.
2. Unpacks the AARs that maven-dependency-plugin copied to BUILD_DIR/aars, puts their
   classes.jar (and libs/*.jar) into BUILD_DIR/classes (test-only ones from BUILD_DIR/test-aars
   into BUILD_DIR/test-classes), and rewrites the aapt2-only syntax
   of their res/values files so Debian's aapt (aapt1) reads them.
3. Runs aapt once: R.java for the app and the extra packages, and BUILD_DIR/resources.ap_.
"""
import fnmatch, glob, hashlib, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
APP_PACKAGE = "com.master.phone.cleaner.cleanapp.speed.booster.cooler"
OWN_R_PACKAGES = ["com.pelrivik.android.base", "com.android.pelrivik.baseui", "com.android.pelrivik.ad",
                  "com.android.pelrivik.statistics", "com.android.pelrivik.component",
                  "com.android.pelrivik.language", "com.cylerix.android.battery", "com.ralrobex.phone_master"]


def read_excludes(path):
    if not os.path.exists(path):
        return []
    out = []
    for line in open(path, encoding="utf-8"):
        line = line.split("#", 1)[0].strip()
        if line:
            out.append(line)
    return out


def select_sources(build, excludes):
    src = os.path.join(ROOT, "src/main/java")
    chosen = []
    for dirpath, _, files in os.walk(src):
        for name in files:
            if not (name.endswith(".java") or name.endswith(".kt")):
                continue
            rel = os.path.relpath(os.path.join(dirpath, name), src)
            if any(fnmatch.fnmatchcase(rel, pat) for pat in excludes):
                continue
            chosen.append(rel)
    chosen.sort()
    digest = hashlib.sha1("\n".join(chosen).encode()).hexdigest()
    out = os.path.join(build, "selected-sources")
    stamp = os.path.join(build, "selected-sources.sha1")
    old = open(stamp).read() if os.path.exists(stamp) else ""
    if old != digest or not os.path.isdir(out):
        shutil.rmtree(out, ignore_errors=True)
        shutil.rmtree(os.path.join(build, "classes"), ignore_errors=True)
        shutil.rmtree(os.path.join(build, "kotlin-ic"), ignore_errors=True)
        for rel in chosen:
            dst = os.path.join(out, rel)
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            os.symlink(os.path.join(src, rel), dst)
        os.makedirs(out, exist_ok=True)
        with open(stamp, "w") as f:
            f.write(digest)
    print(f"prepare: {len(chosen)} source files selected")


AAPT2_FIXES = [
    (re.compile(r'<id\s+name="([^"]+)"\s*/>'), r'<item type="id" name="\1"/>'),
    (re.compile(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"\s*/>'), r'<attr name="\1"/>'),
    (re.compile(r'<attr\s+name="(android:[^"]+)"\s+format="[^"]*"\s*/>'), r'<attr name="\1"/>'),
    (re.compile(r'<dimen\s+name="([^"]+)"\s*>([^<]*%)</dimen>'), r'<item type="dimen" name="\1">\2</item>'),
]


def fix_values(path):
    text = open(path, encoding="utf-8").read()
    new = text
    for pat, rep in AAPT2_FIXES:
        new = pat.sub(rep, new)
    macros = dict(re.findall(r'<macro\s+name="([^"]+)"\s*>([^<]*)</macro>', new))
    if macros:
        new = re.sub(r'<macro\s+name="[^"]+"\s*>[^<]*</macro>', "", new)
        for name, value in macros.items():
            new = new.replace(f"@macro/{name}", value.strip())
    if new != text:
        open(path, "w", encoding="utf-8").write(new)


# AARs whose classes alone are used: the old support library's compat part (AndPermission's permission request)
# declares the same attributes as androidx core in other formats.
CLASSES_ONLY = ("support-compat-",)


def unpack_aars(build, kind="aars", classes_dir="classes"):
    aars = sorted(glob.glob(os.path.join(build, kind, "*.aar")))
    classes = os.path.join(build, classes_dir)
    os.makedirs(classes, exist_ok=True)
    res_dirs, packages = [], []
    for aar in aars:
        name = os.path.basename(aar)[:-4]
        out = os.path.join(build, "aar", name)
        if not os.path.isdir(out):
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            for values in glob.glob(os.path.join(out, "res", "values*", "*.xml")):
                fix_values(values)
        marker = os.path.join(classes, ".aar-" + name)
        if not os.path.exists(marker):
            jars = [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar"))
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        for member in z.namelist():
                            if member.startswith("META-INF/") and not member.startswith("META-INF/services/"):
                                continue
                            z.extract(member, classes)
            open(marker, "w").close()
        if name.startswith(CLASSES_ONLY):
            continue
        res = os.path.join(out, "res")
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(res)
        rtxt = os.path.join(out, "R.txt")
        manifest = os.path.join(out, "AndroidManifest.xml")
        if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0 and os.path.exists(manifest):
            m = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read())
            if m:
                packages.append(m.group(1))
    return res_dirs, packages


def ids_file(build, res_dirs):
    """aapt1 wants an id declared before '@id/x' is used: declare every '@+id' once."""
    ids = set()
    for res in res_dirs:
        for layout in glob.glob(os.path.join(res, "*", "*.xml")):
            if "/values" in layout:
                continue
            ids.update(re.findall(r'@\+id/([A-Za-z0-9_.]+)', open(layout, encoding="utf-8", errors="replace").read()))
    out = os.path.join(build, "res-ids")
    os.makedirs(os.path.join(out, "values"), exist_ok=True)
    with open(os.path.join(out, "values", "ids.xml"), "w", encoding="utf-8") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for i in sorted(ids):
            f.write(f'    <item type="id" name="{i}"/>\n')
        f.write("</resources>\n")
    return out


def run_aapt(build, framework, aar_res, aar_packages):
    own_res = os.path.join(ROOT, "src/main/res")
    res_dirs = ([own_res] if os.path.isdir(own_res) else []) + aar_res
    r_out = os.path.join(build, "generated-sources", "r")
    shutil.rmtree(r_out, ignore_errors=True)
    os.makedirs(r_out)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(ROOT, "src/main/AndroidManifest.xml"), "-I", framework,
           "-J", r_out, "-F", os.path.join(build, "resources.ap_")]
    for res in res_dirs + [ids_file(build, res_dirs)]:
        cmd += ["-S", res]
    assets = os.path.join(ROOT, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    extra = [p for p in OWN_R_PACKAGES + sorted(set(aar_packages)) if p != APP_PACKAGE]
    cmd += ["--extra-packages", ":".join(extra)]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit("prepare: aapt failed")


def main():
    build, excludes_file, framework = sys.argv[1:4]
    os.makedirs(build, exist_ok=True)
    select_sources(build, read_excludes(excludes_file))
    aar_res, aar_packages = unpack_aars(build)
    unpack_aars(build, "test-aars", "test-classes")
    run_aapt(build, framework, aar_res, aar_packages)


if __name__ == "__main__":
    main()
