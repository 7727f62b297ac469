// Stand-in for LandLord's API (the LandLord plugin is not available here): fired
// after a land was claimed.
package biz.princeps.landlord.api.events;

import org.bukkit.event.Event;

import biz.princeps.landlord.api.IOwnedLand;

public class LandPostClaimEvent extends Event {
    private final IOwnedLand land;

    public LandPostClaimEvent(IOwnedLand land) {
        this.land = land;
    }

    public IOwnedLand getLand() {
        return land;
    }
}
