// Stand-in for the QuickShop plugin (not available here): its main class, registered as "QuickShop";
// the plugin itself is the API and holds the shops.
package org.maxgamer.quickshop;

import org.bukkit.plugin.java.JavaPlugin;
import org.maxgamer.quickshop.api.QuickShopAPI;
import org.maxgamer.quickshop.api.shop.ShopManager;

public class QuickShop extends JavaPlugin implements QuickShopAPI {
    private final ShopManager shopManager = new ShopManager();

    @Override
    public ShopManager getShopManager() {
        return shopManager;
    }
}
