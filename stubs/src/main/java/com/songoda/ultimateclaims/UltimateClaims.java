// Stand-in for the UltimateClaims plugin (not available here): the plugin, holding its claim
// manager. Register it on the server under the name "UltimateClaims".
package com.songoda.ultimateclaims;

import org.bukkit.plugin.java.JavaPlugin;

import com.songoda.ultimateclaims.claim.ClaimManager;

public class UltimateClaims extends JavaPlugin {
    private final ClaimManager claimManager = new ClaimManager();

    public ClaimManager getClaimManager() {
        return claimManager;
    }
}
