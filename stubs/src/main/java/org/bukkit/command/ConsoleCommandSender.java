// Stand-in for the Bukkit server API (the host program is not available here): the console, which
// prints what it is sent to the server log.
package org.bukkit.command;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class ConsoleCommandSender implements CommandSender {
    public void sendMessage(String message) {
        Bukkit.getLogger().info(ChatColor.stripColor(message));
    }

    public String getName() {
        return "CONSOLE";
    }

    public boolean isOp() {
        return true;
    }

    public boolean hasPermission(String permission) {
        return true;
    }
}
