/*
 * Turns a set of chunk grid positions into polygon outlines in block units, one outline per
 * 4-connected group. Positions are kept as "x#z" strings. Both public conversions first split them
 * into groups by repeated flood fills with getconnectedset. They then record each group's exposed
 * chunk sides as edges and walk those edges corner by corner with getclosenodes, appending corners
 * to vectorset. The instance fields carry state between these calls, so the calls of one
 * conversion are not independent of each other; each public call resets those fields before use.
 */
package com.raltador.BME.Util;

import com.flowpowered.math.vector.Vector2d;
import com.palmergames.bukkit.towny.object.TownBlock;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Chunk;

public class PolyTools {

	/**
	 * Alias of the list passed to getconnectedset; with the calls here that list is alltocheck
	 * itself.
	 */
	private List<String> tocheck;
	/**
	 * Grid positions not yet assigned to a group; getconnectedset removes each group it finds, and
	 * the conversion loops until this is empty.
	 */
	private List<String> alltocheck;
	/**
	 * Groups found so far, keyed 0, 1, 2 and on in discovery order, because each is stored under
	 * the map's current size.
	 */
	private HashMap<Integer, List<String>> finalsets;
	/**
	 * Corners of the outline being built for the current group, in walk order; the list object
	 * itself goes into the result map, and a new list replaces it for the next group.
	 */
	ArrayList<Vector2d> vectorset;

	/**
	 * Every grid position of the current call, used as the membership test during flood fill.
	 */
	private List<String> coords;
	/**
	 * Exposed chunk sides keyed "cornerA/cornerB" in block units, lesser corner first; only the
	 * keys are read, by getclosenodes, to check that two corners share a side. It is reset per
	 * call, not per group.
	 */
	private HashMap<String, String> conversiontable;

	/**
	 * Collects the 4-connected group holding the first entry of check and stores it in finalsets;
	 * check must be non-empty. Neighbors are tested against coords, so a group is complete
	 * although grown from one seed. Example: coords 0#0, 1#0, 5#5 give [0#0, 1#0] on the first
	 * call and [5#5] on the second.
	 */
	private void getconnectedset(List<String> check) {
		tocheck = check;
		List<String> results = new ArrayList<String>();

		// Flood fill from the first remaining coordinate
		results.add(tocheck.get(0));
		// results doubles as a breadth-first queue: the bound is re-read each pass, so positions
		// appended below are visited too, and the contains checks queue each position only once.
		for (int i = 0; i < results.size(); i++) {
			String current = results.get(i);
			int x = Integer.valueOf(current.split("#")[0]);
			int y = Integer.valueOf(current.split("#")[1]);

			// Neighbors are one grid step along an axis, so chunks touching only at a corner end
			// up in separate groups.
			String checknorth = x + "#" + (y - 1);
			String checksouth = x + "#" + (y + 1);
			String checkeast = (x + 1) + "#" + (y);
			String checkwest = (x - 1) + "#" + (y);

			if (coords.contains(checknorth) && !results.contains(checknorth)) {
				results.add(checknorth);
			}
			if (coords.contains(checksouth) && !results.contains(checksouth)) {
				results.add(checksouth);
			}
			if (coords.contains(checkeast) && !results.contains(checkeast)) {
				results.add(checkeast);
			}
			if (coords.contains(checkwest) && !results.contains(checkwest)) {
				results.add(checkwest);
			}
		}
		// Removing the group is what ends the caller's while loop; since tocheck is that same
		// list, the next call seeds from a position still unassigned.
		alltocheck.removeAll(results);
		finalsets.put(finalsets.size(), results);

	}

