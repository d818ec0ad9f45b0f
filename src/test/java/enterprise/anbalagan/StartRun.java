package enterprise.anbalagan;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import drive.DriveStandIn;
import enterprise.anbalagan.model.ConfigModel;

import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start run (README): the Launcher against the Drive stand-in loaded with -Dconfig and
 * -Dwallpaper, the account chooser answered, and what the home screen shows printed and saved
 * as target/launcher.png. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    @Test
    public void start() throws Exception {
        // Each file falls back to the sample under stubs/sample when -Dconfig or -Dwallpaper is
        // not given.
        String config = Fixtures.read(System.getProperty("config", "stubs/sample/LauncherConfig.txt"));
        DriveStandIn drive = Fixtures.drive(config, Fixtures.read(System.getProperty("wallpaper", "stubs/sample/Wallpaper.txt")));
        // No chosen account, so the Launcher starts the activity for result that is answered
        // below.
        Fixtures.account(false);
        // The device has the widgets' apps installed, and the user lets the Launcher bind them.
        JSONArray widgets = new JSONObject(config).getJSONArray("widgets");
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(Fixtures.context());
        // One installed provider for each entry of the config's widgets array, named by its
        // packageName and className, so every configured widget has a provider to bind to.
        for (int i = 0; i < widgets.length(); i++) {
            AppWidgetProviderInfo info = new AppWidgetProviderInfo();
            info.provider = new ComponentName(widgets.getJSONObject(i).getString("packageName"),
                    widgets.getJSONObject(i).getString("className"));
            shadowOf(widgetManager).addInstalledProvider(info);
        }
        shadowOf(widgetManager).setAllowedToBindAppWidgets(true);
        Fixtures.bindService();

        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        ShadowActivity shadow = shadowOf(launcher);
        // The first activity started for result is the one taken as the chooser.
        Waits.until(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        System.out.println("Account chooser started (" + chooser.getComponent().getClassName() + "), answered with " + Fixtures.ACCOUNT);
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, Fixtures.ACCOUNT));
        // Drains the tasks the answer set off, then the main looper, so the workspace is filled
        // before it is read.
        Waits.drain();

        // Items are placed by pixel margins and sizes, so integer division by the cell size gives
        // grid values. For example, with size 120, a leftMargin of 240 is column 2 and a width of
        // 360 is a span of 3.
        int size = launcher.mCellSize;
        for (int s = 0; s < launcher.mWorkspace.getChildCount(); s++) {
            // Each workspace child is cast to a ViewGroup screen whose tag names it and whose
            // children are the items.
            ViewGroup screen = (ViewGroup) launcher.mWorkspace.getChildAt(s);
            for (int i = 0; i < screen.getChildCount(); i++) {
                View item = screen.getChildAt(i);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) item.getLayoutParams();
                String where = "screen " + screen.getTag() + " cell " + lp.leftMargin / size + "," + lp.topMargin / size;
                // Anything that is not a widget host view is cast to TextView and printed as a
                // shortcut.
                if (item instanceof AppWidgetHostView) {
                    System.out.println("Widget   " + where + " span " + lp.width / size + "x" + lp.height / size + ": "
                            + ((AppWidgetHostView) item).getAppWidgetInfo().provider.flattenToShortString());
                } else {
                    System.out.println("Shortcut " + where + ": " + ((TextView) item).getText());
                }
            }
        }
        // Hotseat items are given only a column, taken from leftMargin.
        for (int i = 0; i < launcher.mHotseat.getChildCount(); i++) {
            TextView item = (TextView) launcher.mHotseat.getChildAt(i);
            System.out.println("Hotseat  column " + ((FrameLayout.LayoutParams) item.getLayoutParams()).leftMargin / size + ": " + item.getText());
        }
        System.out.println("Search bar: " + (launcher.mSearchBar.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        // The bitmap the shadow WallpaperManager holds for the system wallpaper, or null when none
        // was set.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(launcher)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        System.out.println("Wallpaper set: " + (wallpaper != null ? wallpaper.getWidth() + "x" + wallpaper.getHeight() : "no")
                + " (wallpaperapplied " + ConfigModel.wallpaperapplied + ")");

        View root = launcher.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size. The view draws only itself, so the
        // wallpaper is painted first, stretched over the whole bitmap, to show beneath it.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        if (wallpaper != null) {
            canvas.drawBitmap(wallpaper, null, new Rect(0, 0, root.getWidth(), root.getHeight()), null);
        }
        root.draw(canvas);
        // The path is relative to the working directory, and FileOutputStream throws if target/
        // does not exist.
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: target/launcher.png (" + root.getWidth() + "x" + root.getHeight() + ")");

        // Boolean.getBoolean reads the system property "upload"; only the text "true", in any
        // case, enables this part.
        if (Boolean.getBoolean("upload")) {
            drive.stop();
            drive = new DriveStandIn();
            Fixtures.prefs().edit().putString("DRIVE_URL", drive.rootUrl()).commit();
            shadow.clickMenuItem(1);
            Waits.drain();
            System.out.println("Uploaded to an empty Drive: " + drive.fileCount() + " files");
            System.out.println("LauncherConfig.txt: " + drive.content("LauncherConfig.txt"));
            System.out.println("Wallpaper.txt: " + drive.content("Wallpaper.txt"));
        }
        drive.stop();
    }
}
