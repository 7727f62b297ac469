/*
 * Bukkit plugin core that waits for BlueMap's API, records which BlueMap map belongs to which
 * world folder, uploads marker icons and starts every integration module switched on in
 * config.yml. It also builds the HTML tables used as marker popups. onEnable prepares the maps,
 * error reporting, metrics, the bme command and the default module files, then registers two
 * BlueMap callbacks. The enable callback stores the API in bmapi and runs loadmaps, generateicons
 * and loadmodules in that order. The disable callback stops each started module through onDisable,
 * cancels tasks, drops listeners and clears bmapi so a later enable can rebuild it all. Modules
 * keep their own data as YAML files named after the module with a .data suffix, through
 * loadmoduledata and savemoduledata.
 */
package com.raltador.BME;

import com.raltador.BME.Modules.MCGCMI;
import com.raltador.BME.Modules.MCGCivs;
import com.raltador.BME.Modules.MCGFactionsUUID;
import com.raltador.BME.Modules.MCGGriefPrevention;
import com.raltador.BME.Modules.MCGKingdomsX;
import com.raltador.BME.Modules.MCGLandLord;
import com.raltador.BME.Modules.MCGPlayerTracker;
import com.raltador.BME.Modules.MCGPlotSquared4;
import com.raltador.BME.Modules.MCGPlotSquared5;
import com.raltador.BME.Modules.MCGPlotSquared6;
import com.raltador.BME.Modules.MCGQuickShop;
import com.raltador.BME.Modules.MCGRedProtect;
import com.raltador.BME.Modules.MCGResidence;
import com.raltador.BME.Modules.MCGSTARC;
import com.raltador.BME.Modules.MCGTowny;
import com.raltador.BME.Modules.MCGTowny2;
import com.raltador.BME.Modules.MCGUltimateClaims;
import com.raltador.BME.Modules.MCGVanillaBorder;
import com.raltador.BME.Modules.MCGVanillaPortals;
import com.raltador.BME.Modules.MCGWorldborder;
import com.raltador.BME.Modules.MCGWorldguard;
import com.raltador.BME.Util.MCGModuleConfiguration;
import org.bstats.bukkit.Metrics;
import com.raltador.security.GuiBuilder;
import com.raltador.security.MCGErrorManager;
import com.raltador.security.MCGErrorReporter;
import com.raltador.security.MCGVerify;

import de.bluecolored.bluemap.api.BlueMapAPI;
import de.bluecolored.bluemap.api.BlueMapMap;
import de.bluecolored.bluemap.api.marker.MarkerAPI;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.RegisteredListener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point whose working state is rebuilt on every BlueMap enable and torn down on every
 * BlueMap disable, while the plugin itself stays enabled in between.
 */
public class BMECore extends JavaPlugin
{

    private Logger log;
    /**
     * Icon key to the string BlueMapAPI.createImage returned for it. generateicons and
     * addiconforplayer fill it and getIcon reads it. The BlueMap disable callback does not clear
     * it, so entries survive a BlueMap reload and are overwritten by put on the next load.
     */
    private HashMap<String,String> iconDB;
    /**
     * BlueMap map id to world folder name, filled by loadmaps. This class only adds entries, so an
     * id that BlueMap no longer reports stays here until the plugin is enabled again.
     */
    private HashMap<String,String> mapsdb;
    /**
     * Passed to MCGErrorManager in onEnable.
     */
    final int resourceid = 88940;
    private BlueMapAPI bmapi;
    /**
     * Plugin id handed to the bStats Metrics constructor.
     */
    private int PluginID = 14254;

    /**
     * Returns the live map, not a copy, so callers see ids that loadmaps adds later and any change
     * they make reaches this class.
     */
    public HashMap<String,String> getmaps()
    {
        return mapsdb;
    }

    final String uid ="%%__USER__%%";
    final String unid ="%%__USERNAME__%%";
    /**
     * Empty until activate runs; onEnable compares it right after savemodulefiles.
     */
    private String verikey = "";

    /**
     * Builds an MCGVerify from uid and stores its key in verikey. The boolean argument is true
     * only when unid no longer contains its placeholder text. Any exception from MCGVerify leaves
     * verikey empty and propagates to the catch in onEnable.
     */
    public void activate() throws Exception
    {
        MCGVerify mv;
        if (unid.contains("__USERNAME__")) {
            mv = new MCGVerify(this, uid, false, "bluemapessentials");
            verikey = mv.getkey();
        } else
        {
            mv = new MCGVerify(this, uid, true, "bluemapessentials");
            verikey = mv.getkey();
        }
    }

