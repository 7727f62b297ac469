package com.raltador.security;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandMap;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Registers /MCG and, when checkforupdates is on in Settings.yml, asks the maker's services for the
 * newest version of the resource. Also holds what the security classes share: the settings file
 * and the calls to the services, whose address is the ServicesAddress key.
 */
public class MCGErrorManager {

	public MCGErrorManager(Plugin pl, String name, int resourceId) {
		// Bukkit's Server interface has no getCommandMap (Paper's has); the server's own class
		// (CraftServer) has it public on both.
		try {
			CommandMap commands = (CommandMap) Bukkit.getServer().getClass().getMethod("getCommandMap").invoke(Bukkit.getServer());
			commands.register(pl.getName(), new MCGCommand(pl, "MCG"));
		} catch (ReflectiveOperationException e) {
			new MCGErrorReporter("MCG Error Catched ", e, pl);
		}
		if (settings().getBoolean("checkforupdates")) {
			String latest = call("GET", "/version?resource=" + resourceId, null);
			if (latest == null) {
				pl.getLogger().warning("[" + name + "] Could not check for updates");
			} else if (!latest.equals(pl.getDescription().getVersion())) {
				pl.getLogger().warning("[" + name + "] Version " + latest + " is available, this server runs " + pl.getDescription().getVersion());
			} else {
				pl.getLogger().info("[" + name + "] is up to date");
			}
		}
	}

	static FileConfiguration settings() {
		return YamlConfiguration.loadConfiguration(new File("plugins/MCGSecurity/Settings.yml"));
	}

	/**
	 * Calls the services and returns the answer, or null when they refuse or cannot be reached.
	 */
	static String call(String method, String path, String body) {
		try {
			String address = settings().getString("ServicesAddress");
			HttpURLConnection c = (HttpURLConnection) new URL((address == null ? "http://localhost:8642" : address) + path).openConnection();
			c.setConnectTimeout(5000);
			c.setReadTimeout(5000);
			c.setRequestMethod(method);
			if (body != null) {
				c.setDoOutput(true);
				try (OutputStream out = c.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			if (c.getResponseCode() != 200) {
				return null;
			}
			return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
		} catch (IOException e) {
			return null;
		}
	}
}
