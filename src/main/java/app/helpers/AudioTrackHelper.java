/*
 * Sets the Context on an AudioTrack.Builder through one static call and changes no other builder
 * setting.
 */
package app.helpers;

import android.content.Context;
import android.media.AudioTrack;

public final class AudioTrackHelper {

    public static void applyContext(AudioTrack.Builder builder,
                                    Context context) {
        builder.setContext(context);
    }
}
