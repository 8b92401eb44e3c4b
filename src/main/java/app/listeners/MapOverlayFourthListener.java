package app.listeners;

/** No-op map item listener (fourth variant). */
public final class MapOverlayFourthListener implements vh.c_2.a_2<vh.g_2> {
    /**
     * Taps on map items do nothing in this variant.
     */
    @Override public final void a(vh.g_2 item) {}
    @Override public final void b(vh.g_2 item) {}
}
