// Stand-in for the FactionsUUID plugin (not available here): the plugin registered as "Factions". It
// holds the factions and the claim board that Factions.getInstance() and Board.getInstance() answer
// while it is enabled.
package com.massivecraft.factions;

import org.bukkit.plugin.java.JavaPlugin;

public class FactionsPlugin extends JavaPlugin {
    private final Factions factions = new Factions();
    private final Board board = new Board();

    public Factions getFactions() {
        return factions;
    }

    public Board getBoard() {
        return board;
    }
}
