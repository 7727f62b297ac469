/*
 * Mirrors Towny towns, town jails and nations onto three BlueMap marker sets and keeps them in
 * step with Towny events. The expected order is the constructor (registers the listener), then
 * tryregister (finds TownyUniverse and opens the "Towny" module config), then start, which
 * rebuilds the sets, reads the persisted name lists and draws everything through firstrun before
 * setting isloaded. The towndata and nationdata lists record which towns and nations have markers.
 * The new-town, new-nation and player-join handlers add to these lists and draw; the pre-delete
 * handlers remove from them and erase markers by the same ids. Disable writes both lists back to
 * the config and drops the sets.
 */
package com.raltador.BME.Modules;

import com.raltador.BME.BMECore;
import com.raltador.BME.Util.MCGModuleConfiguration;
import com.palmergames.bukkit.towny.TownyUniverse;
import com.palmergames.bukkit.towny.event.NewNationEvent;
import com.palmergames.bukkit.towny.event.NewTownEvent;
import com.palmergames.bukkit.towny.event.PreDeleteNationEvent;
import com.palmergames.bukkit.towny.event.PreDeleteTownEvent;
import com.palmergames.bukkit.towny.exceptions.NotRegisteredException;
import com.palmergames.bukkit.towny.exceptions.TownyException;
import com.palmergames.bukkit.towny.object.Nation;
import com.palmergames.bukkit.towny.object.Resident;
import com.palmergames.bukkit.towny.object.Town;
import com.palmergames.bukkit.towny.object.TownBlock;
import com.palmergames.bukkit.towny.object.jail.Jail;

