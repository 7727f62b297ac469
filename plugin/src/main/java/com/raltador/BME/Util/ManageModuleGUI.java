/*
 * Builds two chest-menu editors for one module, and both work through GuiBuilder click callbacks:
 * a four-row module manager (showgui) and a one-row color creator (setcolor). The manager reads
 * the plugin config and an MCGModuleConfiguration for the module, toggles the module's enable flag
 * and its boolean settings, and hands some edits off to bme commands. Clicking a style item in the
 * manager opens the color creator. The color creator edits the red, green, blue, alpha and mode
 * fields, which stay on this instance between reopenings, and writes them through config.setcolor
 * on save. Every reopen goes through rungui or runcgui, which schedule the rebuild as a server
 * task.
 */
package com.raltador.BME.Util;

import com.raltador.BME.BMECore;
import com.raltador.security.GuiBuilder;
import com.raltador.security.MCGErrorReporter;

import java.awt.Color;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Channel and mode values are instance fields, so all viewers of the same instance see and change
 * the same color being edited.
 */
public class ManageModuleGUI {
    private BMECore pl;
    private MCGModuleConfiguration config;
    /**
     * The module name is used in the menu titles, in the Modules.<name> config path and as the
     * argument of every dispatched bme command.
     */
    private String Module;
    public ManageModuleGUI(BMECore plugin, String module) {
        Module = module;
        this.pl = plugin;
        // The module configuration is created once here, so every menu this instance builds reads
        // and writes through the same object.
        config = new MCGModuleConfiguration(plugin, module);
    }
    /**
     * Returns a colored label for lore lines; the Boolean is unboxed, so a null value throws
     * NullPointerException.
     */
    public String convertboolean(Boolean value) {
        if(value) {
            return net.md_5.bungee.api.ChatColor.GREEN + "Enabled";
        }
        return net.md_5.bungee.api.ChatColor.RED + "Disabled";
    }
    /**
     * Picks the toggle icon; showgui's click handler reads these two materials to tell which way
     * the enable switch stands, with green meaning enabled.
     */
    public Material convertbooleanmaterial(Boolean value) {
        if(value) {
            return Material.GREEN_CONCRETE_POWDER;
        }
        return Material.RED_CONCRETE_POWDER;
    }
    /**
     * Color creator channels, kept within 0 to 255 by the wrap rule in setcolor; they start at 0
     * and are overwritten when a style is opened from the manager.
     */
    private int red = 0;
    private int green = 0;
    private int blue = 0;
    private int alpha = 0;
    /**
     * Either fill or outline; it is passed to config.setcolor on save and flipped by the compass
     * button.
     */
    private String mode = "fill";


