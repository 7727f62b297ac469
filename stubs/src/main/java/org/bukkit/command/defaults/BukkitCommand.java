// Stand-in for the Bukkit server API (the host program is not available here): a command that is
// not declared in a plugin.yml and is registered in the command map by code.
package org.bukkit.command.defaults;

import org.bukkit.command.Command;

public abstract class BukkitCommand extends Command {
    protected BukkitCommand(String name) {
        super(name);
    }
}
