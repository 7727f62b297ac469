// Stand-in for the QuickShop plugin's API (the plugin is not available here): whether a shop sells
// to players or buys from them.
package org.maxgamer.quickshop.api.shop;

public enum ShopType {
    SELLING, BUYING
}
