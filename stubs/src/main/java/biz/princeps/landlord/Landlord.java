// Stand-in for the LandLord plugin (not available here): the plugin, holding the lands through its
// region manager. Register it on the server under the name "Landlord".
package biz.princeps.landlord;

import org.bukkit.plugin.java.JavaPlugin;

import biz.princeps.landlord.api.ILandLord;
import biz.princeps.landlord.api.WGManager;

public class Landlord extends JavaPlugin implements ILandLord {
    private final WGManager wgManager = new WGManager();

    public WGManager getWGManager() {
        return wgManager;
    }
}
