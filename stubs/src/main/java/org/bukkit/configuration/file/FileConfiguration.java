// Stand-in for the Bukkit server API (the host program is not available here): a configuration
// kept in a file, with defaults that answer for missing keys.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.MemorySection;

/**
 * Adds defaults and file saving. Unlike Bukkit, setDefaults here throws ClassCastException for any
 * section that is not a MemorySection. When copyDefaults is on, save writes missing defaults into
 * the configuration itself, so they stay set afterwards.
 */
public abstract class FileConfiguration extends MemorySection {
    private MemorySection defaults;
    protected String header;
    protected boolean copyDefaults;

    protected FileConfiguration() {
        super("");
    }

    @Override
    protected ConfigurationSection defaults() {
        return defaults;
    }

    public void setDefaults(ConfigurationSection defaults) {
        this.defaults = (MemorySection) defaults;
    }

    public void addDefault(String path, Object value) {
        if (defaults == null) defaults = new YamlConfiguration();
        defaults.set(path, value);
    }

    public abstract String saveToString();

    public abstract void loadFromString(String contents) throws IOException;

    public void save(File file) throws IOException {
        if (copyDefaults && defaults != null) {
            for (String key : defaults.getKeys(true)) {
                if (!defaults.isConfigurationSection(key) && !isSet(key)) set(key, defaults.get(key));
            }
        }
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }

    public void load(File file) throws IOException {
        loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
    }
}