    @Override
    public void onEnable()
    {
        try
        {
            // A named logger is used instead of getLogger(), so every message of this class
            // carries the tp prefix written out by hand.
            log = Logger.getLogger("Plugin");
            // Both maps are created here, before any BlueMap callback can run and write to them.
            iconDB = new HashMap<>();
            mapsdb = new HashMap<>();
            new MCGErrorManager(this, "MCG BlueMap Essentials", resourceid);
            // Writes config.yml only when it is absent; it must come before any getConfig read,
            // such as the Modules keys read in loadmodules.
            saveDefaultConfig();
            // If activate throws, the outer catch takes over and every later step is skipped,
            // including the BlueMap callback registration.
            activate();

            new Metrics(this, PluginID);

            log.info(tp + "The Bluemap API Hooking in...");
            log.info(tp + "Loading Commands");
            // A first executor is set here; loadmaps installs a new BMCCommand once the map list
            // is known.
            getCommand("bme").setExecutor(new BMCCommand(this));

            log.info(tp + "Loading Module Files");
            // Module settings files are copied out before any module is constructed.
            savemodulefiles();
            // Disable the plugin when the verification key does not match
            if (!verikey.equalsIgnoreCase("aHR0cHM6Ly92ZXJpZnkubWNnc29mdC5ldS9hcGkucGhw"))
            {
                getLogger().warning("This Plugin is not valid and has been tampered with! for your safety it will now disable");
                getPluginLoader().disablePlugin(this);
            }


            // The consumer runs each time BlueMap reports its API ready, so the whole load
            // sequence can repeat after a BlueMap reload.
            BlueMapAPI.onEnable(api-> {
                try {

                    log.info(tp + "The Bluemap API is loading...");
                    bmapi = api;
                    // getMarkerAPI can throw IOException, which the catch below handles. A null
                    // result is only logged and loading continues.
                    final MarkerAPI MAPI = api.getMarkerAPI();
                    if (MAPI == null) log.warning(tp + "The Bluemap API Could not be loaded?!");
                    else log.info(tp + "The Bluemap API is loaded!");
                } catch (IOException e1) {
                    log.warning(tp + "The Bluemap API Could not be found! make sure its installed and enabled!");
                    log.warning(tp + "The plugin will now disable!");
                    // With bmapi null, the loadmodulesstack call after this catch returns without
                    // doing anything.
                    bmapi = null;
                    Bukkit.getPluginManager().disablePlugin(this);
                    e1.printStackTrace();
                }
                // This call sits outside the try, so it runs on both paths; its own bmapi check
                // decides whether anything loads.
                loadmodulesstack();
            });
            // Runs when BlueMap reports a reload or shutdown. It undoes what the enable callback
            // built, without disabling this plugin in Bukkit.
            BlueMapAPI.onDisable(api-> {
                log.warning(tp + "Bluemap api reports reload or shutdown. clearing cache...");
                // Calling onDisable directly lets every started module run its Disable, and save
                // its data, before the wipe below deletes files.
                onDisable();
                // Cancels every scheduler task owned by this plugin, so nothing keeps running
                // against the API that is about to be cleared.
                Bukkit.getScheduler().cancelTasks(this);
                // Open GuiBuilder menus keep their listener until they close.
                for (RegisteredListener rl : HandlerList.getRegisteredListeners(this)) {
                    // unregisterAll(listener) removes that listener from every event it was
                    // registered for. Removing them here keeps the next load's registerEvents from
                    // adding a second copy.
                    if (!(rl.getListener() instanceof GuiBuilder)) HandlerList.unregisterAll(rl.getListener());
                }
                // Deleted only now, after the modules' Disable has written them.
                if (wipecache) {
                    new File(getDataFolder() + "/ultimateclaims.data").delete();
                    new File(getDataFolder() + "/VanillaPortals.data").delete();
                    // Reset so one wipecache request deletes the files only once.
                    wipecache = false;
                }
                // From here getapi returns null and logs until the next enable callback sets bmapi
                // again.
                bmapi = null;
                log.info(tp + "Ready for next bootup!");
            });


        }
        catch (Exception e)
        {
            // Any exception during setup is handed to MCGErrorReporter and the steps after the
            // failing one are skipped.
            new MCGErrorReporter("MCG Error Catched ",e,this);
        }
    }

    /**
     * Runs the load steps in a fixed order: maps first, then icons, then modules, so modules start
     * only after the map table and icons exist. It does nothing while bmapi is null.
     */
    private void loadmodulesstack()
    {
        if (bmapi != null) {
            log.info(tp + "Loading Bluemap maps");
            loadmaps();
            log.info(tp + "Loading Icons");
            generateicons();
            log.info(tp + "Loading Modules");
            loadmodules();
        }
    }

    /**
     * For each BlueMap map, takes the last path component of its world save folder as the world
     * name. The folder names DIM-1 and DIM1 are rewritten to world_nether and world_the_end. For
     * example, a map with id "nether" saved in ".../world/DIM-1" gives the file name "DIM-1", so
     * mapsdb gets nether -> world_nether and the list gets "world_nether/nether". Any exception is
     * reported, and entries added before it stay in mapsdb.
     */
    private void loadmaps()
    {
        try {

            BlueMapAPI api = getapi();
            // Clears the old list first, so maps from an earlier load that BlueMap no longer has
            // drop out of availablemaps.
            getConfig().set("availablemaps",null);
            List<String> maplist = new ArrayList<>();
            for (BlueMapMap map : api.getMaps()) {
                String id = map.getId();
                String worldname = map.getWorld().getSaveFolder().getFileName().toString();
                if (worldname.equalsIgnoreCase("DIM-1")) {
                    worldname = "world_nether";
                }
                if (worldname.equalsIgnoreCase("DIM1")) {
                    worldname = "world_the_end";
                }
                mapsdb.put(id, worldname);
                maplist.add(worldname + "/" + id);
            }
            // Saved as "worldname/mapid" strings; saveConfig writes the whole config, including
            // any in-memory changes made since it was loaded.
            getConfig().set("availablemaps", maplist);
            saveConfig();
            // Replaces the executor set in onEnable with one built after mapsdb is filled.
            getCommand("bme").setExecutor(new BMCCommand(this));
        }
        catch (Exception e)
        {
            new MCGErrorReporter("MCG Error Catched ",e,this);
        }
    }

