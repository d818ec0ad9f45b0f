package enterprise.anbalagan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import enterprise.anbalagan.model.ConfigModel;
import enterprise.anbalagan.model.HotSeatModel;
import enterprise.anbalagan.model.ShortcutModel;
import enterprise.anbalagan.model.WidgetModel;
import enterprise.anbalagan.model.asynctask.ApiService;
import enterprise.anbalagan.model.asynctask.GetConfigAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetConfigTest extends DriveTest {
    private List<Integer> getConfig(boolean storedAccount, String config) throws Exception {
        drive = Fixtures.drive(config, Fixtures.read("stubs/sample/Wallpaper.txt"));
        Fixtures.account(storedAccount);
        return run();
    }

    private List<Integer> run() throws Exception {
        final List<Integer> codes = new ArrayList<Integer>();
        Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                codes.add(msg.what);
            }
        });
        Fixtures.bindService().updateList(ApiService.TASK_GET_CONFIG, messenger, false);
        Waits.until(() -> codes.contains(ApiService.NO_NETWORK) || codes.size() > 1);
        return codes;
    }

    private static String sample(String key, String value) throws Exception {
        return new JSONObject(Fixtures.read("stubs/sample/LauncherConfig.txt")).put(key, value).toString();
    }

    @Test
    public void newerConfigIsSavedParsedAndApplied() throws Exception {
        String config = Fixtures.read("stubs/sample/LauncherConfig.txt");
        assertEquals(Arrays.asList(ApiService.UPDATE_WAIT, ApiService.UPDATE_APPLY), getConfig(true, config));

        ConfigModel model = Launcher.mConfigModel;
        assertEquals("true", model.getGoogleSearch());
        assertEquals(2, model.getShortcuts().size());
        ShortcutModel maps = model.getShortcuts().get(1);
        assertEquals(Arrays.asList("Maps", "com.example.maps", "com.example.maps.Main", "1", "0", "0"), Arrays.asList(
                maps.getAppName(), maps.getPackageName(), maps.getClassName(), maps.getScreen(), maps.getX(), maps.getY()));
        HotSeatModel phone = model.getHotseats().get(0);
        assertEquals(Arrays.asList("Phone", "com.example.phone.Dialer", "2"),
                Arrays.asList(phone.getAppName(), phone.getClassName(), phone.getX()));
        WidgetModel clock = model.getWidgets().get(0);
        assertEquals(Arrays.asList("com.example.clock", "com.example.clock.ClockWidget", "0", "0", "0", "2", "1"),
                Arrays.asList(clock.getPackageName(), clock.getClassName(), clock.getScreen(), clock.getX(),
                        clock.getY(), clock.getSpanX(), clock.getSpanY()));

        File saved = new File(Environment.getExternalStorageDirectory(), "Enterprise/json.txt");
        assertEquals(new JSONObject(config).toString(), new JSONObject(Fixtures.read(saved.getPath())).toString());
        assertEquals(Fixtures.read("stubs/sample/Wallpaper.txt"), new ConfigModel().getWallpaper());

        assertEquals(Arrays.asList(ApiService.UPDATE_WAIT, ApiService.UPDATE_SUCCESS), run());
        drive.put("LauncherConfig.txt", sample("version", "6"));
        assertEquals(Arrays.asList(ApiService.UPDATE_WAIT, ApiService.UPDATE_APPLY), run());
    }

    @Test
    public void withoutAccountNothingReachesDrive() throws Exception {
        assertEquals(Arrays.asList(ApiService.UPDATE_WAIT, ApiService.REQUEST_ACCOUNT_PICKER),
                getConfig(false, Fixtures.read("stubs/sample/LauncherConfig.txt")));
        assertEquals(0, drive.requests());
    }

    @Test
    public void accountNotOnDeviceAsksForAuthorization() throws Exception {
        drive = Fixtures.drive(Fixtures.read("stubs/sample/LauncherConfig.txt"), "");
        Fixtures.prefs().edit().putString("ACCOUNT", "stranger@example.com").commit();
        assertEquals(Arrays.asList(ApiService.UPDATE_WAIT, ApiService.REQUEST_AUTHORIZATION), run());
        assertNotNull(GetConfigAsyncTask.intent);
    }

    @Test
    public void offlineGivesNoNetwork() throws Exception {
        drive = Fixtures.drive(null, null);
        ConnectivityManager cm = (ConnectivityManager) Fixtures.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(Arrays.asList(ApiService.NO_NETWORK), run());
    }

    @Test
    public void configThatDriveDoesNotGiveIsAnError() throws Exception {
        drive = Fixtures.drive(null, null);
        drive.put("LauncherConfig.txt", "", "application/vnd.google-apps.document");
        Fixtures.account(true);
        assertEquals(Arrays.asList(ApiService.UPDATE_WAIT, ApiService.UPDATE_ERROR), run());
        drive.stop();
        assertEquals(Arrays.asList(ApiService.UPDATE_WAIT, ApiService.UPDATE_ERROR), run());
    }

    @Test
    public void versionThatIsNotANumberIsAnError() throws Exception {
        assertEquals(Arrays.asList(ApiService.UPDATE_WAIT, ApiService.UPDATE_ERROR),
                getConfig(true, sample("version", "five")));
    }
}
