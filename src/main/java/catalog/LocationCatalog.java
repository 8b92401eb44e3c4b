package catalog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.RegionChoices;

/**
 * The place chips of the world notification screens: the locations (continents), and for each the
 * regions (countries) offered once it is checked. The names go into the topic
 * WORLD_location_region_degree, so they hold no '_' or space.
 */
public class LocationCatalog {
    public final List<String> locations = new ArrayList<>();
    public final Map<String, RegionChoices> regionsByLocation = new HashMap<>();

    public LocationCatalog() {
        add("Asia", "Turkey", "Japan", "Indonesia", "India", "China", "Taiwan", "Philippines", "Iran", "Nepal");
        add("Europe", "Greece", "Italy", "Germany", "Romania", "Albania", "Croatia", "Iceland", "Portugal");
        add("North-America", "USA", "Alaska", "Canada", "Mexico", "Guatemala", "Caribbean");
        add("South-America", "Chile", "Peru", "Ecuador", "Colombia", "Argentina", "Bolivia");
        add("Oceania", "New-Zealand", "Australia", "Papua-New-Guinea", "Fiji", "Tonga", "Vanuatu");
        add("Africa", "Algeria", "Morocco", "Ethiopia", "Tanzania", "Congo");
    }

    private void add(String location, String... regions) {
        RegionChoices choices = new RegionChoices();
        choices.regions.addAll(Arrays.asList(regions));
        locations.add(location);
        regionsByLocation.put(location, choices);
    }
}
