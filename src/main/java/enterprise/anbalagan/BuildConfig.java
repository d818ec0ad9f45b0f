package enterprise.anbalagan;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
