package enterprise.anbalagan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import enterprise.anbalagan.model.ConfigModel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PutConfigTest extends DriveTest {
    private static final String SUCCESS = "Task -2 reported 1";
    /** A config saved by an earlier fetch, and the Launcher started on an empty Drive. */
    private Launcher start(String version) throws Exception {
        // An empty Drive, as the doc comment says, so the first upload has to create both files
        // and cannot update them.
        drive = Fixtures.drive(null, null);
        new ConfigModel().setWallpaper("V0FMTA==");
        save(version);
        Fixtures.bindService();
        return Robolectric.buildActivity(Launcher.class).setup().get();
    }

    private static void save(String version) throws Exception {
        File saved = new File(Environment.getExternalStorageDirectory(), "Enterprise/json.txt");
        saved.getParentFile().mkdirs();
        // The sample config is rewritten with the given version; uploaded() reads that value back
        // from Drive to tell one upload from the next, e.g. "7" and then "8".
        String json = new JSONObject(Fixtures.read("stubs/sample/LauncherConfig.txt")).put("version", version).toString();
        Files.write(saved.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static long successes() {
        return reports(SUCCESS);
    }

    private static long reports(String report) {
        // Only exact message matches count, and the log keeps earlier lines within a test, so the
        // second upload is seen as successes() reaching 2.
        return ShadowLog.getLogsForTag("Launcher").stream().filter(l -> l.msg.equals(report)).count();
    }

    private String uploaded() throws Exception {
        return new JSONObject(drive.content("LauncherConfig.txt")).getString("version");
    }

    @Test
    public void uploadCreatesThenUpdatesTheTwoFiles() throws Exception {
        Fixtures.account(true);
        Launcher launcher = start("7");
        // Drains the work queued while the Launcher started, so only the click's upload is left to
        // wait for.
        Waits.drain();
        shadowOf(launcher).clickMenuItem(1);
        Waits.until(() -> successes() == 1);
        assertEquals(2, drive.fileCount());
        assertEquals("7", uploaded());
        assertEquals("V0FMTA==", drive.content("Wallpaper.txt"));

        save("8");
        new ConfigModel().setWallpaper("TkVX");
        shadowOf(launcher).clickMenuItem(1);
        Waits.until(() -> successes() == 2);
        // Still two files after the second round, so the upload updated the existing files and did
        // not add new ones.
        assertEquals(2, drive.fileCount());
        assertEquals("8", uploaded());
        assertEquals("TkVX", drive.content("Wallpaper.txt"));
    }

    @Test
    public void uploadThatDriveRefusesIsAnError() throws Exception {
        Fixtures.account(true);
        Launcher launcher = start("7");
        Waits.drain();
        drive.stop();
        shadowOf(launcher).clickMenuItem(1);
        // Stops waiting at whichever report comes first, then asserts it was not the success one.
        Waits.until(() -> successes() + reports("Task -2 reported 2") == 1);
        assertEquals(0, successes());
    }

    @Test
    public void withoutAccountTheUploadAsksForOneThenRunsAgain() throws Exception {
        Fixtures.account(false);
        Launcher launcher = start("7");
        ShadowActivity shadow = shadowOf(launcher);
        // With no account the Launcher starts an activity for result at startup; taking it off the
        // queue lets the next peek see only the one the click causes.
        Waits.until(() -> shadow.peekNextStartedActivityForResult() != null);
        shadow.getNextStartedActivityForResult();
        shadow.clickMenuItem(1);
        Waits.until(() -> shadow.peekNextStartedActivityForResult() != null);
        assertEquals(0, drive.fileCount());

        // Answering with an account name makes the upload run again with no second click.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, Fixtures.ACCOUNT));
        Waits.until(() -> successes() == 1);
        assertEquals("7", uploaded());
    }
}
