/*
 * Drives the Vanilla module's manager menu and its colour editor through commands and inventory
 * clicks from an op player. It checks item names, lore, chat replies, open inventory titles, and
 * what is written to config.yml and modules/Vanilla.yml. One test checks that a menu opened before
 * a BlueMap reload still handles clicks. Where a button closes the menu, the command is sent again
 * to reopen it.
 */
package com.raltador.BME;

import static com.raltador.BME.Harness.said;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** G1–G2: the module manager and its colour editor, clicked as a player clicks them. */
class GuiTest {

    /**
     * Joins the item's lore lines with spaces; an empty slot or an item without lore gives a
     * NullPointerException.
     */
    private static String lore(Player p, int slot) {
        return String.join(" ", p.getOpenInventory().getItem(slot).getItemMeta().getLore());
    }

    @Test
    void moduleManagerButtons() throws Exception {
        try (Harness h = new Harness().start().behind()) {
            Player p = h.player("Alex", true);
            h.server.dispatchCommand(p, "bme gui Vanilla");
            h.server.tick(1);
            // Slot 9 holds the showcenter setting, as a book named after its key.
            assertEquals("Book showcenter", "Book " + p.getOpenInventory().getItem(9).getItemMeta().getDisplayName());
            h.server.click(p, 9);
            h.server.tick(1);
            // The click flips the setting and saves it to the module yml right away, then replies
            // and redraws the lore.
            assertFalse(h.data("modules/Vanilla.yml").getBoolean("Settings.showcenter"));
            assertTrue(said(p).endsWith("Setting Turned OFF"));
            assertTrue(lore(p, 9).contains("Disabled"));
            h.server.click(p, 1);
            h.server.tick(1);
            // Slot 1 turns the whole module off in config.yml, and its item becomes red concrete
            // powder.
            assertFalse(h.plugin.getConfig().getBoolean("Modules.Vanilla"));
            assertEquals(Material.RED_CONCRETE_POWDER, p.getOpenInventory().getItem(1).getType());
            // With default values, the border item in slot 27 lists fill (255,0,0,30) and outline
            // (255,0,0,200).
            assertEquals("Currently: Fill:(255,0,0,30) Outline:(255,0,0,200)", lore(p, 27));
            h.server.click(p, 2);
            // Crafting is the title of the player's own inventory, so this click on slot 2 has
            // closed the menu.
            assertEquals("Crafting", p.getOpenInventory().getTitle());
            assertTrue(said(p).endsWith("For more specific timeframes. please edit the module file!"));
            h.server.dispatchCommand(p, "bme gui Vanilla");
            h.server.tick(1);
            h.server.click(p, 3);
            // Slot 3 replies in chat with each world and its Y setting.
            assertTrue(said(p).contains("[world][Y]> world"));
            h.server.dispatchCommand(p, "bme gui Vanilla");
            h.server.tick(1);
            h.server.click(p, 4);
            assertTrue(said(p).endsWith("For more specific YLevels. please edit the module file!"));
            h.server.dispatchCommand(p, "bme gui Vanilla");
            h.server.tick(1);
            h.server.click(p, 8);
            // Slot 8 calls a reload and closes the menu.
            assertTrue(said(p).endsWith("Reload Called"));
            assertEquals("Crafting", p.getOpenInventory().getTitle());
            h.server.dispatchCommand(p, "bme gui Vanilla");
            h.server.tick(1);
            h.server.click(p, 27);
            h.server.tick(1);
            // Slot 27 opens the colour editor on the border style.
            assertEquals("Color Creator [border](Vanilla)", p.getOpenInventory().getTitle());
            h.server.dispatchCommand(p, "bme gui Vanilla");
            h.server.tick(1);
            h.server.click(p, 0);
            // In the manager, slot 0 closes the menu.
            assertEquals("Crafting", p.getOpenInventory().getTitle());
        }
    }

    /**
     * The menu stays open across the reload; the click is still cancelled and still flips
     * showcenter.
     */
    @Test
    void anOpenMenuKeepsAnsweringAcrossABlueMapReload() throws Exception {
        try (Harness h = new Harness().start().behind()) {
            Player p = h.player("Alex", true);
            h.server.dispatchCommand(p, "bme gui Vanilla");
            h.server.tick(1);
            h.server.dispatchCommand(h.server.getConsoleSender(), "bluemap reload");
            assertTrue(h.server.click(p, 9).isCancelled());
            assertTrue(said(p).endsWith("Setting Turned OFF"));
        }
    }

    @Test
    void colourEditorStepsWrapsSwitchesModeResetsSavesAndGoesBack() throws Exception {
        // Fill red starts at 253, close to the 255 top, so one step goes past it.
        try (Harness h = new Harness().start().setting("Vanilla", "Style.border.fill.red", 253).behind()) {
            Player p = h.player("Alex", true);
            h.server.dispatchCommand(p, "bme gui Vanilla");
            h.server.tick(1);
            h.server.click(p, 27);
            h.server.tick(1);
            assertEquals("Current 253", lore(p, 2));
            // One click on red takes 253 to 0, wrapping past 255 instead of stopping there; one
            // click on green shows 5.
            h.server.click(p, 2);
            h.server.click(p, 3);
            // Slot 1 switches the editor from fill to outline mode.
            h.server.click(p, 1);
            h.server.tick(1);
            assertEquals("Current 0", lore(p, 2));
            assertEquals("Current 5", lore(p, 3));
            assertEquals("Currently: outline", lore(p, 1));
            h.server.click(p, 8);
            h.server.tick(1);
            YamlConfiguration vanilla = h.data("modules/Vanilla.yml");
            // The values edited before the mode switch are saved under the outline keys, and alpha
            // is 30.
            assertEquals(5, vanilla.getInt("Style.border.outline.green"));
            assertEquals(0, vanilla.getInt("Style.border.outline.red"));
            assertEquals(30, vanilla.getInt("Style.border.outline.alpha"));
            // Saving with slot 8 goes back to the manager instead of closing.
            assertEquals("Module Manager (Vanilla)", p.getOpenInventory().getTitle());
            h.server.click(p, 27);
            h.server.tick(1);
            // After the reset in slot 6, slot 5 reads Current 0.
            h.server.click(p, 6);
            h.server.tick(1);
            assertEquals("Current 0", lore(p, 5));
            // In the editor, slot 0 goes back to the manager rather than closing it.
            h.server.click(p, 0);
            h.server.tick(1);
            assertEquals("Module Manager (Vanilla)", p.getOpenInventory().getTitle());
        }
    }
}
