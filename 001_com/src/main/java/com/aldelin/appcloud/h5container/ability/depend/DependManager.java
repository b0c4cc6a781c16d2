/*
 * Reads feature switches from an app's generated BuildConfig class by reflection and hands out
 * ability providers only when a switch is on and the matching module is on the classpath. Call
 * init first: it loads the BuildConfig class for the given package into a shared field, and every
 * later check reads that field. Each use method needs two things to be true: a boolean field in
 * that class, looked up by name in useAbility, and a loadable BuildConfig class in the module's
 * package, checked by useSdk. The get methods run the same check and throw
 * AbilityNotFoundException when it fails, so callers get a provider singleton only for enabled
 * abilities. After loading, init also prepares the providers that are switched on.
 */
package com.aldelin.appcloud.h5container.ability.depend;

import android.content.Context;

import com.aldelin.appcloud.h5container.ability.depend.exception.AbilityNotFoundException;
import com.aldelin.appcloud.h5container.ability.depend.provider.AudioRecorderProvider;
import com.aldelin.appcloud.h5container.ability.depend.provider.FileReaderProvider;
import com.aldelin.appcloud.h5container.ability.depend.provider.FileTransferProvider;
import com.aldelin.appcloud.h5container.ability.depend.provider.NumberScanProvider;
import com.aldelin.appcloud.h5container.ability.depend.provider.QRScanProvider;
import com.aldelin.appcloud.h5container.ability.depend.provider.RecognitionProvider;
import com.aldelin.appcloud.h5container.ability.depend.provider.SmallVideoProvider;
import com.aldelin.appcloud.h5container.ability.depend.provider.TraceProvider;

import java.lang.reflect.Field;

public class DependManager {

    /**
     * Volatile so that the double-checked locking in getInstance never gives another thread a
     * reference to a half-built manager.
     */
    private static volatile DependManager instance = null;

    private DependManager() {
    }