	/**
	 * Returns true when the Manhattan distance between two "x#y" corners equals chunksize exactly,
	 * e.g. 32.0#0.0 to 48.0#0.0 with chunksize 16 gives 16.
	 */
	private boolean checkdistance(String source, String target, int chunksize) {
		Double x = Double.valueOf(source.split("#")[0]);
		Double y = Double.valueOf(source.split("#")[1]);
		Double x2 = Double.valueOf(target.split("#")[0]);
		Double y2 = Double.valueOf(target.split("#")[1]);

		Double size = Math.abs(x - x2) + Math.abs(y - y2);

		if (size == chunksize) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * One step of the outline walk from node. A corner one chunksize away is taken only if it is
	 * still in allnodes and the side between them is a recorded edge in either order. That corner
	 * is appended to vectorset and returned. node is removed in every case, so the walk cannot
	 * step back; null means a dead end. Checks run north, south, east, west, and the first match
	 * wins.
	 */
	private String getclosenodes(List<String> allnodes, String lastnode, String node, int chunksize) {
		// Parsing as double makes the neighbor strings format like the stored corners, e.g.
		// 32.0#-16.0; int arithmetic would give 32#-16 and match nothing.
		double x = Double.valueOf(node.split("#")[0]);
		double y = Double.valueOf(node.split("#")[1]);

		String checknorth = x + "#" + (y - chunksize);
		String checksouth = x + "#" + (y + chunksize);
		String checkeast = (x + chunksize) + "#" + (y);
		String checkwest = (x - chunksize) + "#" + (y);

		// Edges were stored with the lesser corner first, so each side is looked up in both
		// orders.
		String checkn = node + "/" + checknorth;
		String checkn2 = checknorth + "/" + node;

		String checks = node + "/" + checksouth;
		String checks2 = checksouth + "/" + node;

		String checke = node + "/" + checkeast;
		String checke2 = checkeast + "/" + node;

		String checkw = node + "/" + checkwest;
		String checkw2 = checkwest + "/" + node;

		// The callers here pass "" as lastnode, which equals no corner string.
		if (allnodes.contains(checknorth) && !checknorth.equalsIgnoreCase(lastnode)
				&& checkdistance(node, checknorth, chunksize)) {
			if (conversiontable.containsKey(checkn) || conversiontable.containsKey(checkn2)) {
				double xc2 = Double.valueOf(checknorth.split("#")[0]);
				double yc2 = Double.valueOf(checknorth.split("#")[1]);
				// Only the corner stepped to is added here; the caller adds the start corner
				// before the first step.
				vectorset.add(new Vector2d(xc2, yc2));
				// allnodes is loosecoords in every call here, so this shrinks the list the
				// caller's loop waits on.
				loosecoords.remove(node);
				return checknorth;
			}
		}

		if (allnodes.contains(checksouth) && !checksouth.equalsIgnoreCase(lastnode)
				&& checkdistance(node, checksouth, chunksize)) {
			if (conversiontable.containsKey(checks) || conversiontable.containsKey(checks2)) {
				double xc2 = Double.valueOf(checksouth.split("#")[0]);
				double yc2 = Double.valueOf(checksouth.split("#")[1]);
				vectorset.add(new Vector2d(xc2, yc2));
				loosecoords.remove(node);
				return checksouth;
			}
		}

		if (allnodes.contains(checkeast) && !checkeast.equalsIgnoreCase(lastnode)
				&& checkdistance(node, checkeast, chunksize)) {
			if (conversiontable.containsKey(checke) || conversiontable.containsKey(checke2)) {
				double xc2 = Double.valueOf(checkeast.split("#")[0]);
				double yc2 = Double.valueOf(checkeast.split("#")[1]);
				vectorset.add(new Vector2d(xc2, yc2));
				loosecoords.remove(node);
				return checkeast;
			}
		}
		if (allnodes.contains(checkwest) && !checkwest.equalsIgnoreCase(lastnode)
				&& checkdistance(node, checkwest, chunksize)) {
			if (conversiontable.containsKey(checkw) || conversiontable.containsKey(checkw2)) {
				double xc2 = Double.valueOf(checkwest.split("#")[0]);
				double yc2 = Double.valueOf(checkwest.split("#")[1]);
				vectorset.add(new Vector2d(xc2, yc2));
				loosecoords.remove(node);
				return checkwest;
			}
		}
		loosecoords.remove(node);
		return null;
	}

	/**
	 * Corners of the current group's exposed sides as "x#z" in block units; rebuilt per group,
	 * deduplicated, then consumed by the walk.
	 */
	private List<String> loosecoords = new ArrayList<String>();
	/**
	 * Orders "x#z" corners by least x, then least z. The least corner of a group is on its outer
	 * outline, never on a hole's edge.
	 */
	private static final Comparator<String> OUTERCORNER = Comparator.comparingDouble((String c) -> Double.valueOf(c.split("#")[0])).thenComparingDouble(c -> Double.valueOf(c.split("#")[1]));


	/**
	 * Removes the duplicates of a list.
	 * @param loosecoords2
	 * @return The cleared list
	 */
	public static ArrayList<String> removeDuplicates(List<String> loosecoords2) {
		
		// Keeps first-seen order.
		ArrayList<String> newList = new ArrayList<String>();

		// Traverse through the first list
		for (String element : loosecoords2) {

			// If this element is not present in newList
			// then add it
			if (!newList.contains(element)) {

				// A corner added once per exposed side that ends there is kept only at its first
				// position.
				newList.add(element);
			}
		}

		// return the new list
		return newList;
	
	}
	
	/**
	 * Converts a towny selection to chunk sets
	 * @param chuncks The collection of Towny TownBlocks
	 * @param tbs The size of a Towny Block
	 * @return A Integer, List Vector2d hashmap with all the chunk sets (each connected group is a separate set)
	 */
	public HashMap<Integer, List<Vector2d>> convertcoords(Collection<TownBlock> chuncks, int tbs) {

		// One outline per group, keyed from 0 in the order finalsets yields its groups; a group
		// with no corners gets no key.
		HashMap<Integer, List<Vector2d>> endclaims = new HashMap<Integer, List<Vector2d>>();

		this.alltocheck = new ArrayList<String>();

		this.conversiontable = new HashMap<String, String>();
		this.coords = new ArrayList<String>();

		// Side keys already emitted, kept across all groups of this call, so each side adds its
		// corners to loosecoords once.
		List<String> used = new ArrayList<String>();

		for (TownBlock c : chuncks) {
			// These are grid coordinates; scaling to block units by tbs happens per chunk below.
			String chunkpos = c.getX() + "#" + c.getZ();
			this.coords.add(chunkpos);
		}

		this.finalsets = new HashMap<Integer, List<String>>();

		alltocheck.addAll(this.coords);

		// Each pass removes one whole group from alltocheck, so this runs once per group.
		while (alltocheck.size() != 0) {
			this.getconnectedset(alltocheck);
		}

		int loop = 0;
		for (List<String> chunkset : finalsets.values()) {

			// Fresh lists per group keep one group's corners out of the next group's walk.
			this.loosecoords = new ArrayList<String>();
			vectorset = new ArrayList<Vector2d>();

			for (String chunk : chunkset) {

				int xc = Integer.valueOf(chunk.split("#")[0]);
				int yc = Integer.valueOf(chunk.split("#")[1]);

				// Scale to block units: chunk 2#-1 with tbs 16 spans x 32.0 to 48.0 and y -16.0 to
				// 0.0.
				double x = xc * tbs;
				double y = yc * tbs;

				double x2 = x + tbs;
				double y2 = y + tbs;

				// A side is an edge only when the chunk across it is outside this group; sides
				// shared by two member chunks are interior.
				String tochecknorth = (xc) + "#" + (yc - 1);
				String tochecksouth = (xc) + "#" + (yc + 1);
				String tocheckeast = (xc + 1) + "#" + (yc);
				String tocheckwest = (xc - 1) + "#" + (yc);

				if (!chunkset.contains(tochecknorth) && !used.contains("" + x + "#" + y + "/" + x2 + "#" + y)) {
					// Check north
					used.add("" + x + "#" + y + "/" + x2 + "#" + y);
					this.conversiontable.put("" + x + "#" + y + "/" + x2 + "#" + y, "north");
					this.loosecoords.add("" + x + "#" + y);
					this.loosecoords.add("" + x2 + "#" + y);
				}
				if (!chunkset.contains(tochecksouth) && !used.contains("" + x + "#" + y2 + "/" + x2 + "#" + y2)) {
					// Check south
					used.add("" + x + "#" + y2 + "/" + x2 + "#" + y2);

					this.conversiontable.put("" + x + "#" + y2 + "/" + x2 + "#" + y2, "south");
					this.loosecoords.add("" + x + "#" + y2);
					this.loosecoords.add("" + x2 + "#" + y2);
				}
				if (!chunkset.contains(tocheckeast) && !used.contains("" + x2 + "#" + y + "/" + x2 + "#" + y2)) {
					// Check east
					used.add("" + x2 + "#" + y + "/" + x2 + "#" + y2);

					this.conversiontable.put("" + x2 + "#" + y + "/" + x2 + "#" + y2, "east");
					this.loosecoords.add("" + x2 + "#" + y);
					this.loosecoords.add("" + x2 + "#" + y2);
				}
				if (!chunkset.contains(tocheckwest) && !used.contains("" + x + "#" + y + "/" + x + "#" + y2)) {
					// check west
					used.add("" + x + "#" + y + "/" + x + "#" + y2);

					this.loosecoords.add("" + x + "#" + y);
					this.loosecoords.add("" + x + "#" + y2);
					this.conversiontable.put("" + x + "#" + y + "/" + x + "#" + y2, "west");
				}

			}

			// Corners shared by adjacent exposed sides appear more than once; after this, removing
			// a corner in the walk clears it for good.
			loosecoords = PolyTools.removeDuplicates(loosecoords);

			String newnode = null;
			if (this.loosecoords.size() > 0) {
				// The least corner by x then z lies on the outer outline; chunk 2#-1 alone starts
				// at 32.0#-16.0.
				newnode = Collections.min(loosecoords, OUTERCORNER);
				vectorset.add(new Vector2d(Double.valueOf(newnode.split("#")[0]), Double.valueOf(newnode.split("#")[1])));

				// For chunk 2#-1 alone the walk goes 32.0#-16.0, 32.0#0.0, 48.0#0.0, 48.0#-16.0,
				// then finds west removed and gets null. The start is gone after the first step,
				// so it is never repeated, and the loop stops on null even if corners remain.
				while (this.loosecoords.size() > 0) {

					if (newnode != null) {
						newnode = this.getclosenodes(this.loosecoords, "", newnode, tbs);
					} else {
						break;
					}
				}

				// Stored by reference; vectorset is replaced, not cleared, for the next group, so
				// stored outlines keep their corners.
				endclaims.put(loop, vectorset);
				loop++;
			}
		}

		return endclaims;
	}

	
	/**
	 * Converts chunks to chunk sets
	 * @param chuncks The collection of chunks
	 * @param tbs The size of a chunk
	 * @return A Integer, List Vector2d hashmap with all the chunk sets (each connected group is a separate set)
	 */
	public HashMap<Integer, List<Vector2d>> convertcoordschunks(Collection<Chunk> chuncks, int tbs) {

		// Same steps as convertcoords, fed from Bukkit chunks instead of town blocks; the outline
		// logic is duplicated, so a change to one must be made in both.
		HashMap<Integer, List<Vector2d>> endclaims = new HashMap<Integer, List<Vector2d>>();

		this.alltocheck = new ArrayList<String>();

		this.conversiontable = new HashMap<String, String>();
		this.coords = new ArrayList<String>();

		List<String> used = new ArrayList<String>();

		// Chunk getX and getZ are grid positions, scaled by tbs below.
		for (Chunk c : chuncks) {
			String chunkpos = c.getX() + "#" + c.getZ();
			this.coords.add(chunkpos);
		}

		this.finalsets = new HashMap<Integer, List<String>>();

		alltocheck.addAll(this.coords);

		// One pass per 4-connected group, as in convertcoords.
		while (alltocheck.size() != 0) {
			this.getconnectedset(alltocheck);
		}

		int loop = 0;
		for (List<String> chunkset : finalsets.values()) {

			this.loosecoords = new ArrayList<String>();
			vectorset = new ArrayList<Vector2d>();

			for (String chunk : chunkset) {

				int xc = Integer.valueOf(chunk.split("#")[0]);
				int yc = Integer.valueOf(chunk.split("#")[1]);

				double x = xc * tbs;
				double y = yc * tbs;

				double x2 = x + tbs;
				double y2 = y + tbs;

				String tochecknorth = (xc) + "#" + (yc - 1);
				String tochecksouth = (xc) + "#" + (yc + 1);
				String tocheckeast = (xc + 1) + "#" + (yc);
				String tocheckwest = (xc - 1) + "#" + (yc);

				if (!chunkset.contains(tochecknorth) && !used.contains("" + x + "#" + y + "/" + x2 + "#" + y)) {
					// Check north
					used.add("" + x + "#" + y + "/" + x2 + "#" + y);
					this.conversiontable.put("" + x + "#" + y + "/" + x2 + "#" + y, "north");
					this.loosecoords.add("" + x + "#" + y);
					this.loosecoords.add("" + x2 + "#" + y);
				}
				if (!chunkset.contains(tochecksouth) && !used.contains("" + x + "#" + y2 + "/" + x2 + "#" + y2)) {
					// Check south
					used.add("" + x + "#" + y2 + "/" + x2 + "#" + y2);

					this.conversiontable.put("" + x + "#" + y2 + "/" + x2 + "#" + y2, "south");
					this.loosecoords.add("" + x + "#" + y2);
					this.loosecoords.add("" + x2 + "#" + y2);
				}
				// East side: from (x2, y) to (x2, y2), keyed lesser corner first like the other
				// sides.
				if (!chunkset.contains(tocheckeast) && !used.contains("" + x2 + "#" + y + "/" + x2 + "#" +y2)) {
					// Check east
					used.add("" + x2 + "#" + y + "/" + x2 + "#" + y2);

					this.conversiontable.put("" + x2 + "#" + y + "/" + x2 + "#" + y2, "east");
					this.loosecoords.add("" + x2 + "#" + y);
					this.loosecoords.add("" + x2 + "#" + y2);
				}
				if (!chunkset.contains(tocheckwest) && !used.contains("" + x + "#" + y + "/" + x + "#" + y2)) {
					// check west
					used.add("" + x + "#" + y + "/" + x + "#" + y2);

					this.loosecoords.add("" + x + "#" + y);
					this.loosecoords.add("" + x + "#" + y2);
					this.conversiontable.put("" + x + "#" + y + "/" + x + "#" + y2, "west");
				}

			}

			// Deduplicate so each corner can be consumed once by the walk.
			loosecoords = PolyTools.removeDuplicates(loosecoords);

			String newnode = null;
			if (this.loosecoords.size() > 0) {
				// Start at the least corner by x then z, which is on the outer outline.
				newnode = Collections.min(loosecoords, OUTERCORNER);
				vectorset.add(new Vector2d(Double.valueOf(newnode.split("#")[0]), Double.valueOf(newnode.split("#")[1])));

				while (this.loosecoords.size() > 0) {

					if (newnode != null) {
						newnode = this.getclosenodes(this.loosecoords, "", newnode, tbs);
					} else {
						break;
					}
				}

				// Keys count only groups that produced an outline.
				endclaims.put(loop, vectorset);
				loop++;
			}
		}

		return endclaims;
	}
}
