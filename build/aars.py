#!/usr/bin/env python3
"""Puts the AARs' classes on the class path and makes R and the resources apk with Debian's aapt.

Maven leaves AARs off the class path: this unzips each AAR's classes.jar and libs/*.jar into
target/classes (test-only AARs into target/test-classes; those named in JETIFY are jetified first),
copies each AAR's res/ cleaned for aapt 1, then runs one `aapt package` over src/main/res and those,
which writes R.java for the app and every library package into target/generated-sources/r and the
resources apk that Robolectric loads.
Usage: aars.py TARGET_DIR FRAMEWORK_RES_APK PROJECT_DIR
"""
import os, re, shutil, subprocess, sys, zipfile

target, framework, root = sys.argv[1], sys.argv[2], sys.argv[3]
APP = "com.pelrofen.zdao"
# packages of the project's own libraries whose files read R without importing the app's
OWN_R = ["app.pdf", "app.permission", "com.belvoro.tinkerlib", "com.pelrofen.ninephotos",
         "com.pelrofen.zdao.base"]
# AARs built on the support library: jetified (support -> AndroidX) by build/Jetify.java before use
JETIFY = ["vlayout-"]


def listed(name):
    path = os.path.join(target, name)
    if not os.path.exists(path):
        return []
    return [p for p in open(path).read().strip().split(os.pathsep) if p.endswith(".aar")]


def jetified(aar):
    """The AAR as Jetifier maps it to AndroidX (jetifier-processor's jars are in target/jetifier)."""
    if not any(os.path.basename(aar).startswith(p) for p in JETIFY):
        return aar
    out = os.path.join(target, "aar-jetified", os.path.basename(aar))
    os.makedirs(os.path.dirname(out), exist_ok=True)
    jars = os.path.join(target, "jetifier")
    cp = os.pathsep.join(os.path.join(jars, j) for j in sorted(os.listdir(jars)) if j.endswith(".jar"))
    subprocess.run(["java", "-cp", cp, os.path.join(root, "build", "Jetify.java"), aar, out], check=True)
    return out


def unzip_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                jar = os.path.join(target, "aar-jars", os.path.basename(aar) + "-" + name.replace("/", "_"))
                os.makedirs(os.path.dirname(jar), exist_ok=True)
                with open(jar, "wb") as f:
                    f.write(z.read(name))
                with zipfile.ZipFile(jar) as j:
                    for member in j.namelist():
                        if not member.endswith("/") and not member.startswith("META-INF/") or member.endswith(".kotlin_module"):
                            j.extract(member, dest)


def clean_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', text)
    text = re.sub(r'<dimen name="([^"]+)">([-0-9.]+%)</dimen>',
                  r'<item type="dimen" name="\1" format="fraction">\2</item>', text)
    return text


def copy_res(aar, dest):
    macros = {}
    os.makedirs(dest, exist_ok=True)
    with zipfile.ZipFile(aar) as z:
        names = [n for n in z.namelist() if n.startswith("res/") and not n.endswith("/")]
        for name in names:
            folder = name.split("/")[1]
            m = re.search(r"-v(\d+)$", folder)
            if m and int(m.group(1)) >= 30:
                continue
            data = z.read(name)
            if name.endswith(".xml"):
                text = data.decode("utf-8")
                if folder.startswith("values"):
                    for k, v in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                        macros[k] = v
                    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
                    text = clean_values(text)
                else:
                    text = text.replace('"@id/', '"@+id/')
                data = text.encode("utf-8")
            out = os.path.join(dest, name)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, "wb") as f:
                f.write(data)
        package = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode("utf-8")).group(1)
        rtxt = z.read("R.txt").decode("utf-8") if "R.txt" in z.namelist() else ""
    if macros:
        for folder, _, files in os.walk(os.path.join(dest, "res")):
            for fn in files:
                p = os.path.join(folder, fn)
                if p.endswith(".xml"):
                    t = open(p, encoding="utf-8").read()
                    for k, v in macros.items():
                        t = t.replace("@macro/" + k, v)
                    open(p, "w", encoding="utf-8").write(t)
    return package, rtxt.strip() != ""


def main():
    main_aars, test_aars = listed("aars.txt"), listed("aars-test.txt")
    classes, test_classes = os.path.join(target, "classes"), os.path.join(target, "test-classes")
    stamp = os.path.join(target, "aars.stamp")
    key = "\n".join(main_aars + ["--"] + test_aars)
    fresh = not (os.path.exists(stamp) and open(stamp).read() == key)
    res_root = os.path.join(target, "aar-res")
    if fresh:
        shutil.rmtree(res_root, ignore_errors=True)
    packages, res_dirs = [], []
    for aar in main_aars:
        dest = os.path.join(res_root, os.path.basename(aar)[:-4])
        if fresh:
            aar = jetified(aar)
            unzip_classes(aar, classes)
            package, has_r = copy_res(aar, dest)
            open(os.path.join(dest, "package"), "w").write(package if has_r else "")
        package = open(os.path.join(dest, "package")).read()
        if package:
            packages.append(package)
        if os.path.isdir(os.path.join(dest, "res")):
            res_dirs.append(os.path.join(dest, "res"))
    if fresh:
        for aar in test_aars:
            if aar not in main_aars:
                unzip_classes(aar, test_classes)
        open(stamp, "w").write(key)

    gen = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(target, "resources.ap_")
    manifest = os.path.join(root, "src", "main", "AndroidManifest.xml")
    extra = sorted(set(p for p in packages + OWN_R if p != APP))
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", manifest,
           "-I", framework, "-S", os.path.join(root, "src", "main", "res")]
    for d in res_dirs:
        cmd += ["-S", d]
    assets = os.path.join(root, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["--extra-packages", ":".join(extra), "-J", gen, "-F", apk]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit(result.returncode)

    config = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (manifest, apk, APP))


main()