import de.bluecolored.bluemap.api.BlueMapMap;
import de.bluecolored.bluemap.api.marker.MarkerAPI;
import de.bluecolored.bluemap.api.marker.MarkerSet;
import de.bluecolored.bluemap.api.marker.POIMarker;
import de.bluecolored.bluemap.api.marker.Shape;
import de.bluecolored.bluemap.api.marker.ShapeMarker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class MCGTowny2 implements Listener{

	/**
	 * Holds town block rectangles with ids starting "/TW_" and town spawn POIs with ids starting
	 * "TS"; reassigned from MAPI whenever towns are drawn or erased.
	 */
	private MarkerSet towset;
	/**
	 * Holds jail cell POIs with ids starting "TJ".
	 */
	private MarkerSet towjset;
	/**
	 * Holds nation block rectangles with ids starting "/TWN_".
	 */
	private MarkerSet natset;
	private BMECore pl;
	private Logger log;
	/**
	 * Set by tryregister; firstrun returns early while it is null.
	 */
	private TownyUniverse ap;
	/**
	 * Created by tryregister; every other method reads set ids, settings and saved lists from it,
	 * so they all need tryregister to have succeeded first.
	 */
	private MCGModuleConfiguration config;
	/**
	 * Names of towns that have markers, persisted under "towndata". Contains checks keep a name
	 * from being added twice, and only names in it are erased on deletion.
	 */
	private List<String> towndata;
	/**
	 * Names of nations that have markers, persisted under "nationdata"; first read in start,
	 * because tryregister loads only the town list.
	 */
	private List<String> nationdata;

	/**
	 * False until start has finished the first full pass, and false again after Disable; every
	 * event handler returns at once while it is false.
	 */
	private boolean isloaded = false;

	/**
	 * Registers this listener right away, but the handlers stay idle until start sets isloaded.
	 */
	public MCGTowny2(BMECore plu) {
		this.log = Logger.getLogger("Plugin");
		this.pl = plu;
		Bukkit.getPluginManager().registerEvents(this, pl);
	}

	/**
	 * Clearing isloaded first makes later events return before they touch the lists being saved. A
	 * set is removed only if this instance has assigned it, and the removal is written out by
	 * MAPI.save.
	 */
	public void Disable() {
		this.isloaded = false;
		MarkerAPI MAPI = pl.getmapi();
		String s1 = config.getSet("Towns");
		String s2 = config.getSet("Townjails");
		String s3 = config.getSet("Nations");

		// The lists are saved before the sets are removed; start reads them back under the same
		// keys.
		config.saveCData("towndata", this.towndata);
		config.saveCData("nationdata", this.nationdata);

		if (towset != null) {
			MAPI.removeMarkerSet(s1);
		}
		if (natset != null) {
			MAPI.removeMarkerSet(s3);
		}
		if (towjset != null) {
			MAPI.removeMarkerSet(s2);
		}
		try {
			MAPI.save();
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.log.info("TownyData Saved!");
	}

	/**
	 * Draws a new town once, keyed by name, and also draws its nation if that nation has no
	 * markers yet.
	 */
	@EventHandler
	public void newtown(NewTownEvent e) {
		if(!this.isloaded) return;
		Town t = e.getTown();
		if(t != null) {
			String name = t.getName();
			if(!this.towndata.contains(name)) {
				this.towndata.add(name);
				this.loadtown(t);
			}
			// The nation check runs even when the town was already recorded.
			if(t.hasNation()) {
				Nation n = t.getNationOrNull();
				if(n != null) {
					String nat = n.getName();
					if(!this.nationdata.contains(nat)) {
						this.nationdata.add(nat);
						this.loadnation(n);
					}
				}
			}
		}
	}

	/**
	 * Draws a newly created nation unless its name is already recorded.
	 */
	@EventHandler
	public void newnat(NewNationEvent e) {
		if(!this.isloaded) return;
		Nation n = e.getNation();
		if(n != null) {
			String nat = n.getName();
			if(!this.nationdata.contains(nat)) {
				this.nationdata.add(nat);
				this.loadnation(n);
			}
		}
	}

	/**
	 * Erases a nation's block markers using the event's Nation object to find its blocks; names
	 * that were never recorded are ignored.
	 */
	@EventHandler
	public void natdes(PreDeleteNationEvent e) {
		if(!this.isloaded) return;
		if(this.nationdata.contains(e.getNationName())) {
			this.nationdata.remove(e.getNationName());
			this.delnation(e.getNation());
		}
	}

	/**
	 * Erases a town's markers using the event's Town object; names that were never recorded are
	 * ignored.
	 */
	@EventHandler
	public void towdes(PreDeleteTownEvent e) {
		if(!this.isloaded) return;
		if(this.towndata.contains(e.getTownName())) {
			this.towndata.remove(e.getTownName());
			this.deltown(e.getTown());
		}
	}

	/**
	 * Draws towns and nations that exist in Towny but were never recorded, once one of their
	 * residents joins. A player with no Resident record, or a resident without a town, changes
	 * nothing.
	 */
	@EventHandler
	public void Townjoinevnt(PlayerJoinEvent e) {
		if(!this.isloaded) return;
		Player p = e.getPlayer();
		if(this.ap.getResident(p.getUniqueId()) != null) {
			Resident r = this.ap.getResident(p.getUniqueId());
			Town t = r.getTownOrNull();
			if(t != null) {
				String name = t.getName();
				if(!this.towndata.contains(name)) {
					this.towndata.add(name);
					this.loadtown(t);
				}
				if(t.hasNation()) {
					Nation n = t.getNationOrNull();
					if(n != null) {
						String nat = n.getName();
						if(!this.nationdata.contains(nat)) {
							this.nationdata.add(nat);
							this.loadnation(n);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns true only when the Towny plugin is present and enabled and TownyUniverse.getInstance
	 * is non-null; only in that case does it create the module config and load the town list. Each
	 * failing case logs the same message and returns false.
	 */
	public boolean tryregister() throws Exception {
		if(Bukkit.getPluginManager().getPlugin("Towny") != null) {
			if(Bukkit.getPluginManager().getPlugin("Towny").isEnabled()) {
				this.ap = TownyUniverse.getInstance();
				if(ap == null) {
					this.log.info("[MCGBME] Cannot load Towny Advanced plugin is it enabled?");
					return false;
				} else {
					this.config = new MCGModuleConfiguration(this.pl, "Towny");
					this.towndata = config.getCData("towndata");
					return true;
				}
			} else {
				this.log.info("[MCGBME] Cannot load Towny Advanced plugin is it enabled?");
				return false;
			}
		} else {
			this.log.info("[MCGBME] Cannot load Towny Advanced plugin is it enabled?");
			return false;
		}
	}

	/**
	 * Removes the markers loadtown may have made for this town on each map of its world: jail cell
	 * POIs, block rectangles and the spawn POI, rebuilding each id the same way loadtown does.
	 * Jail removal does not depend on the showjails setting, and MAPI.save runs once per map.
	 */
	private void deltown(Town town) {
		MarkerAPI MAPI = this.pl.getmapi();
		String s1 = config.getSet("Towns");
		String s2 = config.getSet("Townjails");
		this.towset = MAPI.createMarkerSet(s1);
		this.towjset = MAPI.createMarkerSet(s2);
		for (String map : config.getMaps(town.getWorld().getName())) {
			Town t = town;
			Collection<TownBlock> chuncks = t.getTownBlocks();
			Collection<Jail> jails = null;
			if (t.getJails() != null) {
				jails = t.getJails();
			}
			Location loc = null;
			// If getSpawn throws, loc stays null and no spawn id is removed.
			try {
				loc = t.getSpawn();
			} catch (TownyException e) {
			}
			List<Location> celllocs = new ArrayList<Location>();
			if (jails != null) {
				for (Jail jailx : jails) {
					celllocs.addAll(jailx.getJailCellLocations());
				}
				for (Location jail : celllocs) {
					this.towjset.removeMarker("TJ" + jail.getBlockX() + "_" + jail.getBlockY() + "_" + jail.getBlockZ() + "_" + jail.getWorld().getName() + "_" + map);
				}
			}
			for (TownBlock tb : chuncks) {
				int xc = tb.getX();
				int yc = tb.getZ();
				// Example: town "Foo", map "world", block x=3, z=-12 gives "/TW_Foo_world_3_-12".
				String id = "/TW_" + t.getName() + "_" + map + "_" + xc + "_" + yc;
				this.towset.removeMarker(id);
				// The spawn id does not depend on the block, so this removal repeats once per town
				// block.
				if (loc != null) {
					this.towset.removeMarker("TS" + loc.getBlockX() + "_" + loc.getBlockY() + "_" + loc.getBlockZ() + "_" + loc.getWorld().getName() + "_" + map);
				}
			}
			try {
				MAPI.save();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * Draws one town on every map configured for its world: jail cell POIs in towjset, then for
	 * each town block a rectangle with a balloon in towset, plus a spawn POI when enabled. Nothing
	 * is drawn if showtowns is off or the world is not enabled; when showtowns is off, MAPI.save
	 * is skipped too. The same drawing code runs in firstrun for each recorded town.
	 */
	private void loadtown(Town town) {
		MarkerAPI MAPI = this.pl.getmapi();
		String s1 = config.getSet("Towns");
		String s2 = config.getSet("Townjails");
		// The set fields are reassigned here so Disable and start later see them as non-null and
		// remove them.
		this.towset = MAPI.createMarkerSet(s1);
		this.towjset = MAPI.createMarkerSet(s2);

		if (config.getsetting("showtowns")) {
			if (config.checkworld(town.getWorld().getName())) {
				for (String map : config.getMaps(town.getWorld().getName())) {
					Town t = town;
					Collection<TownBlock> chuncks = t.getTownBlocks();
					BlueMapMap bmw = this.pl.getmap(map);
					String name = t.getName();
					String major = t.getMayor().getName();
					String nation = null;
					// For a town without a nation, getNation throws NotRegisteredException and
					// nation stays null, so no Nation row and no Nation# tag are produced.
					try {
						nation = t.getNation().getName();
					} catch (NotRegisteredException e) {
					}
					String Tag = t.getTag();
					Collection<Jail> jails = null;
					if (t.getJails() != null) {
						jails = t.getJails();
					}

					Location loc = null;
					// If getSpawn throws, loc stays null and both the spawn row and the spawn POI
					// are skipped.
					try {
						loc = t.getSpawn();
					} catch (TownyException e) {
					}

					List<Resident> residens = t.getResidents();
					String playerlist = "";
					// The list is the escaped names, each followed by "</br>". When the player
					// tagger is on, each resident is also tagged "Town#<name>" and, for a town
					// with a nation, "Nation#<nation>", as PTTownname and PTNation allow. This
					// repeats once per map.
					if (config.getsetting("showresident")) {
						playerlist = "";
						for (Resident fpx : residens) {
							playerlist = playerlist + escapeHtml(fpx.getName()) + "</br>";
							if (this.pl.playerTaggerenabled) {
								List<String> totag = new ArrayList<String>();
								if (config.getsetting("PTTownname")) {
									totag.add("Town#" + name);
								}
								if (config.getsetting("PTNation")) {
									if (nation != null) {
										totag.add("Nation#" + nation);
									}
								}
								pl.PM.setdata(fpx.getPlayer(), totag, "Towny");
							}
						}
					}
					if(config.getsetting("showjails")) {
						List<Location> celllocs = new ArrayList<Location>();
						// A town without jail data only logs a warning, and only when
						// showjailwarns is on.
						if (jails != null) {
							for (Jail jailx : jails) {
								celllocs.addAll(jailx.getJailCellLocations());
							}
							for (Location jail : celllocs) {
								BlueMapMap bmw2 = this.pl.getmap(map);
								LinkedHashMap<String, String> makebaloondata2 = new LinkedHashMap<String, String>();
								// Example: a cell at 10,64,-5 in world "world" on map "world" gets
								// id "TJ10_64_-5_world_world". deltown removes cells by this same id.
								makebaloondata2.put("data/Location:", jail.getBlockX() + "," + jail.getBlockY() + "," + jail.getBlockZ());
								POIMarker pm2 = this.towjset.createPOIMarker(
										"TJ" + jail.getBlockX() + "_" + jail.getBlockY() + "_" + jail.getBlockZ() + "_" + jail.getWorld().getName() + "_" + map, bmw2, jail.getBlockX(),
										jail.getBlockY(), jail.getBlockZ());
								String lab2 = this.pl.makelocballoonlong(makebaloondata2, "Jail Cell");
								pm2.setIcon(pl.getIcon("townjail"), 16, 32);
								pm2.setLabel(lab2);
							}
						} else {
							if (config.getsetting("showjailwarns")) {
								this.log.info("Warning Towny town with ID " + name + " Has no jails or jaildata");
							}
						}
					}
					for (TownBlock tb : chuncks) {
						// Example: with a townblocksize of 16, block x=3, z=-12 covers x from 48
						// to 64 and z from -192 to -176. Nations use the same rectangle math.
						int tbs = config.getspecialsetting("townblocksize");
						int xc = tb.getX();
						int yc = tb.getZ();
						double x = xc * tbs;
						double y = yc * tbs;
						double x2 = x + tbs;
						double y2 = y + tbs;
						Shape s = Shape.createRect(x, y, x2, y2); // x1, z1,
																	// x2, z2

						String id = "/TW_" + t.getName() + "_" + map + "_" + xc + "_" + yc;
						// The id includes the map name, so each map gets its own rectangle;
						// deltown removes it by the same id.
						ShapeMarker m = this.towset.createShapeMarker(id, bmw, s, config.getylevel());
						LinkedHashMap<String, String> makebaloondata = new LinkedHashMap<String, String>();
						makebaloondata.put("data/Name:", escapeHtml(name));
						if(config.getsetting("showmayor")) {
							makebaloondata.put("data/Mayor:", escapeHtml(major));
						}
						// When showresident is also on, the later put on this same key replaces
						// the count with the name list, and the LinkedHashMap keeps the row where
						// the count first went.
						if(config.getsetting("showresidentcount")) {
							makebaloondata.put("data/Residents:", String.valueOf(t.getResidents().size()));
						}
						makebaloondata.put("data/TAG:", escapeHtml(Tag));
						if(nation != null) {
							makebaloondata.put("data/Nation:", escapeHtml(nation));
						}
						if(loc != null) {
							// The spawn row appears whenever the town has a spawn; showtownspawn
							// controls only the separate POI.
							makebaloondata.put("loc/TownSpawn:", loc.getBlockX() + "/" + loc.getBlockY() + "/" + loc.getBlockZ() + "/" + loc.getWorld().getName());
							if(config.getsetting("showtownspawn")) {
								BlueMapMap bmw2 = this.pl.getmap(map);
								LinkedHashMap<String, String> makebaloondata2 = new LinkedHashMap<String, String>();
								// This sits inside the block loop, so the spawn POI is created
								// under the same id once per town block. Capitals get the
								// "towncapital" icon, other towns get "townspawn".
								POIMarker pm2 = this.towset.createPOIMarker(
										"TS" + loc.getBlockX() + "_" + loc.getBlockY() + "_" + loc.getBlockZ() + "_" + loc.getWorld().getName() + "_" + map,
										bmw2, loc.getBlockX(), loc.getBlockY(),
										loc.getBlockZ());
								makebaloondata2.put("loc/Location:", loc.getBlockX() + "/" + loc.getBlockY() + "/" + loc.getBlockZ() + "/" + loc.getWorld().getName());
								String lab2 = this.pl.makelocballoonlong(makebaloondata2, "Town Spawn");
								if (t.isCapital()) {
									pm2.setIcon(pl.getIcon("towncapital"), 16, 32);
								} else {
									pm2.setIcon(pl.getIcon("townspawn"), 16, 32);
								}
								pm2.setLabel(lab2);
							}
						}
						if(config.getsetting("showresident")) {
							makebaloondata.put("data/Residents:", playerlist);
						}
						String lab = this.pl.makelocballoonlong(makebaloondata, "Town");
						// Stroke and fill come from the "Towns" colour settings.
						m.setColors(config.getColor("stroke", "Towns"), config.getColor("fill", "Towns"));
						m.setLabel(lab);
					}
				}
			}

			// One save covers all maps of this town.
			try {
				MAPI.save();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
	}


	/**
	 * Town, mayor, nation and resident names go into balloon HTML. null passes through unchanged.
	 * Example: "A&B<" becomes "A&amp;B&lt;".
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Erases a nation's rectangles on every map of the nation's world, using the "/TWN_" ids that
	 * loadnation builds. It runs regardless of the shownations and world settings.
	 */
	private void delnation(Nation n) {
		MarkerAPI MAPI = this.pl.getmapi();
		String s3 = config.getSet("Nations");
		this.natset = MAPI.createMarkerSet(s3);
		Collection<TownBlock> chuncksx = n.getTownBlocks();
		for (TownBlock tbx : chuncksx) {
			int xcx = tbx.getX();
			int ycx = tbx.getZ();
			for (String map : config.getMaps(n.getWorld().getName())) {
				String id = "/TWN_" + n.getName() + "_" + map + "_" + xcx + "_" + ycx;
				this.natset.removeMarker(id);
			}
		}

		try {
			MAPI.save();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Draws each block of a nation as a rectangle on every map of its world, with a balloon of the
	 * escaped name and tag, coloured from the "Nations" settings. Unlike loadtown, the block loop
	 * is outer and the map loop inner, so the Shape is built once per block and reused across
	 * maps.
	 */
	private void loadnation(Nation n) {
		MarkerAPI MAPI = this.pl.getmapi();
		String s3 = config.getSet("Nations");
		this.natset = MAPI.createMarkerSet(s3);

		if (config.getsetting("shownations")) {
			if (config.checkworld(n.getWorld().getName())) {
				Collection<TownBlock> chuncksx = n.getTownBlocks();
				for (TownBlock tbx : chuncksx) {
					int tbs = config.getspecialsetting("townblocksize");
					int xcx = tbx.getX();
					int ycx = tbx.getZ();
					double x = xcx * tbs;
					double y = ycx * tbs;
					double x2 = x + tbs;
					double y2 = y + tbs;
					Shape s = Shape.createRect(x, y, x2, y2); // x1, z1, x2, z2
					for (String map : config.getMaps(n.getWorld().getName())) {
						String id = "/TWN_" + n.getName() + "_" + map + "_" + xcx + "_" + ycx;
						BlueMapMap bmw = this.pl.getmap(map);
						ShapeMarker m = this.natset.createShapeMarker(id, bmw, s, config.getylevel());
						LinkedHashMap<String, String> makebaloondata = new LinkedHashMap<String, String>();
						makebaloondata.put("data/Name:", escapeHtml(n.getName()));
						makebaloondata.put("data/TAG:", escapeHtml(n.getTag()));

						String lab = this.pl.makelocballoonlong(makebaloondata, "Nation");

						m.setColors(config.getColor("stroke", "Nations"), config.getColor("fill", "Nations"));
						m.setLabel(lab);
					}
				}
			}

			try {
				MAPI.save();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rebuilds all three sets from scratch, first dropping any this instance created, then draws
	 * every recorded town still known to Towny and every nation Towny knows. Towns come only from
	 * towndata, so a town that was never recorded is drawn later, by newtown or when a resident
	 * joins.
	 */
	public void firstrun() {
		MarkerAPI MAPI = this.pl.getmapi();
		String s1 = config.getSet("Towns");
		String s2 = config.getSet("Townjails");
		String s3 = config.getSet("Nations");

		if (this.towset != null) {
			MAPI.removeMarkerSet(s1);
		}
		if (this.towjset != null) {
			MAPI.removeMarkerSet(s2);
		}
		if (this.natset != null) {
			MAPI.removeMarkerSet(s3);
		}

		this.towset = MAPI.createMarkerSet(s1);
		this.towjset = MAPI.createMarkerSet(s2);
		this.natset = MAPI.createMarkerSet(s3);
		// Returning here leaves the three sets empty and unsaved; start still sets isloaded
		// afterwards.
		if (this.ap == null) {
			this.log.info("[MCGBME] Towny api failure. retrying next tick");
			return;
		}
		if (config.getsetting("showtowns")) {

			for (String tname : this.towndata) {
				Town town = this.ap.getTown(tname);
				// A name that getTown returns null for is skipped but stays in towndata.
				if (town != null) {
					if (config.checkworld(town.getWorld().getName())) {
						for (String map : config.getMaps(town.getWorld().getName())) {
							Town t = town;
							Collection<TownBlock> chuncks = t.getTownBlocks();
							BlueMapMap bmw = this.pl.getmap(map);
							String name = t.getName();
							String major = t.getMayor().getName();
							String nation = null;
							try {
								nation = t.getNation().getName();
							} catch (NotRegisteredException e) {
							}
							String Tag = t.getTag();
							Collection<Jail> jails = null;
							if (t.getJails() != null) {
								jails = t.getJails();
							}

							Location loc = null;
							try {
								loc = t.getSpawn();
							} catch (TownyException e) {
							}

							List<Resident> residens = t.getResidents();
							String playerlist = "";
							if (config.getsetting("showresident")) {
								playerlist = "";
								for (Resident fpx : residens) {
									playerlist = playerlist + escapeHtml(fpx.getName()) + "</br>";
									if (this.pl.playerTaggerenabled) {
										List<String> totag = new ArrayList<String>();
										if (config.getsetting("PTTownname")) {
											totag.add("Town#" + name);
										}
										if (config.getsetting("PTNation")) {
											if (nation != null) {
												totag.add("Nation#" + nation);
											}
										}
										pl.PM.setdata(fpx.getPlayer(), totag, "Towny");
									}
								}
							}
							if(config.getsetting("showjails")) {
								List<Location> celllocs = new ArrayList<Location>();
								if (jails != null) {
									for (Jail jailx : jails) {
										celllocs.addAll(jailx.getJailCellLocations());
									}
									for (Location jail : celllocs) {
										BlueMapMap bmw2 = this.pl.getmap(map);
										LinkedHashMap<String, String> makebaloondata2 = new LinkedHashMap<String, String>();
										makebaloondata2.put("data/Location:", jail.getBlockX() + "," + jail.getBlockY() + "," + jail.getBlockZ());
										POIMarker pm2 = this.towjset.createPOIMarker(
												"TJ" + jail.getBlockX() + "_" + jail.getBlockY() + "_" + jail.getBlockZ() + "_" + jail.getWorld().getName() + "_" + map, bmw2, jail.getBlockX(),
												jail.getBlockY(), jail.getBlockZ());
										String lab2 = this.pl.makelocballoonlong(makebaloondata2, "Jail Cell");
										pm2.setIcon(pl.getIcon("townjail"), 16, 32);
										pm2.setLabel(lab2);
									}
								} else {
									if (config.getsetting("showjailwarns")) {
										this.log.info("Warning Towny town with ID " + name + " Has no jails or jaildata");
									}
								}
							}
							for (TownBlock tb : chuncks) {
								int tbs = config.getspecialsetting("townblocksize");
								int xc = tb.getX();
								int yc = tb.getZ();
								double x = xc * tbs;
								double y = yc * tbs;
								double x2 = x + tbs;
								double y2 = y + tbs;
								Shape s = Shape.createRect(x, y, x2, y2); // x1, z1,
																			// x2, z2

								String id = "/TW_" + t.getName() + "_" + map + "_" + xc + "_" + yc;
								ShapeMarker m = this.towset.createShapeMarker(id, bmw, s, config.getylevel());
								LinkedHashMap<String, String> makebaloondata = new LinkedHashMap<String, String>();
								makebaloondata.put("data/Name:", escapeHtml(name));
								if(config.getsetting("showmayor")) {
									makebaloondata.put("data/Mayor:", escapeHtml(major));
								}
								if(config.getsetting("showresidentcount")) {
									makebaloondata.put("data/Residents:", String.valueOf(t.getResidents().size()));
								}
								makebaloondata.put("data/TAG:", escapeHtml(Tag));
								if(nation != null) {
									makebaloondata.put("data/Nation:", escapeHtml(nation));
								}
								if(loc != null) {
									makebaloondata.put("loc/TownSpawn:", loc.getBlockX() + "/" + loc.getBlockY() + "/" + loc.getBlockZ() + "/" + loc.getWorld().getName());
									if(config.getsetting("showtownspawn")) {
										BlueMapMap bmw2 = this.pl.getmap(map);
										LinkedHashMap<String, String> makebaloondata2 = new LinkedHashMap<String, String>();
										POIMarker pm2 = this.towset.createPOIMarker(
												"TS" + loc.getBlockX() + "_" + loc.getBlockY() + "_" + loc.getBlockZ() + "_" + loc.getWorld().getName() + "_" + map,
												bmw2, loc.getBlockX(), loc.getBlockY(),
												loc.getBlockZ());
										makebaloondata2.put("loc/Location:", loc.getBlockX() + "/" + loc.getBlockY() + "/" + loc.getBlockZ() + "/" + loc.getWorld().getName());
										String lab2 = this.pl.makelocballoonlong(makebaloondata2, "Town Spawn");
										if (t.isCapital()) {
											pm2.setIcon(pl.getIcon("towncapital"), 16, 32);
										} else {
											pm2.setIcon(pl.getIcon("townspawn"), 16, 32);
										}
										pm2.setLabel(lab2);
									}
								}
								if(config.getsetting("showresident")) {
									makebaloondata.put("data/Residents:", playerlist);
								}
								String lab = this.pl.makelocballoonlong(makebaloondata, "Town");
								m.setColors(config.getColor("stroke", "Towns"), config.getColor("fill", "Towns"));
								m.setLabel(lab);
							}
						}
					}
				}
			}
		}
		if (config.getsetting("shownations")) {
			// Nations come from Towny's full list, not from nationdata, so nations not yet
			// recorded are drawn here too, and recorded so that natdes removes them.
			Collection<Nation> nations = this.ap.getNations();
			for (Nation n : nations) {
				// Only nations in enabled worlds are recorded and drawn.
				if (config.checkworld(n.getWorld().getName())) {
					if (!this.nationdata.contains(n.getName())) {
						this.nationdata.add(n.getName());
					}
					Collection<TownBlock> chuncksx = n.getTownBlocks();
					for (TownBlock tbx : chuncksx) {
						int tbs = config.getspecialsetting("townblocksize");
						int xcx = tbx.getX();
						int ycx = tbx.getZ();
						double x = xcx * tbs;
						double y = ycx * tbs;
						double x2 = x + tbs;
						double y2 = y + tbs;
						Shape s = Shape.createRect(x, y, x2, y2); // x1, z1, x2, z2
						for (String map : config.getMaps(n.getWorld().getName())) {
							String id = "/TWN_" + n.getName() + "_" + map + "_" + xcx + "_" + ycx;
							BlueMapMap bmw = this.pl.getmap(map);
							ShapeMarker m = this.natset.createShapeMarker(id, bmw, s, config.getylevel());
							LinkedHashMap<String, String> makebaloondata = new LinkedHashMap<String, String>();
							makebaloondata.put("data/Name:", escapeHtml(n.getName()));
							makebaloondata.put("data/TAG:", escapeHtml(n.getTag()));

							String lab = this.pl.makelocballoonlong(makebaloondata, "Nation");

							m.setColors(config.getColor("stroke", "Nations"), config.getColor("fill", "Nations"));
							m.setLabel(lab);
						}
					}
				}
			}
		}

		// One save covers the whole pass, towns and nations alike.
		try {
			MAPI.save();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Needs tryregister to have set config. It removes sets left from an earlier run, creates
	 * empty ones and saves them, then reloads both name lists so that firstrun draws from the
	 * persisted lists. isloaded is set last, so no event handler acts on the lists before the
	 * first pass ends.
	 */
	public void start() throws Exception {
		MarkerAPI MAPI = this.pl.getmapi();
		String s1 = config.getSet("Towns");
		String s2 = config.getSet("Townjails");
		String s3 = config.getSet("Nations");

		if (this.towset != null) {
			MAPI.removeMarkerSet(s1);
		}
		if (this.towjset != null) {
			MAPI.removeMarkerSet(s2);
		}
		if (this.natset != null) {
			MAPI.removeMarkerSet(s3);
		}

		this.natset = MAPI.createMarkerSet(s3);
		this.towset = MAPI.createMarkerSet(s1);
		this.towjset = MAPI.createMarkerSet(s2);
		try {
			MAPI.save();
		} catch (IOException e) {

			e.printStackTrace();
		}
		this.towndata = config.getCData("towndata");
		this.nationdata = config.getCData("nationdata");

		this.firstrun();
		this.isloaded = true;
	}
}
