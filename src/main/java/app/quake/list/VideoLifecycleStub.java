package app.quake.list;

/**
 * Adds no behaviour. It is registered on native ads whose media content reports video.
 */
public final class VideoLifecycleStub extends x5.v_2.a_2 {
}
