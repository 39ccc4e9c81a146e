package d.a.a.a;

/**
 * Stand-in for a text library that no registry serves: a(name) gives the text shown as a
 * poster's title, the name without surrounding blanks, and "" for none.
 */
public class d_2 {
    public static String a(String name) {
        return name == null ? "" : name.trim();
    }
}
