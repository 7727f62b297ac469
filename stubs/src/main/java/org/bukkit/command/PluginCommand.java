// Stand-in for the Bukkit server API (the host program is not available here): a command declared
// in a plugin.yml. It does not run while its plugin is disabled, and shows its usage when the
// executor returns false.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;

    public PluginCommand(String name, String usage, Plugin owner) {
        super(name);
        if (usage != null) usageMessage = usage;
        this.owner = owner;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (!owner.isEnabled()) {
            throw new CommandException("Cannot execute command '" + label + "' in plugin "
                    + owner.getName() + " - plugin is disabled.");
        }
        if (executor == null || executor.onCommand(sender, this, label, args)) return true;
        if (!usageMessage.isEmpty()) {
            for (String line : usageMessage.replace("<command>", label).split("\n")) sender.sendMessage(line);
        }
        return false;
    }
}