    /**
     * Returns null for a key that was never stored. Player icons live under "MCGP_" followed by
     * the player's UUID, bundled icons under their file name without extension, for example
     * "townspawn".
     */
    public String getIcon(String icon)
    {
        try {
            if (!iconDB.containsKey(icon)) return null;
            return iconDB.get(icon);
        }catch (Exception e)
        {
            new MCGErrorReporter("MCG Error Catched ",e,this);
        }
        return null;
    }

    /**
     * Prefix written in front of each log message of this class.
     */
    final String tp = "[MCGBME] ";

    /**
     * Returns null whenever the enable callback has not run yet or the disable callback has
     * cleared bmapi. Each null return logs both lines, so repeated calls repeat the messages.
     */
    public BlueMapAPI getapi()
    {
        if (bmapi != null)
        {
            return bmapi;
        }
        log.info(tp + "Error Bluemap api not valid anymore disabling BME Retrying automatically on next request");
        log.info(tp + "We cannot find the bluemap api either bluemap is not loaded or its disabled restart the server to retry");
        return null;
    }

    /**
     * When getapi returns null, the call on it throws NullPointerException inside the try. That
     * exception, like an IOException from getMarkerAPI, is reported and gives null.
     */
    public MarkerAPI getmapi()
    {
        try {
            return getapi().getMarkerAPI();
        }catch (Exception e)
        {
            new MCGErrorReporter("MCG Error Catched BluemapAPI Error",e,this);
            return null;
        }
    }

    /**
     * Copies each bundled module settings file into the modules folder only when it is missing, so
     * settings the user has edited are kept. Checking exists first also keeps saveResource from
     * logging its already-exists warning for every file that is present. One failure is reported
     * and skips the files after it.
     */
    private void savemodulefiles()
    {
        try {
            if (!new File(getDataFolder() + "/modules/CMI.yml").exists())
                saveResource("modules/CMI.yml", false);
            if (!new File(getDataFolder() + "/modules/FactionsUUID.yml").exists())
                saveResource("modules/FactionsUUID.yml", false);
            if (!new File(getDataFolder() + "/modules/Plotsquared4.yml").exists())
                saveResource("modules/Plotsquared4.yml", false);
            if (!new File(getDataFolder() + "/modules/Plotsquared5.yml").exists())
                saveResource("modules/Plotsquared5.yml", false);
            if (!new File(getDataFolder() + "/modules/Plotsquared6.yml").exists())
                saveResource("modules/Plotsquared6.yml", false);
            if (!new File(getDataFolder() + "/modules/Redprotect.yml").exists())
                saveResource("modules/Redprotect.yml", false);
            if (!new File(getDataFolder() + "/modules/Residence.yml").exists())
                saveResource("modules/Residence.yml", false);
            if (!new File(getDataFolder() + "/modules/Towny.yml").exists())
                saveResource("modules/Towny.yml", false);
            if (!new File(getDataFolder() + "/modules/UltimateClaims.yml").exists())
                saveResource("modules/UltimateClaims.yml", false);
            if (!new File(getDataFolder() + "/modules/Vanilla.yml").exists())
                saveResource("modules/Vanilla.yml", false);
            if (!new File(getDataFolder() + "/modules/Worldborder.yml").exists())
                saveResource("modules/Worldborder.yml", false);
            if (!new File(getDataFolder() + "/modules/Worldguard.yml").exists())
                saveResource("modules/Worldguard.yml", false);
            if (!new File(getDataFolder() + "/modules/MCGStarCraft.yml").exists())
            saveResource("modules/MCGStarCraft.yml", false);
            if (!new File(getDataFolder() + "/modules/QuickShopRemake.yml").exists())
                saveResource("modules/QuickShopRemake.yml", false);
            if (!new File(getDataFolder() + "/modules/GriefPrevention.yml").exists())
                saveResource("modules/GriefPrevention.yml", false);
            if (!new File(getDataFolder() + "/modules/Civs.yml").exists())
                saveResource("modules/Civs.yml", false);
            if (!new File(getDataFolder() + "/modules/MCGPlayerMarkers.yml").exists())
                saveResource("modules/MCGPlayerMarkers.yml", false);
            if (!new File(getDataFolder() + "/modules/LandLord.yml").exists())
                saveResource("modules/LandLord.yml", false);
            if (!new File(getDataFolder() + "/modules/Kingdoms.yml").exists())
                saveResource("modules/Kingdoms.yml", false);
        }
        catch (Exception e)
        {
            new MCGErrorReporter("MCG Error Catched ",e,this);
        }
    }

