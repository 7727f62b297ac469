package com.raltador.security;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.bukkit.plugin.Plugin;

/**
 * Asks the maker's licence service for the key of this user and product. It makes no key: the key
 * is whatever the service grants, and empty when it refuses or cannot be reached.
 */
public class MCGVerify {

	private Plugin pl;
	private String uid;
	private boolean named;
	private String product;

	public MCGVerify(Plugin pl, String uid, boolean named, String product) {
		this.pl = pl;
		this.uid = uid;
		this.named = named;
		this.product = product;
	}

	public String getkey() {
		String key = MCGErrorManager.call("GET", "/licence?uid=" + URLEncoder.encode(uid, StandardCharsets.UTF_8)
				+ "&product=" + URLEncoder.encode(product, StandardCharsets.UTF_8) + "&named=" + named, null);
		if (key == null) {
			pl.getLogger().warning("The licence service refused or could not be reached");
			return "";
		}
		return key;
	}
}
