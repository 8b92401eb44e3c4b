/*
 * One shared instance passes each reported throwable to Firebase Crashlytics, which records it as
 * a non-fatal exception.
 */
package reporting;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Records the app's caught exceptions with the crash reporter.
 */
public final class ErrorReporter {
    /**
     * Created when the class loads; the private constructor keeps it the only one.
     */
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    private ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void report(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
