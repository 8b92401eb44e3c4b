/*
 * Adds nothing to its parent class beyond a public empty constructor.
 */
package app.quake.list;

import x5.v_2;

public final class VideoLifecycleCallback extends v_2.a_2 {
    public VideoLifecycleCallback() {
    }
}
