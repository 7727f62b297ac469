package com.raltador.BME.Util;

import com.raltador.BME.BMECore;
import com.raltador.security.MCGErrorReporter;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Default class to manage the contexts of each module
 *
 *
 */
public class MCGModuleConfiguration {

  /**
   * Holds the contents of modules/<Module>.yml under the plugin data folder. Every setter writes
   * the whole file back right away.
   */
  private FileConfiguration config;
  private String Module;
  private BMECore pl;

  /**
   * Constructor
   *
   * @param pl
   * @param module
   */
  public MCGModuleConfiguration(BMECore pl, String module) {
    this.pl = pl;
    Module = module;
    this.loadmodule(Module, pl);
  }

  /**
   * Sets the given color
   *
   * @param setting
   * @param type
   * @param r
   * @param g
   * @param b
   * @param a
   */
  public void setcolor(String setting, String type, int r, int g, int b, int a) {
    // type is used as the path segment as given, so getColor only reads back colors written with
    // "fill" or "outline".
    config.set("Style." + setting + "." + type + ".red", r);
    config.set("Style." + setting + "." + type + ".green", g);
    config.set("Style." + setting + "." + type + ".blue", b);
    config.set("Style." + setting + "." + type + ".alpha", a);
    File f = new File(pl.getDataFolder() + "/modules/" + Module + ".yml");
    try {
      // The value is already changed in memory, so it stays in effect for this object even if
      // saving fails.
      config.save(f);
    } catch (IOException e) {
		new MCGErrorReporter("MCG Error Catched ",e,pl);
    }
  }

  /**
   * Returns the color as Color object
   *
   * @param type
   * @param setting
   * @return Color
   */
  public Color getColor(String type, String setting) {
    // type is matched ignoring case, and "stroke" reads the outline keys. Any other type gives
    // opaque white. Missing keys read as 0, so an unset style yields Color(0,0,0,0). Stored values
    // outside 0 to 255 make the Color constructor throw.
    if (type.equalsIgnoreCase("fill")) {
      int r = this.config.getInt("Style." + setting + ".fill.red");
      int g = this.config.getInt("Style." + setting + ".fill.green");
      int b = this.config.getInt("Style." + setting + ".fill.blue");
      int a = this.config.getInt("Style." + setting + ".fill.alpha");
      return new Color(r, g, b, a);
    } else if (type.equalsIgnoreCase("stroke")) {
      int r = this.config.getInt("Style." + setting + ".outline.red");
      int g = this.config.getInt("Style." + setting + ".outline.green");
      int b = this.config.getInt("Style." + setting + ".outline.blue");
      int a = this.config.getInt("Style." + setting + ".outline.alpha");
      return new Color(r, g, b, a);
    }
    return new Color(255, 255, 255, 255);
  }

  /**
   * Returns the color as Color object
   *
   * @param type
   * @return Color
   */
  public Color getColor(String type) {
    // Same as getColor(type, "default").
    String setting = "default";
    if (type.equalsIgnoreCase("fill")) {
      int r = this.config.getInt("Style." + setting + ".fill.red");
      int g = this.config.getInt("Style." + setting + ".fill.green");
      int b = this.config.getInt("Style." + setting + ".fill.blue");
      int a = this.config.getInt("Style." + setting + ".fill.alpha");
      return new Color(r, g, b, a);
    } else if (type.equalsIgnoreCase("stroke")) {
      int r = this.config.getInt("Style." + setting + ".outline.red");
      int g = this.config.getInt("Style." + setting + ".outline.green");
      int b = this.config.getInt("Style." + setting + ".outline.blue");
      int a = this.config.getInt("Style." + setting + ".outline.alpha");
      return new Color(r, g, b, a);
    }
    return new Color(255, 255, 255, 255);
  }