    /**
     * Bundled icons are written with replace set to true, so they overwrite the copies on disk at
     * every load. They are then read back and uploaded through createImage. Each key is the file
     * name without the icons folder or extension. An exception aborts the rest and is reported,
     * and icons stored before it stay in iconDB.
     */
    private void generateicons()
    {
        try {
            saveResource("icons/cmiportal.png", true);
            saveResource("icons/cmiprison.png", true);
            saveResource("icons/factionhome.png", true);
            saveResource("icons/netherportal.png", true);
            saveResource("icons/townjail.png", true);
            saveResource("icons/townspawn.png", true);
            saveResource("icons/cmiholo.png", true);
            saveResource("icons/towncapital.png", true);
            saveResource("icons/oxygenspace.png", true);
            saveResource("icons/packagerspace.png", true);
            saveResource("icons/refineryspace.png", true);
            saveResource("icons/launchpadspace.png", true);
            saveResource("icons/worldinfo.png", true);
            saveResource("icons/qshop.png", true);

            BufferedImage image1 = ImageIO.read(new File(getDataFolder() + "/icons/cmiportal.png"));
            BufferedImage image2 = ImageIO.read(new File(getDataFolder() + "/icons/cmiprison.png"));
            BufferedImage image3 = ImageIO.read(new File(getDataFolder() + "/icons/factionhome.png"));
            BufferedImage image4 = ImageIO.read(new File(getDataFolder() + "/icons/netherportal.png"));
            BufferedImage image5 = ImageIO.read(new File(getDataFolder() + "/icons/townjail.png"));
            BufferedImage image6 = ImageIO.read(new File(getDataFolder() + "/icons/townspawn.png"));
            BufferedImage image7 = ImageIO.read(new File(getDataFolder() + "/icons/cmiholo.png"));
            BufferedImage image8 = ImageIO.read(new File(getDataFolder() + "/icons/towncapital.png"));
            BufferedImage image9 = ImageIO.read(new File(getDataFolder() + "/icons/oxygenspace.png"));
            BufferedImage image10 = ImageIO.read(new File(getDataFolder() + "/icons/packagerspace.png"));
            BufferedImage image11 = ImageIO.read(new File(getDataFolder() + "/icons/refineryspace.png"));
            BufferedImage image12 = ImageIO.read(new File(getDataFolder() + "/icons/launchpadspace.png"));
            BufferedImage image13 = ImageIO.read(new File(getDataFolder() + "/icons/worldinfo.png"));
            BufferedImage image14 = ImageIO.read(new File(getDataFolder() + "/icons/qshop.png"));

            // This local variable shadows the field but holds the same object, since getapi
            // returns the field.
            BlueMapAPI bmapi = getapi();

            iconDB.put("cmiportal", bmapi.createImage(image1, "icons/cmiportal"));
            iconDB.put("cmiprison", bmapi.createImage(image2, "icons/cmiprison"));
            iconDB.put("factionhome", bmapi.createImage(image3, "icons/factionhome"));
            iconDB.put("netherportal", bmapi.createImage(image4, "icons/netherportal"));
            iconDB.put("townjail", bmapi.createImage(image5, "icons/townjail"));
            iconDB.put("townspawn", bmapi.createImage(image6, "icons/townspawn"));
            iconDB.put("cmiholo", bmapi.createImage(image7, "icons/cmiholo"));
            iconDB.put("towncapital", bmapi.createImage(image8, "icons/towncapital"));
            iconDB.put("oxygenspace", bmapi.createImage(image9, "icons/oxygenspace"));
            iconDB.put("packagerspace", bmapi.createImage(image10, "icons/packagerspace"));
            iconDB.put("refineryspace", bmapi.createImage(image11, "icons/refineryspace"));
            iconDB.put("launchpadspace", bmapi.createImage(image12, "icons/launchpadspace"));
            iconDB.put("worldinfo", bmapi.createImage(image13, "icons/worldinfo"));
            iconDB.put("qshop", bmapi.createImage(image14, "icons/qshop"));
        }
        catch (Exception e)
        {
            new MCGErrorReporter("MCG Error Catched ",e,this);
        }
    }

    /**
     * Example: csscolor(255, 0, 0, 1) gives "rgba(255, 0, 0,1)". Alpha is an int, so only 0
     * (transparent) and 1 or more (opaque, as CSS clamps values above 1) can be expressed. A
     * missing config key reads as 0 through getInt.
     */
    public String csscolor(int r,int g,int b,int a) {
        return "rgba("+r+", "+g+", "+b+","+a+")";
    }

    /**
     * Produces two table rows: a title cell spanning four columns in the datatitle colors, then
     * four cells labelled X, Y, Z and W in the data colors. Colors are read from config on every
     * call, so config changes show up without a restart. The values are inserted unchanged.
     */
    private String generatelocrow(String title,String x,String y, String z, String w)
    {
        String headercolor = csscolor(getConfig().getInt("Settings.Style.datatitle.backcolor.r"),getConfig().getInt("Settings.Style.datatitle.backcolor.g"),getConfig().getInt("Settings.Style.datatitle.backcolor.b"),getConfig().getInt("Settings.Style.datatitle.backcolor.a"));
        String datacolor = csscolor(getConfig().getInt("Settings.Style.data.backcolor.r"),getConfig().getInt("Settings.Style.data.backcolor.g"),getConfig().getInt("Settings.Style.data.backcolor.b"),getConfig().getInt("Settings.Style.data.backcolor.a"));
        String datatextcolor = csscolor(getConfig().getInt("Settings.Style.data.textcolor.r"),getConfig().getInt("Settings.Style.data.textcolor.g"),getConfig().getInt("Settings.Style.data.textcolor.b"),getConfig().getInt("Settings.Style.data.textcolor.a"));
        String headertextcolor = csscolor(getConfig().getInt("Settings.Style.datatitle.textcolor.r"),getConfig().getInt("Settings.Style.datatitle.textcolor.g"),getConfig().getInt("Settings.Style.datatitle.textcolor.b"),getConfig().getInt("Settings.Style.datatitle.textcolor.a"));
        return "<tr><td style=\"background-color:" + headercolor + "; color:" + headertextcolor + ";\" colspan=\"4\"><b>" + title + "</b></td></tr><tr><td style=\"background-color:" + datacolor + "; color:" + datatextcolor + ";\">X: " + x + "</td><td style=\"background-color:" + datacolor + "; color:" + datatextcolor + ";\">Y: " + y + "</td><td style=\"background-color:" + datacolor + "; color:" + datatextcolor + ";\">Z: " + z + "</td><td style=\"background-color:" + datacolor +"; color:" + datatextcolor + ";\">W: " + w + "</td></tr>";
    }

