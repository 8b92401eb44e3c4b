/*
 * Provides a logging facade with a lazily created process-wide default that writes to
 * android.util.Log, plus a helper that builds tags. AndroidLogger forwards a call only when its
 * level is at or below that method's threshold: 3 for debug, 4 for info, 5 for warn and 6 for both
 * error methods. getDefault creates the shared instance at level 3, so by default every method
 * logs.
 */
package app.work;

import android.util.Log;

public abstract class Logger {
    public static final Object lock = new Object();
    /**
     * Volatile, so a thread reading it outside the lock sees the fully built logger once it is
     * assigned.
     */
    public static volatile AndroidLogger instance;

    public static final class AndroidLogger extends Logger {
        public final int level;

        public AndroidLogger(int i) {
            this.level = i;
        }

        @Override
        public final void debug(String str, String str2) {
            if (this.level <= 3) {
                Log.d(str, str2);
            }
        }

        @Override
        public final void error(String str, String str2) {
            if (this.level <= 6) {
                Log.e(str, str2);
            }
        }

        @Override
        public final void errorWithCause(String str, String str2, Throwable error) {
            if (this.level <= 6) {
                Log.e(str, str2, error);
            }
        }

        @Override
        public final void info(String str, String str2) {
            if (this.level <= 4) {
                Log.i(str, str2);
            }
        }

        @Override
        public final void warn(String str, String str2) {
            if (this.level <= 5) {
                Log.w(str, str2);
            }
        }
    }

    public abstract void debug(String str, String str2);

    public abstract void error(String str, String str2);

    public abstract void errorWithCause(String str, String str2, Throwable error);

    public abstract void info(String str, String str2);

    public static Logger getDefault() {
        Object obj = lock;
        synchronized (obj) {
            // Checking and creating under the lock means concurrent first calls create only one
            // instance; the return reads the field after the lock is released.
            if (instance == null) {
                instance = new AndroidLogger(3);
            }
        }
        return instance;
    }

    public abstract void warn(String str, String str2);

    public static String tagFor(String str) {
        StringBuilder sb = new StringBuilder(23);
        sb.append("WM-");
        int length = str.length();
        // Keeps at most 20 characters of the name, so the tag has at most 23 characters including
        // the prefix. For example, a 25-character name keeps its first 20, and a 5-character name
        // is kept whole.
        if (length >= 20) {
            sb.append(str.substring(0, 20));
        } else {
            sb.append(str);
        }
        return sb.toString();
    }
}
