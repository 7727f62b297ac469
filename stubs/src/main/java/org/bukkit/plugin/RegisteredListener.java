// Stand-in for the Bukkit server API (the host program is not available here): one handler a
// plugin registered, by the listener that holds it.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public class RegisteredListener {
    private final Listener listener;

    public RegisteredListener(Listener listener) {
        this.listener = listener;
    }

    public Listener getListener() {
        return listener;
    }
}
