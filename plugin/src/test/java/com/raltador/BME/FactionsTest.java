/*
 * Sets up a FactionsUUID board with one player faction, both zone factions and wilderness, then
 * turns the module on. It checks the markers BlueMap writes for claims, warzones, safezones, the
 * faction home and the player's tag rows. It then changes the board and lets the timer run to
 * rebuild the sets, and reloads BlueMap to check the saved list of processed locations and a home
 * drawn on a second map.
 */
package com.raltador.BME;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import com.google.gson.JsonObject;
import com.massivecraft.factions.Board;
import com.massivecraft.factions.FLocation;
import com.massivecraft.factions.FPlayer;
import com.massivecraft.factions.Faction;
import com.massivecraft.factions.FactionsPlugin;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** M19: the FactionsUUID module. */
class FactionsTest {

    @Test
    void claimsZonesHomesAndTagsAreDrawnRebuiltByTheTimerAndTheKeysKeptOverAReload() throws Exception {
        try (Harness h = new Harness()) {
            // Factions, claims and the home are all set up before start(), so the very first draw
            // already sees them.
            FactionsPlugin factions = h.install(new FactionsPlugin(), "Factions");
            World world = h.server.getWorld("world");
            Faction foo = new Faction("1", "Foo"), war = new Faction("-2", "WarZone"), safe = new Faction("-1", "SafeZone");
            foo.setDescription("Traders");
            foo.setHome(new Location(world, 40, 70, 50));
            // Wilderness has id 0 and owns no claim here, so none of its keys turn up in any set
            // below.
            for (Faction f : List.of(new Faction("0", "Wilderness"), foo, war, safe)) factions.getFactions().addFaction(f);
            Board board = factions.getBoard();
            board.setFactionAt(foo, new FLocation(world, 2, 3));
            // No FCFoo key for world_nether appears in the claims set asserted below.
            board.setFactionAt(foo, new FLocation(h.server.getWorld("world_nether"), 0, 0)); // a world the yml does not enable
            board.setFactionAt(war, new FLocation(world, -1, 0));
            board.setFactionAt(safe, new FLocation(world, 0, -1));
            h.start().module("FactionsUUID").behind();
            Player alex = h.player("Alex", false);
            FPlayer member = new FPlayer(alex);
            member.setKills(12);
            member.setDeaths(3);
            foo.addFPlayer(member);
            // The single tick lets the first draw run after Alex has joined Foo, so Alex is listed
            // among the members in the label.
            h.server.tick(1);

            JsonObject claims = h.set("Faction Claims");
            // Claim keys are x/z/FC plus faction name/world; the home key is the faction name,
            // FactionHome_ and the map.
            assertEquals(Set.of("2/3/FCFoo/world", "FooFactionHome_world"), claims.keySet());
            JsonObject claim = claims.getAsJsonObject("2/3/FCFoo/world");
            // Chunk (2,3) spans 16 blocks each way: x from 2*16=32 to 48 and z from 3*16=48 to 64,
            // with the corners in this order.
            assertEquals("[[32.0,48.0],[48.0,48.0],[48.0,64.0],[32.0,64.0]]", claim.get("shape").toString());
            assertEquals("[0,128,255,60]", claim.get("fillColor").toString());
            String label = claim.get("label").getAsString();
            assertTrue(label.contains("ClaimInfo") && label.contains("Traders") && label.contains("Alex</br>"), label);
            assertEquals("assets/icons/factionhome.png", claims.getAsJsonObject("FooFactionHome_world").get("icon").getAsString());
            // Warzone borders are drawn red at alpha 200, unlike the blue fill of player claims.
            assertEquals("[255,0,0,200]", h.set("Faction Warzones").getAsJsonObject("-1/0/FCWarZone/world").get("lineColor").toString());
            assertEquals(Set.of("0/-1/FCSafeZone/world"), h.set("Faction Safezones").keySet());

            // A claim and an unclaim made after the first draw show up only once the timer
            // refreshes.
            board.setFactionAt(foo, new FLocation(world, 2, 4));
            board.removeAt(new FLocation(world, -1, 0));
            // At 20 ticks a second, 20*600 ticks are ten minutes of server time.
            h.server.tick(20 * 600);
            assertEquals(Set.of("2/3/FCFoo/world", "2/4/FCFoo/world", "FooFactionHome_world"), h.set("Faction Claims").keySet());
            assertEquals(Set.of(), h.set("Faction Warzones").keySet());
            // The faction tag rows are added to the player marker's label, with kills and deaths
            // written as 12-3.
            String tags = h.set("Players").getAsJsonObject("MCGP_" + alex.getUniqueId() + "_world").get("label").getAsString();
            assertTrue(tags.contains("<b>Faction</b>") && tags.contains(">Foo<") && tags.contains(">12-3<"), tags);

            h.server.dispatchCommand(h.server.getConsoleSender(), "bluemap reload");
            h.server.tick(1);
            // processedlocs holds x/z/name/world/map entries: the warzone chunk removed earlier is
            // gone while the safezone chunk stays.
            assertEquals(Set.of("2/3/Foo/world/world", "2/4/Foo/world/world", "0/-1/SafeZone/world/world"),
                    Set.copyOf(h.data("factions.data").getStringList("processedlocs")));
            assertEquals(Set.of("2/3/FCFoo/world", "2/4/FCFoo/world", "FooFactionHome_world"), h.set("Faction Claims").keySet());
            // A world on two maps gets the home on each.
            h.setting("FactionsUUID", "Worldsettings.world.maps", List.of("world", "world_the_end"));
            h.server.dispatchCommand(h.server.getConsoleSender(), "bluemap reload");
            h.server.tick(1);
            // The home key ends in the map name, so each map of world gets its own home marker.
            assertTrue(h.set("Faction Claims").has("FooFactionHome_world") && h.set("Faction Claims").has("FooFactionHome_world_the_end"));
        }
    }
}
