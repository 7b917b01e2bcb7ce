package talvetec.com.newvideoproject;

import android.util.Log;

/**
 * The default uncaught exception handler the screens install. It logs the crash and hands it on
 * to the handler that was the default before. The screens install a new one each time they
 * start (the adapters on every row), so it hands on past earlier ones of its own kind, and a crash
 * is logged once.
 */
public class CustomizedExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CustomizedException";

    private final Thread.UncaughtExceptionHandler previous;

    public CustomizedExceptionHandler() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current instanceof CustomizedExceptionHandler) {
            current = ((CustomizedExceptionHandler) current).previous;
        }
        previous = current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(TAG, "Uncaught exception in thread " + thread.getName(), throwable);
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
