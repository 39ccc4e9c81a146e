package permissions;

import java.util.List;

/**
 * Stand-in for a runtime-permission library that no registry serves: the callback of
 * {@link Permissions}. onGranted hears the granted permissions (all: nothing was denied),
 * onDenied the denied ones (never: the user said "don't ask again" to one of them).
 */
public interface PermissionCallback {
    void onGranted(List<String> grantedList, boolean all);

    void onDenied(List<String> rejectList, boolean never);
}