    /**
     * Produces a title row in the datatitle colors and one data cell spanning all four columns in
     * the data colors, with the data string inserted as given.
     */
    public String generateinforow(String title, String data)
    {
        String headercolor = csscolor(getConfig().getInt("Settings.Style.datatitle.backcolor.r"),getConfig().getInt("Settings.Style.datatitle.backcolor.g"),getConfig().getInt("Settings.Style.datatitle.backcolor.b"),getConfig().getInt("Settings.Style.datatitle.backcolor.a"));
        String datacolor = csscolor(getConfig().getInt("Settings.Style.data.backcolor.r"),getConfig().getInt("Settings.Style.data.backcolor.g"),getConfig().getInt("Settings.Style.data.backcolor.b"),getConfig().getInt("Settings.Style.data.backcolor.a"));
        String datatextcolor = csscolor(getConfig().getInt("Settings.Style.data.textcolor.r"),getConfig().getInt("Settings.Style.data.textcolor.g"),getConfig().getInt("Settings.Style.data.textcolor.b"),getConfig().getInt("Settings.Style.data.textcolor.a"));
        String headertextcolor = csscolor(getConfig().getInt("Settings.Style.datatitle.textcolor.r"),getConfig().getInt("Settings.Style.datatitle.textcolor.g"),getConfig().getInt("Settings.Style.datatitle.textcolor.b"),getConfig().getInt("Settings.Style.datatitle.textcolor.a"));
        return "<tr><td style=\"background-color:" + headercolor + "; color:" + headertextcolor + ";\" colspan=\"4\"><b>"+title+"</b></td></tr><tr><td style=\"background-color:" + datacolor + "; color:" + datatextcolor + ";\" colspan=\"4\">"+ data +"</td></tr>";
    }

    /**
     * A single four-column row in the Title colors, used for subheadings inside the table body.
     */
    private String generateheader(String title)
    {
        String headercolor = csscolor(getConfig().getInt("Settings.Style.Title.backcolor.r"),getConfig().getInt("Settings.Style.Title.backcolor.g"),getConfig().getInt("Settings.Style.Title.backcolor.b"),getConfig().getInt("Settings.Style.Title.backcolor.a"));
        String headertextcolor = csscolor(getConfig().getInt("Settings.Style.Title.textcolor.r"),getConfig().getInt("Settings.Style.Title.textcolor.g"),getConfig().getInt("Settings.Style.Title.textcolor.b"),getConfig().getInt("Settings.Style.Title.textcolor.a"));
        return "<tr><td style=\"background-color:" + headercolor + "; color:" + headertextcolor + ";\" colspan=\"4\"><b>"+title+"</b></td></tr>";
    }

    /**
     * Builds the whole popup table. Each key is "kind/label", and its kind decides the row. data
     * gives an info row from the label and the value. pdata appends the value as ready-made HTML.
     * head gives a subheading from the label. loc splits the value "x/y/z/w" into four cells.
     * Other kinds are skipped. The LinkedHashMap keeps insertion order, so rows appear in the
     * order they were put. For example, "loc/Spawn" -> "10/64/-20/world" gives a Spawn title with
     * cells X: 10, Y: 64, Z: -20, W: world.
     */
    public String makelocballoonlong(LinkedHashMap<String,String> rows, String header)
    {
        String headercolor = csscolor(getConfig().getInt("Settings.Style.Title.backcolor.r"),getConfig().getInt("Settings.Style.Title.backcolor.g"),getConfig().getInt("Settings.Style.Title.backcolor.b"),getConfig().getInt("Settings.Style.Title.backcolor.a"));
        String headertextcolor = csscolor(getConfig().getInt("Settings.Style.Title.textcolor.r"),getConfig().getInt("Settings.Style.Title.textcolor.g"),getConfig().getInt("Settings.Style.Title.textcolor.b"),getConfig().getInt("Settings.Style.Title.textcolor.a"));
        // The outer header uses the Title colors in a th inside thead. The rows built below all go
        // into tbody.
        String start = "<table><thead><tr><th style=\"background-color:"+headercolor+"; color:"+headertextcolor+";\" colspan=\"4\">"+header+"</th></tr></thead><tbody>";
        String end = "</tbody></table>";
        String endresult = "";
        endresult += start;
        for(String action:rows.keySet())
        {
            // Only the part before the second slash is used as the label: "data/a/b" gives the
            // label "a". A data, head or loc key with no slash throws
            // ArrayIndexOutOfBoundsException, which is not caught here. Because keys are map keys,
            // two rows with the same kind and label collapse into one.
            String [] acsp = action.split("/");
            if (acsp[0].equalsIgnoreCase("data"))
            {
                String spl = rows.get(action);
                endresult += generateinforow(acsp[1],spl);
                continue;
            }
            if (acsp[0].equalsIgnoreCase("pdata")) {
                String spl = rows.get(action);
                endresult += spl;
                continue;
            }
            if (acsp[0].equalsIgnoreCase("head"))
            {
                endresult += generateheader(acsp[1]);
                continue;
            }
            if (acsp[0].equalsIgnoreCase("loc"))
            {
                // The value needs at least four slash-separated parts. With fewer, spl[3] throws,
                // and extra parts are ignored.
                String [] spl = rows.get(action).split("/");
                endresult += generatelocrow(acsp[1],spl[0],spl[1],spl[2],spl[3]);
            }
        }
        endresult += end;
        return endresult;
    }

