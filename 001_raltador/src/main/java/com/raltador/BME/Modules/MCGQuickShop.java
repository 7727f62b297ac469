package com.raltador.BME.Modules;

import com.raltador.BME.BMECore;
import com.raltador.BME.Util.MCGModuleConfiguration;

import de.bluecolored.bluemap.api.BlueMapMap;
import de.bluecolored.bluemap.api.marker.MarkerAPI;
import de.bluecolored.bluemap.api.marker.MarkerSet;
import de.bluecolored.bluemap.api.marker.POIMarker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.maxgamer.quickshop.api.QuickShopAPI;
import org.maxgamer.quickshop.api.ShopAPI;
import org.maxgamer.quickshop.shop.Shop;
import org.maxgamer.quickshop.shop.ShopType;

public class MCGQuickShop {
    private MarkerSet shopmarkers;
    private BMECore pl;
    private Logger log = Logger.getLogger("Plugin");
    private MCGModuleConfiguration config;
    private ShopAPI api;
    public MCGQuickShop(BMECore plu) {
        pl = plu;
    }

    /**
     * config is created before the plugin check, so it exists even when this returns false. The
     * API is only touched once the plugin reports enabled.
     */
    public boolean tryregister() throws Exception {
        config = new MCGModuleConfiguration(pl, "QuickShopRemake");
        if(Bukkit.getPluginManager().isPluginEnabled("QuickShop")){
            try {
                api = QuickShopAPI.getShopAPI();
                return true;
            } catch (NoClassDefFoundError e) {
                log.warning("[MCGBME] Cannot load QuickShopRemake is it enabled?");
                return false;
            }
        } else {
            log.warning("[MCGBME] Cannot load QuickShopRemake is it enabled?");
        }
        return false;
    }

    public void claimtimer() {
        log.info("[MCGBME] QuickShopRemake manager loaded (updates every " + config.refreshinseconds() + ")");

        Bukkit.getScheduler()
                .scheduleSyncRepeatingTask(
                        pl,
                        new Runnable() {
                            public void run() {
                                updatemarkers();
                            }
                        },
                        0L,
                        config.refreshtime()
                );
    }

    /**
     * Shops are read before the old set is removed, then the set is rebuilt from scratch each run.
     */
    public void updatemarkers() {
        MarkerAPI  MAPI = pl.getmapi();
        String s1 = config.getSet("shops");
        List<Shop> shoplist = api.getAllShops();

        if(shopmarkers != null) {
            MAPI.removeMarkerSet(s1);
        }
        shopmarkers = MAPI.createMarkerSet(s1);

        // Every online player gets a tag list, even an empty one when PTShopcount is off, e.g.
        // "Shops#3".
        if((pl.playerTaggerenabled)) {
            for (Player pls : Bukkit.getOnlinePlayers()) {
                List<Shop> pshoplist = api.getShops(pls.getUniqueId());
                List<String> totag =  new ArrayList<String>();
                if(config.getsetting("PTShopcount")) {
                    totag.add("Shops#" + pshoplist.size());
                }
                pl.PM.setdata(pls, totag, "Quickshop");
            }
        }

        for(Shop sh:shoplist) {
            Location loc = sh.getLocation();
            if(config.checkworld(loc.getWorld().getName())) {
                for(String map: config.getMaps(loc.getWorld().getName())) {
                    ItemStack itemforsale = sh.getItem();
                    UUID owner = sh.getOwner();
                    Double price = sh.getPrice();
                    ShopType stype = sh.getShopType();
                    int x = loc.getBlockX();
                    int y = loc.getBlockY();
                    int z = loc.getBlockZ();
                    BlueMapMap bmw = pl.getmap(map);
                    // Map and world are part of the id, so a shop shown on several maps gets one
                    // marker per map, e.g. "Shop_10-64-20-world-world".
                    String name = "Shop_" + x + "-" + y + "-" + z + "-" + map + "-" + loc.getWorld().getName();
                    POIMarker  pm = shopmarkers.createPOIMarker(name, bmw, x, y, z);
                    LinkedHashMap makebaloondata = new LinkedHashMap();
                    makebaloondata.put("data/Owner:", Bukkit.getOfflinePlayer(owner).getName());
                    if(config.getsetting("showtype")) {
                        makebaloondata.put("data/Shop Type:", stype.name());
                    }
                    if(config.getsetting("showforsale")) {
                        makebaloondata.put("data/Item:", itemforsale.getType().name());
                        makebaloondata.put("data/Price:", String.valueOf(price));
                    }
                    String lab = pl.makelocballoonlong(makebaloondata, "Shop");
                    // 16,32 are the icon anchor in pixels.
                    pm.setIcon(pl.getIcon("qshop"), 16, 32);
                    pm.setLabel(lab);
                }
            }
        }
        try {
            MAPI.save();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first update runs at once while shopmarkers is still null, so nothing is removed. The
     * timer then repeats it every refreshtime() ticks.
     */
    public void start() throws Exception {
        updatemarkers();
        claimtimer();
    }

    /**
     * The shop marker set is left in place.
     */
    public void Disable() {
    }
}
