// Stand-in for LandLord's API (the LandLord plugin is not available here): the region manager,
// holding the owned lands given to it with addLand.
package biz.princeps.landlord.api;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WGManager {
    private final List<IOwnedLand> lands = new ArrayList<>();

    public void addLand(IOwnedLand land) {
        lands.add(land);
    }

    public void removeLand(IOwnedLand land) {
        lands.remove(land);
    }

    /** The lands the player owns. */
    public List<IOwnedLand> getRegions(UUID owner) {
        List<IOwnedLand> owned = new ArrayList<>();
        for (IOwnedLand land : lands) {
            if (land.getOwner().equals(owner)) owned.add(land);
        }
        return owned;
    }
}