    /**
     * Runs when Bukkit disables the plugin and also from the BlueMap disable callback. It stops
     * only the modules whose flag loadmodules set after a successful tryregister and start. The
     * flags are not reset here.
     */
    @Override
    public void onDisable()
    {
        if (ucme)
            ucm.Disable();
        if (wgme)
            wgm.Disable();
        if (cmie)
            cmi.Disable();
        if (wbe)
            wb.Disable();
        if (vnpe)
            vnp.Disable();
        if (face)
            fac.Disable();
        if (townye)
            towny.Disable();
        if (towny2e)
            towny2.Disable();
        if (vanbordere)
            vanborder.Disable();
        if (plote)
            plot.Disable();
        if (plote2)
            plot2.Disable();
        if (plote3)
            plot3.Disable();
        if (redpe)
            redp.Disable();
        if (rese)
            res.Disable();
        if (scse)
            scs.Disable();
        if (qsse)
            qss.Disable();
        if (gpse)
            gps.Disable();
        if (CIVE)
            CIV.Disable();
        if (LLE)
            LL.Disable();
        if (KDE)
            KD.Disable();
    }

    private BlueMapMap bm;

    /**
     * Looks a map up by its BlueMap id, not by world name; the ids are the keys of mapsdb. It
     * returns null and logs a warning when BlueMap has no map with that id.
     */
    public BlueMapMap getmap(String map) {
        bm = null;
        BlueMapAPI bmapi = getapi();
        if (bmapi.getMap(map).isPresent()) {
            bm = bmapi.getMap(map).get();
        }
        if (bm == null) {
            log.warning(tp + "The map configurated does not exist! : " + map);
            return null;
        } else {
            return bm;
        }
    }

    /**
     * Each module below has an instance field and a flag. The flag turns true only after
     * tryregister succeeded and start ran, and onDisable reads only the flags to decide which
     * modules to stop.
     */
    private Boolean KDE = false;
    private MCGKingdomsX KD;

    private MCGUltimateClaims ucm;
    private Boolean ucme = false;

    private MCGWorldguard wgm;
    private Boolean wgme = false;

    private MCGCMI cmi;
    private Boolean cmie = false;

    private MCGWorldborder wb;
    private Boolean wbe = false;

    private MCGVanillaPortals vnp;
    private Boolean vnpe = false;

    private MCGFactionsUUID fac;
    private Boolean face = false;

    private MCGTowny towny;
    private Boolean townye = false;

    private MCGTowny2 towny2;
    private Boolean towny2e = false;

    private MCGVanillaBorder vanborder;
    private Boolean vanbordere = false;

    private MCGPlotSquared4 plot;
    private Boolean plote = false;

    private MCGPlotSquared6 plot3;
    private Boolean plote3 = false;


    private MCGPlotSquared5 plot2;
    private boolean plote2 = false;

    private MCGRedProtect redp;
    private Boolean redpe = false;

    private MCGResidence res;
    private Boolean rese = false;

    private MCGSTARC scs;
    private Boolean scse = false;

    private MCGQuickShop qss;
    private Boolean qsse = false;

    private MCGGriefPrevention gps;
    private boolean gpse = false;

    private MCGCivs CIV;
    private boolean CIVE = false;

    public MCGPlayerTracker PM;

    private boolean LLE = false;

    public MCGLandLord LL;

    /**
     * Set true when the player markers module is created. Nothing in this class sets it back to
     * false.
     */
    public boolean playerTaggerenabled = false;

    /** Set by /bme wipecache: the next BlueMap disable deletes the module data files. */
    public boolean wipecache = false;

