/*
 * Holds this app's custom permission names as string constants. Each value is the package name,
 * then .permission., then the permission name.
 */
package enterprise.anbalagan;

public final class Manifest {
     public static final class permission {
        public static final String INSTALL_SHORTCUT="enterprise.anbalagan.permission.INSTALL_SHORTCUT";
        public static final String PRELOAD_WORKSPACE="enterprise.anbalagan.permission.PRELOAD_WORKSPACE";
        public static final String READ_SETTINGS="enterprise.anbalagan.permission.READ_SETTINGS";
        public static final String UNINSTALL_SHORTCUT="enterprise.anbalagan.permission.UNINSTALL_SHORTCUT";
        public static final String WRITE_SETTINGS="enterprise.anbalagan.permission.WRITE_SETTINGS";
    }
}
