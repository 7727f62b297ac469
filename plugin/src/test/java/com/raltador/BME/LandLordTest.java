/*
 * Registers lands for two players, one of them in world_nether, and shows world on two maps.
 * Alex's lands come in when he joins and Bob's land through a claim event. After a timer refresh
 * it checks the keys, shape, colours and escaped label. An unclaim event then drops a land on the
 * next refresh, and after a BlueMap reload the lands of online players are taken in again.
 */
package com.raltador.BME;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import com.google.gson.JsonObject;

import biz.princeps.landlord.Landlord;
import biz.princeps.landlord.api.IOwnedLand;
import biz.princeps.landlord.api.events.LandPostClaimEvent;
import biz.princeps.landlord.api.events.LandUnclaimEvent;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** M3: lands taken in on join and claim, dropped on unclaim, redrawn by the timer. */
class LandLordTest {

    @Test
    void joinAndClaimEventsAreDrawnAndUnclaimRemovesOnTheNextRefresh() throws Exception {
        try (Harness h = new Harness()) {
            Landlord ll = h.install(new Landlord(), "Landlord");
            World world = h.server.getWorld("world");
            // Both players are created without joining; a join is what takes a player's lands in.
            Player alex = h.server.createPlayer("Alex", new Location(world, 0, 64, 0));
            Player bob = h.server.createPlayer("Bob", new Location(world, 0, 64, 0));
            IOwnedLand home = new IOwnedLand("alex_home", world.getChunkAt(-2, 3), alex.getUniqueId());
            home.addMember(bob.getUniqueId());
            // The greet message holds < and > so the label can be checked for escaping.
            home.setGreetMessage("Hi <friend>");
            home.setFarewellMessage("Bye");
            IOwnedLand nether = new IOwnedLand("alex_nether", h.server.getWorld("world_nether").getChunkAt(1, 1), alex.getUniqueId());
            ll.getWGManager().addLand(home);
            ll.getWGManager().addLand(nether);
            // world is shown on two maps: each land is drawn on both.
            h.start().setting("LandLord", "Worldsettings.world.maps", List.of("world", "world_the_end"));
            h.module("LandLord").behind();
            // Alex joining takes in his lands; the world_nether one is skipped as that world is
            // not enabled.
            h.server.join(alex);
            IOwnedLand field = new IOwnedLand("bob_field", world.getChunkAt(4, 4), bob.getUniqueId());
            ll.getWGManager().addLand(field);
            // Bob is not online, so his field comes in through the claim event alone.
            h.server.getPluginManager().callEvent(new LandPostClaimEvent(field));
            // Markers are written on the timer refresh, so 600 seconds are ticked before reading
            // the set.
            h.server.tick(20 * 600);
            JsonObject set = h.set("LandLord Claims");
            // Keys are LLC_, chunk x, chunk z, the world and then the map.
            assertEquals(Set.of("LLC_-2_3_world_world", "LLC_4_4_world_world", "LLC_-2_3_world_world_the_end", "LLC_4_4_world_world_the_end"),
                    set.keySet(), "the world_nether land is not drawn");
            assertEquals("world_the_end", set.getAsJsonObject("LLC_-2_3_world_world_the_end").get("map").getAsString());
            JsonObject m = set.getAsJsonObject("LLC_-2_3_world_world");
            assertEquals("world", m.get("map").getAsString());
            // Chunk (-2,3) spans x from -32 to -16 and z from 48 to 64.
            assertEquals("[[-32.0,48.0],[-16.0,48.0],[-16.0,64.0],[-32.0,64.0]]", m.get("shape").toString());
            assertEquals("[0,140,60,220]", m.get("lineColor").toString());
            assertEquals("[0,200,100,60]", m.get("fillColor").toString());
            String label = m.get("label").getAsString();
            for (String row : new String[] {"LandLord Claim", "Alex", "Hi &lt;friend&gt;", "Bye", "alex_home", "Bob"})
                assertTrue(label.contains(row), row + " in " + label);

            // The unclaim event drops the land; its markers go on the next refresh.
            h.server.getPluginManager().callEvent(new LandUnclaimEvent(home));
            h.server.tick(20 * 600);
            assertEquals(Set.of("LLC_4_4_world_world", "LLC_4_4_world_world_the_end"), h.set("LandLord Claims").keySet());

            // After a reload the lands of the players online are taken in again.
            ll.getWGManager().removeLand(home);
            // With the home removed from the manager, Alex being online brings nothing back, while
            // Bob's join does bring his field.
            h.server.join(bob);
            h.server.dispatchCommand(h.server.getConsoleSender(), "bluemap reload");
            h.server.tick(20 * 600);
            // Only Bob's field is drawn, on both maps, after the reload.
            assertEquals(Set.of("LLC_4_4_world_world", "LLC_4_4_world_world_the_end"), h.set("LandLord Claims").keySet());
        }
    }
}
