/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package arab.chatweb.online;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "arab.chatweb.online.permission.C2D_MESSAGE";
    }

}
