/*
 * Read-only record, with getters only, of one shortcut. It holds the app name, package, class,
 * screen and x/y position as unparsed strings, and matches HotSeatModel field for field.
 */
package enterprise.anbalagan.model;

public class ShortcutModel{

    private String appName;
    private String packageName;
    private String className;
    private String screen;
    private String x;
    private String y;


    /**
     * Every getter then returns null.
     */
    public ShortcutModel() {
    }

    public ShortcutModel(String appName, String packageName, String className, String screen, String x, String y) {
        this.appName = appName;
        this.packageName = packageName;
        this.className = className;
        this.screen = screen;
        this.x = x;
        this.y = y;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    public String getScreen() {
        return screen;
    }

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }



}
