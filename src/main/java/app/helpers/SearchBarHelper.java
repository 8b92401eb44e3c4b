/*
 * Sets a SearchBar's handwriting bounds offsets, passing px as the left offset, py as the right
 * offset and zero for top and bottom.
 */
package app.helpers;

import com.google.android.material.search.SearchBar;

public final class SearchBarHelper {

    public static void setHandwritingOffsets(SearchBar sb, float px, float py) {
        sb.setHandwritingBoundsOffsets(px, 0f, py, 0f);
    }
}