  /**
   * returns the fill and outline colors of the given style as text.
   *
   * @param setting
   * @return String
   */
  public String getStringColor(String setting) {
    int r = this.config.getInt("Style." + setting + ".fill.red");
    int g = this.config.getInt("Style." + setting + ".fill.green");
    int b = this.config.getInt("Style." + setting + ".fill.blue");
    int a = this.config.getInt("Style." + setting + ".fill.alpha");
    int outlineR = this.config.getInt("Style." + setting + ".outline.red");
    int outlineG = this.config.getInt("Style." + setting + ".outline.green");
    int outlineB = this.config.getInt("Style." + setting + ".outline.blue");
    int outlineA = this.config.getInt("Style." + setting + ".outline.alpha");
    // e.g. "Fill:(255,0,0,128) Outline:(0,0,0,255)", with 0 for any missing component.
    return "Fill:"+"("+  r + "," + g + "," + b + "," + a + ")" + " Outline:"+"("+  outlineR + "," + outlineG + "," + outlineB + "," + outlineA + ")";
  }

  /**
   * Toggles the selected setting
   *
   * @param Setting
   * @return boolean newstate
   */
  public boolean setsetting(String Setting) {
    Boolean result = false;
    // A missing setting reads as false, so the first toggle writes true and returns true.
    if (config.getBoolean("Settings." + Setting)) {
      config.set("Settings." + Setting, false);
      result = false;
    } else {
      config.set("Settings." + Setting, true);
      result = true;
    }
    // The path must match the one in loadmodule, or changes would go to a file that is never
    // loaded.
    File f = new File(pl.getDataFolder() + "/modules/" + Module + ".yml");
    try {
      config.save(f);
    } catch (IOException e) {
		new MCGErrorReporter("MCG Error Catched ",e,pl);
    }
    return result;
  }

  /**
   * Returns the list of settings
   *
   * @return ConfigurationSection Settings section
   */
  public ConfigurationSection getsettings() {
    // Returns null when the module has no Settings section.
    return config.getConfigurationSection("Settings");

  }

  /**
   * Checks if the module uses a section of markerset names
   *
   * @return boolean
   */
  public boolean checkmarkertype() {
    return config.isConfigurationSection("MarkerSetName");
  }

  /**
   * gets the module-specific markerset naming
   *
   * @return ConfigurationSection MarkerSetName
   */
  public ConfigurationSection getMarkerSetNames() {
    return config.getConfigurationSection("MarkerSetName");
  }

  /**
   * Checks if we have custom styles within this module
   *
   * @return true/false
   */
  public Boolean checkStyles() {
    return config.isSet("Style");
  }

  /**
   * Returns a the list of module specific custom styles
   *
   * @return ConfigurationSection Configuration section with styles under Style: in the selected module
   */
  public ConfigurationSection getStyles() {
    return config.getConfigurationSection("Style");
  }

  /**
   * returns the color stored in the system property of the given name
   *
   * @param colorname
   * @return Color
   */
  public Color getbColor(String colorname) {
    // This reads a JVM system property by name, decoded as an integer RGB value, and returns null
    // when the property is missing. Module config is not consulted.
    return Color.getColor(colorname);
  }

  /**
   * returns the given time as String
   *
   * @param secs
   * @return String Human Readable Time
   */
  public final static String formatTime(long secs) {
    // Hours are not wrapped at 24, e.g. 3725 gives "01:02:05" and 90000 gives "25:00:00".
    return String.format("%02d:%02d:%02d", secs / 3600, (secs % 3600) / 60, (secs % 60));
  }

  /**
   * loads the given module specified by its name
   *
   * @param module
   * @param pl
   * @return true/false
   */
  public boolean loadmodule(String module, BMECore pl) {
    File f = new File(pl.getDataFolder() + "/modules/" + module + ".yml");
    Logger log = Logger.getLogger("Plugin");
    if (f.exists()) {
      // config is assigned only when the file exists, and every other method reads config without
      // a null check, so modules/<module>.yml must exist before this object is used.
      config = YamlConfiguration.loadConfiguration(f);
      if (config == null) {
        log.info("Corrupt: " + module);
      } else {
        log.info("File OK " + module);
      }
    } else {
      log.info("Missing: " + module);
    }
    this.pl = pl;
    return true;
  }

