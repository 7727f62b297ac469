// Stand-in for the Bukkit server API (the host program is not available here): a plugin's
// plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Holds a plugin's name, version, main class and commands. Unlike Bukkit, the stream constructor
 * checks nothing, so a missing key becomes the string "null" instead of raising
 * InvalidDescriptionException.
 */
public class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final Map<String, Map<String, Object>> commands;

    public PluginDescriptionFile(String name, String version, String main) {
        this(name, version, main, new LinkedHashMap<>());
    }

    private PluginDescriptionFile(String name, String version, String main, Map<String, Map<String, Object>> commands) {
        this.name = name;
        this.version = version;
        this.main = main;
        this.commands = commands;
    }

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) {
        Map<String, Object> yml = new Yaml().load(stream);
        this.name = String.valueOf(yml.get("name"));
        this.version = String.valueOf(yml.get("version"));
        this.main = String.valueOf(yml.get("main"));
        Map<String, Map<String, Object>> c = (Map<String, Map<String, Object>>) yml.get("commands");
        this.commands = c == null ? new LinkedHashMap<>() : c;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    /** Command name to its keys (usage, description, aliases). */
    public Map<String, Map<String, Object>> getCommands() {
        return commands;
    }
}
