// Stand-in for the WorldBorder plugin (not available here): its main class, registered as
// "WorldBorder", holding a border per world and the round/square shape; it keeps the shape as
// round-border in its data folder's config.yml, written on enable and whenever borders or shape are set.
package com.wimbli.WorldBorder;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldBorder extends JavaPlugin {
    private final Map<String, BorderData> borders = new LinkedHashMap<>();
    private boolean round;

    @Override
    public void onEnable() {
        saveShape();
    }

    public void setBorder(String world, double x, double z, int radius) {
        borders.put(world, new BorderData(x, z, radius));
        saveShape();
    }

    public void removeBorder(String world) {
        borders.remove(world);
        saveShape();
    }

    /** The border of that world, or null. */
    public BorderData getBorder(String world) {
        return borders.get(world);
    }

    public void setRound(boolean round) {
        this.round = round;
        saveShape();
    }

    private void saveShape() {
        YamlConfiguration file = new YamlConfiguration();
        file.set("round-border", round);
        try {
            file.save(new File(getDataFolder(), "config.yml"));
        } catch (IOException e) {
            getLogger().warning("Could not save config.yml: " + e.getMessage());
        }
    }
}
