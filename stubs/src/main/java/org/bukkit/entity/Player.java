// Stand-in for the Bukkit server API (the host program is not available here): a player, with the
// messages it was sent kept for whoever watches it.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class Player implements HumanEntity, OfflinePlayer, CommandSender {
    private final String name;
    private final UUID uuid;
    private Location location;
    private boolean op;
    private boolean online;
    /** The player's own inventory view, open whenever no other is. */
    private final InventoryView ownView = new Inventory(5, "Crafting").viewFor(this);
    private InventoryView openView = ownView;
    private final List<String> messages = new ArrayList<>();
    private final List<BaseComponent[]> components = new ArrayList<>();
    private final Spigot spigot = new Spigot();

    public Player(String name, UUID uuid, Location location) {
        this.name = name;
        this.uuid = uuid;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public void teleport(Location location) {
        this.location = location;
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** Operators hold every permission; other players none. */
    public boolean hasPermission(String permission) {
        return op;
    }

    public void sendMessage(String message) {
        messages.add(message);
        Bukkit.getLogger().fine("[to " + name + "] " + message);
    }

    /** What the player was sent, as plain text and in order. */
    public List<String> getMessages() {
        return messages;
    }

    /** The clickable messages the player was sent. */
    public List<BaseComponent[]> getComponents() {
        return components;
    }

    public Spigot spigot() {
        return spigot;
    }

    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        openView = inventory.viewFor(this);
        return openView;
    }

    public void closeInventory() {
        InventoryView closing = openView;
        openView = ownView;
        if (closing != ownView) Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(closing));
    }

    public InventoryView getOpenInventory() {
        return openView;
    }

    public class Spigot {
        public void sendMessage(BaseComponent... message) {
            components.add(message);
            messages.add(TextComponent.toLegacyText(message));
        }
    }
}