    /**
     * Rebuilds the whole color creator from the current field values on each call; every
     * state-changing click reopens it through runcgui, so the lore numbers and the preview show
     * the new values.
     */
    public void setcolor(String colorsetname, Player p, String newMode) throws Exception {
        mode = newMode;
        GuiBuilder selectamenu = new GuiBuilder(pl, "Color Creator [" + colorsetname +"](" + Module + ")", 1, new GuiBuilder.onClick() {
            @Override
            public boolean click(Player p, GuiBuilder selectamenu, GuiBuilder.Row row, int slot, ItemStack item) throws Exception {
                // Blank and filler slots do nothing.
                if(row.getRowItem(slot).getType().equals(Material.AIR) || row.getRowItem(slot).getType().equals(Material.WHITE_STAINED_GLASS_PANE)) {
                    return true;
                }
                if(row.getRowItem(slot).getType().equals(Material.BARRIER)) {
                    // Returns to the manager without saving; the edited channel values stay in the
                    // fields for the next opening.
                    rungui(p);
                    return false;
                }

                if(row.getRowItem(slot).getType().equals(Material.COMPASS)) {
                    // Any mode other than fill, ignoring case, becomes fill, so the toggle always
                    // lands on one of the two known modes.
                    if(mode.equalsIgnoreCase("fill")) {
                        mode = "outline";
                    }
                    else {
                        mode = "fill";
                    }
                    // Only the mode changes; the channel values are kept, so the color for the new
                    // mode is not loaded from config.
                    runcgui(colorsetname, p, mode);
                    return true;
                }
                if(row.getRowItem(slot).getType().equals(Material.RED_CONCRETE)) {
                    // From 0 in steps of 5 a channel runs 0, 5, …, 255, and a click that would pass
                    // 255 wraps to 0 (e.g. 253 → -5 → 0), because the check happens before the add.
                    if(red > 250) {
                        red = -5;
                    }
                    red = red + 5;
                    runcgui(colorsetname, p, mode);
                    return true;
                }
                if(row.getRowItem(slot).getType().equals(Material.GREEN_CONCRETE)) {
                    if(green > 250) {
                        green = -5;
                    }
                    green = green + 5;
                    runcgui(colorsetname, p, mode);
                    return true;
                }
                if(row.getRowItem(slot).getType().equals(Material.BLUE_CONCRETE)) {
                    if(blue > 250) {
                        blue = -5;
                    }
                    blue = blue + 5;
                    runcgui(colorsetname, p, mode);
                    return true;
                }
                if(row.getRowItem(slot).getType().equals(Material.WHITE_CONCRETE)) {
                    if(alpha > 250) {
                        alpha = -5;
                    }
                    alpha = alpha + 5;
                    runcgui(colorsetname, p, mode);
                    return true;
                }
                // Reset zeroes all four channels, alpha included, without touching the mode.
                if(row.getRowItem(slot).getType().equals(Material.CAULDRON)) {
                    red = 0;
                    green = 0;
                    blue = 0;
                    alpha = 0;
                    runcgui(colorsetname, p, mode);
                    return true;
                }
                // The preview item is for display only.
                if(row.getRowItem(slot).getType().equals(Material.PAPER)) {
                    return true;
                }
                if(row.getRowItem(slot).getType().equals(Material.LIME_CONCRETE)) {
                    // Saves under whichever mode is current at the moment of the click, then
                    // returns to the manager.
                    config.setcolor(colorsetname, mode, red, green, blue, alpha);
                    rungui(p);
                    return false;
                }
                return true;
            }
        });
        selectamenu.addButton(selectamenu.getRow(0), 0, new ItemStack(Material.BARRIER), "Close Manager", "return to module manager");
        selectamenu.addButton(selectamenu.getRow(0), 1, new ItemStack(Material.COMPASS), "Switch Mode", "Currently: " + mode );
        selectamenu.addButton(selectamenu.getRow(0), 2, new ItemStack(Material.RED_CONCRETE), "RED", "Current " + red);
        selectamenu.addButton(selectamenu.getRow(0), 3, new ItemStack(Material.GREEN_CONCRETE), "GREEN", "Current " + green);
        selectamenu.addButton(selectamenu.getRow(0), 4, new ItemStack(Material.BLUE_CONCRETE), "BLUE", "Current " + blue);
        selectamenu.addButton(selectamenu.getRow(0), 5, new ItemStack(Material.WHITE_CONCRETE), "ALPHA", "Current " + alpha);
        selectamenu.addButton(selectamenu.getRow(0), 6, new ItemStack(Material.CAULDRON), "Reset", "Set all to 0");
        // The preview hex leaves alpha out; for example, red 255, green 5, blue 0 formats as
        // #ff0500, which ChatColor.of applies to the display name.
        String hex = String.format("#%02x%02x%02x", red, green, blue);
        selectamenu.addButton(selectamenu.getRow(0), 7, new ItemStack(Material.PAPER), ChatColor.of(hex) + "Example Color", "Note Transparancy isnt shown!");
        selectamenu.addButton(selectamenu.getRow(0), 8, new ItemStack(Material.LIME_CONCRETE), "Save", "Save and return");
        selectamenu.open(p);
    }

    /**
     * Defers opening the manager to a scheduler task on the main server thread; any exception from
     * building the menu goes to MCGErrorReporter instead of leaving the task.
     */
    public void rungui(Player p) {
        Bukkit.getScheduler().runTask(pl, () -> {
            try {
                showgui(p);
            } catch (Exception e) {
                new MCGErrorReporter("MCG Error Catched ", e, pl);
            }
        });
    }

