package util;

import java.util.ArrayList;
import java.util.List;

/**
 * The region chips of one location of catalog.LocationCatalog.
 */
public class RegionChoices {
    public final List<String> regions = new ArrayList<>();
}
