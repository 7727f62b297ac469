/*
 * A chest inventory of rows × 9 slots backs the menu, and both buttons and clicks map a row and
 * column to slot row * 9 + column. open() registers the menu as an event listener before showing
 * it, and the close event for this inventory unregisters it again, so each instance handles only
 * its own events and only while shown. Exceptions thrown by the click handler are passed to
 * MCGErrorReporter rather than left to the event system.
 */
package com.raltador.security;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

/**
 * A menu of rows of nine buttons. Clicks on it are cancelled and handed to its onClick; true keeps
 * the menu open, false closes it. It listens only while it is open.
 */
public class GuiBuilder implements Listener {

	public interface onClick {
		boolean click(Player p, GuiBuilder gui, Row row, int slot, ItemStack item) throws Exception;
	}

	public class Row {
		public final int row;

		Row(int row) {
			this.row = row;
		}

		/**
		 * An empty slot gives an AIR stack rather than null, so handlers can read the item without
		 * a null check.
		 */
		public ItemStack getRowItem(int slot) {
			ItemStack item = inv.getItem(row * 9 + slot);
			return item == null ? new ItemStack(Material.AIR) : item;
		}
	}

	private Plugin pl;
	private Inventory inv;
	private onClick click;

	public GuiBuilder(Plugin pl, String title, int rows, onClick click) {
		this.pl = pl;
		this.inv = Bukkit.createInventory(null, rows * 9, title);
		this.click = click;
	}

	public Row getRow(int row) {
		return new Row(row);
	}

	public void addButton(Row row, int slot, ItemStack item, String title, String... lore) {
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(title);
		meta.setLore(Arrays.asList(lore));
		item.setItemMeta(meta);
		inv.setItem(row.row * 9 + slot, item);
	}

	public void open(Player p) {
		Bukkit.getPluginManager().registerEvents(this, pl);
		p.openInventory(inv);
	}

	public void close(Player p) {
		// The player's inventory is closed only when this menu is their top inventory, so another
		// window they have opened is left alone.
		if (p.getOpenInventory().getTopInventory() == inv) {
			p.closeInventory();
		}
	}

	public void clearinvs(Player p) {
		inv.clear();
	}

	@EventHandler
	public void onInventoryClick(InventoryClickEvent e) {
		if (e.getInventory() != inv) {
			return;
		}
		e.setCancelled(true);
		// Clicks outside the window or in the player's own inventory below it are cancelled but
		// not passed to the handler.
		if (e.getRawSlot() < 0 || e.getRawSlot() >= inv.getSize()) {
			return;
		}
		Player p = (Player) e.getWhoClicked();
		// For example, raw slot 20 gives row 2, column 2.
		Row row = getRow(e.getRawSlot() / 9);
		int slot = e.getRawSlot() % 9;
		try {
			if (!click.click(p, this, row, slot, e.getCurrentItem())) {
				close(p);
			}
		} catch (Exception ex) {
			new MCGErrorReporter("MCG Error Catched ", ex, pl);
		}
	}

	@EventHandler
	public void onInventoryClose(InventoryCloseEvent e) {
		if (e.getInventory() == inv) {
			HandlerList.unregisterAll(this);
		}
	}
}
