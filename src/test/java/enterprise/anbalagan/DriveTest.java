package enterprise.anbalagan;

import drive.DriveStandIn;

import org.junit.After;

/**
 * A test against the Drive stand-in: the tasks it started finish before the stand-in stops.
 */
abstract class DriveTest {
    DriveStandIn drive;

    @After
    public void stopDrive() throws InterruptedException {
        Waits.drain();
        drive.stop();
    }
}
