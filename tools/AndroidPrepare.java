/*
 * Works in a fixed order. main reads the main and test AAR lists that the build left in the target
 * directory and unpacks every AAR. It then builds and runs a single aapt package command, and
 * finally turns the app's generated R.java into R classes for the library packages. Each step
 * feeds the next: unpack fills the res folders and R.txt files that the aapt command and
 * writeLibraryR read, and writeLibraryR takes every value from the R.java that aapt wrote. Data
 * passes between steps only in two maps, one keyed by artifact name and one by manifest package,
 * and any failing step throws and stops the build.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven in generate-sources
 * (java tools/AndroidPrepare.java basedir framework-res.apk build-directory).
 * Maven never puts an AAR on a class path, so this unpacks each AAR's classes into target/classes
 * (test-only AARs into target/test-classes), links the app's resources with the libraries' through
 * Debian's aapt into R.java and a resource APK for Robolectric, and writes each library's R class
 * from its R.txt with the app R's values.
 */
public class AndroidPrepare {

    /**
     * The port that the app's string resources already name; only a fourth argument that differs
     * from it makes main add the serverAtPort folder.
     */
    private static final String DEFAULT_PORT = "18089";

    /** Libraries whose resources override the ones they build on: listed first to aapt. */
    private static final List<String> RES_FIRST = List.of("material", "appcompat", "appcompat-resources");

    /**
     * Needs at least three arguments; an optional fourth is a port.
     */
    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        String frameworkRes = args[1];
        Path target = Path.of(args[2]);
        List<Path> mainAars = readList(target.resolve("aars-main.txt"));
        List<Path> testAars = readList(target.resolve("aars-test.txt"));
        // readList returns a mutable list, which removeAll needs. An AAR named in both lists is
        // unpacked only into classes; removeAll compares whole Path values, so the same file
        // spelled two ways stays in both lists.
        testAars.removeAll(mainAars);

        Path classes = Files.createDirectories(target.resolve("classes"));
        Path testClasses = Files.createDirectories(target.resolve("test-classes"));
        Path aarDir = target.resolve("android/aar");
        Map<String, Path> resDirs = new LinkedHashMap<>();
        Map<String, Path> rTxts = new LinkedHashMap<>();
        for (Path aar : mainAars) {
            String name = artifactName(aar);
            Path out = aarDir.resolve(name);
            unpack(aar, classes, out);
            // A res folder whose subfolders hold no regular file is left out of the aapt command.
            if (Files.isDirectory(out.resolve("res")) && hasFiles(out.resolve("res"))) {
                resDirs.put(name, out.resolve("res"));
            }
            String pkg = manifestPackage(out.resolve("AndroidManifest.xml"));
            if (pkg != null && Files.exists(out.resolve("R.txt"))) {
                // When two AARs declare the same package, the first in the main list keeps its
                // R.txt and later ones are dropped.
                rTxts.putIfAbsent(pkg, out.resolve("R.txt"));
            }
        }
        // Test AARs give only classes; their unpacked res and R.txt are never passed to aapt or
        // writeLibraryR.
        for (Path aar : testAars) {
            unpack(aar, testClasses, aarDir.resolve(artifactName(aar)));
        }

