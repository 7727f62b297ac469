// Stand-in for the Civs plugin's API (the plugin is not available here): the item types, by name.
package org.redcastlemedia.multitallented.civs.items;

import java.util.LinkedHashMap;
import java.util.Map;

import org.redcastlemedia.multitallented.civs.Civs;

public class ItemManager {
    private final Map<String, CivItem> itemTypes = new LinkedHashMap<>();

    /** The enabled Civs plugin's item manager; throws NoClassDefFoundError when Civs is not enabled. */
    public static ItemManager getInstance() {
        return Civs.enabled("org/redcastlemedia/multitallented/civs/items/ItemManager").getItemManager();
    }

    public void addItemType(CivItem item) {
        itemTypes.put(item.getName(), item);
    }

    /** The type of that name, or null. */
    public CivItem getItemType(String name) {
        return itemTypes.get(name);
    }
}
