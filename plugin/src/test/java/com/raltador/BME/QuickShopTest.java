/*
 * Tests the QuickShop module. Shops are placed in QuickShop's shop manager both before and after
 * the module loads, and each drawn shop is checked as a POI marker in the Shops set, with its
 * icon, anchor and label rows. One shop is then removed, and enough ticks are run for the timer to
 * rebuild the set. The test also checks that the owner's marker in the Players set shows how many
 * shops that owner has.
 */
package com.raltador.BME;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import java.util.regex.Pattern;

import com.google.gson.JsonObject;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.maxgamer.quickshop.QuickShop;
import org.maxgamer.quickshop.api.shop.Shop;
import org.maxgamer.quickshop.api.shop.ShopType;

/** M5: QuickShop shops as POIs with their rows, rebuilt by the timer, and the owner's shop count as a player tag. */
class QuickShopTest {

    @Test
    void shopsAreDrawnRebuiltAndCountedInTheOwnersPlayerMarker() throws Exception {
        try (Harness h = new Harness()) {
            QuickShop qs = h.install(new QuickShop(), "QuickShop");
            World world = h.server.getWorld("world");
            Player bea = h.server.createPlayer("Bea", null);
            // The location -3.5, 70, 8.2 shows up in the id as -4-70-8, so x and z are floored to
            // block coordinates.
            Shop beas = new Shop(new Location(world, -3.5, 70, 8.2), bea.getUniqueId(), new ItemStack(Material.BOOK), 2.0, ShopType.BUYING);
            qs.getShopManager().addShop(beas);
            // This shop already exists when the module loads, while the next two are added only
            // after it has loaded.
            h.start().module("QuickShopRemake").behind();
            Player alex = h.player("Alex", false);
            qs.getShopManager().addShop(new Shop(new Location(world, 10, 64, 10), alex.getUniqueId(), new ItemStack(Material.PAPER), 5.0, ShopType.SELLING));
            // A shop in world_nether is never drawn, because that world is not enabled, yet it
            // still counts toward its owner's shop total.
            qs.getShopManager().addShop(new Shop(new Location(h.server.getWorld("world_nether"), 1, 64, 1), alex.getUniqueId(), new ItemStack(Material.PAPER), 1.0, ShopType.SELLING));
            JsonObject shop = h.set("Shops").getAsJsonObject("Shop_-4-70-8-world-world");
            assertEquals("world", shop.get("map").getAsString());
            assertEquals("assets/icons/qshop.png", shop.get("icon").getAsString());
            // The icon anchor is fixed at 16 by 32, whatever the shop.
            assertEquals(16, shop.get("anchorX").getAsInt());
            assertEquals(32, shop.get("anchorY").getAsInt());
            String label = shop.get("label").getAsString();
            assertTrue(label.contains(">Shop</th>"));
            // Each label row is a bold title cell followed by a new row whose cell holds the
            // value, so the pattern allows any attributes on that cell.
            for (String[] row : new String[][] {{"Owner:", "Bea"}, {"Shop Type:", "BUYING"}, {"Item:", "BOOK"}, {"Price:", "2.0"}})
                assertTrue(Pattern.compile("<b>" + row[0] + "</b></td></tr><tr><td[^>]*>" + row[1] + "</td>").matcher(label).find(), row[0]);

            qs.getShopManager().removeShop(beas);
            // 600 seconds of ticks runs the shop timer's rebuild, and five more seconds of ticks
            // pass before the sets are read.
            h.server.tick(600 * 20);
            h.server.tick(5 * 20);
            assertEquals(Set.of("Shop_10-64-10-world-world"), h.set("Shops").keySet());
            String tags = h.set("Players").getAsJsonObject("MCGP_" + alex.getUniqueId() + "_world").get("label").getAsString();
            // The count is 2: the shop drawn in world plus the one in world_nether, which is never
            // drawn.
            assertTrue(Pattern.compile("<b>Shops</b></td><td[^>]*>2</td>").matcher(tags).find());
        }
    }
}
