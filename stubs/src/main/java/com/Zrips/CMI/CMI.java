// Stand-in for the CMI plugin (not available here): the plugin, registered as "CMI", holding its
// hologram, portal and jail managers. getInstance() throws NoClassDefFoundError while it is not
// enabled, as a server without CMI does.
package com.Zrips.CMI;

import org.bukkit.plugin.java.JavaPlugin;

import com.Zrips.CMI.Modules.Holograms.HologramManager;
import com.Zrips.CMI.Modules.Jail.JailManager;
import com.Zrips.CMI.Modules.Portals.PortalManager;

public class CMI extends JavaPlugin {
    private static CMI instance;
    private final HologramManager hologramManager = new HologramManager();
    private final PortalManager portalManager = new PortalManager();
    private final JailManager jailManager = new JailManager();

    public static CMI getInstance() {
        if (instance == null || !instance.isEnabled()) throw new NoClassDefFoundError("com/Zrips/CMI/CMI");
        return instance;
    }

    @Override
    public void onEnable() {
        instance = this;
    }

    @Override
    public void onDisable() {
        if (instance == this) instance = null;
    }

    public HologramManager getHologramManager() {
        return hologramManager;
    }

    public PortalManager getPortalManager() {
        return portalManager;
    }

    public JailManager getJailManager() {
        return jailManager;
    }
}
