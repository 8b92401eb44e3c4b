package app.quake.list;

/**
 * Adds no overrides, so every callback keeps the inherited behaviour.
 */
public final class VideoCallbackListener extends x5.v_2.a_2 {
}