    /**
     * For each Modules key that is true in config.yml, constructs that module, calls tryregister
     * and, only if that returns true, calls start and sets its flag. A false tryregister only logs
     * a warning. Instances created for failed modules stay in their fields, but their flags stay
     * false. An exception in any module skips every module after it and is reported, while modules
     * already started keep running and keep their flags.
     */
    public void loadmodules()
    {
        try {
            log.info(tp + "Loading Modules...");

            // This module has no tryregister step: once constructed it is registered for events
            // and counted as enabled straight away.
            if (getConfig().getBoolean("Modules.MCGPlayerMarkers")) {
                log.info(tp + "MCGPlayerMarkers Module now loading....");
                PM = new MCGPlayerTracker(this);
                Bukkit.getPluginManager().registerEvents(PM, this);
                playerTaggerenabled = true;
                log.info(tp + "MCGPlayerMarkers Module now loaded..");
            }

            if (getConfig().getBoolean("Modules.Kingdoms"))
            {
                log.info(tp + "KingdomsX Module now loading....");
                KD = new MCGKingdomsX(this);
                if (KD.tryregister()) {
                    KD.start();
                    KDE = true;
                    log.info(tp + "KingdomsX Module now loaded..");
                }
                else
                    log.warning(tp + "KingdomsX Module failed to load!");
            }

            if (getConfig().getBoolean("Modules.LandLord"))
            {
                LL = new MCGLandLord(this);
                log.info(tp + "LandLord Module now loading....");
                if (LL.tryregister()) {
                    LL.start();
                    LLE = true;
                    log.info(tp + "LandLord Module now loaded..");
                }
                else
                    log.warning(tp + "LandLord Module failed to load!");
            }
            
            if (getConfig().getBoolean("Modules.Civs")) {
                CIV = new MCGCivs(this);
                log.info(tp + "Civs Module now loading....");
                if (CIV.tryregister()) {
                    CIV.start();
                    CIVE = true;
                    log.info(tp + "Civs Module now loaded..");
                }
                else
                    log.warning(tp + "Civs Module failed to load!");
            }

            if (getConfig().getBoolean("Modules.QuickShopRemake")) {
                qss = new MCGQuickShop(this);
                log.info(tp + "QuickShop Module now loading....");
                if (qss.tryregister()) {
                    qss.start();
                    qsse = true;
                    log.info(tp + "QuickShop Module now loaded..");
                }
                else
                    log.warning(tp + "QuickShop Module failed to load!");
            }

            if (getConfig().getBoolean("Modules.GriefPrevention")) {
                gps = new MCGGriefPrevention(this);
                log.info(tp + "GriefPrevention Module now loading....");
                if (gps.tryregister()) {
                    gps.start();
                    gpse = true;
                    log.info(tp + "GriefPrevention Module now loaded..");
                }
                else
                    log.warning(tp + "GriefPrevention Module failed to load!");
            }

            if (getConfig().getBoolean("Modules.MCGStarCraft")) {
                scs = new MCGSTARC(this);
                log.info(tp + "MCGStarCraft Module now loading....");
                if (scs.tryregister()) {
                    scs.start();
                    scse = true;
                    log.info(tp + "MCGStarCraft Module now loaded..");
                }
                else
                    log.warning(tp + "MCGStarCraft Module failed to load!");
            }

            if (getConfig().getBoolean("Modules.Residence")) {
                res = new MCGResidence(this);
                log.info(tp + "Residence Module now loading....");
                if (res.tryregister()) {
                    res.start();
                    rese = true;
                    log.info(tp + "Residence Module now loaded..");
                }
                else
                    log.warning(tp + "Residence Module failed to load!");
            }

            if (getConfig().getBoolean("Modules.Redprotect")) {
                redp = new MCGRedProtect(this);
                log.info(tp + "RedProtect Module now loading....");
                if (redp.tryregister()) {
                    redp.start();
                    redpe = true;
                    log.info(tp + "RedProtect Module now loaded..");
                }
                else
                    log.warning(tp + "RedProtect Module failed to load!");
            }

            if (getConfig().getBoolean("Modules.Plotsquared4")) {
                plot = new MCGPlotSquared4(this);
                log.info(tp + "PlotSquared4 Module now loading....");
                if (plot.tryregister()) {
                    plot.start();
                    plote = true;
                    log.info(tp + "PlotSquared4 Module now loaded..");
                }
                else
                    log.warning(tp + "PlotSquared4 Module failed to load!");
            }

            if (getConfig().getBoolean("Modules.Plotsquared6")) {
                plot3 = new MCGPlotSquared6(this);
                log.info(tp + "PlotSquared6 Module now loading....");
                if (plot3.tryregister()) {
                    plot3.start();
                    plote3 = true;
                    log.info(tp + "PlotSquared6 Module now loaded..");
                }
                else
                    log.warning(tp + "PlotSquared6 Module failed to load!");
            }

            if (getConfig().getBoolean("Modules.Plotsquared5")) {
                plot2 = new MCGPlotSquared5(this);
                log.info(tp + "PlotSquared5 Module now loading....");
                if (plot2.tryregister()) {
                    plot2.start();
                    plote2 = true;
                    log.info(tp + "PlotSquared5 Module now loaded..");
                }
                else
                    log.warning(tp + "PlotSquared5 Module failed to load!");
            }

            // One key drives two modules that register separately, so the border can load while
            // the portals fail, or the other way round.
            if (getConfig().getBoolean("Modules.Vanilla")) {
                vanborder = new MCGVanillaBorder(this);
                vnp = new MCGVanillaPortals(this);
                log.info(tp + "Vanilla Modules now loading....");
                if (vanborder.tryregister()) {
                    vanborder.start();
                    vanbordere = true;
                    log.info(tp + "VanillaWorldBorder Module now loaded..");
                }
                else
                    log.warning(tp + "VanillaWorldBorder Module failed to load!");

                if (vnp.tryregister()) {
                    vnp.start();
                    vnpe = true;
                    log.info(tp + "Vanilla NetherPortals Module now loaded..");
                }
                else
                    log.warning(tp + "Vanilla NetherPortals  Module failed to load!");
            }

            if (getConfig().getBoolean("Modules.UltimateClaims")) {
                ucm = new MCGUltimateClaims(this);
                log.info(tp + "UltimateClaims Module now loading....");
                if (ucm.tryregister()) {
                    ucm.start();
                    ucme = true;
                    log.info(tp + "UltimateClaims Module now loaded..");
                }
                else
                    log.warning(tp + "UltimateClaims Module failed to load!");
            }

            if(getConfig().getBoolean("Modules.Worldguard")) {
                wgm = new MCGWorldguard(this);
                log.info(tp + "Worldguard Module now loading....");
                if (wgm.tryregister()) {
                    wgm.start();
                    wgme = true;
                    log.info(tp + "Worldguard Module now loaded..");
                }
                else
                    log.warning(tp + "Worldguard Module failed to load!");
            }

            if(getConfig().getBoolean("Modules.CMI")) {
                cmi = new MCGCMI(this);
                log.info(tp + "CMI Module now loading....");
                if (cmi.tryregister()) {
                    cmi.start();
                    cmie = true;
                    log.info(tp + "CMI Module now loaded..");
                }
                else
                    log.warning(tp + "CMI Module failed to load!");
            }

            if(getConfig().getBoolean("Modules.Worldborder")) {
                wb = new MCGWorldborder(this);
                log.info(tp + "worldborder Module now loading....");
                if (wb.tryregister()) {
                    wb.start();
                    wbe = true;
                    log.info(tp + "worldborder Module now loaded..");
                }
                else
                    log.warning(tp + "worldborder Module failed to load!");
            }

            if(getConfig().getBoolean("Modules.FactionsUUID")) {
                fac = new MCGFactionsUUID(this);
                log.info(tp + "factions UUID Module now loading....");
                if (fac.tryregister()) {
                    fac.start();
                    face = true;
                    log.info(tp + "factions UUID Module now loaded..");
                }
                else
                    log.warning(tp + "factions UUID Module failed to load!");
            }

            // The Towny key selects exactly one of two modules: towny when the Towny module
            // setting usepoly is true, otherwise towny2. The && short-circuit means the module
            // configuration is read only when the Towny key is true.
            if(getConfig().getBoolean("Modules.Towny") && new MCGModuleConfiguration(this, "Towny").getsetting("usepoly")) {
                towny = new MCGTowny(this);
                log.info(tp + "towny Module now loading....");
                if (towny.tryregister()) {
                    towny.start();
                    townye = true;
                    log.info(tp + "towny Module now loaded..");
                }
                else
                    log.warning(tp + "towny Module failed to load!");
            }
            else if(getConfig().getBoolean("Modules.Towny")) {
                towny2 = new MCGTowny2(this);
                log.info(tp + "towny Module now loading....");
                if (towny2.tryregister()) {
                    towny2.start();
                    towny2e = true;
                    log.info(tp + "towny Module now loaded..");
                }
                else
                    log.warning(tp + "towny Module failed to load!");
            }

            log.info(tp + "Loading Modules Done..");
        }
        catch (Exception e)
        {
            new MCGErrorReporter("MCG Error Catched ",e,this);
        }
    }

