// Stand-in for the QuickShop plugin's API (the plugin is not available here): a shop at a location,
// with its owner, item, price and type.
package org.maxgamer.quickshop.api.shop;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Shop {
    private final Location location;
    private final UUID owner;
    private final ItemStack item;
    private final double price;
    private final ShopType shopType;

    public Shop(Location location, UUID owner, ItemStack item, double price, ShopType shopType) {
        this.location = location;
        this.owner = owner;
        this.item = item;
        this.price = price;
        this.shopType = shopType;
    }

    public Location getLocation() {
        return location;
    }

    public UUID getOwner() {
        return owner;
    }

    public ItemStack getItem() {
        return item;
    }

    public double getPrice() {
        return price;
    }

    public ShopType getShopType() {
        return shopType;
    }
}
