package enterprise.anbalagan;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import drive.DriveStandIn;
import enterprise.anbalagan.model.ConfigModel;
import enterprise.anbalagan.model.asynctask.ApiService;
import enterprise.anbalagan.model.asynctask.GetConfigAsyncTask;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The device and the host around the app: the Drive stand-in, the account, the service binding.
 */
final class Fixtures {
    static final String ACCOUNT = "owner@example.com";

    static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    /** Drive holding the config and wallpaper pair, with the app pointed at it. */
    static DriveStandIn drive(String config, String wallpaper) throws IOException {
        ConfigModel.wallpaperchanged = true;
        ConfigModel.wallpaperapplied = true;
        new ConfigModel().setWallpaper("");
        Launcher.mConfigModel = null;
        GetConfigAsyncTask.intent = null;
        DriveStandIn drive = new DriveStandIn();
        if (config != null) {
            drive.put("LauncherConfig.txt", config);
            drive.put("Wallpaper.txt", wallpaper);
        }
        prefs().edit().putString("DRIVE_URL", drive.rootUrl()).commit();
        return drive;
    }

    /** Puts the account on the device, and stores it as the app's choice when asked. */
    static void account(boolean stored) {
        shadowOf(AccountManager.get(context())).addAccount(new Account(ACCOUNT, "com.google"));
        if (stored) {
            prefs().edit().putString("ACCOUNT", ACCOUNT).commit();
        }
    }

    /** The host's part: Robolectric hands bindService ApiService's binder. */
    static ApiService.RemoteInterface bindService() {
        Application app = (Application) context();
        ApiService service = Robolectric.setupService(ApiService.class);
        ApiService.RemoteInterface binder = (ApiService.RemoteInterface) service.onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, ApiService.class), new ComponentName(app, ApiService.class), binder);
        return binder;
    }

    static android.content.SharedPreferences prefs() {
        return context().getSharedPreferences(Launcher.MYPREFS, Context.MODE_PRIVATE);
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
