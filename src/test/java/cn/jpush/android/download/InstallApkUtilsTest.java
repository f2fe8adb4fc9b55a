/*
 * Checks three entry points of InstallApkUtils under Robolectric. The first hands an APK file to
 * an installer through a content URI, the second opens a download URL in a browser, and the third
 * computes an install-permission code. That code comes from the REQUEST_INSTALL_PACKAGES
 * permission or, when InAppManager.checkInstallGrant is set, from the package manager's install
 * grant. Each test inspects the Intent recorded by the shadow application instead of starting
 * anything. The static checkInstallGrant switch is shared by all tests, so it is reset after each
 * one.
 */
package cn.jpush.android.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import cn.jpush.android.inapp.InAppManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InstallApkUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetGrantSwitch() {
        // A static flag that one test turns on; resetting it keeps the outcome independent of test
        // order.
        InAppManager.checkInstallGrant = false;
    }

    @Test
    public void startInstallHandsTheApkToTheInstallerThroughTheFileProvider() throws Exception {
        File apk = new File(app.getFilesDir(), "update.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // Only two bytes are written; the test checks the intent built for the file, not the
            // package inside it.
            out.write(new byte[] {'P', 'K'});
        }
        assertTrue(InstallApkUtils.startInstall(app, apk.getPath()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The data is a content URI from the app's file provider, not a file path, and it carries
        // a read grant so the installer can open it.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.zendabex.android.errands.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // NEW_TASK is needed because the activity is started from an application context rather
        // than an activity.
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void installByWebOpensTheStockBrowserElseAnyViewer() {
        String url = "http://127.0.0.1/update.apk";
        InstallApkUtils.installByWeb(app, url, "update", "/data/update.apk");
        Intent any = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, any.getAction());
        assertEquals(Uri.parse(url), any.getData());
        // With no stock browser installed, the intent names no component, so any viewer may take
        // the URL.
        assertNull(any.getComponent());
        assertEquals("JPush", any.getStringExtra("infoProvider"));

        PackageInfo browser = new PackageInfo();
        browser.packageName = "com.android.browser";
        // Installing a package named com.android.browser in the shadow package manager makes
        // installByWeb target its BrowserActivity explicitly.
        shadowOf(app.getPackageManager()).installPackage(browser);
        InstallApkUtils.installByWeb(app, url, "update", "/data/update.apk");
        assertEquals(new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"),
                shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void installPermissionFollowsTheManifestPermissionOrTheUsersGrant() {
        // The codes below are pinned as returned. While checkInstallGrant is false, only the
        // manifest permission changes them.
        shadowOf(app).denyPermissions(Manifest.permission.REQUEST_INSTALL_PACKAGES);
        assertEquals(1281, InstallApkUtils.getInstallPermission(app));
        shadowOf(app).grantPermissions(Manifest.permission.REQUEST_INSTALL_PACKAGES);
        assertEquals(1280, InstallApkUtils.getInstallPermission(app));

        // With the switch on, the package manager's canRequestPackageInstalls answer decides the
        // code instead.
        InAppManager.checkInstallGrant = true;
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        assertEquals(1285, InstallApkUtils.getInstallPermission(app));
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals(1286, InstallApkUtils.getInstallPermission(app));
    }
}
