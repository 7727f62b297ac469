// Stand-in for the QuickShop plugin's API (the plugin is not available here): what the plugin offers.
package org.maxgamer.quickshop.api;

import org.maxgamer.quickshop.api.shop.ShopManager;

public interface QuickShopAPI {
    ShopManager getShopManager();
}
