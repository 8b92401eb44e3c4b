package app.quake.list;

/**
 * Adds nothing of its own, so every callback keeps the base behavior.
 */
public final class EmptyNativeAdListener extends x5.v_2.a_2 {
}
