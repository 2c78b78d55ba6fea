/*
 * Turns downloaded AAR libraries into inputs for a plain JVM build and test run, and caches the
 * work between runs. `main` compares the sorted AAR file names with a stamp file. If they match,
 * it reloads the map of resource folders to packages from the stamp. Otherwise it rebuilds
 * `aar-res` by sending each AAR through `prepare`, which unpacks jars and rewrites resource XML.
 * `runAapt` runs last either way, and it only calls aapt when some input is newer than the
 * existing apk.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step (run by Maven with Java's single-file launcher): unpacks the AARs that
 * maven-dependency-plugin copied into target/aar, puts their classes on the class paths,
 * copies their res with the rewrites that Debian's aapt (API 29) needs, then runs aapt to make
 * R.java for the app and every library package and the resource apk that Robolectric reads.
 */
public class AarPrep {
    /**
     * Finds the first "-vN" qualifier in a resource folder name: "values-v31" gives 31,
     * "drawable-hdpi-v4" gives 4.
     */
    static final Pattern VERSIONED = Pattern.compile("-v(\\d+)");

    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]);
        Path resOut = target.resolve("aar-res");
        Path stamp = resOut.resolve(".stamp");
        // Both lists are sorted so the joined name string is stable between runs and can be
        // compared with the stamp.
        List<Path> mainAars = list(target.resolve("aar/main"));
        List<Path> testAars = list(target.resolve("aar/test"));
        String names = Stream.concat(mainAars.stream(), testAars.stream()).map(p -> p.getFileName().toString()).collect(Collectors.joining("\n"));
        TreeMap<String, String> libs = new TreeMap<>(); // res dir name -> package
        // The stamp holds the AAR names, one per line, then "dir=package" lines. Any added,
        // removed or renamed AAR misses the prefix and forces a full rebuild.
        if (Files.exists(stamp) && Files.readString(stamp).startsWith(names + "\n")) {
            // Skips the name lines: with a.aar and b.aar, the library lines start at index 2.
            for (String line : Files.readAllLines(stamp).subList(names.split("\n").length, Files.readAllLines(stamp).size())) {
                String[] kv = line.split("=", 2);
                libs.put(kv[0], kv[1]);
            }
        } else {
            deleteTree(resOut);
            // Rewrite tallies by index: 0 id, 1 lStar, 2 attrFormat, 3 fraction, 4 macro, 5
            // plusId.
            int[] counts = new int[6];
            for (Path aar : mainAars) prepare(aar, target.resolve("classes"), resOut, libs, counts);
            // A null resOut means test AARs only contribute classes, never resources or a package
            // entry.
            for (Path aar : testAars) prepare(aar, target.resolve("test-classes"), null, libs, counts);
            System.out.println("AarPrep: " + mainAars.size() + " main + " + testAars.size() + " test AARs; rewrites id=" + counts[0]
                    + " lStar=" + counts[1] + " attrFormat=" + counts[2] + " fraction=" + counts[3] + " macro=" + counts[4] + " plusId=" + counts[5]);
            StringBuilder sb = new StringBuilder(names + "\n");
            libs.forEach((k, v) -> sb.append(k).append('=').append(v).append('\n'));
            Files.createDirectories(resOut);
            // Writing the stamp also updates its mtime, which makes `runAapt` see the rebuild as
            // newer than the old apk.
            Files.writeString(stamp, sb.toString());
        }
        runAapt(target, resOut, libs);
    }

    static List<Path> list(Path dir) throws IOException {
        // A missing directory counts as having no AARs.
        if (!Files.isDirectory(dir)) return new ArrayList<>();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    /**
     * Copies jars into classes. For main AARs it also writes rewritten res under resOut/name and
     * records name to manifest package in libs.
     */
    static void prepare(Path aar, Path classes, Path resOut, Map<String, String> libs, int[] counts) throws IOException {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        boolean downgrade = name.startsWith("wechat-sdk-android");
        Map<String, byte[]> res = new TreeMap<>();
        String manifest = null, rtxt = "";
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    extractJar(zip.getInputStream(e), classes, downgrade);
                } else if (n.startsWith("res/")) {
                    res.put(n.substring(4), zip.getInputStream(e).readAllBytes());
                } else if (n.equals("AndroidManifest.xml")) {
                    manifest = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                } else if (n.equals("R.txt")) {
                    rtxt = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        }
        // A library without a manifest, a package attribute or a non-blank R.txt gets no res
        // folder and no libs entry. Its classes are still extracted.
        if (resOut == null || manifest == null || rtxt.isBlank()) return;
        Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
        if (!pm.find()) return;
        // macros of this library: name -> text
        Map<String, String> macros = new HashMap<>();
        Pattern macro = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
        for (Map.Entry<String, byte[]> e : res.entrySet()) {
            if (!e.getKey().startsWith("values")) continue;
            Matcher m = macro.matcher(new String(e.getValue(), StandardCharsets.UTF_8));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        Path dir = resOut.resolve(name);
        for (Map.Entry<String, byte[]> e : res.entrySet()) {
            String rel = e.getKey();
            String folder = rel.substring(0, rel.indexOf('/'));
            Matcher v = VERSIONED.matcher(folder);
            // Folders qualified above API 29 are dropped entirely; "layout-v21" is kept.
            if (v.find() && Integer.parseInt(v.group(1)) > 29) continue;
            byte[] data = e.getValue();
            if (rel.endsWith(".xml")) {
                String s = new String(data, StandardCharsets.UTF_8);
                String t = rewrite(s, folder.startsWith("values"), macros, counts);
                data = t.getBytes(StandardCharsets.UTF_8);
            }
            Path out = dir.resolve(rel);
            Files.createDirectories(out.getParent());
            Files.write(out, data);
        }
        libs.put(name, pm.group(1));
    }

    static String rewrite(String s, boolean values, Map<String, String> macros, int[] counts) {
        String t = s;
        if (values) {
            // Both `<id name="x"/>` and `<id name="x"></id>` become `<item type="id" name="x"/>`.
            t = count(t, "<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)", "<item type=\"id\" name=\"$1\"/>", counts, 0);
            t = count(t, "<attr\\s+name=\"android:lStar\"\\s*/>", "<attr name=\"android_lStar\" format=\"float\"/>", counts, 1);
            // Strips format from declarations of android: attributes while keeping the rest of the
            // tag. The tally counts only tags that actually changed.
            Matcher m = Pattern.compile("<attr\\b[^>]*name=\"android:[^\"]*\"[^>]*>").matcher(t);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                String tag = m.group();
                String fixed = tag.replaceAll("\\s+format=\"[^\"]*\"", "");
                if (!fixed.equals(tag)) counts[2]++;
                m.appendReplacement(sb, Matcher.quoteReplacement(fixed));
            }
            m.appendTail(sb);
            t = sb.toString();
            // Percentage dimens such as `<dimen name="w">50%</dimen>` become `<item name="w"
            // type="dimen">50%</item>`.
            t = count(t, "<dimen\\s+name=\"([^\"]+)\"\\s*>([-0-9.]+%)</dimen>", "<item name=\"$1\" type=\"dimen\">$2</item>", counts, 3);
            t = t.replaceAll("(?s)<macro\\s+name=\"[^\"]+\"\\s*>.*?</macro>", "");
        } else {
            t = count(t, "=\"@id/", "=\"@+id/", counts, 5);
        }
        // The tally rises once per file and macro, not per occurrence.
        for (Map.Entry<String, String> e : macros.entrySet()) {
            String ref = "@macro/" + e.getKey();
            if (t.contains(ref)) {
                counts[4]++;
                // The lookahead stops "@macro/foo" from matching inside "@macro/foo_bar" or
                // "@macro/foo.x".
                t = t.replaceAll(Pattern.quote(ref) + "(?![\\w.])", Matcher.quoteReplacement(e.getValue()));
            }
        }
        return t;
    }

    /**
     * Counts matches first, then replaces. `replaceAll` resets the matcher, so the counting loop
     * does not affect the replacement. With no match the input string is returned unchanged.
     */
    static String count(String s, String regex, String repl, int[] counts, int i) {
        Matcher m = Pattern.compile(regex).matcher(s);
        int n = 0;
        while (m.find()) n++;
        counts[i] += n;
        return n == 0 ? s : m.replaceAll(repl);
    }

    static void extractJar(InputStream in, Path classes, boolean downgrade) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(in)) {
            ZipEntry e;
            while ((e = zin.getNextEntry()) != null) {
                String n = e.getName();
                // module-info and most META-INF entries are skipped. Service files under
                // META-INF/services are kept so ServiceLoader lookups still work from the merged
                // directory.
                if (e.isDirectory() || n.endsWith("module-info.class")) continue;
                if (n.startsWith("META-INF/") && !n.startsWith("META-INF/services/")) continue;
                byte[] data = zin.readAllBytes();
                // class files v51 without StackMapTable fail the new verifier: mark them v50
                if (downgrade && n.endsWith(".class") && data.length > 8 && data[7] == 51) data[7] = 50;
                Path out = classes.resolve(n);
                Files.createDirectories(out.getParent());
                Files.write(out, data);
            }
        }
    }

    static void runAapt(Path target, Path resOut, Map<String, String> libs) throws Exception {
        // The project directory is taken to be the parent of the target directory, and the app's
        // manifest, res and assets are resolved from there.
        Path base = target.toAbsolutePath().getParent();
        Path gen = target.resolve("generated-sources/aapt");
        Path apk = target.resolve("resources.ap_");
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path res = base.resolve("src/main/res");
        Path assets = base.resolve("src/main/assets");
        long newest = Math.max(newest(res), Math.max(newest(assets), newest(manifest)));
        // The stamp's mtime stands for all prepared library resources. It changes only when the
        // stamp is rewritten.
        newest = Math.max(newest, Files.getLastModifiedTime(resOut.resolve(".stamp")).toMillis());
        // Skips aapt only when both outputs exist and the apk is strictly newer than every input.
        if (Files.exists(apk) && Files.exists(gen) && Files.getLastModifiedTime(apk).toMillis() > newest) return;
        deleteTree(gen);
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-J", gen.toString(), "-M", manifest.toString(), "-S", res.toString()));
        // The app's own res comes first, then library folders in sorted name order.
        // `--auto-add-overlay` lets the later folders add new resources.
        for (String lib : libs.keySet()) {
            if (Files.isDirectory(resOut.resolve(lib))) cmd.addAll(List.of("-S", resOut.resolve(lib).toString()));
        }
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        // The TreeSet removes duplicate packages and sorts them. aapt writes an R.java for each
        // package named here.
        cmd.addAll(List.of("--extra-packages", String.join(":", new TreeSet<>(libs.values())),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            // Removing the apk keeps a failed run from passing the up-to-date check on the next
            // build.
            Files.deleteIfExists(apk);
            throw new IllegalStateException("aapt failed");
        }
    }

    /**
     * Returns the latest mtime anywhere under a file or tree, or 0 when it is absent.
     */
    static long newest(Path p) throws IOException {
        if (!Files.exists(p)) return 0;
        try (Stream<Path> s = Files.walk(p)) {
            return s.mapToLong(f -> f.toFile().lastModified()).max().orElse(0);
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order visits children before their parents, so each directory is already
            // empty when it is deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
