package com.raltador.BME;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.wimbli.WorldBorder.WorldBorder;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** M18: the WorldBorder plugin's borders, square and then round after the timer, on the enabled worlds only, at the module's Y level. */
class WorldborderTest {

    @Test
    void squareBorderWithItsRowsTurnsRoundOnTheNextRefresh() throws Exception {
        try (Harness h = new Harness()) {
            WorldBorder wb = h.install(new WorldBorder(), "WorldBorder");
            wb.setBorder("world", 100, -50, 500);
            wb.setBorder("world_nether", 0, 0, 100);
            h.start().module("Worldborder").behind();
            assertTrue(h.log().contains("worldborder Module now loaded.."));
            // One marker, for world only; its id is left as the module builds it (from the World object).
            assertEquals(1, h.set("WorldBorder Borders").size());
            String id = h.set("WorldBorder Borders").keySet().iterator().next();
            assertTrue(id.endsWith("Border_world"));
            JsonObject border = h.set("WorldBorder Borders").getAsJsonObject(id);
            assertEquals("world", border.get("map").getAsString());
            assertEquals("[[-400.0,-550.0],[600.0,-550.0],[600.0,450.0],[-400.0,450.0]]", border.get("shape").toString());
            assertEquals("[255,0,0,30]", border.get("fillColor").toString());
            assertEquals("[255,0,0,200]", border.get("lineColor").toString());
            String label = border.get("label").getAsString();
            assertTrue(label.contains(">Border</th>"));
            for (String[] row : new String[][] {{"Info:", "World Border"}, {"Center:", "100.0/-50.0"}, {"Radius:", "500"}})
                assertTrue(Pattern.compile("<b>" + row[0] + "</b></td></tr><tr><td[^>]*>" + row[1] + "</td>").matcher(label).find(), row[0]);

            wb.setRound(true);
            wb.setBorder("world", 0, 0, 200);
            h.server.tick(600 * 20);
            JsonArray circle = h.set("WorldBorder Borders").getAsJsonObject(id).getAsJsonArray("shape");
            assertTrue(circle.size() > 4);
            for (int i = 0; i < circle.size(); i++)
                assertEquals(200, Math.hypot(circle.get(i).getAsJsonArray().get(0).getAsDouble(), circle.get(i).getAsJsonArray().get(1).getAsDouble()), 1e-6);

            // The Y level set in /bme gui is the border's height; the circle keeps its points.
            Player p = h.player("Alex", true);
            h.server.dispatchCommand(p, "bme gui Ylevel Worldborder 1");
            h.server.dispatchCommand(p, "bme reload");
            assertEquals(1, h.set("WorldBorder Borders").getAsJsonObject(id).get("height").getAsInt());
            assertEquals(circle, h.set("WorldBorder Borders").getAsJsonObject(id).getAsJsonArray("shape"));
        }
    }
}