  /**
   * returns the refreshtime of a module in server ticks
   *
   * @return long value in ticks
   */
  public long refreshtime() {
    int seconds = config.getInt("Refreshrate");
    // A server tick is a twentieth of a second, e.g. 30 seconds gives 600 ticks. A missing key
    // reads as 0.
    return seconds * 20;
  }

  /**
   * return the y level for markers, 63 if not set.
   *
   * @return int value
   */
  public int getylevel() {
    // 63 is returned whenever YLevel is absent. Use checkysetting to tell that apart from an
    // explicit 63.
    if (config.isSet("YLevel")) {
      return config.getInt("YLevel");
    } else {
      return 63;
    }

  }

  /**
   * returns a human readable refresh time
   *
   * @return String
   */
  public String refreshinseconds() {
    if (config.isSet("Refreshrate")) {
      return formatTime(config.getInt("Refreshrate"));

    } else {
      Logger log = Logger.getLogger("Plugin");
      log.info("missing key refreshrate");
      return "Invalid check config";
    }
  }

  /**
   * returns the state of the given toggle
   *
   * @param setting
   * @return true/false
   */
  public boolean getsetting(String setting) {
    return config.getBoolean("Settings." + setting);
  }

  /**
   * Returns the value of a special integer setting.
   *
   * @param setting
   * @return int
   */
  public int getspecialsetting(String setting) {
    // setting is a full path from the root, not a key under Settings.
    return config.getInt(setting);
  }

  /**
   * Returns the active configuration of the current module
   *
   * @return FileConfiguration
   */
  public FileConfiguration getConfig() {
    return config;
  }

  /**
   * Returns the set name based on the id set in the given module.
   *
   * @param id
   * @return String
   */
  public String getSet(String id) {
    return config.getString("MarkerSetName." + id);
  }

  /**
   * Returns the default markerset name from the given current module.
   *
   * @return String
   */
  public String getSet() {
    // MarkerSetName is either one string or a section keyed by id, and checkmarkertype tells the
    // two forms apart.
    return config.getString("MarkerSetName");
  }

  /**
   * Set the set name in the currently selected module using the given name and id
   *
   * @param id
   * @param newval
   */
  public void SetSetname(String id, String newval) {
    config.set("MarkerSetName." + id, newval);
    File f = new File(pl.getDataFolder() + "/modules/" + Module + ".yml");
    try {
      config.save(f);
    } catch (IOException e) {
		new MCGErrorReporter("MCG Error Catched ",e,pl);
    }
  }

  /**
   * Set the set name of the current module without id
   *
   * @param newval
   */
  public void SetSetname(String newval) {
    // Setting the whole key replaces any per-id MarkerSetName section with a single string.
    config.set("MarkerSetName", newval);
    File f = new File(pl.getDataFolder() + "/modules/" + Module + ".yml");
    try {
      config.save(f);
    } catch (IOException e) {
		new MCGErrorReporter("MCG Error Catched ",e,pl);
    }
  }

  /**
   * turns on the given world for the module
   *
   * @param world
   */
  public void enableworld(String world) {
    // Both branches enable the world. An empty maps list is created only when the enabled key was
    // absent, so an existing maps list survives.
    if (config.isSet("Worldsettings." + world + ".enabled")) {
      config.set("Worldsettings." + world + ".enabled", true);
    } else {
      config.set("Worldsettings." + world + ".enabled", true);
      config.set("Worldsettings." + world + ".maps", new ArrayList<String>());
    }
    File f = new File(pl.getDataFolder() + "/modules/" + Module + ".yml");
    try {
      config.save(f);
    } catch (IOException e) {
		new MCGErrorReporter("MCG Error Catched ",e,pl);
    }
  }

  /**
   * Checks if a map is in the maplist of the given world and module combination
   *
   * @param world
   * @param map
   * @return true/false
   */
  public boolean checkmap(String world, String map) {
    if (config.isSet("Worldsettings." + world + ".maps")) {
      List<String> maplist = config.getStringList("Worldsettings." + world + ".maps");
      // The match is exact and case-sensitive.
      return maplist.contains(map);
    } else {
      return false;
    }

  }

