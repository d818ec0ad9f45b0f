package enterprise.anbalagan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import enterprise.anbalagan.model.ConfigModel;
import enterprise.anbalagan.model.asynctask.GetConfigAsyncTask;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends DriveTest {
    private Launcher start(String config) throws Exception {
        drive = Fixtures.drive(config, Fixtures.read("stubs/sample/Wallpaper.txt"));
        Fixtures.bindService();
        return Robolectric.buildActivity(Launcher.class).setup().get();
    }

    private static Launcher shown(Launcher launcher) throws Exception {
        Waits.until(() -> launcher.mWorkspace.getChildCount() > 0);
        return launcher;
    }

    private static FrameLayout.LayoutParams cell(View view) {
        return (FrameLayout.LayoutParams) view.getLayoutParams();
    }

    @Test
    public void startShowsTheConfigOnTheHomeScreen() throws Exception {
        AppWidgetProviderInfo clock = new AppWidgetProviderInfo();
        clock.provider = new ComponentName("com.example.clock", "com.example.clock.ClockWidget");
        shadowOf(AppWidgetManager.getInstance(Fixtures.context())).addInstalledProvider(clock);
        shadowOf(AppWidgetManager.getInstance(Fixtures.context())).setAllowedToBindAppWidgets(true);
        Fixtures.account(true);
        Launcher launcher = shown(start(Fixtures.read("stubs/sample/LauncherConfig.txt")));
        int size = launcher.mCellSize;

        assertEquals(2, launcher.mWorkspace.getChildCount());
        ViewGroup first = (ViewGroup) launcher.mWorkspace.getChildAt(0);
        ViewGroup second = (ViewGroup) launcher.mWorkspace.getChildAt(1);
        assertEquals(Integer.valueOf(1), second.getTag());
        TextView mail = (TextView) first.getChildAt(0);
        assertEquals("Mail", mail.getText().toString());
        assertEquals(size, cell(mail).leftMargin);
        assertEquals(2 * size, cell(mail).topMargin);
        assertEquals("Maps", ((TextView) second.getChildAt(0)).getText().toString());
        AppWidgetHostView widget = (AppWidgetHostView) first.getChildAt(1);
        assertEquals(clock.provider, widget.getAppWidgetInfo().provider);
        assertEquals(2 * size, cell(widget).width);
        TextView phone = (TextView) launcher.mHotseat.getChildAt(0);
        assertEquals("Phone", phone.getText().toString());
        assertEquals(2 * size, cell(phone).leftMargin);
        assertEquals(View.VISIBLE, launcher.mSearchBar.getVisibility());
        assertTrue(ConfigModel.wallpaperapplied);
        assertNotNull(shadowOf(WallpaperManager.getInstance(launcher)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        mail.performClick();
        assertEquals(new ComponentName("com.example.mail", "com.example.mail.Inbox"),
                shadowOf(launcher).getNextStartedActivity().getComponent());

        Launcher again = Robolectric.buildActivity(Launcher.class).setup().get();
        assertEquals(2, again.mWorkspace.getChildCount());
    }

    @Test
    public void chosenAccountIsStoredAndTheTaskRunsAgain() throws Exception {
        Fixtures.account(false);
        Launcher launcher = start(Fixtures.read("stubs/sample/LauncherConfig.txt"));
        ShadowActivity shadow = shadowOf(launcher);
        Waits.until(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, Fixtures.ACCOUNT));
        assertEquals(Fixtures.ACCOUNT, Fixtures.prefs().getString("ACCOUNT", null));
        shown(launcher);
    }

    @Test
    public void authorizationIntentIsStarted() throws Exception {
        Fixtures.prefs().edit().putString("ACCOUNT", "stranger@example.com").commit();
        Launcher launcher = start(Fixtures.read("stubs/sample/LauncherConfig.txt"));
        Waits.until(() -> shadowOf(launcher).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(GetConfigAsyncTask.intent, started.intent);
        assertEquals(6, started.requestCode);
    }

    @Test
    public void searchBarHiddenAndUnboundWidgetLeftOut() throws Exception {
        Fixtures.account(true);
        String config = new JSONObject(Fixtures.read("stubs/sample/LauncherConfig.txt"))
                .put("googleSearch", "false").toString();
        Launcher launcher = shown(start(config));
        assertEquals(View.GONE, launcher.mSearchBar.getVisibility());
        // The clock widget's provider is not installed here: it is left out, Mail stays.
        assertEquals(1, ((ViewGroup) launcher.mWorkspace.getChildAt(0)).getChildCount());
    }
}
