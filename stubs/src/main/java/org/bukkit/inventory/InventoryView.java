// Stand-in for the Bukkit server API (the host program is not available here): what a player
// looks at, the opened (top) inventory with its title. An interface, as in Bukkit 1.21.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public interface InventoryView {
    Inventory getTopInventory();

    HumanEntity getPlayer();

    String getTitle();

    /** The item at a raw slot of the view; the stand-in has no bottom inventory, so null there. */
    ItemStack getItem(int slot);
}
