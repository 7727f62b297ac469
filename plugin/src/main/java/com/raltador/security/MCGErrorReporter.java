package com.raltador.security;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Logs an error with its stack trace and, when ReportErrorsToMCG is on in Settings.yml, sends a
 * report to the maker's services, with the latest log, the plugin list and the server info as
 * SendLogs, SendPluginList and SendServerInfo say. Creating it does all of that; it can also be
 * thrown.
 */
public class MCGErrorReporter extends RuntimeException {

	public MCGErrorReporter(String message, Exception e, Plugin pl) {
		super(message, e);
		pl.getLogger().log(Level.SEVERE, message, e);
		FileConfiguration settings = MCGErrorManager.settings();
		if (!settings.getBoolean("ReportErrorsToMCG")) {
			return;
		}
		StringWriter trace = new StringWriter();
		e.printStackTrace(new PrintWriter(trace));
		StringBuilder report = new StringBuilder();
		report.append("Plugin: ").append(pl.getName()).append(' ').append(pl.getDescription().getVersion()).append('\n');
		report.append("Message: ").append(message).append('\n').append(trace);
		if (settings.getBoolean("SendServerInfo")) {
			report.append("\nServer: ").append(Bukkit.getName()).append(' ').append(Bukkit.getVersion())
					.append(", Java ").append(System.getProperty("java.version")).append('\n');
		}
		if (settings.getBoolean("SendPluginList")) {
			report.append("\nPlugins:\n");
			for (Plugin p : Bukkit.getPluginManager().getPlugins()) {
				report.append(p.getName()).append(' ').append(p.getDescription().getVersion()).append(p.isEnabled() ? "" : " (disabled)").append('\n');
			}
		}
		if (settings.getBoolean("SendLogs")) {
			File log = new File("logs/latest.log");
			try {
				report.append("\nLog:\n").append(log.exists() ? Files.readString(log.toPath()) : "none");
			} catch (IOException io) {
				report.append("unreadable: ").append(io.getMessage());
			}
		}
		String number = MCGErrorManager.call("POST", "/report", report.toString());
		if (number == null) {
			pl.getLogger().warning("The error report could not be sent to MCG");
		} else {
			pl.getLogger().info("The error has been reported to MCG as report #" + number);
		}
	}
}
