package android.app.wallpaper;

/**
 * Empty stand-in for the SDK 36 class that Robolectric 4.18.1's ShadowWallpaperManager names in a
 * signature: on SDK 35 the class is missing and WallpaperManager cannot load without it. Gradle
 * builds get it from the compile SDK's android.jar; here nothing else provides it.
 */
public class WallpaperDescription {
}
