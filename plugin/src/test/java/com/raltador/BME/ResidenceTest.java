/*
 * Tests the Residence module. Residences, a subzone, a sale and a rent are set up in Residence's
 * managers. A skip list is written to moduledata/residence.yml before the module starts, and
 * residences named in it are left undrawn. The test checks the markers' colours and labels and the
 * skip list as saved back. A later residence, a deleted one and a zone-count player tag are then
 * checked after the timer has run.
 */
package com.raltador.BME;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import com.bekvon.bukkit.residence.Residence;
import com.bekvon.bukkit.residence.protection.ClaimedResidence;
import com.bekvon.bukkit.residence.protection.CuboidArea;
import com.google.gson.JsonObject;

import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

/** M8: residences and subzones with their rent/sale colours, minus those in the rdata skip list. */
class ResidenceTest {

    @Test
    void residencesAndSubzonesAreDrawnInTheirStateColoursSkippingRdataAndOtherWorlds() throws Exception {
        try (Harness h = new Harness()) {
            Residence res = h.install(new Residence(), "Residence");
            ClaimedResidence town = add(h, res, "town", "Alex", 1000, "world", 0, 0, 20, 30);
            // The angle brackets must come out escaped as HTML entities in the label.
            town.setEnterMessage("Welcome <home>");
            town.setLeaveMessage("Bye");
            // The bank balance is printed with two decimals, so 1250.5 appears as 1250.50.
            town.getBank().deposit(1250.5);
            ClaimedResidence shop = area(h, new ClaimedResidence("shop", "Alex", 1001), "world", 5, 5, 10, 10);
            town.addSubzone(shop);
            // A subzone put up for sale gets the blue fill checked below.
            res.getTransactionManager().putForSale(shop, 500);
            ClaimedResidence farm = add(h, res, "farm", "Bob", 1002, "world", 100, 100, 120, 130);
            res.getRentManager().setForRent(farm, 30, 7);
            // A rented residence gets its own line colour, and the renter's name appears in its
            // label.
            res.getRentManager().rent(farm, "Steve");
            add(h, res, "hidden", "Bob", 2000, "world", -50, -50, -40, -40).addSubzone(area(h, new ClaimedResidence("den", "Bob", 2001), "world", -48, -48, -45, -45));
            add(h, res, "cave", "Bob", 3000, "world_nether", 0, 0, 9, 9);
            YamlConfiguration rdata = new YamlConfiguration();
            // Skip entries for hidden and for its subzone den keep both undrawn. The third entry
            // names no existing residence.
            rdata.set("rdata", List.of("2000_hidden_false", "2001_hidden.den_true", "9_gone_false"));
            // The file must exist before start, since the module reads it on load.
            rdata.save(new File("plugins/MCGBME/moduledata/residence.yml"));
            h.start().module("Residence").behind();
            h.server.tick(1);

            JsonObject set = h.set("Residence");
            // The three markers are town, shop and farm. Hidden and den are skipped through rdata,
            // and cave lies in world_nether, which is not enabled.
            assertEquals(3, set.size());
            JsonObject t = set.getAsJsonObject("Res_0_0_town_world");
            assertEquals("[[0.0,0.0],[20.0,0.0],[20.0,30.0],[0.0,30.0]]", t.get("shape").toString());
            assertEquals(63, t.get("height").getAsInt());
            assertEquals("[0,200,0,60]", t.get("fillColor").toString());
            assertEquals("[0,150,0,200]", t.get("lineColor").toString());
            String label = t.get("label").getAsString();
            assertTrue(label.contains(">Residence Info</th>") && label.contains(">Welcome &lt;home&gt;</td>")
                    && label.contains(">Bye</td>") && label.contains(">town</td>") && label.contains(">1250.50</td>"));
            JsonObject s = set.getAsJsonObject("Res_5_5_town.shop_world");
            assertEquals("[0,120,255,60]", s.get("fillColor").toString());
            String sub = s.get("label").getAsString();
            // A subzone label is titled with (S) and has no Entry row.
            assertTrue(sub.contains(">(S) Residence Info</th>") && sub.contains(">shop</td>") && sub.contains("<b>For Sale:</b>")
                    && sub.contains(">500</td>") && !sub.contains("Entry:"));
            JsonObject f = set.getAsJsonObject("Res_100_100_farm_world");
            assertEquals("[200,100,0,200]", f.get("lineColor").toString());
            assertTrue(f.get("label").getAsString().contains(">Steve</td>"));
            // When the list is saved back, it keeps only the entries that match an existing
            // residence.
            assertEquals(List.of("2000_hidden_false", "2001_hidden.den_true"), h.data("moduledata/residence.yml").getStringList("rdata"));

            // The timer draws a residence put up for rent after the start, tags its owner and drops a deleted one.
            ClaimedResidence ranch = add(h, res, "ranch", "Alex", 1003, "world", 200, 0, 210, 10);
            res.getRentManager().setForRent(ranch, 40, 3);
            res.getResidenceManager().getResidences().remove("farm");
            h.player("Alex", false);
            // 605 seconds of ticks take the clock past one ten-minute timer period.
            h.server.tick(20 * 605);
            assertFalse(h.set("Residence").has("Res_100_100_farm_world"));
            assertEquals("[255,255,0,60]", h.set("Residence").getAsJsonObject("Res_200_0_ranch_world").get("fillColor").toString());
            String players = h.set("Players").toString();
            // The quotes are backslash-escaped because the set is read through JSON's toString.
            // The zone count of 3 is the owner's town, shop and ranch.
            assertTrue(players.contains("<b>Zone Count</b>") && players.contains("colspan=\\\"2\\\">3</td>"));
            assertFalse(h.markers().toString().contains("cave"));
        }
    }

    /**
     * Builds a residence with one main area and fixed messages, and registers it with the
     * residence manager.
     */
    private static ClaimedResidence add(Harness h, Residence res, String name, String owner, long time, String world,
            int x1, int z1, int x2, int z2) {
        ClaimedResidence r = area(h, new ClaimedResidence(name, owner, time), world, x1, z1, x2, z2);
        r.setEnterMessage("hi");
        r.setLeaveMessage("bye");
        res.getResidenceManager().addResidence(r);
        return r;
    }

    private static ClaimedResidence area(Harness h, ClaimedResidence r, String world, int x1, int z1, int x2, int z2) {
        // Every area runs from y 60 to 80, in the named world.
        r.addArea("main", new CuboidArea(new Location(h.server.getWorld(world), x1, 60, z1), new Location(h.server.getWorld(world), x2, 80, z2)));
        return r;
    }
}
