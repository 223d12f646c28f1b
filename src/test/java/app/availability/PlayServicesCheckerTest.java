/*
 * Checks the services availability checker against the shadow package manager in five cases:
 * installed and enabled, older than required, disabled, missing, and missing while an install
 * session is open. Each case asserts the number the checker returns for it.
 */
package app.availability;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayServicesCheckerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final PlayServicesChecker checker = PlayServicesChecker.getInstance();

    /**
     * Installs the services package at exactly PlayServicesUtil.VERSION_CODE, enabled or not, so
     * any request above that code finds an older install.
     */
    private void installServices(boolean enabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        info.setLongVersionCode(PlayServicesUtil.VERSION_CODE);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.enabled = enabled;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void reportsInstalledAndOlderServices() {
        installServices(true);
        assertEquals(0, checker.isAvailable(context));
        assertEquals(0, checker.resolveAvailability(context, PlayServicesUtil.VERSION_CODE));
        // Asking for one above the installed code gives 2 instead of 0.
        assertEquals(2, checker.resolveAvailability(context, PlayServicesUtil.VERSION_CODE + 1));
    }

    @Test
    public void reportsDisabledServices() {
        installServices(false);
        assertEquals(3, checker.isAvailable(context));
    }

    @Test
    public void reportsMissingServicesAsUpdatingWhileAnInstallIsOpen() throws Exception {
        // This test installs nothing, so the package is missing and the result is 1.
        assertEquals(1, checker.isAvailable(context));
        assertEquals(1, checker.resolveAvailability(context, PlayServicesUtil.VERSION_CODE));

        PackageInstaller.SessionParams params =
                new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName("com.google.android.gms");
        // An open install session for the package turns the missing result into 18.
        context.getPackageManager().getPackageInstaller().createSession(params);
        assertEquals(18, checker.resolveAvailability(context, PlayServicesUtil.VERSION_CODE));
    }
}
