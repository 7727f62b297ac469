/*
 * Handles the /bme command for players holding mcgbme.admin: it reloads BlueMap, sets the
 * wipecache flag, places point and rectangle markers on every BlueMap map whitelisted for a world,
 * manages marker sets, and drives clickable chat menus that edit module settings and per-module
 * map lists. The constructor turns the availablemaps config list into a world-to-maps table that
 * the addmarker, pos1, pos2 and addarea branches consult. Area markers need two earlier calls,
 * pos1 and pos2, whose locations are kept per player name for as long as this executor exists.
 * Clickable menu entries run /bme again with more arguments, so each menu step re-enters
 * onCommand. Exceptions thrown inside the handler go to MCGErrorReporter, and the command then
 * returns false.
 */
package com.raltador.BME;

import com.raltador.BME.Util.MCGModuleConfiguration;
import com.raltador.BME.Util.ManageModuleGUI;
import com.raltador.security.MCGErrorReporter;

import de.bluecolored.bluemap.api.BlueMapMap;
import de.bluecolored.bluemap.api.marker.MarkerAPI;
import de.bluecolored.bluemap.api.marker.MarkerSet;
import de.bluecolored.bluemap.api.marker.POIMarker;
import de.bluecolored.bluemap.api.marker.Shape;
import de.bluecolored.bluemap.api.marker.ShapeMarker;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Content;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BMCCommand implements CommandExecutor {
	/**
	 * Plugin instance that supplies the config, the BlueMap MarkerAPI and maps, the balloon label
	 * builder and the wipecache flag.
	 */
	private BMECore pl;
	/**
	 * Selected corners for addarea, keyed by player name plus "/1" or "/2", so a player named
	 * Builder has the keys "Builder/1" and "Builder/2". A new pos1 or pos2 overwrites the entry.
	 * Nothing here removes entries, so they stay after addarea and can be reused.
	 */
	private HashMap<String, Location> positions = new HashMap<String, Location>();
	/**
	 * World name mapped to the BlueMap map ids allowed there, in config order. A world missing
	 * from this table counts as not whitelisted for addmarker, pos1, pos2 and addarea.
	 */
	private HashMap<String, List<String>> worldinfo; //Setdata for the command
	
	/**
	 * Builds worldinfo once. Later edits to availablemaps have no effect on this instance because
	 * the table is not rebuilt.
	 */
	public BMCCommand(BMECore plu) {
		pl = plu; //Assign pluginstance
		worldinfo = new HashMap<String, List<String>>();
		// Each entry is expected as world/mapid: "world/overworld" gives world "world" and map
		// "overworld", and text after a second slash is dropped. If the same pair is listed twice,
		// the map is added twice, and marker commands then run twice for it.
		for (String entry : pl.getConfig().getStringList("availablemaps")) { //get the allowed Maps as configured
			String[] spl = entry.split("/"); //Split to world and mapid in an array
			String world = spl[0]; //Assign world
			String map = spl[1]; //Assign map
			// The stored list is changed in place, so the put below only stores the same list
			// again.
			if (worldinfo.containsKey(world)) { //If the world already has maps, add this one to its list
				List<String> ml = worldinfo.get(world); //Get current worlddata
				ml.add(map); //add map to list
				worldinfo.put(world, ml); //put it in the hashmap
			} else {
				List<String> ml = new ArrayList<String>();
				ml.add(map);
				worldinfo.put(world, ml);
			}
		}
	}
	
	/**
	 * Returns true for every player subcommand that reaches a branch and for a console reload.
	 * Returns false after a permission refusal, any other console input, or a caught exception.
	 * args[0] picks the subcommand, ignoring case, and each branch checks its own argument count.
	 */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		try {
			if (sender instanceof Player) { //If player is Player
				Player p = (Player) sender; //Make Player
				// Every player subcommand, including the help list, needs this permission.
				if (p.hasPermission("mcgbme.admin")) {
					if (args.length > 0) { //If argument length
						if (args[0].equalsIgnoreCase("reload")) { //If reload parameter
							// Runs as the console sender, so the player's own permissions for the
							// bluemap command do not apply to the reload.
							Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "bluemap reload"); //Reload Bluemap
							p.sendMessage(ChatColor.BLUE + "[" + ChatColor.LIGHT_PURPLE + "MCGBME" + ChatColor.BLUE + "]" + ChatColor.DARK_AQUA + " Reload Called");
							return true;
						} else if (args[0].equalsIgnoreCase("testnull")) {
							// Reads the 46th argument. With fewer arguments the
							// ArrayIndexOutOfBoundsException reaches the outer catch and is handed
							// to MCGErrorReporter.
							p.sendMessage(args[45]);
							return true;
						} else if (args[0].equalsIgnoreCase("wipecache")) { 
							// The reload below deletes both module data files once the modules'
							// Disable has written them, so the modules rebuild their data from
							// scratch.
							pl.wipecache = true;
							p.sendMessage(ChatColor.BLUE + "[" + ChatColor.LIGHT_PURPLE + "MCGBME" + ChatColor.BLUE + "]" + ChatColor.DARK_AQUA + " Data Files removed. now reloading...");
							Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "bluemap reload"); //Reload bluemap
							p.sendMessage(ChatColor.BLUE + "[" + ChatColor.LIGHT_PURPLE + "MCGBME" + ChatColor.BLUE + "]" + ChatColor.DARK_AQUA + " Reload Done");
							return true;
						} else if (args[0].equalsIgnoreCase("addmarker")) {  //Command adds a marker to all maps on the players location
							// Expects exactly addmarker <label> <set>. Any other count prints the
							// usage line below.
							if (args.length == 3) { //If arguments is right ammount
								// The marker goes on the maps of the world the player is standing
								// in, not a world named in the arguments.
								String world = p.getWorld().getName();
								if (worldinfo.containsKey(world)) { //if world is whitelisted
									MarkerAPI MAPI = pl.getmapi(); //Get BlueMap API
									for (String map : worldinfo.get(world)) { //For Every map in worlds allowed maps
										if (map != null) { //If not empty
											// The set name and marker name are read inside the
											// loop but are the same for every map.
											String setname = args[2]; //Set set name from arguments
											String poiname = args[1]; //Set marker name from arguments
											BlueMapMap bmw = pl.getmap(map); //Get BlueMapMap
											// The balloon data map stays empty, so
											// makelocballoonlong builds the label from this empty
											// map and the marker name only.
											LinkedHashMap<String, String> makebaloondata = new LinkedHashMap<String, String>();
											// This runs once per whitelisted map, always with the
											// same set name; the marker id is args[1] and the map.
											MarkerSet ms = MAPI.createMarkerSet(setname); //Create Marker set 
											// The id joins label and map id, so label "spawn" on
											// map "overworld" gives "spawn_overworld". One label
											// therefore gives a separate marker on each map. The
											// position is the player's block coordinates.
											POIMarker pm = ms.createPOIMarker(poiname + "_" + map, bmw, p.getLocation().getBlockX(), p.getLocation().getBlockY(), p.getLocation().getBlockZ()); //Create Marker
											String lab = pl.makelocballoonlong(makebaloondata, args[1]); //Create balloon label
											pm.setLabel(lab); //Set balloon label
										} 
									}
									// Saved once, after all maps. A failed save is only printed as
									// a stack trace, and the "Marker Added!" message is still
									// sent.
									try {
										MAPI.save();
									} catch (IOException e) {
											
											e.printStackTrace();
									}
									p.sendMessage(ChatColor.BLUE + "[" + ChatColor.LIGHT_PURPLE + "MCGBME" + ChatColor.BLUE + "]" + ChatColor.DARK_AQUA + " Marker Added!");
								}  else {
									p.sendMessage(ChatColor.BLUE + "[" + ChatColor.LIGHT_PURPLE + "MCGBME" + ChatColor.BLUE + "]" + ChatColor.RED + " This world is not whitelisted in the config!");
								}
							} else {
								p.sendMessage(ChatColor.BLUE + "/BME addmarker" + ChatColor.DARK_AQUA + "[label] [set]" + ChatColor.AQUA + " << Makes a marker at your location");
							} 
							return true;
						} else if (args[0].equalsIgnoreCase("gui")) { //In Game Management
							// More than two arguments opens a settings submenu: gui
							// <setrefreshtimegui|Ylevel> <module> [value]. Any other second word
							// falls through to the return true after the submenus, and nothing is
							// sent.
							if (args.length > 2) {
								if (args[1].equalsIgnoreCase("setrefreshtimegui")) { //Manage refreshtime of module
									String module = args[2]; //get module
									if (args.length > 3) {
										String time = args[3];
										// A new ManageModuleGUI is built for the named module on
										// every call. The time is passed on as the typed string,
										// without parsing.
										ManageModuleGUI m = new ManageModuleGUI(pl, module); 
										m.setrefreshtime(p, time); //Apply the chosen refresh time
										return true;
									} else {
										// With no value given, ten buttons are built. Each one
										// re-runs this command with a time in seconds, so a click
										// lands in the branch above. The blue channel rises from
										// 80 to 255 across the buttons, so red 100, green 100,
										// blue 80 formats as #646450.
										String hex = String.format("#%02x%02x%02x", 100, 100, 80);
										TextComponent message = new TextComponent( "[60]" );
								        message.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
								        	       "/bme gui setrefreshtimegui " + module + " 60"));
								 
								        message.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
								            new Text("Reload zones every 60 seconds (!!Not Recommended!!)")
								        ));
								        message.setColor(net.md_5.bungee.api.ChatColor.of(hex));
								        
								        
								        // Each further button changes only its label, the seconds
								        // it sends, its hover text and a blue value 20 higher.
								        // [2m] sends 120, which is 2 times 60.
								        TextComponent message2 = new TextComponent("[2m]");
								        message2.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
								     	       "/bme gui setrefreshtimegui " + module + " 120"));
								        message2.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
								     		    new Text("Reload zones every 2 Minutes (Not Recommended!)")
								     	));
								        hex = String.format("#%02x%02x%02x", 100, 100, 100);
								        message2.setColor(net.md_5.bungee.api.ChatColor.of(hex));
								        
								        
								        TextComponent message3 = new TextComponent("[3m]");
								        message3.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
								     	       "/bme gui setrefreshtimegui " + module + " 180"));
								        message3.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
								     		    new Text("Reload zones every 3 Minutes (Not Recommended)")
								     	));
								        hex = String.format("#%02x%02x%02x", 100, 100, 120);
								        message3.setColor(net.md_5.bungee.api.ChatColor.of(hex));
								        
								        
								        TextComponent message4 = new TextComponent("[5m]");
								        message4.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
								     	       "/bme gui setrefreshtimegui " + module + " 300"));
								        message4.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
								     		    new Text("Reload zones every 5 Minutes")
								     	));
								        hex = String.format("#%02x%02x%02x", 100, 100, 140);
								        message4.setColor(net.md_5.bungee.api.ChatColor.of(hex));
								        
								        
								        // 600 seconds is ten minutes, the value the hover text
								        // marks as the default.
								        TextComponent message5 = new TextComponent("[10m]");
								        message5.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
								     	       "/bme gui setrefreshtimegui " + module + " 600"));
								        message5.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
								     		    new Text("Reload zones every 10 Minutes (Default)")
								     	));
								        hex = String.format("#%02x%02x%02x", 100, 100, 160);
								        message5.setColor(net.md_5.bungee.api.ChatColor.of(hex));
								        
								        
								        TextComponent message6 = new TextComponent("[15m]");
								        message6.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
								     	       "/bme gui setrefreshtimegui " + module + " 900"));
								        message6.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
								     		    new Text("Reload zones every 15 Minutes (More lighweight)")
								     	));
								        hex = String.format("#%02x%02x%02x", 100, 100, 180);
								        message6.setColor(net.md_5.bungee.api.ChatColor.of(hex));
								        
								        
								        TextComponent message7 = new TextComponent("[30m]");
								        message7.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
								     	       "/bme gui setrefreshtimegui " + module + " 1800"));
								        message7.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
								     		    new Text("Reload zones every 30 Minutes (lighweight)")
								     	));
								        hex = String.format("#%02x%02x%02x", 100, 100, 200);
								        message7.setColor(net.md_5.bungee.api.ChatColor.of(hex));
								        
								        
								        TextComponent message8 = new TextComponent("[60m]");
								        message8.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
								     	       "/bme gui setrefreshtimegui " + module + " 3600"));
								        message8.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
								     		    new Text("Reload zones every Hour (Adviced for medium servers)")
								     	));
								        hex = String.format("#%02x%02x%02x", 100, 100, 220);
								        message8.setColor(net.md_5.bungee.api.ChatColor.of(hex));
								        
								        
								        // Hour buttons multiply by 3600: [6h] sends 21600 and
								        // [12h] sends 43200.
								        TextComponent message9 = new TextComponent("[6h]");
								        message9.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
								     	       "/bme gui setrefreshtimegui " + module + " 21600"));
								        message9.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
								     		    new Text("Reload zones every 6 Hours (Adviced for large servers)")
								     	));
								        hex = String.format("#%02x%02x%02x", 100, 100, 240);
								        message9.setColor(net.md_5.bungee.api.ChatColor.of(hex));
								        
								        
								        TextComponent message10 = new TextComponent("[12h]");
								        message10.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
								     	       "/bme gui setrefreshtimegui " + module + " 43200"));
								        message10.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
								     		    new Text("Reload zones every 12 Hours (Adviced for bigger networks)")
								     	));
								        hex = String.format("#%02x%02x%02x", 100, 100, 255);
								        message10.setColor(net.md_5.bungee.api.ChatColor.of(hex));
								        
								        
								        // This hint is a plain white line, sent after the button
								        // row and not joined to it.
								        TextComponent message11 = new TextComponent( ChatColor.WHITE + "For more specific timeframes. please edit the module file!");
								       
								        
								        // Adding the other nine buttons as extras of the first
								        // puts all ten on one chat line. Each button keeps its own
								        // click, hover and colour.
								        message.addExtra(message2);
								        message.addExtra(message3);
								        message.addExtra(message4);
								        message.addExtra(message5);
								        message.addExtra(message6);
								        message.addExtra(message7);
								        message.addExtra(message8);
								        message.addExtra(message9);
								        message.addExtra(message10);
								       
								        p.spigot().sendMessage( message );
								        p.spigot().sendMessage( message11 );
									}
								} else if (args[1].equalsIgnoreCase("Ylevel")) {//Manage Y level of module
									String module = args[2]; //get module
									if (args.length > 3) {
										String ylevel = args[3];
										ManageModuleGUI m = new ManageModuleGUI(pl, module); 
										// The Y level is passed to setylevel as the typed string.
										m.setylevel(p, ylevel); //Apply the chosen Y level
										return true;
									} else {
										// Same ten-button layout as the refresh menu, here
										// offering heights from 1 to 255. Each click re-runs gui
										// Ylevel with the module and the height.
										String hex = String.format("#%02x%02x%02x", 100, 100, 80);
										TextComponent message = new TextComponent( "[bedrock]" );
								        message.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
								        	       "/bme gui Ylevel " + module + " 1"));
								 
								        message.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
								            new Text("Set it at the lowest point possible")
								        ));
								        message.setColor(net.md_5.bungee.api.ChatColor.of(hex));
								        
								        
								        TextComponent message2 = new TextComponent("[10]");
								        message2.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
								     	       "/bme gui Ylevel " + module + " 10"));
								        message2.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
								     		    new Text("Float above Bedrock level")
								     	));
								        hex = String.format("#%02x%02x%02x", 100, 100, 100);
								        message2.setColor(net.md_5.bungee.api.ChatColor.of(hex));
								        
								        
								        TextComponent message3 = new TextComponent("[20]");
								        message3.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
								     	       "/bme gui Ylevel " + module + " 20"));
								        message3.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
								     		    new Text("Deep underground")
								     	));
								        hex = String.format("#%02x%02x%02x", 100, 100, 120);
								        message3.setColor(net.md_5.bungee.api.ChatColor.of(hex));
								        
								        
								        TextComponent message4 = new TextComponent("[30]");
								        message4.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
								     	       "/bme gui Ylevel " + module + " 30"));
								        message4.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
								     		    new Text("Underground")
								     	));
								        hex = String.format("#%02x%02x%02x", 100, 100, 140);
								        message4.setColor(net.md_5.bungee.api.ChatColor.of(hex));
								        
								        
								        TextComponent message5 = new TextComponent("[40]");
								        message5.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
								     	       "/bme gui Ylevel " + module + " 40"));
								        message5.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
								     		    new Text("Deeper Below Surface")
								     	));
								        hex = String.format("#%02x%02x%02x", 100, 100, 160);
								        message5.setColor(net.md_5.bungee.api.ChatColor.of(hex));
								        
								        
								        TextComponent message6 = new TextComponent("[50]");
								        message6.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
								     	       "/bme gui Ylevel " + module + " 50"));
								        message6.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
								     		    new Text("just below surface")
								     	));
								        hex = String.format("#%02x%02x%02x", 100, 100, 180);
								        message6.setColor(net.md_5.bungee.api.ChatColor.of(hex));
								        
								        
								        TextComponent message7 = new TextComponent("[60]");
								        message7.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
								     	       "/bme gui Ylevel " + module + " 60"));
								        message7.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
								     		    new Text("Ground level (barely below sea)")
								     	));
								        hex = String.format("#%02x%02x%02x", 100, 100, 200);
								        message7.setColor(net.md_5.bungee.api.ChatColor.of(hex));
								        
								        
								        // The label reads Sea level, but the click sends 63.
								        TextComponent message8 = new TextComponent("[Sea level]");
								        message8.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
								     	       "/bme gui Ylevel " + module + " 63"));
								        message8.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
								     		    new Text("The sea level (Default)")
								     	));
								        hex = String.format("#%02x%02x%02x", 100, 100, 220);
								        message8.setColor(net.md_5.bungee.api.ChatColor.of(hex));
								        
								        
								        TextComponent message9 = new TextComponent("[100]");
								        message9.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
								     	       "/bme gui Ylevel " + module + " 100"));
								        message9.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
								     		    new Text("High in the sky")
								     	));
								        hex = String.format("#%02x%02x%02x", 100, 100, 240);
								        message9.setColor(net.md_5.bungee.api.ChatColor.of(hex));
								        
								        
								        // 255 is the highest value offered here. Other heights
								        // must be set in the module file, as the hint line says.
								        TextComponent message10 = new TextComponent("[255]");
								        message10.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
								     	       "/bme gui Ylevel " + module + " 255"));
								        message10.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
								     		    new Text("Max height (best for TopDown Maps)")
								     	));
								        hex = String.format("#%02x%02x%02x", 100, 100, 255);
								        message10.setColor(net.md_5.bungee.api.ChatColor.of(hex));
								        
								        
								        TextComponent message11 = new TextComponent( ChatColor.WHITE + "For more specific YLevels. please edit the module file!");
								       
								        
								        message.addExtra(message2);
								        message.addExtra(message3);
								        message.addExtra(message4);
								        message.addExtra(message5);
								        message.addExtra(message6);
								        message.addExtra(message7);
								        message.addExtra(message8);
								        message.addExtra(message9);
								        message.addExtra(message10);
								       
								        p.spigot().sendMessage( message );
								        p.spigot().sendMessage( message11 );
									}
								}
								// Reached after either submenu sends its buttons, and also when
								// args[1] matches neither submenu.
								return true;
							} else if (args.length == 2) {
								String Module = args[1];
								ManageModuleGUI m = new ManageModuleGUI(pl, Module);
								m.rungui(p);
								return true;
							} else {
								// With only gui given, the modules are the top-level keys under
								// Modules (getKeys(false) skips nested keys). Each one becomes a
								// clickable line that runs gui <module>.
								List<String> modules = new ArrayList<String>();
								String hex = String.format("#%02x%02x%02x", 255, 255, 10);
								for (String mo : pl.getConfig().getConfigurationSection("Modules").getKeys(false)) {
									modules.add(mo);
								}
								p.sendMessage(ChatColor.GREEN + "Click the Module To Manage");
								p.sendMessage(ChatColor.GREEN + "Modules:");
								// b is raised before each use, so the first module gets #ffff14
								// (blue 20), the second #ffff1e (blue 30), and so on.
								int b = 10;
								for (String mod : modules) {
									b += 10;
									hex = String.format("#%02x%02x%02x", 255, 255, b);
									// Reads Modules.<name> as a boolean. Bukkit's getBoolean gives
									// false for a missing or non-boolean value.
									boolean active = pl.getConfig().getBoolean("Modules." + mod);
									TextComponent message = new TextComponent( net.md_5.bungee.api.ChatColor.of(hex) + mod +  ChatColor.WHITE + " Is active: " + ChatColor.BLUE + active);
									message.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
									        "/bme gui " + mod));
									message.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, 
									        new Text("Management GUI for this module")));
									
									p.spigot().sendMessage( message );
								}
								
								return true;
							}
						} else if (args[0].equalsIgnoreCase("setflags")) {
							
							// setflags <module> lists every entry of pl.getmaps(), which maps a
							// map id to its world name. Each line shows a status mark and toggles
							// that map when clicked.
							if (args.length == 2) {
								String module = args[1]; 
								MCGModuleConfiguration m = new MCGModuleConfiguration(pl, module);	
								p.sendMessage(ChatColor.GREEN + "Possible Maps:");
								HashMap<String, String> maps = pl.getmaps();
								for (String map : maps.keySet()) {
									String world = maps.get(map);
									// The result of checkmap only matters when checkworld is true.
									// If the module lacks the world, the line shows N whatever
									// checkmap returns.
									Boolean found = m.checkmap(world, map);
									String status = ChatColor.WHITE + "[" + ChatColor.GREEN + "?" + ChatColor.WHITE + "]" + ChatColor.WHITE;
									if (m.checkworld(world)) {
										if (found) {
											status = ChatColor.WHITE + "[" + ChatColor.GREEN + "Y" + ChatColor.WHITE + "]" + ChatColor.WHITE;
										} else {

											status = ChatColor.WHITE + "[" + ChatColor.RED + "N" + ChatColor.WHITE + "]" + ChatColor.WHITE;
										}
									} else {
										status = ChatColor.WHITE + "[" + ChatColor.RED + "N" + ChatColor.WHITE + "]" + ChatColor.WHITE;
									}
									TextComponent message = new TextComponent(ChatColor.DARK_AQUA + "[" + world + "]" + status + ChatColor.BLUE + "> " + map);
									// The click sends setflags <module> <world> <map>, which is
									// the four-argument branch below.
									message.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
									        "/bme setflags " + module + " " + world + " " + map));
									message.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, 
									        new Text("Toggle the map")));
									
									p.spigot().sendMessage( message );
									
								}
								return true;
							} else if (args.length == 4) {
								String module = args[1];
								String world = args[2];
								String map = args[3];
								
								MCGModuleConfiguration m = new MCGModuleConfiguration(pl, module);
								// addremmap switches the map's state for the module. True is
								// reported as enabled and false as disabled.
								Boolean res = m.addremmap(world, map);
								if (res) {
									p.sendMessage(ChatColor.GREEN + "Map has been Enabled");
								} else {
									p.sendMessage(ChatColor.RED + "Map has been Disabled");
								}
								// Sending setflags <module> again as the player redraws the list
								// with the new mark. The call goes back through onCommand,
								// including the permission check.
								Bukkit.dispatchCommand(p, "bme setflags " + module);
								return true;
							} else {
								// Any other argument count lists the modules like gui does, but
								// each click opens setflags <module> instead.
								List<String> modules = new ArrayList<String>();
								for (String mo : pl.getConfig().getConfigurationSection("Modules").getKeys(false)) {
									modules.add(mo);
								}
								p.sendMessage(ChatColor.GREEN + "Modules:");
								String hex = String.format("#%02x%02x%02x", 255, 255, 10);
								int b = 10;
								for (String mod : modules) {
									b += 10;
									hex = String.format("#%02x%02x%02x", 255, 255, b);
									boolean active = pl.getConfig().getBoolean("Modules." + mod);
									TextComponent message = new TextComponent( net.md_5.bungee.api.ChatColor.of(hex) + mod + " Is active: " + active);
									message.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
									        "/bme setflags " + mod));
									message.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, 
									        new Text("Manage Maps for this module")));
									
									p.spigot().sendMessage( message );
								}
								return true;
							}
						} else if (args[0].equalsIgnoreCase("addworldmarkerflag") || args[0].equalsIgnoreCase("deleteworldmarkerflag")) {
							// Both subcommands share this branch, and add is true only for
							// addworldmarkerflag.
							boolean add = args[0].equalsIgnoreCase("addworldmarkerflag");
							if (args.length == 4) {
								// The argument order is world, mapid, module, so the module name
								// comes from args[3] and world and map from args[1] and args[2].
								MCGModuleConfiguration m = new MCGModuleConfiguration(pl, args[3]);
								// addremmap toggles, so it runs only when the map is not yet as asked.
								if (m.checkmap(args[1], args[2]) != add) {
									m.addremmap(args[1], args[2]);
								}
								// The message names the requested state even when the map was
								// already in it and nothing was toggled.
								p.sendMessage(add ? ChatColor.GREEN + "Map has been Enabled" : ChatColor.RED + "Map has been Disabled");
							} else {
								p.sendMessage(ChatColor.BLUE + "/BME " + args[0].toLowerCase() + ChatColor.DARK_AQUA + " [world] [mapid] [module] " + ChatColor.AQUA + (add ? " << Add world and map combo to use that module" : " << Remove module from map world combo"));
							}
							return true;
						//Position 1, Gets the players position and assigns it to a hashmap position		
						} else if (args[0].equalsIgnoreCase("pos1")) { //If pos1 parameter 
							// pos1 is stored only while the player stands in a whitelisted world.
							// The key ties it to the player name, not to the world.
							if (worldinfo.containsKey(p.getWorld().getName())) { //Check if command is allowed in this world
								positions.put(p.getName() + "/1", p.getLocation()); //Assign to Position <playername>/1
								p.sendMessage(ChatColor.BLUE + "[" + ChatColor.LIGHT_PURPLE + "MCGBME" + ChatColor.BLUE + "]" + ChatColor.DARK_AQUA + " Position 1 Set!"); 
							} else {
								p.sendMessage(ChatColor.BLUE + "[" + ChatColor.LIGHT_PURPLE + "MCGBME" + ChatColor.BLUE + "]" + ChatColor.RED + " This world is not whitelisted in the config!"); //World not allowed
							}
							return true;
						//Also gets players position but as Pos 2
						} else if (args[0].equalsIgnoreCase("pos2")) { //If Equal to pos2
							if (worldinfo.containsKey(p.getWorld().getName())) { //if world is allowed
								// Overwrites any earlier pos2 for this player name and leaves pos1
								// unchanged.
								positions.put(p.getName() + "/2", p.getLocation()); //Assign player location to pos2
								p.sendMessage(ChatColor.BLUE + "[" + ChatColor.LIGHT_PURPLE + "MCGBME" + ChatColor.BLUE + "]" + ChatColor.DARK_AQUA + " Position 2 Set!"); //return information to player
							} else {
								p.sendMessage(ChatColor.BLUE + "[" + ChatColor.LIGHT_PURPLE + "MCGBME" + ChatColor.BLUE + "]" + ChatColor.RED + " This world is not whitelisted in the config!"); //inform user about allowed worlds
							}
							return true;
						} else if (args[0].equalsIgnoreCase("addarea")) { //When adding a new area
							// Expects exactly addarea <label> <set>. Any other count prints the
							// usage line.
							if (args.length == 3) { //If the correct amount of arguments 
								MarkerAPI MAPI = pl.getmapi(); //Get API
								if (positions.containsKey(p.getName() + "/1") && positions.containsKey(p.getName() + "/2")) { //if both locations are do set
									Location l1 = positions.get(p.getName() + "/1"); //pos1
									Location l2 = positions.get(p.getName() + "/2"); //pos2
									// The two world names are compared ignoring case. The
									// whitelist lookup below uses l1's world name as stored.
									if (l1.getWorld().getName().equalsIgnoreCase(l2.getWorld().getName())) { //Check of positions are in same world
										if (worldinfo.containsKey(l1.getWorld().getName())) { //if world is allowed
											for (String map : worldinfo.get(l1.getWorld().getName())) { //Get all whitelisted maps
												BlueMapMap bmw = pl.getmap(map); //get the Map | World
												// Only X and Z of the two corners are used. The Y of
												// the stored positions does not shape the rectangle.
												Shape s = Shape.createRect(l1.getBlockX(), l1.getBlockZ(), l2.getBlockX(), l2.getBlockZ()); //Get the shape from the 2 positions
												MarkerSet ms = MAPI.createMarkerSet(args[2]); //Make a markerset
												// The shape is placed at height 40 on every map,
												// whatever the players' Y. As in addmarker, the id
												// is <label>_<mapid>.
												ShapeMarker m = ms.createShapeMarker(args[1] + "_" + map, bmw, s, 40f); //Creates a ShapeMarker
												LinkedHashMap<String, String> makebaloondata = new LinkedHashMap<String, String>();
												String lab = pl.makelocballoonlong(makebaloondata, args[1]); //Make a balloon label
												m.setLabel(lab); //Assign BLabel
												// Blue fill with alpha 75 out of 255, which is about
												// 29 percent opaque.
												m.setFillColor(new Color(0, 0, 255, 75)); //Assign Shape color
											}
											// One save after all maps. A failure is printed as a
											// stack trace, and "Area Created!" is still sent.
											try {
												MAPI.save(); //Save the markers
											} catch (IOException e) {
												e.printStackTrace();
											}
											p.sendMessage(ChatColor.BLUE + "[" + ChatColor.LIGHT_PURPLE + "MCGBME" + ChatColor.BLUE + "]" + ChatColor.DARK_AQUA + " Area Created!");
										} else {
											p.sendMessage(ChatColor.BLUE + "[" + ChatColor.LIGHT_PURPLE + "MCGBME" + ChatColor.BLUE + "]" + ChatColor.RED + " This world is not whitelisted in the config!");
										}
									} else {
										p.sendMessage(ChatColor.BLUE + "[" + ChatColor.LIGHT_PURPLE + "MCGBME" + ChatColor.BLUE + "]" + ChatColor.RED + " Positions are not in the same world!");
									}
								} else {
									p.sendMessage(ChatColor.BLUE + "[" + ChatColor.LIGHT_PURPLE + "MCGBME" + ChatColor.BLUE + "]" + ChatColor.RED + " First select positions using /bme pos1 and /bme pos2");
								}
							} else {
								p.sendMessage(ChatColor.BLUE + "/BME addarea " + ChatColor.DARK_AQUA + "[label] [set]" + ChatColor.AQUA + " << Makes a AreaMarker using pos1 and pos2");
							} 
							return true;
						//Adds a markerset
						} else if (args[0].equalsIgnoreCase("addset")) {
							if (args.length == 2) {
								MarkerAPI MAPI = pl.getmapi();
								// addset only asks the MarkerAPI for a set with this id and then
								// saves. No marker is added.
								MAPI.createMarkerSet(args[1]);
								try {
									MAPI.save();
								} catch (IOException e) {
									e.printStackTrace();
								}
								p.sendMessage(ChatColor.BLUE + "[" + ChatColor.LIGHT_PURPLE + "MCGBME" + ChatColor.BLUE + "]" + ChatColor.DARK_AQUA + " Set Added!");
							} else {
								p.sendMessage(ChatColor.BLUE + "/BME addset " + ChatColor.DARK_AQUA + "[setname]" + ChatColor.AQUA + " << creates a markerset");
							}
							return true;
						} else if (args[0].equalsIgnoreCase("remset")) {
							if (args.length == 2) {
								MarkerAPI MAPI = pl.getmapi();
								// Removes the set with this id and saves right away.
								MAPI.removeMarkerSet(args[1]);
								try {
									MAPI.save();
								} catch (IOException e) {
									e.printStackTrace();
								}
								p.sendMessage(ChatColor.BLUE + "[" + ChatColor.LIGHT_PURPLE + "MCGBME" + ChatColor.BLUE + "]" + ChatColor.DARK_AQUA + " Set Removed!");
							} else {
								p.sendMessage(ChatColor.BLUE + "/BME remset " + ChatColor.DARK_AQUA + "[setname]" + ChatColor.AQUA + " << removes a markerset and all markers in it");
							}
							return true;
						} else {
							// Any unrecognised first argument gets only this bare line. The full
							// help list appears only when no arguments are given.
							p.sendMessage(ChatColor.BLUE + "/BME");
							return true;
						} 
					} else {
						// With no arguments the help list is shown.
						p.sendMessage(ChatColor.BLUE + "MCG BlueMap Essentials");
						p.sendMessage(ChatColor.LIGHT_PURPLE + "---------General---------");
						p.sendMessage(ChatColor.BLUE + "/BME reload" + ChatColor.AQUA + " << reloads Bluemap and MCG Bluemap essentials");
						p.sendMessage(ChatColor.BLUE + "/BME wipecache" + ChatColor.AQUA + " << Wipes the datafiles for modules" + ChatColor.RED + " !It will need a reload after this!");
						p.sendMessage(ChatColor.LIGHT_PURPLE + "---------Management---------");
						p.sendMessage(ChatColor.BLUE + "/BME gui" + ChatColor.DARK_AQUA + "" + ChatColor.AQUA + " << Manage Modules easily");
						p.sendMessage(ChatColor.BLUE + "/BME setflags" + ChatColor.DARK_AQUA + "" + ChatColor.AQUA + " << Manage maps easily");
						p.sendMessage(ChatColor.BLUE + "/BME addworldmarkerflag" + ChatColor.DARK_AQUA + " [world] [mapid] [module] " + ChatColor.AQUA + " << Add world and map combo to use that module");
						p.sendMessage(ChatColor.BLUE + "/BME deleteworldmarkerflag" + ChatColor.DARK_AQUA + " [world] [mapid] [module] " + ChatColor.AQUA + " << Remove module from map world combo");
						p.sendMessage(ChatColor.LIGHT_PURPLE + "---------Markers---------");
						p.sendMessage(ChatColor.BLUE + "/BME addmarker" + ChatColor.DARK_AQUA + "[label] [set]" + ChatColor.AQUA + " << Makes a marker at your location");
						p.sendMessage(ChatColor.BLUE + "/BME pos1" + ChatColor.AQUA + " << Sets current location as position 1");
						p.sendMessage(ChatColor.BLUE + "/BME pos2" + ChatColor.AQUA + " << Sets current location as position 2");
						p.sendMessage(ChatColor.BLUE + "/BME addarea " + ChatColor.DARK_AQUA + "[label] [set]" + ChatColor.AQUA + " << Makes a AreaMarker using pos1 and pos2");
						p.sendMessage(ChatColor.LIGHT_PURPLE + "-------Marker Sets-------");
						p.sendMessage(ChatColor.BLUE + "/BME addset " + ChatColor.DARK_AQUA + "[setname]" + ChatColor.AQUA + " << creates a markerset");
						p.sendMessage(ChatColor.BLUE + "/BME remset " + ChatColor.DARK_AQUA + "[setname]" + ChatColor.AQUA + " << removes a markerset and all markers in it");
						return true;
					}
				} else {
					// Returning false also makes Bukkit send the command's usage text from the
					// plugin description.
					p.sendMessage(ChatColor.RED + "You do not have the right permission (mcgbme.admin)");
					return false;
				}
			} else {
				// The console branch returns true after "reload" alone; otherwise it falls through to
				// return false, and with no arguments it sends nothing.
				if (args.length > 0) { //If argument length
					if (args[0].equalsIgnoreCase("reload")) { //If reload parameter
						Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), "bluemap reload"); //Reload Bluemap
						sender.sendMessage(ChatColor.BLUE + "[" + ChatColor.LIGHT_PURPLE + "MCGBME" + ChatColor.BLUE + "]" + ChatColor.DARK_AQUA + " Reload Called");
						return true;
					} else {
						// Every console subcommand other than reload ends here and then returns
						// false at the end of the method.
						sender.sendMessage("Only ingame!");
					}
				}
			}
		} catch(Exception e) {
			// An exception thrown in any branch above is passed, with this fixed message and the
			// plugin, to MCGErrorReporter. Control then reaches return false.
			new MCGErrorReporter("MCG Error Catched ", e, pl);
		}
	// Reached only from the console path when no reload ran, or after the catch.
	return false;
	}
}
