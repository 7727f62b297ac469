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

public class Player implements OfflinePlayer, CommandSender {
    private final String name;
    private final UUID uuid;
    private Location location;
    private boolean op;
    private boolean online;
    private Inventory openInventory;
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

    public void openInventory(Inventory inventory) {
        closeInventory();
        openInventory = inventory;
    }

    public void closeInventory() {
        Inventory closing = openInventory;
        openInventory = null;
        if (closing != null) Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this, closing));
    }

    /** The inventory the player looks at, or null. */
    public Inventory getOpenInventory() {
        return openInventory;
    }

    public class Spigot {
        public void sendMessage(BaseComponent... message) {
            components.add(message);
            messages.add(TextComponent.toLegacyText(message));
        }
    }
}
