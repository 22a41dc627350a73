/*
 * Tests that the signature check queues a delayed main-looper task for an unexpected certificate
 * and none for a package without signatures. Each test installs a fake package record, runs the
 * check, then reads the looper's next scheduled time.
 */
package com.dalmelia.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignatureGuardTest {

    private long delayAfterCheck(Signature[] signatures) {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = context.getPackageName();
        info.signatures = signatures;
        // Registering under the app's own package name makes the package manager report these
        // signatures to the check.
        shadowOf(context.getPackageManager()).installPackage(info);
        SignatureGuard.checkSignature(context);
        long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
        // A zero time means nothing is queued; otherwise subtracting uptime gives the relative
        // delay, e.g. 103000 minus 100000 is 3000.
        return next == 0 ? 0 : next - SystemClock.uptimeMillis();
    }

    @Test
    public void foreignCertificatePostsExitIn2To6Seconds() {
        long delay = delayAfterCheck(new Signature[] {new Signature("0102")});
        // Both bounds are inclusive.
        assertTrue(delay >= 2000 && delay <= 6000);
    }

    @Test
    public void noSignaturesPostsNothing() {
        assertEquals(0, delayAfterCheck(null));
    }
}
