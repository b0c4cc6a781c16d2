/*
 * Loads a native library by its plain name. If that fails, it tries the name with each device ABI
 * appended, then one fixed ABI suffix, and throws only when that last try also fails.
 */
package com.aldelin.tqim.sdk.share.media.internal.lib;

import android.os.Build;

public class LibraryLoader {
    public static void loadLibrary(String libName) throws UnsatisfiedLinkError{

        try {
            System.loadLibrary(libName);
        } catch (UnsatisfiedLinkError linkError) {
            linkError.printStackTrace();

            boolean loadSucc = false;
            String[] supportedABIS = null;

            // SUPPORTED_ABIS exists from API 21, so older devices fall back to the single CPU_ABI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                supportedABIS = Build.SUPPORTED_ABIS;
            }

            if (supportedABIS == null) {
                supportedABIS = new String[] {Build.CPU_ABI};
            }

            for (String supportedABI : supportedABIS) {
                try {
                    // Example: libName "foo" on an arm64-v8a device tries "foo_arm64-v8a"; the
                    // first success stops the loop.
                    System.loadLibrary(libName + "_" + supportedABI);
                    loadSucc = true;
                } catch (UnsatisfiedLinkError linkError2) {
                    linkError2.printStackTrace();
                }

                if (loadSucc) {
                    break;
                }
            }

            if(!loadSucc) {
                try {
                    // This last try is made whatever the device ABI is. If it fails, the error is
                    // replaced by a new one that names only the library.
                    System.loadLibrary(libName + "_" + "armeabi-v7a");
                } catch (UnsatisfiedLinkError linkError3) {
                    throw new UnsatisfiedLinkError("Can not load "+libName+" library. \n");
                }
            }
        }
    }
}
