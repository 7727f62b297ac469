/*
 * Publishes QuickShop shops as BlueMap point markers. tryregister loads the module settings and
 * binds the QuickShop plugin instance as the API. start then draws the markers once and schedules
 * a repeating redraw on the server thread. Each redraw rebuilds the whole marker set, can push
 * each online player's shop count to the player tagger, and saves the marker API. tryregister must
 * run first, because updatemarkers reads both config and api.
 */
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
import org.bukkit.plugin.Plugin;
import org.maxgamer.quickshop.api.QuickShopAPI;
import org.maxgamer.quickshop.api.shop.Shop;
import org.maxgamer.quickshop.api.shop.ShopType;

public class MCGQuickShop {

	/**
	 * Null until the first update; updatemarkers uses this to decide whether an old set must be
	 * removed before a new one is created.
	 */
	private MarkerSet shopmarkers;
	private BMECore pl;
	private Logger log = Logger.getLogger("Plugin");
	private MCGModuleConfiguration config;
	private QuickShopAPI api;
	
	public MCGQuickShop(BMECore plu){
		this.pl = plu;
	}
	
	public boolean tryregister() throws Exception {

		this.config = new MCGModuleConfiguration(this.pl, "QuickShopRemake");

		if (Bukkit.getPluginManager().isPluginEnabled("QuickShop")) {
			try {

				Plugin quickshopPlugin = Bukkit.getPluginManager().getPlugin("QuickShop");
				if (quickshopPlugin != null && quickshopPlugin.isEnabled()) {
					// The QuickShop plugin instance is used directly as the API
					this.api = (QuickShopAPI) quickshopPlugin;
				}


				return true;
			} catch (NoClassDefFoundError e) {
				this.log.warning("[MCGBME] Cannot load QuickShopRemake is it enabled?");
				return false;
			}
		} else {
			this.log.warning("[MCGBME] Cannot load QuickShopRemake is it enabled?");
			return false;
		}


	}
		 
	public void claimtimer() {
		this.log.info("[MCGBME] QuickShopRemake manager loaded (updates every " + this.config.refreshinseconds() + ")");
			// Starts at once and then repeats every refreshtime ticks on the main thread, so runs
			// never overlap one another.
			Bukkit.getScheduler().scheduleSyncRepeatingTask(this.pl, new Runnable(){

		    @Override
		    public void run() {

		    	updatemarkers();
		    }
		}, 0L, this.config.refreshtime());
	}

	public void updatemarkers(){
		final MarkerAPI MAPI = this.pl.getmapi();
		final String s1 = this.config.getSet("shops");

		List<Shop> shoplist = api.getShopManager().getAllShops();
		// Removing the set by id before recreating it makes shops that were deleted since the last
		// run disappear.
		if(shopmarkers != null) {
			MAPI.removeMarkerSet(s1);
		}

		shopmarkers = MAPI.createMarkerSet(s1);

		if (this.pl.playerTaggerenabled) {
			for (Player pls : Bukkit.getOnlinePlayers()) {
				List<Shop> pshoplist = api.getShopManager().getPlayerAllShops(pls.getUniqueId());
				List<String> totag = new ArrayList<>();

				if (this.config.getsetting("PTShopcount")) {
					totag.add("Shops#" + pshoplist.size());
				}

				// The tag list is sent even when it is empty, for example when PTShopcount is off.
				this.pl.PM.setdata(pls, totag, "Quickshop");
			}
		}

		for (Shop sh : shoplist){
			Location loc = sh.getLocation();
			if (this.config.checkworld(loc.getWorld().getName())) {
				// Each map configured for the shop's world gets its own marker.
				for (String map : this.config.getMaps(loc.getWorld().getName())) {
					ItemStack itemforsale = sh.getItem();
					UUID owner = sh.getOwner();
					Double price = sh.getPrice();
					ShopType stype = sh.getShopType();

					int x = loc.getBlockX();
					int y = loc.getBlockY();
					int z = loc.getBlockZ();

					BlueMapMap bmw = this.pl.getmap(map);
					// For example, a shop at 10, 64, -5 in world "world" on map "flat" gets the id
					// Shop_10-64--5-flat-world, so ids stay distinct across maps sharing one set.
					String name = "Shop_" + x + "-" + y + "-" + z + "-" + map + "-" + loc.getWorld().getName();
					POIMarker pm = this.shopmarkers.createPOIMarker(name, bmw, x, y, z);

					LinkedHashMap<String, String> makebaloondata = new LinkedHashMap<>();

					makebaloondata.put("data/Owner:", Bukkit.getOfflinePlayer(owner).getName());

					if (this.config.getsetting("showtype")) {
						makebaloondata.put("data/Shop Type:", stype.name());
					}
					if (this.config.getsetting("showforsale")) {
						makebaloondata.put("data/Item:", itemforsale.getType().name());
						makebaloondata.put("data/Price:", String.valueOf(price));
					}

					String lab = this.pl.makelocballoonlong(makebaloondata, "Shop");

					pm.setIcon(this.pl.getIcon("qshop"), 16, 32);
					pm.setLabel(lab);
				}
			}
		}
		// A failed save is only printed, so the repeating task keeps running.
		try {
			MAPI.save();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * Draws the markers once right away, because the timer's first run may come later.
	 */
	public void start() throws Exception{
		this.updatemarkers();
		this.claimtimer();
	}

	public void Disable(){
    }

}
