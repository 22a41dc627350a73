/*
 * Checks the first signing certificate of the installed package against one fixed hash and, on a
 * mismatch, schedules a process exit on the main thread.
 */
package com.dalmelia.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;

public class SignatureGuard {
    
    // Exits the process after a random delay of 2-6 seconds when the signing certificate's hash differs from the expected one.
    public static void checkSignature(Context context) {
        // Stays null if the package lookup throws, so the method then returns without acting.
        Signature[] signatures = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            signatures = info.signatures;
        } catch (Exception e) {
        }
        
        if(signatures == null || signatures[0] == null) return;
        
        String signatureStr = signatures[0].toCharsString();
        // String.hashCode of the certificate's character form is compared with the constant, and a
        // match returns without scheduling anything.
        if(signatureStr == null || signatureStr.hashCode() == Integer.valueOf("1064545897").intValue()) return;
        
        Handler handler = new Handler(Looper.getMainLooper());
        Random random = new Random();
        // nextInt(5) yields 0 to 4, so a draw of 3 gives 5 seconds, passed as 5000 ms below.
        int delay = 2 + random.nextInt(5);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
               System.exit(0);
            }
        }, delay * 1000);
    }
    
}
