/*
 * Adds a command that, for operator players, opens a one-row menu toggling five boolean report
 * settings kept in plugins/MCGSecurity/Settings.yml. The constructor loads the file into config
 * once. Each toggle flips a key in memory, then saveconfig writes the file and reloads it. The
 * click callback acts on the material of the clicked slot, and the slots it tests must match the
 * slots the buttons are added at.
 */
package com.raltador.security;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class MCGCommand extends BukkitCommand {

	private Plugin pl;
	/**
	 * In-memory copy of Settings.yml, read for the button lore and flipped by clicks.
	 */
	private FileConfiguration config;
	
	public MCGCommand(Plugin pl, String name) {
		super(name);
		this.pl = pl;
		super.description = "MCG Supportive commands";

		super.usageMessage = "/MCG";
		// With an empty alias list the command answers only to the name given.
		super.setAliases(new ArrayList<String>());

		// The path is relative to the server's working directory; a missing file loads as an empty
		// configuration, so every getBoolean below reads false.
		File f = new File("plugins/MCGSecurity/Settings.yml");
		config = YamlConfiguration.loadConfiguration(f);
	}

	private void saveconfig() {
		File f = new File("plugins/MCGSecurity/Settings.yml");
		try {
			config.save(f);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reloading makes config match the file; if the save throws, the reload reads the file
		// without the change, so the toggle is lost in memory too.
		config = YamlConfiguration.loadConfiguration(f);
	}

	@Override
	public boolean execute(CommandSender Sender, String label, String[] args) {
		// Console senders and non-operators get no menu and no message; execute returns false in
		// every case.
		if (Sender instanceof Player) {
			Player p = (Player) Sender;

			if (p.isOp()) {
				GuiBuilder selectamenu = new GuiBuilder(pl, "MCG Plugin Security", 1, new GuiBuilder.onClick() {

					@Override
					public boolean click(Player p, GuiBuilder selectamenu, GuiBuilder.Row row, int slot, ItemStack item)
							throws Exception {
						// The type comes from the row at slot, not from the item parameter.
						if (row.getRowItem(slot).getType().equals(Material.AIR)) {
							return true;
						} else if (row.getRowItem(slot).getType().equals(Material.WHITE_STAINED_GLASS_PANE)) {
							return true;
						} else {
							if (row.getRowItem(slot).getType().equals(Material.BARRIER)) {
								return false;
							} else {
								if (row.getRowItem(slot).getType().equals(Material.BLUE_WOOL)) {
									p.sendMessage("More info about MCG PS check http://plugins.example/ps");
									return false;
								} else if (row.getRowItem(slot).getType().equals(Material.LAPIS_BLOCK)) {
									// Slots 1 to 5 match the lapis buttons added below; lapis at
									// any other slot does nothing but still returns true.
									if (slot == 1) {
										// A missing key reads false, so the first click on it
										// writes true.
										if (config.getBoolean("ReportErrorsToMCG")) {
											config.set("ReportErrorsToMCG", false);
											saveconfig();
											p.sendMessage(ChatColor.RED + "Reporting to MCG disabled");
											p.sendMessage(ChatColor.RED + "Please reconsider turning it on for quicker bugfixes and live solutions");
										}else {
											config.set("ReportErrorsToMCG", true);
											saveconfig();
											p.sendMessage(ChatColor.GREEN + "Reporting to MCG Enabled you will now get solutions for errors in console.");
										}
									}else if (slot == 2) {
										if (config.getBoolean("SendLogs")) {
											config.set("SendLogs", false);
											saveconfig();
											p.sendMessage(ChatColor.RED + "We will no longer attach logs to the report");
											p.sendMessage(ChatColor.RED + "Please reconsider turning it on for quicker bugfixes and error handling");
										}else {
											config.set("SendLogs", true);
											saveconfig();
											p.sendMessage(ChatColor.GREEN + "Attaching logs enabled you will now get Faster solutions for errors that are reported");
										}
									}else if (slot == 3) {
										if (config.getBoolean("SendPluginList")) {
											config.set("SendPluginList", false);
											saveconfig();
											p.sendMessage(ChatColor.RED + "We will no longer attach the plugin list to the report");
											p.sendMessage(ChatColor.RED + "Please reconsider turning it on for quicker bugfixes and error handling");
										}else {
											config.set("SendPluginList", true);
											saveconfig();
											p.sendMessage(ChatColor.GREEN + "Attaching the plugins list enabled you will now get Faster solutions for errors that are reported");
										}
									}else if (slot == 4) {
										if (config.getBoolean("SendServerInfo")) {
											config.set("SendServerInfo", false);
											saveconfig();
											p.sendMessage(ChatColor.RED + "We will no longer attach the server info to the report");
											p.sendMessage(ChatColor.RED + "Please reconsider turning it on for quicker bugfixes and error handling");
										}else {
											config.set("SendServerInfo", true);
											saveconfig();
											p.sendMessage(ChatColor.GREEN + "Attaching the server info enabled you will now get Faster solutions for errors that are reported");
										}
									} else if (slot == 5) {
										if (config.getBoolean("checkforupdates")) {
											config.set("checkforupdates", false);
											saveconfig();
											p.sendMessage(ChatColor.RED + "We will no longer check for updates during startup");
										}else {
											config.set("checkforupdates", true);
											saveconfig();
											p.sendMessage(ChatColor.GREEN + "Update checking enabled!");
										}
									}
									
									
									return true;
								} else {
									return true;
								}
							}
						}
					}
				});

				selectamenu.addButton(selectamenu.getRow(0), 0, new ItemStack(Material.BARRIER), "Close Manager");
				
				// The lore is built once, when the menu is made, so it shows the values from
				// before any click in this menu.
				selectamenu.addButton(selectamenu.getRow(0), 1, new ItemStack(Material.LAPIS_BLOCK),
						"Toggle Error reporting", "Currently: "+config.getBoolean("ReportErrorsToMCG"));
				
				selectamenu.addButton(selectamenu.getRow(0), 2, new ItemStack(Material.LAPIS_BLOCK),
						"Toggle Log sending", "Currently: "+config.getBoolean("SendLogs"));
				
				selectamenu.addButton(selectamenu.getRow(0), 3, new ItemStack(Material.LAPIS_BLOCK),
						"Toggle Plugin List sending", "Currently: "+config.getBoolean("SendPluginList"));
				
				selectamenu.addButton(selectamenu.getRow(0), 4, new ItemStack(Material.LAPIS_BLOCK),
						"Toggle Server info sending", "Currently: "+config.getBoolean("SendServerInfo"));
				
				selectamenu.addButton(selectamenu.getRow(0), 5, new ItemStack(Material.LAPIS_BLOCK),
						"Toggle update checking", "Currently: "+config.getBoolean("checkforupdates"));
				
				
				
				// Filler panes at slots 6 and 7; the callback returns true for them without
				// acting.
				selectamenu.addButton(selectamenu.getRow(0), 6, new ItemStack(Material.WHITE_STAINED_GLASS_PANE), " ");
				selectamenu.addButton(selectamenu.getRow(0), 7, new ItemStack(Material.WHITE_STAINED_GLASS_PANE), " ");
				// Its click only sends a message and returns false, as the close button at slot 0
				// does.
				selectamenu.addButton(selectamenu.getRow(0), 8, new ItemStack(Material.BLUE_WOOL), "More info?");
				
				
				selectamenu.open(p);

			}
		}

		return false;
	}
}