    /**
     * Reads the data folder file named after the module with a .data suffix; for example
     * "ultimateclaims" maps to ultimateclaims.data, one of the files wipecache deletes. When the
     * file does not exist, YamlConfiguration.loadConfiguration returns an empty configuration
     * instead of throwing.
     */
    public FileConfiguration loadmoduledata(String module)
    {
        File f =  new File(getDataFolder() + "/" + module + ".data");
        return YamlConfiguration.loadConfiguration(f);
    }

    /**
     * Writes to the same path loadmoduledata reads. A failed save is reported and is not passed on
     * to the caller.
     */
    public void savemoduledata(String module, FileConfiguration data)
    {
        File f =  new File(getDataFolder() + "/" + module + ".data");
        try {
            data.save(f);
        }
        catch (Exception e)
        {
            new MCGErrorReporter("MCG Error Catched ",e,this);
        }
    }

    /**
     * Downloads a 32-pixel avatar for the player, first from a service keyed by player name. If
     * that throws IOException or ImageIO.read returns null (no reader for the data), it tries a
     * second service keyed by UUID. The image is uploaded as "playericons/" plus the UUID and
     * stored under "MCGP_" plus the UUID for getIcon. If both fail, nothing is stored. These are
     * network reads, so the calling thread waits for them.
     */
    public void addiconforplayer(Player p)
    {
        try {
            URL url = new URL("http://cravatar.eu/avatar/" + p.getName() + "/32.png");
            BufferedImage image;
            try {
                image = ImageIO.read(url);
            } catch (IOException e) {
                image = null; // the second service is tried
            }
            if (image == null) {
                url = new URL("https://crafatar.com/avatars/" + p.getUniqueId().toString() + "?size=32");
                // An IOException from this second attempt is not caught locally; it reaches the
                // outer catch and is only printed.
                image = ImageIO.read(url);
            }
            BlueMapAPI bmapi = getapi();
            if (image != null)
                iconDB.put("MCGP_" + p.getUniqueId().toString(), bmapi.createImage(image, "playericons/" + p.getUniqueId().toString()));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
