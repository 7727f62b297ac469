/*
 * Installs Civs with one town type of radius 25 and adds three towns. It then starts the plugin
 * with the Civs module drawing the maps world and world_the_end for the world "world". The "Civs
 * Towns" set must hold one marker per town and map, with ids CVT_<name>_<map>; Ash, in
 * world_nether, gets no marker. The test then changes the towns and ticks ten minutes of server
 * time to see the set rebuilt.
 */
package com.raltador.BME;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import com.google.gson.JsonObject;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.redcastlemedia.multitallented.civs.Civs;
import org.redcastlemedia.multitallented.civs.towns.Town;
import org.redcastlemedia.multitallented.civs.towns.TownType;

/** M4: Civs towns as squares of their type's build radius, with their rows and colours, rebuilt by the timer. */
class CivsTest {

    @Test
    void townsAreDrawnWithTheirRowsAndRebuiltByTheTimer() throws Exception {
        try (Harness h = new Harness()) {
            Civs civs = h.install(new Civs(), "Civs");
            civs.getItemManager().addItemType(new TownType("hamlet", 25));
            Player alex = h.server.createPlayer("Alex", null);
            World world = h.server.getWorld("world");
            Town oak = new Town("Oakvale", "hamlet", new Location(world, 100.7, 70, 200.2), alex.getUniqueId());
            oak.setPower(3);
            oak.setMaxPower(10);
            oak.setWorth(12.5);
            oak.setVillagers(4);
            oak.setHousing(7);
            oak.setPopulation(5);
            civs.getTownManager().addTown(oak);
            civs.getTownManager().addTown(new Town("Elm", "hamlet", new Location(world, -50, 64, 0), alex.getUniqueId()));
            civs.getTownManager().addTown(new Town("Ash", "hamlet", new Location(h.server.getWorld("world_nether"), 0, 64, 0), alex.getUniqueId()));
            h.start().setting("Civs", "Worldsettings.world.maps", List.of("world", "world_the_end")).module("Civs").behind();
            assertTrue(h.log().contains("Civs Module now loaded.."));
            JsonObject towns = h.set("Civs Towns");
            assertEquals(Set.of("CVT_Oakvale_world", "CVT_Elm_world", "CVT_Oakvale_world_the_end", "CVT_Elm_world_the_end"), towns.keySet());
            JsonObject m = towns.getAsJsonObject("CVT_Oakvale_world");
            assertEquals("world", m.get("map").getAsString());
            // The square is the town's block position ±25. Oakvale at 100.7, 200.2 sits on block
            // 100, 200, which gives x 75 to 125 and z 175 to 225.
            assertEquals("[[75.0,175.0],[125.0,175.0],[125.0,225.0],[75.0,225.0]]", m.get("shape").toString());
            assertEquals(63, m.get("height").getAsInt());
            assertEquals("[0,150,255,60]", m.get("fillColor").toString());
            assertEquals("[0,90,200,220]", m.get("lineColor").toString());
            String label = m.get("label").getAsString();
            assertTrue(label.contains(">Town Oakvale</th>"));
            // Each row is a bold name cell followed by a value cell. $ is escaped because the
            // regex would read it as end of input, and People ends in </br> after each player.
            for (String[] row : new String[][] {{"FirstOwner:", "Alex"}, {"Power:", "3/10"}, {"Worth:", "\\$12.5"},
                    {"Villagers:", "4"}, {"Housing:", "7"}, {"Population:", "5"}, {"People:", "Alex</br>"}})
                assertTrue(Pattern.compile("<b>" + row[0] + "</b></td></tr><tr><td[^>]*>" + row[1] + "</td>").matcher(label).find(), row[0]);

            civs.getTownManager().removeTown("Elm");
            civs.getTownManager().addTown(new Town("Birch", "hamlet", new Location(world, 0, 64, 0), alex.getUniqueId()));
            // Removing Elm and adding Birch show up only after the timer's next run, within the
            // 600 seconds ticked here.
            h.server.tick(600 * 20);
            assertEquals(Set.of("CVT_Oakvale_world", "CVT_Birch_world", "CVT_Oakvale_world_the_end", "CVT_Birch_world_the_end"), h.set("Civs Towns").keySet());
        }
    }
}