    public static DependManager getInstance() {
        // The first null test skips the lock once the instance exists. The second test, inside the
        // lock, stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (DependManager.class) {
                if (instance == null) {
                    instance = new DependManager();
                }
            }
        }
        return instance;
    }


    /**
     * Holds null until init finds the class. While it is null, useAbility returns false, so every
     * use method is false and every get method throws.
     */
    private Class buildConfig;

    /**
     * 通过BuildConfig 获取config.gradle 注入的配置
     */
    public boolean init(String packageName, Context context) {
        buildConfig = DependManager.getBuildConfig(packageName);
        // A false result means the BuildConfig class was not found and no provider was set up.
        boolean hasInit = (buildConfig != null);
        if (hasInit) {
            initProvider(context);
        }

        return hasInit;
    }


    private void initProvider(Context context) {
        // One catch covers all four steps, so an exception in one step skips the steps after it.
        try {
            // Each provider is touched only after its own switch check passes, because its getter
            // would otherwise throw.
            if (getInstance().useNumberScan()) {
                getInstance().getNumberScanProvider().init(context);
            }
            // readerAutoInit is true only when the file reader is enabled and its own auto-init
            // flag is also true.
            if (getInstance().readerAutoInit()) {
                getInstance().getFileReaderProvider().init(context);
            }
            if (getInstance().useAudioRecorder()) {
                // The audio recorder gets no init call here. Its clearHistory call runs instead.
                getInstance().getAudioRecorderProvider().clearHistory(context);
            }
            if (getInstance().useFileTransfer()) {
                getInstance().getFileTransferProvider().init(context);
            }
        } catch (AbilityNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null instead of throwing when the class cannot be loaded. The stack trace is printed
     * first.
     */
    public static Class getBuildConfig(String packageName) {
        Class MyClass = null;
        try {
            MyClass = Class.forName(packageName + ".BuildConfig");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return MyClass;
    }

    /**
     * Any field may be named, and it is read as a static field. The result is true only when its
     * value equals Boolean.TRUE. A missing field gives false, not an exception.
     */
    public boolean useAbility(String abilityName) throws IllegalAccessException {
        boolean useAbility = false;
        if (buildConfig != null) {
            Field field = null;
            try {
                field = buildConfig.getDeclaredField(abilityName);
                // The argument to get is ignored for a static field. equals(true) boxes true, so a
                // non-Boolean value such as the string "true" gives false.
                useAbility = field.get(buildConfig).equals(true);
            } catch (NoSuchFieldException e) {
                useAbility = false;
                e.printStackTrace();
            }
        }
        return useAbility;
    }

    /**
     * Returns true or throws, and never returns false. Callers turn the ClassNotFoundException
     * into a false result. For example, if "com.aldelin.appcloud.reader.BuildConfig" cannot be
     * loaded, useFileReader returns false even when its switch is on.
     */
    public boolean useSdk(String packageName) throws ClassNotFoundException {
        Class.forName(packageName + ".BuildConfig");
        return true;
    }

    /**
     * Each use method below follows the same pattern: the switch in the app's BuildConfig must be
     * true, and the module's BuildConfig must load. Either exception is logged and leads to false.
     */
    public boolean useSmallVideo() {
        try {
            boolean useSdk = useAbility("useSmallVideo");
            if (useSdk) {
                return useSdk("com.aldelin.appcloud.shortvideo");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean useQRScan() {
        try {
            boolean useSdk = useAbility("useQRScan");
            if (useSdk) {
                return useSdk("com.aldelin.appcloud.sdk.qrcode");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean useNumberScan() {
        try {
            boolean useSdk = useAbility("useNumberScan");
            if (useSdk) {
                return useSdk("com.aldelin.appcloud.sdk.numberscan");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }


    public boolean useFileReader() {
        try {
            boolean useSdk = useAbility("useFileReader");
            if (useSdk) {
                return useSdk("com.aldelin.appcloud.reader");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean useRecognition() {
        try {
            // Writes progress to standard output without a newline.
            System.out.print("======begin useRecognition");
            boolean useSdk = useAbility("useRecognition");
            if (useSdk) {
                System.out.print("======use recognition sdk:" + useSdk("com.aldelin.appcloud.share.plugin.recognition"));
                return useSdk("com.aldelin.appcloud.share.plugin.recognition");
            }
        } catch (ClassNotFoundException e) {
            System.out.print(e.getMessage());
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean useAudioRecorder() {
        try {
            boolean useSdk = useAbility("useAudioRecorder");
            if (useSdk) {
                return useSdk("com.aldelin.appcloud.share.plugin.media");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean useFileTransfer() {
        try {
            boolean useSdk = useAbility("useFileTransfer");
            if (useSdk) {
                return useSdk("com.aldelin.appcloud.sdk.filetransfer");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean useTQTrace() {
        try {
            boolean useSdk = useAbility("useTQTrace");
            if (useSdk) {
                return useSdk("com.aldelin.appcloud.track");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Checks the module before reading the flag. If useFileReader is false, the readerAutoInit
     * field is never read. If the module is present but the field is missing, useAbility returns
     * false.
     */
    public boolean readerAutoInit() {
        try {
            boolean useFileReader = useFileReader();
            if (useFileReader)
                return useAbility("readerAutoInit");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * The check reruns its reflection lookup on every call, so the result always follows the
     * current buildConfig field. The other getters work the same way.
     */
    public QRScanProvider getQRScanProvider() throws AbilityNotFoundException {
        if (!useQRScan()) {
            throw new AbilityNotFoundException("AbilityNotFoundException:QRScan has no dependencies.Please set in config.gradle");
        }
        return QRScanProvider.getInstance();
    }

    public NumberScanProvider getNumberScanProvider() throws AbilityNotFoundException {
        if (!useNumberScan()) {
            throw new AbilityNotFoundException("AbilityNotFoundException:NumberScan has no dependencies.Please set in config.gradle");
        }
        return NumberScanProvider.getInstance();
    }

    public SmallVideoProvider getSmallVideoProvider() throws AbilityNotFoundException {
        if (!useSmallVideo()) {
            throw new AbilityNotFoundException("AbilityNotFoundException:SmallVideo has no dependencies.Please set in config.gradle");
        }
        return SmallVideoProvider.getInstance();
    }

    public FileReaderProvider getFileReaderProvider() throws AbilityNotFoundException {
        if (!useFileReader()) {
            throw new AbilityNotFoundException("AbilityNotFoundException:FileReader has no dependencies.Please set in config.gradle");
        }
        return FileReaderProvider.getInstance();
    }

    public RecognitionProvider getRecognitionProvider() throws AbilityNotFoundException {
        if (!useRecognition()) {
            throw new AbilityNotFoundException("AbilityNotFoundException:Recognition has no dependencies.Please set in config.gradle");
        }
        return RecognitionProvider.getInstance();
    }

    public AudioRecorderProvider getAudioRecorderProvider() throws AbilityNotFoundException {
        if (!useAudioRecorder()) {
            throw new AbilityNotFoundException("AbilityNotFoundException:AudioRecorder has no dependencies.Please set in config.gradle");
        }
        return AudioRecorderProvider.getInstance();
    }


    public FileTransferProvider getFileTransferProvider() throws AbilityNotFoundException {
        if (!useFileTransfer()) {
            throw new AbilityNotFoundException("AbilityNotFoundException:FileTransfer has no dependencies.Please set in config.gradle");
        }
        return FileTransferProvider.getInstance();
    }


    /**
     * Checks the useTQTrace switch and the track module, then returns the shared TraceProvider
     * instance.
     */
    public TraceProvider getTraceProvider() throws AbilityNotFoundException {
        if (!useTQTrace()) {
            throw new AbilityNotFoundException("AbilityNotFoundException:TQTrace has no dependencies.Please set in config.gradle");
        }
        return TraceProvider.getInstance();
    }

}
