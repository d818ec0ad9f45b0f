/*
 * Read-only record, with getters only, of one hotseat app entry. It holds the display name,
 * package, class, screen and x/y position, all kept exactly as the strings given, with no parsing
 * or checks.
 */
package enterprise.anbalagan.model;

public class HotSeatModel {

    private String appName;
    private String packageName;
    private String className;
    private String screen;
    private String x;
    private String y;
    
    /**
     * Leaves every field null.
     */
    public HotSeatModel() {

    }

    public HotSeatModel(String appName, String packageName, String className, String screen, String x, String y) {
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
