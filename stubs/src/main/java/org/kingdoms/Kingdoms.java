// Stand-in for the KingdomsX plugin (not available here): the plugin, holding the kingdoms data.
// Register it on the server under the name "Kingdoms".
package org.kingdoms;

import org.bukkit.plugin.java.JavaPlugin;
import org.kingdoms.data.DataHandler;

public class Kingdoms extends JavaPlugin {
    private final DataHandler dataHandler = new DataHandler();

    public DataHandler getDataHandler() {
        return dataHandler;
    }
}
