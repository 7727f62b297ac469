// Stand-in for the Bukkit server API (the host program is not available here): an inventory of
// rows of nine slots; its title is that of the views it opens in.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public class Inventory {
    private final String title;
    private final ItemStack[] items;

    public Inventory(int size, String title) {
        this.title = title;
        this.items = new ItemStack[size];
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    public void clear() {
        java.util.Arrays.fill(items, null);
    }

    /** Host side: the view of this inventory that a player who opens it gets. */
    public InventoryView viewFor(HumanEntity player) {
        Inventory top = this;
        return new InventoryView() {
            public Inventory getTopInventory() {
                return top;
            }

            public HumanEntity getPlayer() {
                return player;
            }

            public String getTitle() {
                return title;
            }

            public ItemStack getItem(int slot) {
                return slot >= 0 && slot < items.length ? items[slot] : null;
            }
        };
    }
}
