package androidx.fragment.app;

import android.os.Bundle;
import android.os.Message;

/**
 * The app's helper for handler messages: a message whose data bundle carries one string.
 */
public final class MessageBundles {
    private MessageBundles() {
    }

    public static void setStringData(String key, String value, Message message) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        message.setData(bundle);
    }
}
