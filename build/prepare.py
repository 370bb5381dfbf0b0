#!/usr/bin/env python3
"""Build step run by Maven at generate-sources.

Unpacks the AAR dependencies (classes into target/classes, resources for aapt), fixes their
resources for aapt v1, runs aapt to make R.java and the resource apk that Robolectric loads,
and copies src/main/java, stubs/src/main/java and src/test/java into target/app-src,
target/stubs-src and target/test-src less the
files that build/excluded.txt (or the file named as second argument) lists.
"""
import fnmatch, glob, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = sys.argv[1] if len(sys.argv) > 1 else os.path.join(root, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
AND = "{http://schemas.android.com/apk/res/android}"


def framework_attrs():
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"android:attr/(\w+)", out))


def fix_res(resdir, known):
    """aapt v1 reads resources written for aapt2 and newer frameworks only after these edits."""
    for path in glob.glob(os.path.join(resdir, "*", "*.xml")):
        text = open(path, encoding="utf-8").read()
        new = re.sub(r"<id name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
        new = re.sub(r"<attr [^>]*name=\"android:[^>]*>",
                     lambda m: re.sub(r"\s+format=\"[^\"]*\"", "", m.group(0)), new)
        new = new.replace('name="android:lStar"', 'name="lStar"').replace("android:lStar", "lStar")
        # aapt2 takes a layout's "@id/x" before the view that declares it; aapt v1 needs "@+id/x"
        if os.path.basename(os.path.dirname(path)).startswith("layout"):
            new = new.replace('"@id/', '"@+id/')
        # style items and attributes naming android: attrs that API 29 lacks
        def unknown(m):
            return m.group(1) not in known
        new = re.sub(r"\s*<item name=\"android:(\w+)\"[^>]*>[^<]*</item>",
                     lambda m: "" if unknown(m) else m.group(0), new)
        new = re.sub(r"\s+android:(\w+)=\"[^\"]*\"",
                     lambda m: "" if unknown(m) else m.group(0), new)
        if new != text:
            open(path, "w", encoding="utf-8").write(new)


def unpack_aars():
    out = os.path.join(target, "aar")
    classes = os.path.join(target, "classes")
    os.makedirs(classes, exist_ok=True)
    known = None
    packages, resdirs = [], []
    # a build dir kept across a version change still holds the old AAR: the newest copy wins
    newest = {}
    for aar in glob.glob(os.path.join(target, "aars", "*.aar")):
        artifact = re.sub(r"-v?\d[^-]*(-[a-z]+\d*)?\.aar$", "", os.path.basename(aar))
        if artifact not in newest or os.path.getmtime(aar) > os.path.getmtime(newest[artifact]):
            newest[artifact] = aar
    for aar in sorted(newest.values()):
        name = os.path.basename(aar)[:-4]
        dest = os.path.join(out, name)
        stamp = os.path.join(dest, ".done")
        if not os.path.exists(stamp):
            shutil.rmtree(dest, ignore_errors=True)
            zipfile.ZipFile(aar).extractall(dest)
            jars = [os.path.join(dest, "classes.jar")] + glob.glob(os.path.join(dest, "libs", "*.jar"))
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        for entry in z.namelist():
                            # META-INF/*.kotlin_module: kotlinc finds a library's top-level functions through it
                            if (entry.endswith(".class") and not entry.endswith("module-info.class")) \
                                    or entry.endswith(".kotlin_module"):
                                z.extract(entry, classes)
            if os.path.isdir(os.path.join(dest, "res")):
                if known is None:
                    known = framework_attrs()
                fix_res(os.path.join(dest, "res"), known)
            open(stamp, "w").close()
        if name.startswith("support-"):
            continue  # the old support library, for its classes: AndroidX holds its resources under the same names
        manifest = os.path.join(dest, "AndroidManifest.xml")
        has_res = os.path.isdir(os.path.join(dest, "res")) and os.listdir(os.path.join(dest, "res"))
        if os.path.exists(manifest) and (has_res or os.path.exists(os.path.join(dest, "R.txt"))):
            packages.append(ET.parse(manifest).getroot().get("package"))
        if has_res:
            resdirs.append(os.path.join(dest, "res"))
    return packages, resdirs


def run_aapt(packages, resdirs):
    gen = os.path.join(target, "generated-sources", "aapt")
    os.makedirs(gen, exist_ok=True)
    os.makedirs(os.path.join(target, "aapt"), exist_ok=True)
    extra = sorted(set(p for p in packages if p) | {"com.mpaas.mriver.integration", "com.mpaas.mriver.engine"})
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
           "-M", os.path.join(root, "src/main/AndroidManifest.xml"), "-I", FRAMEWORK,
           "-S", os.path.join(root, "src/main/res")]
    for r in resdirs:
        cmd += ["-S", r]
    if os.path.isdir(os.path.join(root, "src/main/assets")):
        cmd += ["-A", os.path.join(root, "src/main/assets")]
    cmd += ["--extra-packages", ":".join(extra), "-J", gen,
            "-F", os.path.join(target, "aapt", "resources.ap_")]
    subprocess.run(cmd, check=True)
    props = os.path.join(target, "classes", "com", "android", "tools")
    os.makedirs(props, exist_ok=True)
    with open(os.path.join(props, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(root, "src/main/AndroidManifest.xml"))
        f.write("android_resource_apk=%s\n" % os.path.join(target, "aapt", "resources.ap_"))
        f.write("android_custom_package=com.hello.pet\n")


def excluded(rel, patterns):
    return any(fnmatch.fnmatch(rel, p) for p in patterns)


def copy_sources(excluded_file):
    patterns = [l.strip() for l in open(excluded_file)
                if l.strip() and not l.startswith("#")]
    for src, dest in (("src/main/java", "app-src"), ("stubs/src/main/java", "stubs-src"),
                      ("src/test/java", "test-src")):
        src, dest = os.path.join(root, src), os.path.join(target, dest)
        shutil.rmtree(dest, ignore_errors=True)
        os.makedirs(dest, exist_ok=True)
        for dirpath, _, files in os.walk(src):
            for f in files:
                rel = os.path.relpath(os.path.join(dirpath, f), src)
                if excluded(rel, patterns):
                    continue
                os.makedirs(os.path.join(dest, os.path.dirname(rel)), exist_ok=True)
                shutil.copy2(os.path.join(src, rel), os.path.join(dest, rel))


if __name__ == "__main__":
    run_aapt(*unpack_aars())
    copy_sources(sys.argv[2] if len(sys.argv) > 2 else os.path.join(root, "build", "excluded.txt"))
