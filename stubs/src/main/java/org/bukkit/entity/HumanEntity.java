// Stand-in for the Bukkit server API (the host program is not available here): a human entity,
// the type Player extends, with the inventory view it has open.
package org.bukkit.entity;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public interface HumanEntity {
    /** The view open now; the entity's own inventory (titled "Crafting") when no other is open. */
    InventoryView getOpenInventory();

    /** Opens the inventory, closing the one open before, and returns its view. */
    InventoryView openInventory(Inventory inventory);

    /** Closes the open view, back to the entity's own inventory. */
    void closeInventory();
}
