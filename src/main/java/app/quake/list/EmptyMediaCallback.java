package app.quake.list;

/**
 * Adds no overrides, so every callback keeps its inherited behaviour.
 */
public final class EmptyMediaCallback extends x5.v_2.a_2 {
}
