// Stand-in for the RedProtect plugin (not available here): the plugin registered as "RedProtect".
// Its region manager holds the regions; get() is this plugin while it is enabled
// and null otherwise.
package br.net.fabiozumbi12.RedProtect.Bukkit;

import org.bukkit.plugin.java.JavaPlugin;

public class RedProtect extends JavaPlugin {
    private static RedProtect instance;

    private final RegionManager regionManager = new RegionManager();
    private final RedProtectAPI api = new RedProtectAPI(regionManager);

    public static RedProtect get() {
        return instance;
    }

    @Override
    public void onEnable() {
        instance = this;
    }

    @Override
    public void onDisable() {
        instance = null;
    }

    public RegionManager getRegionManager() {
        return regionManager;
    }

    public RedProtectAPI getAPI() {
        return api;
    }
}
