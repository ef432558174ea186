// Build step run by Maven (exec-maven-plugin) before compiling: Maven cannot use AARs itself, so this
// unpacks them, puts their classes on the class path, links the app's and the libraries' resources with
// Debian's aapt into target/resources.ap_ and R.java, and writes the file Robolectric finds them through.
// Usage: java tools/AndroidResources.java <project dir> <framework-res.apk>
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidResources {
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath(), target = base.resolve("target");
        List<String> resDirs = new ArrayList<>(), packages = new ArrayList<>();
        resDirs.add(base.resolve("src/main/res").toString());
        // Test-scope AARs are unpacked first, into test-classes only: with null lists their
        // resources and packages are never linked, and an AAR whose file name also sits in
        // target/aars is left for the main pass below.
        unpack(target.resolve("test-aars"), target.resolve("test-aar"), target.resolve("test-classes"), null, null,
                target.resolve("aars"));
        // Main AARs fill resDirs after the app's own src/main/res, which stays first; aapt takes
        // the first match from left to right across -S folders, so the app's resources override
        // same-named library ones.
        unpack(target.resolve("aars"), target.resolve("aar"), target.resolve("classes"), resDirs, packages, null);

        Path apk = target.resolve("resources.ap_"), r = target.resolve("generated-sources/r");
        Files.createDirectories(r);
        // --auto-add-overlay lets later -S folders add resources that the first one lacks, instead
        // of only overriding existing ones; -m writes R.java under package folders in the -J
        // directory.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString()));
        for (String dir : resDirs) { cmd.add("-S"); cmd.add(dir); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        // -I links against the given framework APK, and --extra-packages makes aapt write an R
        // class for each collected library package as well as the app's own.
        cmd.addAll(List.of("-I", args[1], "-J", r.toString(), "-F", apk.toString(),
                "--extra-packages", String.join(":", packages)));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A nonzero exit stops the build here, before the Robolectric config is written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Written under test-classes so the file is on the test class path; the assets path is
        // written even when that folder does not exist.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_merged_assets=" + assets + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=com.telvivel.bookread\n");
    }

    /** Unzips each AAR once (but those also in skip), unpacks its classes into classesDir and collects its res folder and package. */
    static void unpack(Path aars, Path into, Path classesDir, List<String> resDirs, List<String> packages, Path skip) throws IOException {
        // A missing folder adds nothing, so a project without test AARs still runs.
        if (!Files.isDirectory(aars)) return;
        List<Path> files;
        // Sorting by name keeps the order of resDirs and packages the same from run to run.
        try (Stream<Path> s = Files.list(aars)) { files = s.filter(f -> f.toString().endsWith(".aar")).sorted().toList(); }
        for (Path aar : files) {
            if (skip != null && Files.exists(skip.resolve(aar.getFileName()))) continue;
            // For example, target/aars/foo-1.0.aar unpacks into into/foo-1.0.
            Path dir = into.resolve(aar.getFileName().toString().replace(".aar", ""));
            // .done is created only after unzipping, class extraction and the id fix all finish,
            // so an interrupted AAR is redone; on later runs the work is skipped but its res
            // folder and package are still collected below.
            if (!Files.exists(dir.resolve(".done"))) {
                unzip(aar, dir);
                List<Path> jars = new ArrayList<>();
                if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
                if (Files.isDirectory(dir.resolve("libs"))) {
                    try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(f -> f.toString().endsWith(".jar")).forEach(jars::add); }
                }
                // All jars share one classes folder, so a file of the same name in a later jar
                // replaces the earlier one.
                for (Path jar : jars) unzip(jar, classesDir);
                fixIdTags(dir.resolve("res/values"));
                Files.createFile(dir.resolve(".done"));
            }
            if (resDirs == null) continue;
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) {
                // An empty res folder is not passed to aapt.
                try (Stream<Path> s = Files.list(res)) { if (s.findAny().isPresent()) resDirs.add(res.toString()); }
            }
            Path rTxt = dir.resolve("R.txt");
            // The package is taken only from AARs with a non-empty R.txt, read from the manifest's
            // package attribute, and each package is added once.
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
            }
        }
    }

    /** aapt v1 rejects <id name="x"/> in values files: write it as <item type="id" name="x"/>. */
    static void fixIdTags(Path values) throws IOException {
        if (!Files.isDirectory(values)) return;
        try (Stream<Path> s = Files.list(values)) {
            for (Path f : s.toList()) {
                // For example, <id name="foo" /> becomes <item type="id" name="foo"/>; only a
                // self-closing id tag with just a name attribute matches.
                String text = Files.readString(f), fixed = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                // A file is rewritten only when something changed.
                if (!fixed.equals(text)) Files.writeString(f, fixed);
            }
        }
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                // An entry whose normalized path falls outside dir, such as ../x, is skipped.
                if (!out.startsWith(dir)) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                // Zips need not list directory entries, so the parent is created for every file.
                Files.createDirectories(out.getParent());
                // Files.copy reads the stream only up to the end of the current entry, so the loop
                // can go on to the next one.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
