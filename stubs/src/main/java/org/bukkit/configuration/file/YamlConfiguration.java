// Stand-in for the Bukkit server API (the host program is not available here): YAML files read and
// written with snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Reads and writes YAML through snakeyaml. Unlike Bukkit, loadFromString throws IOException rather
 * than InvalidConfigurationException. It also leaves the configuration empty without complaint
 * when the top level is not a map, and it reads no header back.
 */
public class YamlConfiguration extends FileConfiguration {

    public YamlConfigurationOptions options() {
        return new YamlConfigurationOptions(this);
    }

    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        String body = values.isEmpty() ? "" : new Yaml(options).dump(toMap());
        if (header == null) return body;
        return "# " + header.replace("\n", "\n# ") + "\n" + body;
    }

    @Override
    public void loadFromString(String contents) throws IOException {
        try {
            Object data = new Yaml().load(contents);
            values.clear();
            if (data instanceof Map<?, ?> m) m.forEach((k, v) -> set(String.valueOf(k), v));
        } catch (YAMLException e) {
            throw new IOException("Invalid YAML", e);
        }
    }

    /** A missing or unreadable file gives an empty configuration, as on the host. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.exists()) {
            try {
                config.load(file);
            } catch (IOException e) {
                Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
            }
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try (reader) {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            for (int n; (n = reader.read(buf)) > 0; ) sb.append(buf, 0, n);
            config.loadFromString(sb.toString());
        } catch (IOException e) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load configuration from stream", e);
        }
        return config;
    }
}
