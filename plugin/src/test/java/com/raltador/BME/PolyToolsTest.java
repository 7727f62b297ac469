package com.raltador.BME;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.flowpowered.math.vector.Vector2d;
import com.palmergames.bukkit.towny.object.TownBlock;
import com.raltador.BME.Util.PolyTools;

import org.bukkit.World;
import org.junit.jupiter.api.Test;

/** U1: claimed positions become one outline per edge-connected group, every corner included. */
class PolyToolsTest {

    private static Vector2d v(double x, double z) {
        return new Vector2d(x, z);
    }

    @Test
    void eachEdgeConnectedGroupBecomesOneClosedOutline() throws Exception {
        // An L of three town blocks of size 16: its outline walks all eight corners on the 16 grid.
        Map<Integer, List<Vector2d>> l = new PolyTools().convertcoords(List.of(
                new TownBlock("world", 0, 0), new TownBlock("world", 1, 0), new TownBlock("world", 0, 1)), 16);
        assertEquals(Map.of(0, List.of(v(0, 0), v(0, 16), v(0, 32), v(16, 32), v(16, 16), v(32, 16), v(32, 0), v(16, 0))), l);

        // Two chunks touching only at a corner are two groups, each a square of four corners.
        World world = new World("world");
        Map<Integer, List<Vector2d>> two = new PolyTools().convertcoordschunks(List.of(world.getChunkAt(0, 0), world.getChunkAt(1, 1)), 16);
        assertEquals(Map.of(0, List.of(v(0, 0), v(0, 16), v(16, 16), v(16, 0)),
                1, List.of(v(16, 16), v(16, 32), v(32, 32), v(32, 16))), two);
    }

    @Test
    void aRingIsDrawnAsItsOuterOutlineWhenListedFromABlockOnTheHole() throws Exception {
        // A 3x3 town without its centre, listed from block 1/2, whose north side is the hole's edge.
        int[][] ring = {{1, 2}, {0, 0}, {1, 0}, {2, 0}, {0, 1}, {2, 1}, {0, 2}, {2, 2}};
        World world = new World("world");
        Map<Integer, List<Vector2d>> outer = Map.of(0, List.of(v(0, 0), v(0, 16), v(0, 32), v(0, 48), v(16, 48), v(32, 48),
                v(48, 48), v(48, 32), v(48, 16), v(48, 0), v(32, 0), v(16, 0)));
        assertEquals(outer, new PolyTools().convertcoords(Arrays.stream(ring).map(b -> new TownBlock("world", b[0], b[1])).toList(), 16));
        assertEquals(outer, new PolyTools().convertcoordschunks(Arrays.stream(ring).map(b -> world.getChunkAt(b[0], b[1])).toList(), 16));
    }
}
