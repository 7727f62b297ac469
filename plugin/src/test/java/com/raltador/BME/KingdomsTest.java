/*
 * Creates two kingdoms with lands in world and world_nether, gives one of them a nation, bank,
 * lore, a second member and a home, and shows world on two maps. It checks that only the Kingdoms
 * and Kingdom Homes sets join the default ones, and it checks the land keys, colours, escaped
 * label rows and home position. It then adds a land and lets the timer redraw, removes a kingdom
 * and reloads BlueMap to check that both sets are rebuilt.
 */
package com.raltador.BME;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import com.google.gson.JsonObject;

import org.bukkit.Location;
import org.bukkit.World;
import org.junit.jupiter.api.Test;
import org.kingdoms.Kingdoms;
import org.kingdoms.constants.kingdom.Kingdom;
import org.kingdoms.constants.kingdom.Nation;
import org.kingdoms.constants.land.Land;
import org.kingdoms.constants.player.KingdomPlayer;
import org.kingdoms.data.KingdomManager;

/** M2: kingdom lands and homes in their two sets, rebuilt by the timer and by a BlueMap reload. */
class KingdomsTest {

    @Test
    void landsAndHomesAreDrawnInTheirSetsAndRebuilt() throws Exception {
        try (Harness h = new Harness()) {
            Kingdoms kd = h.install(new Kingdoms(), "Kingdoms");
            KingdomManager km = kd.getDataHandler().getKingdomManager();
            World world = h.server.getWorld("world");
            // Players are created with no location and never join; the kingdoms only need their
            // UUIDs.
            KingdomPlayer alex = kd.getDataHandler().getKingdomPlayer(h.server.createPlayer("Alex", null).getUniqueId());
            Kingdom north = new Kingdom("North", alex);
            north.addMember(kd.getDataHandler().getKingdomPlayer(h.server.createPlayer("Bob", null).getUniqueId()));
            north.setNation(new Nation("Alliance"));
            north.setBank(250);
            // The lore holds &, < and > so the label can be checked for HTML escaping.
            north.setLore("Cold & <far>");
            north.addLand(new Land(world.getChunkAt(2, -1)));
            // A nether chunk, in a world the yml does not enable.
            north.addLand(new Land(h.server.getWorld("world_nether").getChunkAt(0, 0)));
            north.setHome(new Location(world, 40, 70, -10));
            Kingdom south = new Kingdom("South", kd.getDataHandler().getKingdomPlayer(h.server.createPlayer("Cid", null).getUniqueId()));
            south.addLand(new Land(world.getChunkAt(-1, 5)));
            // South has no home yet and comes first: drawn without one, and North after it.
            km.addKingdom(south);
            km.addKingdom(north);
            // world is shown on two maps: its lands and North's home are drawn on both.
            h.start().setting("Kingdoms", "Worldsettings.world.maps", List.of("world", "world_the_end"));
            // The module is turned on before behind() brings BlueMap up, so the first draw
            // includes these sets.
            h.module("Kingdoms").behind();
            // Its two sets beside those of the modules on by default, and no other.
            assertEquals(Set.of("Kingdoms", "Kingdom Homes", "World Border", "Nether Portals"), h.markers().keySet());
            JsonObject lands = h.set("Kingdoms");
            // Keys are KDC_minX_minZ_maxX_maxZ_map: chunk (2,-1) covers x 32 to 48 and z -16 to 0;
            // South's chunk (-1,5) covers x -16 to 0 and z 80 to 96.
            assertEquals(Set.of("KDC_32_-16_48_0_world", "KDC_-16_80_0_96_world", "KDC_32_-16_48_0_world_the_end",
                    "KDC_-16_80_0_96_world_the_end"), lands.keySet(), "no world_nether land");
            JsonObject m = lands.getAsJsonObject("KDC_32_-16_48_0_world");
            assertEquals("[140,0,0,220]", m.get("lineColor").toString());
            assertEquals("[200,0,0,60]", m.get("fillColor").toString());
            String label = m.get("label").getAsString();
            // Each row must be in the label: the nation, owner, bank as the double 250.0, the
            // escaped lore and the members.
            for (String row : new String[] {"Kingdom Info", "North", "Alliance", "Alex", "250.0", "Cold &amp; &lt;far&gt;", "Bob</br>"})
                assertTrue(label.contains(row), row + " in " + label);
            JsonObject home = h.set("Kingdom Homes").getAsJsonObject("Kingdom: North_world");
            assertEquals("poi", home.get("type").getAsString());
            // The home is a poi at the exact home coordinates.
            assertEquals("{\"x\":40.0,\"y\":70.0,\"z\":-10.0}", home.get("position").toString());

            north.addLand(new Land(world.getChunkAt(3, -1)));
            h.server.tick(20 * 600);
            // Chunk (3,-1) makes three lands on two maps, 6 markers once the timer has refreshed.
            assertEquals(6, h.set("Kingdoms").size());
            km.removeKingdom(south);
            // The reload rebuilds the sets at once, without ticks.
            h.server.dispatchCommand(h.server.getConsoleSender(), "bluemap reload");
            assertEquals(Set.of("Kingdom: North_world", "Kingdom: North_world_the_end"), h.set("Kingdom Homes").keySet());
            // With South removed, North's 2 lands on 2 maps leave 4 markers, and the homes set
            // keeps only North.
            assertEquals(4, h.set("Kingdoms").size());
        }
    }
}
