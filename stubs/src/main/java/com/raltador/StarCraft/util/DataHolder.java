// Stand-in for the StarCraft plugin's API (the plugin is not available here): where its machines
// stand and the conditions of each world (radiation, temperature, oxygen, low gravity, meteor strikes).
package com.raltador.StarCraft.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;

public class DataHolder {
    private final List<Location> packagers = new ArrayList<>();
    private final List<Location> refiners = new ArrayList<>();
    private final List<Location> oxygenCompressors = new ArrayList<>();
    private final List<Location> launchpads = new ArrayList<>();
    private final Map<String, List<String>> worldInfo = new HashMap<>();

    public void addPackager(Location location) {
        packagers.add(location);
    }

    public void addRefiner(Location location) {
        refiners.add(location);
    }

    public void addOxygenCompressor(Location location) {
        oxygenCompressors.add(location);
    }

    public void addLaunchpad(Location location) {
        launchpads.add(location);
    }

    /** The world's conditions in order: radiation, temperature, oxygen, low gravity, meteor strikes. */
    public void setWorldInfo(String world, String radiation, String temperature, String oxygen, String lowGravity, String meteorStrikes) {
        worldInfo.put(world, List.of(radiation, temperature, oxygen, lowGravity, meteorStrikes));
    }

    public List<Location> getpackagerlocations() {
        return new ArrayList<>(packagers);
    }

    public List<Location> getrefinerlocs() {
        return new ArrayList<>(refiners);
    }

    public List<Location> getoxygenlocs() {
        return new ArrayList<>(oxygenCompressors);
    }

    public List<Location> getlaunchpadlocations() {
        return new ArrayList<>(launchpads);
    }

    /** The world's conditions, or null when none were set. */
    public List<String> getworldinfo(String world) {
        return worldInfo.get(world);
    }
}