        Path genDir = Files.createDirectories(target.resolve("generated-sources/android"));
        Path apk = target.resolve("android/resources.ap_");
        // -m puts R.java under package folders in the -J folder, and --auto-add-overlay lets a
        // later -S folder add resources that earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", frameworkRes, "-J", genDir.toString(), "-F", apk.toString()));
        // aapt gives priority to earlier -S folders, so the order of the adds below decides which
        // definition wins: the port folder, then the app's res, then libraries sorted by rank.
        if (args.length > 3 && !args[3].equals(DEFAULT_PORT)) {
            cmd.add("-S");
            cmd.add(serverAtPort(base, target, args[3]).toString());
        }
        cmd.add("-S");
        cmd.add(base.resolve("src/main/res").toString());
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A");
            cmd.add(base.resolve("src/main/assets").toString());
        }
        List<String> order = new ArrayList<>(resDirs.keySet());
        // List.sort is stable, so libraries of equal rank keep their unpack order; for example
        // "material-1.4.0" ranks 0 and goes before a "core-1.5.0" of rank 3.
        order.sort((a, b) -> Integer.compare(rank(a), rank(b)));
        for (String name : order) {
            cmd.add("-S");
            cmd.add(resDirs.get(name).toString());
        }
        // inheritIO sends aapt's output to the build log, and a nonzero exit stops the build
        // before any R file is read.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }

        // The app manifest must carry a package attribute, since both the R.java path and the skip
        // test below use it.
        String appPackage = manifestPackage(base.resolve("src/main/AndroidManifest.xml"));
        Path appR = genDir.resolve(appPackage.replace('.', '/')).resolve("R.java");
        Map<String, String> values = readAppR(Files.readString(appR));
        for (Map.Entry<String, Path> e : rTxts.entrySet()) {
            // Skipping the app's own package keeps the library pass from overwriting the app's
            // R.java.
            if (!e.getKey().equals(appPackage)) {
                writeLibraryR(genDir, e.getKey(), e.getValue(), values);
            }
        }
    }

    /**
     * For a build whose tests run the stand-in server on another port (several builds at once): the
     * app's strings that name the server, moved to that port, in a resource folder read before the app's.
     */
    private static Path serverAtPort(Path base, Path target, String port) throws IOException {
        String strings = Files.readString(base.resolve("src/main/res/values/strings.xml"));
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        Matcher m = Pattern.compile("<string name=\"[^\"]+\"[^>]*>[^<]*localhost:" + DEFAULT_PORT + "[^<]*</string>").matcher(strings);
        while (m.find()) {
            out.append("    ").append(m.group().replace("localhost:" + DEFAULT_PORT, "localhost:" + port)).append('\n');
        }
        Path dir = Files.createDirectories(target.resolve("android/server-port-res/values"));
        Files.writeString(dir.resolve("strings.xml"), out.append("</resources>\n").toString());
        // Returns the folder above values, which is the layout aapt expects after -S.
        return dir.getParent();
    }

    private static int rank(String name) {
        for (int i = 0; i < RES_FIRST.size(); i++) {
            // Matches the name prefix plus a hyphen, as in "material-1.4.0"; names matching no
            // entry rank last, after every RES_FIRST library.
            if (name.startsWith(RES_FIRST.get(i) + "-")) return i;
        }
        return RES_FIRST.size();
    }

    private static List<Path> readList(Path file) throws IOException {
        List<Path> list = new ArrayList<>();
        if (!Files.exists(file)) return list;
        // Entries are split on the platform path separator, and blank entries are skipped; a
        // missing file gives an empty list.
        for (String s : Files.readString(file).trim().split(java.io.File.pathSeparator)) {
            if (!s.isBlank()) list.add(Path.of(s.trim()));
        }
        return list;
    }

    private static String artifactName(Path aar) {
        String f = aar.getFileName().toString();
        // Strips the last four characters, so "appcompat-1.3.1.aar" becomes "appcompat-1.3.1"; the
        // name must end in ".aar".
        return f.substring(0, f.length() - ".aar".length());
    }

    private static boolean hasFiles(Path dir) throws IOException {
        // Files.walk searches the whole tree, and try-with-resources closes the directory stream.
        try (var s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    /** Copies the AAR's jars' classes into classesDir and its res/, R.txt and manifest into outDir. */
    private static void unpack(Path aar, Path classesDir, Path outDir) throws IOException {
        Files.createDirectories(outDir);
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                String n = entry.getName();
                if (entry.isDirectory()) continue;
                // Jars from every AAR land in one folder, and REPLACE_EXISTING lets a later AAR's
                // class overwrite an earlier one with the same path. Entries outside these
                // patterns are not extracted.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (InputStream in = zip.getInputStream(entry)) {
                        unpackJar(in, classesDir);
                    }
                } else if (n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml")) {
                    Path dest = outDir.resolve(n);
                    Files.createDirectories(dest.getParent());
                    try (InputStream in = zip.getInputStream(entry)) {
                        Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    private static void unpackJar(InputStream jar, Path classesDir) throws IOException {
        ZipInputStream in = new ZipInputStream(jar);
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            String n = e.getName();
            // META-INF entries and module descriptors from the many jars are left out of the
            // merged folder.
            if (e.isDirectory() || n.startsWith("META-INF/") || n.endsWith("module-info.class")) continue;
            Path dest = classesDir.resolve(n);
            Files.createDirectories(dest.getParent());
            // ZipInputStream ends reading at the end of the current entry, so each copy takes just
            // that entry's bytes.
            Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // Takes the first package="..." found anywhere in the text; a missing file or no match
        // gives null.
        Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /** Reads aapt's R.java into "type/name" keys with their Java initialiser text. */
    private static Map<String, String> readAppR(String r) {
        Map<String, String> values = new LinkedHashMap<>();
        Matcher classes = Pattern.compile("public static final class (\\w+) \\{").matcher(r);
        List<int[]> spans = new ArrayList<>();
        List<String> types = new ArrayList<>();
        while (classes.find()) {
            // Keeps the offset just after each class header. A class's fields are searched from
            // there up to the next header, so each field is filed under the class that encloses
            // it.
            spans.add(new int[]{classes.end()});
            types.add(classes.group(1));
        }
        Pattern field = Pattern.compile("public static final (int(?:\\[\\])?) (\\w+)\\s*=\\s*([^;]+);");
        for (int i = 0; i < types.size(); i++) {
            int end = i + 1 < spans.size() ? spans.get(i + 1)[0] : r.length();
            Matcher f = field.matcher(r.substring(spans.get(i)[0], end));
            while (f.find()) {
                // Stores the key and value as, for example, "string/app_name" and
                // "int=0x7f040000"; the initialiser runs to the first semicolon, so an int[] brace
                // list is kept whole.
                values.put(types.get(i) + "/" + f.group(2), f.group(1) + "=" + f.group(3).trim());
            }
        }
        return values;
    }

    private static void writeLibraryR(Path genDir, String pkg, Path rTxt, Map<String, String> values) throws IOException {
        Map<String, Set<String>> byType = new LinkedHashMap<>();
        for (String line : Files.readAllLines(rTxt, StandardCharsets.UTF_8)) {
            String[] parts = line.trim().split("\\s+");
            // R.txt lines have the form "int string app_name <value>": the type is the second
            // token and the name the third; shorter lines are skipped.
            if (parts.length < 3) continue;
            String key = parts[1] + "/" + parts[2];
            // Only resources that aapt put into the app R are declared. The LinkedHashSet drops
            // repeated names and keeps R.txt order.
            if (values.containsKey(key)) {
                byType.computeIfAbsent(parts[1], t -> new LinkedHashSet<>()).add(parts[2]);
            }
        }
        StringBuilder sb = new StringBuilder("package ").append(pkg).append(";\n\npublic final class R {\n");
        for (Map.Entry<String, Set<String>> t : byType.entrySet()) {
            sb.append("  public static final class ").append(t.getKey()).append(" {\n");
            for (String name : t.getValue()) {
                String v = values.get(t.getKey() + "/" + name);
                // The first '=' is the one readAppR inserted, because "int" and "int[]" hold none;
                // the value comes from the app R, so library and app fields carry the same IDs.
                int eq = v.indexOf('=');
                sb.append("    public static final ").append(v, 0, eq).append(' ').append(name)
                        .append(" = ").append(v.substring(eq + 1)).append(";\n");
            }
            sb.append("  }\n");
        }
        sb.append("}\n");
        Path out = genDir.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, sb.toString());
    }
}
