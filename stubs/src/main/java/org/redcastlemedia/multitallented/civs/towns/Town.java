// Stand-in for the Civs plugin's API (the plugin is not available here): a town with its type name,
// centre, first owner, people (uuid to role) and counts.
package org.redcastlemedia.multitallented.civs.towns;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;

public class Town {
    private final String name;
    private final String type;
    private final Location location;
    private final UUID firstOwner;
    private final Map<UUID, String> people = new LinkedHashMap<>();
    private int power;
    private int maxPower;
    private int housing;
    private int villagers;
    private int population;
    private double worth;

    /** The first owner joins the town's people as "owner". */
    public Town(String name, String type, Location location, UUID firstOwner) {
        this.name = name;
        this.type = type;
        this.location = location;
        this.firstOwner = firstOwner;
        people.put(firstOwner, "owner");
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public Location getLocation() {
        return location;
    }

    public UUID getFirstOwner() {
        return firstOwner;
    }

    public Map<UUID, String> getPeople() {
        return people;
    }

    public void addPerson(UUID id, String role) {
        people.put(id, role);
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getMaxPower() {
        return maxPower;
    }

    public void setMaxPower(int maxPower) {
        this.maxPower = maxPower;
    }

    public int getHousing() {
        return housing;
    }

    public void setHousing(int housing) {
        this.housing = housing;
    }

    public int getVillagers() {
        return villagers;
    }

    public void setVillagers(int villagers) {
        this.villagers = villagers;
    }

    public int getPopulation() {
        return population;
    }

    public void setPopulation(int population) {
        this.population = population;
    }

    public double getWorth() {
        return worth;
    }

    public void setWorth(double worth) {
        this.worth = worth;
    }
}
