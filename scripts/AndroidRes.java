/*
 * Turns the AAR dependencies into inputs for a plain javac build and a Robolectric run. main
 * explodes each AAR and merges its jars into the class output folders. It copies the app's res
 * tree and each main-scope library's res tree into separate folders through copyRes, which calls
 * extractInline, and links them all in one aapt run. It then writes one R per library through
 * writeLibraryR. The steps must keep this order: the library R classes read R.txt, which exists
 * only once aapt has succeeded, and every path is resolved against base and target, which main
 * sets first.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The Android resource step of the Maven build (run with `java scripts/AndroidRes.java <basedir>`).
 * 1. explodes the AARs that maven-dependency-plugin copied to target/aar/{main,test};
 * 2. unzips their classes.jar and libs/*.jar into target/classes (or target/test-classes);
 * 3. copies the app's res/ and every AAR's res/ to target/android/res, with the fixes Debian's aapt (v1) needs;
 * 4. runs aapt over them: com.torlaria.tv.R (and app.common.R), R.txt and resources.ap_;
 * 5. writes each library's own R class, holding its symbols with the final ids of the link;
 * 6. writes Robolectric's test_config.properties.
 */
public class AndroidRes {
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args.length > 0 ? args[0] : ".").toAbsolutePath().normalize();
        target = base.resolve("target");
        Path exploded = target.resolve("aar/exploded");
        Map<String, Path> libs = new TreeMap<>();
        // Both scopes share aar/exploded, but only main-scope AARs go into libs, so test AARs add
        // classes and never resources or R classes.
        for (String scope : new String[] {"main", "test"}) {
            Path dir = target.resolve("aar").resolve(scope);
            if (!Files.isDirectory(dir)) continue;
            Path classes = target.resolve(scope.equals("main") ? "classes" : "test-classes");
            try (Stream<Path> s = Files.list(dir)) {
                // The AARs are handled in sorted name order, and unzip replaces files that already
                // exist, so when two jars hold the same entry the later one wins.
                for (Path aar : s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList())) {
                    String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                    Path out = exploded.resolve(name);
                    unzip(aar, out, null);
                    if (Files.exists(out.resolve("classes.jar"))) unzip(out.resolve("classes.jar"), classes, AndroidRes::keepClass);
                    Path jars = out.resolve("libs");
                    if (Files.isDirectory(jars)) {
                        try (Stream<Path> js = Files.list(jars)) {
                            for (Path j : js.filter(p -> p.toString().endsWith(".jar")).collect(Collectors.toList())) unzip(j, classes, AndroidRes::keepClass);
                        }
                    }
                    if (scope.equals("main")) libs.put(name, out);
                }
            }
        }

        Path resRoot = target.resolve("android/res");
        // The folder is cleared first so that resources copied, or inline files extracted, by an
        // earlier run are not linked again.
        deleteTree(resRoot);
        List<String> order = new ArrayList<>();
        Path appRes = base.resolve("src/main/res");
        if (Files.isDirectory(appRes)) {
            copyRes(appRes, resRoot.resolve("0-app"));
            order.add("0-app");
        }
        List<String> withRes = new ArrayList<>();
        for (Map.Entry<String, Path> e : libs.entrySet()) {
            Path r = e.getValue().resolve("res");
            if (Files.isDirectory(r) && hasFiles(r)) {
                copyRes(r, resRoot.resolve(e.getKey()));
                withRes.add(e.getKey());
            }
        }
        // order becomes the app first, then libraries whose names contain these fragments in
        // fragment order, then the rest in name order. For example, withRes [appcompat-1.x,
        // appcompat-resources-1.x, core-1.x, material-1.x] gives 0-app, material-1.x,
        // appcompat-1.x, appcompat-resources-1.x, core-1.x. The fragment appcompat-1 does not
        // match appcompat-resources-1.x, because it needs a 1 right after the hyphen.
        String[] first = {"material", "constraintlayout", "appcompat-1", "appcompat-resources"};
        for (String f : first)
            for (String n : withRes) if (n.contains(f) && !order.contains(n)) order.add(n);
        for (String n : withRes) if (!order.contains(n)) order.add(n);

        Path gen = target.resolve("generated-sources/android-r");
        Files.createDirectories(gen);
        Path android = target.resolve("android");
        // -m writes R.java into package folders under -J, and --extra-packages writes a second R
        // in app.common with the same ids. --auto-add-overlay lets resources found only in the
        // later -S folders be added, and -I links against the system's framework resources.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--extra-packages", "app.common",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk"));
        for (String n : order) { cmd.add("-S"); cmd.add(resRoot.resolve(n).toString()); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        cmd.addAll(List.of("-J", gen.toString(), "--output-text-symbols", android.toString(),
                "-F", android.resolve("resources.ap_").toString()));
        // The command is written before aapt runs, so it is on disk for the failure message
        // whenever aapt fails.
        Files.writeString(android.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: see target/android/aapt-command.txt");

        Map<String, String> finalIds = new HashMap<>();
        for (String line : Files.readAllLines(android.resolve("R.txt"))) {
            // R.txt lines read type, class, name and value, and the limit of 4 keeps a value with
            // spaces whole. For example, int[] styleable Foo { 0x7f010000, 0x7f010001 } gives the
            // key styleable/Foo and the value { 0x7f010000, 0x7f010001 }.
            String[] f = line.split(" ", 4);
            if (f.length == 4) finalIds.put(f[1] + "/" + f[2], f[3]);
        }
        // The app's package and app.common already got R classes from aapt, so a library that
        // declares either is skipped. add returns false for a package already written, so when
        // libraries share a package only the first in name order writes it.
        Set<String> done = new HashSet<>(List.of("com.torlaria.tv", "app.common"));
        for (Path lib : libs.values()) {
            Path rtxt = lib.resolve("R.txt");
            if (!Files.exists(rtxt) || Files.size(rtxt) == 0) continue;
            String pkg = manifestPackage(lib.resolve("AndroidManifest.xml"));
            if (pkg == null || !done.add(pkg)) continue;
            writeLibraryR(pkg, Files.readAllLines(rtxt), finalIds, gen);
        }

        // The file is written under test-classes so it sits on the test classpath at
        // com/android/tools/test_config.properties. It points at the source manifest and at the
        // resources.ap_ this run produced.
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + android.resolve("resources.ap_") + "\n"
                + "android_custom_package=com.torlaria.tv\n");
    }

    /**
     * Drops the jar manifest, module-info.class and any entry ending in .SF, .RSA or .DSA,
     * wherever it sits. The name is upper-cased with Locale.ROOT so lower-case names also match
     * and the default locale plays no part.
     */
    static boolean keepClass(String name) {
        String n = name.toUpperCase(Locale.ROOT);
        return !(n.equals("META-INF/MANIFEST.MF") || n.endsWith(".SF") || n.endsWith(".RSA") || n.endsWith(".DSA")
                || n.endsWith("MODULE-INFO.CLASS"));
    }

    interface Filter { boolean keep(String name); }

    static void unzip(Path zip, Path out, Filter filter) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || (filter != null && !filter.keep(e.getName()))) continue;
                Path dest = out.resolve(e.getName()).normalize();
                // normalize folds .. segments, so an entry named ../x resolves outside out and is
                // skipped here.
                if (!dest.startsWith(out)) continue;
                Files.createDirectories(dest.getParent());
                Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order puts each child before its parent, so every folder is already
            // empty when Files.delete reaches it.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }

    static final Pattern API_LEVEL = Pattern.compile("-v(\\d+)$");
    static final Pattern INLINE = Pattern.compile("<aapt:attr\\s+name=\"([^\"]+)\"\\s*>\\s*(.*?)\\s*</aapt:attr>", Pattern.DOTALL);

    /** Copies a res/ tree, fixing what aapt v1 cannot read. Folders for API levels above the framework's 29 are left out. */
    static void copyRes(Path from, Path to) throws IOException {
        try (Stream<Path> dirs = Files.list(from)) {
            for (Path dir : dirs.filter(Files::isDirectory).collect(Collectors.toList())) {
                String dname = dir.getFileName().toString();
                Matcher m = API_LEVEL.matcher(dname);
                // Folders such as values-v31 are dropped whole, while values-v29 and folders
                // without a -vN qualifier are kept.
                if (m.find() && Integer.parseInt(m.group(1)) > 29) continue;
                boolean values = dname.startsWith("values");
                try (Stream<Path> files = Files.list(dir)) {
                    for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                        Path dest = to.resolve(dname).resolve(f.getFileName().toString());
                        Files.createDirectories(dest.getParent());
                        if (!f.toString().endsWith(".xml")) { Files.copy(f, dest, StandardCopyOption.REPLACE_EXISTING); continue; }
                        String xml = Files.readString(f);
                        if (values) {
                            // In values files, <id name="x"/> becomes <item type="id" name="x"/>.
                            // Attrs named android:... lose their format attribute, whether it
                            // follows the name (first pattern) or comes before it (second).
                            xml = xml.replaceAll("<id\\s+name=", "<item type=\"id\" name=").replace("</id>", "</item>");
                            xml = xml.replaceAll("(<attr\\s+(?:format=\"[^\"]*\"\\s+)?name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                                     .replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1");
                        } else {
                            // In any other XML, a reference @id/x becomes @+id/x, so aapt creates
                            // the id even when no file it reads declares it.
                            xml = xml.replace("\"@id/", "\"@+id/");
                            xml = extractInline(xml, dname, f.getFileName().toString().replaceAll("\\.xml$", ""), to);
                        }
                        Files.writeString(dest, xml);
                    }
                }
            }
        }
    }

    /** Moves aapt2's inline resources (&lt;aapt:attr&gt;) into files of their own and points the parent's attribute at them. */
    static String extractInline(String xml, String dname, String name, Path to) throws IOException {
        int n = 0;
        // The matcher is rebuilt after each rewrite because xml has changed. Each pass removes the
        // first aapt:attr left, so the loop ends when none remains.
        for (Matcher m = INLINE.matcher(xml); m.find(); m = INLINE.matcher(xml)) {
            String attr = m.group(1);
            String type = attr.endsWith("animation") ? "animator" : "drawable";
            // The new file keeps the source folder's qualifiers. For example, icon.xml in
            // drawable-v24 with android:drawable gives drawable-v24/icon__inline_0.xml, while an
            // attribute ending in animation gives animator-v24 instead.
            String qual = dname.contains("-") ? dname.substring(dname.indexOf('-')) : "";
            String file = name + "__inline_" + (n++);
            // The extracted element no longer sits under the root that declared the android
            // prefix, so that declaration is added to its first tag.
            String body = m.group(2).replaceFirst("<([\\w:-]+)", "<$1 xmlns:android=\"http://schemas.android.com/apk/res/android\"");
            Path dest = to.resolve(type + qual).resolve(file + ".xml");
            Files.createDirectories(dest.getParent());
            Files.writeString(dest, "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + body + "\n");
            // tagEnd is the > that closes the parent's opening tag before the aapt:attr. The new
            // attribute is inserted in front of it, the text up to the match is kept, and the
            // aapt:attr is cut out. For example, <animated-vector ...><aapt:attr
            // name="android:drawable"><vector .../></aapt:attr> becomes <animated-vector ...
            // android:drawable="@drawable/icon__inline_0">.
            int tagEnd = xml.lastIndexOf('>', m.start() - 1);
            xml = xml.substring(0, tagEnd) + " " + attr + "=\"@" + type + "/" + file + "\"" + xml.substring(tagEnd, m.start())
                    + xml.substring(m.end());
        }
        return xml;
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /** A library's R: only its own symbols (from its R.txt), each with the id the app's link gave it; 0 when the link lacks it. */
    static void writeLibraryR(String pkg, List<String> symbols, Map<String, String> finalIds, Path gen) throws IOException {
        Map<String, StringBuilder> classes = new TreeMap<>();
        for (String line : symbols) {
            String[] f = line.split(" ", 4);
            if (f.length < 4) continue;
            String id = finalIds.get(f[1] + "/" + f[2]);
            boolean array = f[0].equals("int[]");
            // A symbol the app's link lacks gets 0, or an empty array for int[]. Because new int[]
            // is written before the value, both { } and a linked { 0x..., ... } form an array
            // expression.
            String value = id != null ? id : (array ? "{ }" : "0");
            StringBuilder sb = classes.computeIfAbsent(f[1], k -> new StringBuilder());
            sb.append("    public static ").append(array ? "int[] " : "int ").append(f[2]).append(" = ")
              .append(array ? "new int[] " : "").append(value).append(";\n");
        }
        StringBuilder out = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> c : classes.entrySet())
            out.append("  public static final class ").append(c.getKey()).append(" {\n").append(c.getValue()).append("  }\n");
        out.append("}\n");
        Path dest = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(dest.getParent());
        Files.writeString(dest, out.toString());
    }
}
