package app.quake.list;

/** Video lifecycle callbacks that do nothing. */
public final class EmptyVideoCallback extends x5.v_2.a_2 {
}
