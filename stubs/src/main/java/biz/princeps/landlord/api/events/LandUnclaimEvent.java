// Stand-in for LandLord's API (the LandLord plugin is not available here): fired
// when a land is unclaimed.
package biz.princeps.landlord.api.events;

import org.bukkit.event.Event;

import biz.princeps.landlord.api.IOwnedLand;

public class LandUnclaimEvent extends Event {
    private final IOwnedLand land;

    public LandUnclaimEvent(IOwnedLand land) {
        this.land = land;
    }

    public IOwnedLand getLand() {
        return land;
    }
}
