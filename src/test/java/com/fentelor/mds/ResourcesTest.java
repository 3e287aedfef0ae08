/*
 * Inflates every layout in R.layout under Robolectric, then reads the app's Java sources as text
 * to find the layouts each class uses and the view ids it looks up, and checks that each id is
 * there with a view class that fits. Lookups come from findViewById calls with their casts, from
 * @ViewInject fields, and from the BaseActivity helper methods a subclass calls. Layouts come from
 * R.layout references and numeric literals in the class, or from the HANDED table for classes that
 * work on views inflated elsewhere. Every problem goes into one set, and the set is checked once
 * at the end, so a single run reports them all.
 */
package com.fentelor.mds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Every layout inflates, and holds each view id the code looks up in it (findViewById, @ViewInject, the
 * BaseActivity title-bar helpers a subclass calls) with a type that fits the cast or field; the numeric
 * resource ids written in the code name resources of the type the code uses them as. The table of who
 * inflates what and looks up which id is read off src/main/java at test time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {
    /** Classes that look up views in layouts that others inflate and hand them: the id must be in each. */
    private static final String HANDED = "LeadPageChangeListener=leadthree,leadthree_en,lead_a90_three,lead_a90_three_en;"
            + "fragment.BrandListController=activity_choose_brand;fragment.BrandSidebarHelper=fragment_car";
    /**
     * In LAYOUT, group 1 takes the name after R.layout. but skips android.R.layout, and group 2
     * takes a bare literal matching that digit pattern, which is used as a layout id as written.
     * CAST runs on the text just before a findViewById and is anchored at its end, so it picks the
     * last (Type) cast leading up to the call, with a receiver chain allowed between them. INJECT
     * captures the id, then skips other annotations and modifiers to capture the declared field
     * type.
     */
    private static final Pattern LAYOUT = Pattern.compile("(?<!android\\.)R\\.layout\\.(\\w+)|\\b(2130903\\d{3})\\b"),
            FIND = Pattern.compile("findViewById\\(\\s*(?:com\\.fentelor\\.mds\\.)?R\\.id\\.(\\w+)\\s*\\)"),
            CAST = Pattern.compile("\\(\\s*([A-Z][\\w.]*)\\s*\\)\\s*\\(?\\s*[\\w.\\[\\]()\\s]*?\\.?\\s*$"),
            INJECT = Pattern.compile("@ViewInject\\(\\s*(?:value\\s*=\\s*)?(?:com\\.fentelor\\.mds\\.)?R\\.id\\.(\\w+)[^)]*\\)\\s*(?:@\\w+\\s*)*"
                    + "(?:(?:private|public|protected|static|final)\\s+)*([\\w.]+)\\s+\\w+\\s*[;=]");
    /**
     * The path is relative, so the test must run from the module root.
     */
    private static final Path SRC = Paths.get("src/main/java/com/fentelor/mds");

    /**
     * With code true, block and line comments are removed, so lookups in commented-out code are
     * not checked.
     */
    private static String read(Path p, boolean code) throws Exception {
        String s = new String(Files.readAllBytes(p), "UTF-8");
        return code ? s.replaceAll("(?s)/\\*.*?\\*/|//[^\\n]*", "") : s;
    }

    /**
     * Files.walk keeps directory handles open, so the stream is closed by try-with-resources.
     */
    private static List<Path> sources() throws Exception {
        try (java.util.stream.Stream<Path> w = Files.walk(SRC)) {
            return w.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList());
        }
    }

    /** (id name, cast or field type) of each view the code looks up. */
    private static List<String[]> looks(String s) {
        List<String[]> out = new ArrayList<>();
        // With no cast in the 200 characters before the call, the lookup counts as View, which
        // every view fits; for example "(TextView) v.findViewById(R.id.title)" gives {title,
        // TextView}.
        for (Matcher m = FIND.matcher(s); m.find(); ) {
            Matcher c = CAST.matcher(s.substring(Math.max(0, m.start() - 200), m.start()));
            out.add(new String[] {m.group(1), c.find() ? c.group(1) : "View"});
        }
        // "@ViewInject(R.id.list) private ListView list;" gives {list, ListView}.
        for (Matcher m = INJECT.matcher(s); m.find(); ) out.add(new String[] {m.group(1), m.group(2)});
        return out;
    }

    /**
     * Tries, in order, the class named in a matching import, the source's own package, then
     * android.widget, android.view and android.webkit, and finally the name as written, for
     * qualified names; null means none loaded, and the caller reports that as a mismatch.
     */
    private static Class<?> type(String n, String s, String pkg) {
        Matcher im = Pattern.compile("import ([\\w.]+\\." + n + ");").matcher(s);
        for (String c : new String[] {im.find() ? im.group(1) : n, pkg + "." + n, "android.widget." + n, "android.view." + n, "android.webkit." + n, n})
            try {
                return Class.forName(c);
            } catch (ClassNotFoundException e) {
            }
        return null;
    }

    @Test
    public void everyLayoutInflatesAndHoldsTheViewsTheCodeLooksUp() throws Exception {
        // Wrapping the application in a framework theme gives inflation a theme to resolve
        // attributes against.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), android.R.style.Theme_Light_NoTitleBar));
        Set<String> bad = new LinkedHashSet<>();
        Map<Integer, View> views = new HashMap<>();
        for (Field f : R.layout.class.getFields())
            try {
                // Each layout is inflated once and keyed by its int value. A failed layout is
                // recorded with its innermost cause and gets no entry, so lookups in it count as
                // misses.
                views.put(f.getInt(null), inflater.inflate(f.getInt(null), null));
            } catch (Throwable t) {
                while (t.getCause() != null) t = t.getCause();
                bad.add("layout " + f.getName() + " does not inflate: " + t);
            }
        Map<String, String> handed = new HashMap<>();
        // Form is Class=layout,layout;Class=layout, with keys being the class path under SRC in
        // dots.
        for (String e : HANDED.split(";")) handed.put(e.split("=")[0], e.split("=")[1]);
        String base = read(SRC.resolve("base/BaseActivity.java"), true);
        Map<String, List<String[]>> helpers = new HashMap<>();
        Matcher d = Pattern.compile("void (\\w+)\\(").matcher(base);
        // BaseActivity is cut at each "void name(" match; the text from one match to the next
        // counts as that method, and its lookups are stored under the method name.
        for (int at = d.find() ? d.start() : -1; at >= 0; ) {
            String name = d.group(1);
            int next = d.find() ? d.start() : -1;
            List<String[]> l = looks(base.substring(at, next < 0 ? base.length() : next));
            if (!l.isEmpty()) helpers.put(name, l);
            at = next;
        }
        // This floor stops the subclass checks from passing with nothing in them if the
        // declaration pattern stops matching.
        assertTrue(helpers.size() >= 8);
        int checked = 0;
        for (Path p : sources()) {
            // For example, fragment/BrandListController.java becomes fragment.BrandListController,
            // the form the HANDED keys use.
            String s = read(p, true), cls = SRC.relativize(p).toString().replace(".java", "").replace('/', '.');
            // BaseActivity's lookups are checked through the subclasses that call its helpers.
            if (cls.equals("base.BaseActivity")) continue;
            List<String[]> want = looks(s);
            // A subclass takes on a helper's lookups only if its text calls that helper by name.
            if (s.contains("extends BaseActivity"))
                for (Map.Entry<String, List<String[]>> h : helpers.entrySet())
                    if (Pattern.compile("\\b" + h.getKey() + "\\(").matcher(s).find()) want.addAll(h.getValue());
            Map<String, Integer> lays = new LinkedHashMap<>();
            // Keys are the matched text, so R.layout.x and a literal of the same value stay
            // separate entries.
            if (handed.containsKey(cls))
                for (String n : handed.get(cls).split(",")) lays.put(n, R.layout.class.getField(n).getInt(null));
            else
                for (Matcher m = LAYOUT.matcher(s); m.find(); )
                    lays.put(m.group(0), m.group(1) != null ? R.layout.class.getField(m.group(1)).getInt(null) : Integer.parseInt(m.group(2)));
            // A class is reported if it has lookups, or calls setContentView or inflate with an R
            // or digit argument, yet no layout was found for it.
            if (lays.isEmpty() && (!want.isEmpty() || Pattern.compile("(setContentView|inflate)\\(\\s*[R\\d]").matcher(s).find())) {
                bad.add(cls + ": no layout found for its lookups");
                continue;
            }
            // fragment.BrandListController gives com.fentelor.mds.fragment for type resolution.
            String pkg = ("com.fentelor.mds." + cls).replaceAll("\\.\\w+$", "");
            for (String[] w : want) {
                checked++;
                // If an id name is not in R.id, getField throws and fails the test at once instead
                // of adding to the report.
                int id = R.id.class.getField(w[0]).getInt(null), hits = 0;
                Class<?> t = type(w[1], s, pkg);
                for (Map.Entry<String, Integer> l : lays.entrySet()) {
                    View root = views.get(l.getValue()), v = root == null ? null : root.findViewById(id);
                    if (v == null) continue;
                    hits++;
                    // Every candidate layout that holds the id must hold a view of the wanted
                    // type.
                    if (t == null || !t.isInstance(v)) bad.add(cls + ": @id/" + w[0] + " in " + l.getKey() + " is " + v.getClass().getName() + ", code wants " + w[1]);
                }
                // For ordinary classes one layout holding the id is enough; a handed class needs
                // it in every listed layout, so finding it in 3 of 4 is reported.
                if (hits == 0 || handed.containsKey(cls) && hits < lays.size()) bad.add(cls + ": no @id/" + w[0] + " in " + lays.keySet());
            }
        }
        // This floor stops the test from passing with nothing checked if the scanning patterns
        // stop matching.
        assertTrue("lookups found: " + checked, checked > 400);
        // Comparing with the empty string puts every problem in the failure message.
        assertEquals("", String.join("\n", bad));
    }
}
