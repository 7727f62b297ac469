/*
 * Tests the plugin's security side. It drives the /mcg inventory menu by clicks and reads the
 * toggles from MCGSecurity/Settings.yml. The test command is used to raise an error, and the
 * report file it yields is checked against the toggles that were on. A local HTTP service, pointed
 * to through the ServicesAddress setting, answers the update check, which runs in onEnable.
 */
package com.raltador.BME;

import static com.raltador.BME.Harness.said;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import stubs.services.MakerServices;

/** S1–S3: the /MCG menu, error reports and the update check. */
class SecurityTest {

    @Test
    void mcgMenuTogglesTheFiveSettingsForOperatorsOnly() throws Exception {
        try (Harness h = new Harness().start().behind()) {
            Player guest = h.player("Guest", false);
            // A non-operator gets no menu: the open view stays the player's own Crafting
            // inventory.
            h.server.dispatchCommand(guest, "MCG");
            assertEquals("Crafting", guest.getOpenInventory().getTitle());
            Player p = h.player("Alex", true);
            h.server.dispatchCommand(p, "mcg");
            assertEquals("MCG Plugin Security", p.getOpenInventory().getTitle());
            // Each click on slots 1 to 5 flips one setting. Slot 1 is clicked once more, so the
            // report setting ends up off while the other four stay on.
            for (int slot = 1; slot <= 5; slot++) h.server.click(p, slot);
            h.server.click(p, 1);
            YamlConfiguration settings = YamlConfiguration.loadConfiguration(new File("plugins/MCGSecurity/Settings.yml"));
            assertFalse(settings.getBoolean("ReportErrorsToMCG"));
            for (String key : new String[] {"SendLogs", "SendPluginList", "SendServerInfo", "checkforupdates"}) {
                assertTrue(settings.getBoolean(key), key);
            }
            assertTrue(said(p).endsWith("Reporting to MCG disabled\nPlease reconsider turning it on for quicker bugfixes and live solutions"));
            // Slot 8 sends an info message and closes the menu.
            h.server.click(p, 8);
            assertTrue(said(p).endsWith("More info about MCG PS check http://plugins.example/ps"));
            assertEquals("Crafting", p.getOpenInventory().getTitle());
            h.server.dispatchCommand(p, "mcg");
            // Slot 0 closes the menu without sending anything.
            h.server.click(p, 0);
            assertEquals("Crafting", p.getOpenInventory().getTitle());
        }
    }

    @Test
    void errorReportsAreSentWithWhatTheTogglesAdd() throws Exception {
        try (Harness h = new Harness().start().behind()) {
            Player p = h.player("Alex", true);
            h.server.dispatchCommand(p, "bme testnull");
            File reports = new File("services/reports");
            // With reporting off, the failing command leaves the reports folder empty.
            assertEquals(0, reports.list().length);
            h.security("ReportErrorsToMCG", true);
            h.security("SendPluginList", true);
            h.security("SendLogs", true);
            new File("logs").mkdirs();
            Files.writeString(new File("logs/latest.log").toPath(), "[12:00:00 INFO]: Done!");
            // Once reporting, the plugin list and logs are switched on, the same failing command
            // writes report-1.txt with a section for each of those toggles.
            h.server.dispatchCommand(p, "bme testnull");
            String report = Files.readString(new File(reports, "report-1.txt").toPath());
            assertTrue(report.contains("java.lang.ArrayIndexOutOfBoundsException"));
            assertTrue(report.contains("Plugins:\nBlueMap stand-in\nMCGBME 1.0"));
            assertTrue(report.contains("Log:\n[12:00:00 INFO]: Done!"));
            // SendServerInfo is still off, so the report has no server section.
            assertFalse(report.contains("Server: StandIn"));
            assertTrue(h.log().contains("The error has been reported to MCG as report #1"));
        }
    }

    @Test
    void updateCheckAtStartAsksTheVersionWhenTurnedOn() throws Exception {
        try (Harness h = new Harness()) {
            // Port 0 lets the system pick a free port, which is then read back and written into
            // ServicesAddress.
            HttpServer newer = MakerServices.start(0, "2.0", new File("services"));
            h.security("ServicesAddress", "http://localhost:" + newer.getAddress().getPort());
            h.start();
            // checkforupdates is off at the first start, so no version notice is logged.
            assertFalse(h.log().contains("is available"));
            h.security("checkforupdates", true);
            // onEnable is run again so that the update check happens with the toggle on.
            h.plugin.onEnable();
            // The service is stopped before the log is read, so the version notice must already
            // have been logged while onEnable ran.
            newer.stop(0);
            assertTrue(h.log().contains("[MCG BlueMap Essentials] Version 2.0 is available, this server runs 1.0"));
        }
    }
}
