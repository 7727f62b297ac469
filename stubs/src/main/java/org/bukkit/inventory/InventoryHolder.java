// Stand-in for the Bukkit server API (the host program is not available here): the owner of an
// inventory, as Bukkit.createInventory takes it.
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