  /**
   * adds or removes the map from the module world combination based on its current state
   *
   * @param map
   * @param world
   * @return true/false
   */
  public Boolean addremmap(String world, String map) {
    Boolean result = false;
    if (config.isSet("Worldsettings." + world + ".maps")) {

      // The world is always marked enabled, even when this call removes its last map. Returns true
      // when the map was added and false when it was removed.
      config.set("Worldsettings." + world + ".enabled", true);
      List<String> maplist = config.getStringList("Worldsettings." + world + ".maps");
      if (maplist.contains(map)) {
        result = false;
        // List.remove drops only the first match, so a duplicated map name stays in the list once.
        maplist.remove(map);
      } else {
        result = true;
        maplist.add(map);
      }
      config.set("Worldsettings." + world + ".maps", maplist);
    } else {
      config.set("Worldsettings." + world + ".enabled", true);
      List<String> maplist = new ArrayList<String>();
      maplist.add(map);
      result = true;
      config.set("Worldsettings." + world + ".maps", maplist);
    }
    File f = new File(pl.getDataFolder() + "/modules/" + Module + ".yml");
    try {
      config.save(f);
    } catch (IOException e) {
		new MCGErrorReporter("MCG Error Catched ",e,pl);
    }
    return result;
  }

  /**
   * Checks if a world is enabled for the module
   *
   * @param worldname
   * @return true/false
   */
  public Boolean checkworld(String worldname) {
    // A world with no enabled key counts as disabled.
    if (config.isSet("Worldsettings." + worldname + ".enabled")) {
      return config.getBoolean("Worldsettings." + worldname + ".enabled");
    }
    return false;
  }

  /**
   * Returns a list of enabled maps for the active module and world
   *
   * @param worldname
   * @return List
   */
  public List<String> getMaps(String worldname) {
    if (config.isSet("Worldsettings." + worldname + ".maps")) {
      return config.getStringList("Worldsettings." + worldname + ".maps");
    } else {
      return new ArrayList<String>();
    }
  }

  /**
   * Returns whether a y-level is set for this module
   *
   * @return true/false
   */
  public boolean checkysetting() {
    return config.isSet("YLevel");
  }

  /**
   * Return a list of world names configured for this module
   *
   * @return List
   */
  public List<String> getworlds() {
    List<String> wlist = new ArrayList<String>();
    ConfigurationSection worlds = config.getConfigurationSection("Worldsettings");
    if (worlds == null) {
      return wlist;
    }
    // Only direct children are listed, so the result holds world names and not their enabled or
    // maps keys.
    for (String world : worlds.getKeys(false)) {
      wlist.add(world);
    }
    return wlist;
  }

  /**
   * Modifies the refresh rate of selected module
   *
   * @param seconds
   */
  public void setrefreshtime(Integer seconds) {
    // Passing null removes the key. After that, refreshinseconds reports an invalid config and
    // refreshtime yields 0.
    config.set("Refreshrate", seconds);
    File f = new File(pl.getDataFolder() + "/modules/" + Module + ".yml");
    try {
      config.save(f);
    } catch (IOException e) {
		new MCGErrorReporter("MCG Error Catched ",e,pl);
    }
  }

  /**
   * Returns the string list kept under CData.<key>, empty when unset
   *
   * @param key
   * @return List
   */
  public List<String> getCData(String key) {
    return config.getStringList("CData." + key);
  }

  /**
   * Keeps the string list under CData.<key>
   *
   * @param key
   * @param data
   */
  public void saveCData(String key, List<String> data) {
    config.set("CData." + key, data);
    File f = new File(pl.getDataFolder() + "/modules/" + Module + ".yml");
    try {
      config.save(f);
    } catch (IOException e) {
		new MCGErrorReporter("MCG Error Catched ",e,pl);
    }
  }

  /**
   * Modifies the y level for markers
   *
   * @param p
   * @param level
   */
  public void setylevel(Player p, int level) {
    config.set("YLevel", level);
    File f = new File(pl.getDataFolder() + "/modules/" + Module + ".yml");
    try {
      config.save(f);
    } catch (IOException e) {
		new MCGErrorReporter("MCG Error Catched ",e,pl);
    }
  }
}
