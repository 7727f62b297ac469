// Stand-in for the Bukkit server API (the host program is not available here): something the
// server or a plugin fires to the listeners registered for its type.
package org.bukkit.event;

public abstract class Event {
    public String getEventName() {
        return getClass().getSimpleName();
    }
}