    /**
     * Defers the color creator the same way; newMode replaces the current mode when the task runs.
     */
    public void runcgui(String colorsetname, Player p, String newMode) {
        Bukkit.getScheduler().runTask(pl, () -> {
            try {
                setcolor(colorsetname, p, newMode);
            } catch (Exception e) {
                new MCGErrorReporter("MCG Error Catched ", e, pl);
            }
        });
    }



    /**
     * Builds the four-row manager: row 0 holds fixed controls, row 1 boolean settings, row 2
     * marker set names and row 3 styles. Each data row is capped at nine slots and padded with
     * glass panes.
     */
    public void showgui(Player p) throws Exception {

        GuiBuilder selectamenu = new GuiBuilder(pl, "Module Manager (" + Module + ")", 4, new GuiBuilder.onClick() {
            @Override
            public boolean click(Player p, GuiBuilder selectamenu, GuiBuilder.Row row, int slot, ItemStack item) throws Exception {
                // TIPPED_ARROW is the disabled Y-level button, so it is ignored like the fillers.
                if(row.getRowItem(slot).getType().equals(Material.AIR) || row.getRowItem(slot).getType().equals(Material.TIPPED_ARROW) || row.getRowItem(slot).getType().equals(Material.WHITE_STAINED_GLASS_PANE)) {
                    return true;
                }

                // Only the row 0 toggle changes the Modules.<name> flag, through
                // pl.getConfig().set with no save call here; a powder item in another row just
                // refreshes the menu.
                if(row.getRowItem(slot).getType().equals(Material.GREEN_CONCRETE_POWDER)) {
                    if (row.row == 0) {
                        pl.getConfig().set("Modules." + Module, false);
                    }
                    rungui(p);
                }
                else if(row.getRowItem(slot).getType().equals(Material.RED_CONCRETE_POWDER)) {
                    if (row.row == 0) {
                        pl.getConfig().set("Modules." + Module, true);
                    }
                    rungui(p);
                }
                else if(row.getRowItem(slot).getType().equals(Material.BARRIER)) {
                    // The inventory is cleared before the menu closes; the clock, grass and arrow
                    // hand-offs below use the same clear-then-close order.
                    selectamenu.clearinvs(p);
                    selectamenu.close(p);
                    return false;
                }
                else if(row.getRowItem(slot).getType().equals(Material.CLOCK)) {
                    selectamenu.clearinvs(p);
                    selectamenu.close(p);
                    // The command is dispatched with the clicking player as sender, so its
                    // permission checks apply to that player.
                    Bukkit.dispatchCommand(p, "bme gui setrefreshtimegui " + Module);
                }
                else if(row.getRowItem(slot).getType().equals(Material.GRASS_BLOCK)) {
                    selectamenu.clearinvs(p);
                    selectamenu.close(p);
                    Bukkit.dispatchCommand(p, "bme setflags " + Module);
                }
                else if(row.getRowItem(slot).getType().equals(Material.ARROW)) {
                    selectamenu.clearinvs(p);
                    selectamenu.close(p);
                    Bukkit.dispatchCommand(p, "bme gui Ylevel " + Module);
                }
                else if(row.getRowItem(slot).getType().equals(Material.BOOK)) {
                    // Row 1 books are labelled with their setting key, so the display name selects
                    // the setting; setsetting returns the new state, which picks the message.
                    String setting = row.getRowItem(slot).getItemMeta().getDisplayName();
                    if(config.setsetting(setting)) {
                        p.sendMessage(ChatColor.GREEN + "Setting Turned ON");
                    }
                    else {
                        p.sendMessage(ChatColor.RED + "Setting Turned OFF");

                    }
                    selectamenu.clearinvs(p);
                    rungui(p);
                }
                else if(row.getRowItem(slot).getType().equals(Material.GOLD_BLOCK)) {
                    // Dispatches bme reload as the player without closing or rebuilding this menu.
                    Bukkit.dispatchCommand(p, "bme reload");
                }
                else if(row.getRowItem(slot).getType().equals(Material.PAPER)) {
                    return true;
                }
                else if(row.getRowItem(slot).getType().equals(Material.ACTIVATOR_RAIL)) {
                    // The style name comes from the item's display name. Its stored fill color
                    // seeds the shared channels, so the color creator opens in fill mode on the
                    // saved value.
                    String setting = row.getRowItem(slot).getItemMeta().getDisplayName();
                    selectamenu.clearinvs(p);
                    Color color = config.getColor("fill", setting);
                    red = color.getRed();
                    green = color.getGreen();
                    blue = color.getBlue();
                    alpha = color.getAlpha();
                    runcgui(setting ,p, "fill");
                }
                else if(row.getRowItem(slot).getType().equals(Material.PLAYER_HEAD)) {
                    return false;
                }


                // Unmatched items end here, as do the toggle, clock, grass, arrow, book and rail
                // branches, which fall through.
                return false;
            }
        });


        // Highest slot index in a nine-slot row.
        int maxslot = 8;
        selectamenu.addButton(selectamenu.getRow(0), 0, new ItemStack(Material.BARRIER), "Close Manager", "Close this manager");
        // Both the icon and the lore read Modules.<name>; getBoolean gives false when the path is
        // unset, so a missing entry shows as disabled.
        selectamenu.addButton(selectamenu.getRow(0), 1, new ItemStack(convertbooleanmaterial(pl.getConfig().getBoolean("Modules." + Module))), "Enable/Disable", "Turn the module on/off", "Currently: " + convertboolean(pl.getConfig().getBoolean("Modules." + Module)));
        selectamenu.addButton(selectamenu.getRow(0), 2, new ItemStack(Material.CLOCK), "Set Refresh interval", "Set the Time it will refresh", "Currently: " + config.refreshinseconds());
        selectamenu.addButton(selectamenu.getRow(0), 3, new ItemStack(Material.GRASS_BLOCK), "Manage Maps", "Set the maps its enabled on" );
        // Modules without a Y-level setting get the inert tipped arrow instead of the clickable
        // arrow.
        if (config.checkysetting()) {
            selectamenu.addButton(selectamenu.getRow(0), 4, new ItemStack(Material.ARROW), "SetYLevel", "Set height on which Regions are shown", "Currently: " + config.getylevel() );
        }
        else {
            selectamenu.addButton(selectamenu.getRow(0), 4, new ItemStack(Material.TIPPED_ARROW), "SetYLevel", "Unused for this module");
        }

        selectamenu.addButton(selectamenu.getRow(0), 5, new ItemStack(Material.WHITE_STAINED_GLASS_PANE), " ");
        selectamenu.addButton(selectamenu.getRow(0), 6, new ItemStack(Material.WHITE_STAINED_GLASS_PANE), " ");
        selectamenu.addButton(selectamenu.getRow(0), 7, new ItemStack(Material.WHITE_STAINED_GLASS_PANE), " ");
        selectamenu.addButton(selectamenu.getRow(0), 8, new ItemStack(Material.GOLD_BLOCK), "Save / Reload Bluemap and Modules");

        //Layer 1

        ConfigurationSection settings = config.getsettings();

        int slot = 0;
        // Keys beyond the ninth are skipped, not wrapped; with four settings, slots 0 to 3 hold
        // books and the loop below fills slots 4 to 8.
        for (String key : settings.getKeys(false)) {
            if(slot <= maxslot) {
                selectamenu.addButton(selectamenu.getRow(1), slot, new ItemStack(Material.BOOK), key, "Currently: " + convertboolean(config.getsetting(key)));
                slot = slot +1;
            }

        }
        // Starts where the books stopped, so no slot is filled twice; with nine or more keys, slot
        // is already 9 and no pane is added.
        for (int currentslots=slot; currentslots <maxslot+1; currentslots=currentslots+1) {
            selectamenu.addButton(selectamenu.getRow(1), currentslots, new ItemStack(Material.WHITE_STAINED_GLASS_PANE), " ");
        }
        //Layer 2
        if(config.checkmarkertype()) {
            // When marker sets apply, each set name is listed up to nine; otherwise the else
            // branch shows a single set in slot 0. Both are read-only paper items.
            ConfigurationSection markers = config.getMarkerSetNames();
            int mslot = 0;
            for (String mkey : markers.getKeys(false)) {
                if(mslot <= maxslot) {
                    selectamenu.addButton(selectamenu.getRow(2), mslot, new ItemStack(Material.PAPER), mkey, "Currently: " + config.getSet(mkey), ChatColor.RED + "This can not be changed in the GUI");
                    mslot = mslot +1;
                }

            }
            for (int currentslots=mslot; currentslots <maxslot+1; currentslots=currentslots+1) {
                selectamenu.addButton(selectamenu.getRow(2), currentslots, new ItemStack(Material.WHITE_STAINED_GLASS_PANE), " ");
            }

        }
        else {
            selectamenu.addButton(selectamenu.getRow(2), 0, new ItemStack(Material.PAPER), "MarkerSet", "Currently: " + config.getSet(), ChatColor.RED +"This can not be changed in the GUI");
            selectamenu.addButton(selectamenu.getRow(2), 1, new ItemStack(Material.WHITE_STAINED_GLASS_PANE), " ");
            selectamenu.addButton(selectamenu.getRow(2), 2, new ItemStack(Material.WHITE_STAINED_GLASS_PANE), " ");
            selectamenu.addButton(selectamenu.getRow(2), 3, new ItemStack(Material.WHITE_STAINED_GLASS_PANE), " ");
            selectamenu.addButton(selectamenu.getRow(2), 4, new ItemStack(Material.WHITE_STAINED_GLASS_PANE), " ");
            selectamenu.addButton(selectamenu.getRow(2), 5, new ItemStack(Material.WHITE_STAINED_GLASS_PANE), " ");
            selectamenu.addButton(selectamenu.getRow(2), 6, new ItemStack(Material.WHITE_STAINED_GLASS_PANE), " ");
            selectamenu.addButton(selectamenu.getRow(2), 7, new ItemStack(Material.WHITE_STAINED_GLASS_PANE), " ");
            selectamenu.addButton(selectamenu.getRow(2), 8, new ItemStack(Material.WHITE_STAINED_GLASS_PANE), " ");
        }


        //Layer 3

        if(config.checkStyles()) {
            ConfigurationSection styles = config.getStyles();
            int sslot = 0;
            for (String skey : styles.getKeys(false)) {
                if(sslot <= maxslot) {
                    // Each style becomes a clickable rail labelled with its key, which the click
                    // handler later passes to getColor.
                    selectamenu.addButton(selectamenu.getRow(3), sslot, new ItemStack(Material.ACTIVATOR_RAIL), skey, "Currently: " + config.getStringColor(skey));
                    sslot = sslot +1;
                }

            }
            for (int currentslots=sslot; currentslots <maxslot+1; currentslots=currentslots+1) {
                selectamenu.addButton(selectamenu.getRow(3), currentslots, new ItemStack(Material.WHITE_STAINED_GLASS_PANE), " ");
            }

        }
        else {
            // Without styles, the whole row is fillers.
            for (int currentslots=0; currentslots <maxslot+1; currentslots=currentslots+1) {
                selectamenu.addButton(selectamenu.getRow(3), currentslots, new ItemStack(Material.WHITE_STAINED_GLASS_PANE), " ");
            }
        }


        selectamenu.open(p);
    }


    public void setrefreshtime(Player p, String time) {
        // Integer.valueOf throws NumberFormatException for non-numeric text, and in that case the
        // menu is not reopened.
        config.setrefreshtime(Integer.valueOf(time));
        rungui(p);
    }
    public void setylevel(Player p, String ylevel) {
        // The parsed value and the player go to config.setylevel before the manager is reopened;
        // non-numeric text throws NumberFormatException first.
        config.setylevel(p, Integer.parseInt(ylevel));
        rungui(p);
    }
}
