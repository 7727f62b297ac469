// Stand-in for the QuickShop plugin's API (the plugin is not available here): the shops.
package org.maxgamer.quickshop.api.shop;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ShopManager {
    private final List<Shop> shops = new ArrayList<>();

    public void addShop(Shop shop) {
        shops.add(shop);
    }

    public void removeShop(Shop shop) {
        shops.remove(shop);
    }

    public List<Shop> getAllShops() {
        return new ArrayList<>(shops);
    }

    /** The shops that player owns. */
    public List<Shop> getPlayerAllShops(UUID owner) {
        return shops.stream().filter(s -> s.getOwner().equals(owner)).toList();
    }
}
