package c.c.a;

import java.util.List;

/**
 * Stand-in for a runtime-permission library that no registry serves: the callback of
 * {@link d_2}. a hears the granted permissions (all: nothing was denied), b the denied ones
 * (never: the user said "don't ask again" to one of them).
 */
public interface a {
    void a(List<String> grantedList, boolean all);

    void b(List<String> rejectList, boolean never);
}
