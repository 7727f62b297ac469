// Stand-in for GriefPrevention's API (the GriefPrevention plugin is not available here): a claim
// between two corners of one world. A claim without an owner is an admin claim.
package me.ryanhamshire.GriefPrevention;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class Claim {
    private final Long id;
    private final Location lesserBoundaryCorner;
    private final Location greaterBoundaryCorner;
    private final UUID ownerID;

    /** A claim spanning the two corners (any order); ownerID null makes it an admin claim. */
    public Claim(Long id, Location corner1, Location corner2, UUID ownerID) {
        this.id = id;
        this.lesserBoundaryCorner = new Location(corner1.getWorld(), Math.min(corner1.getX(), corner2.getX()),
                Math.min(corner1.getY(), corner2.getY()), Math.min(corner1.getZ(), corner2.getZ()));
        this.greaterBoundaryCorner = new Location(corner1.getWorld(), Math.max(corner1.getX(), corner2.getX()),
                Math.max(corner1.getY(), corner2.getY()), Math.max(corner1.getZ(), corner2.getZ()));
        this.ownerID = ownerID;
    }

    public Long getID() {
        return id;
    }

    public Location getLesserBoundaryCorner() {
        return lesserBoundaryCorner;
    }

    public Location getGreaterBoundaryCorner() {
        return greaterBoundaryCorner;
    }

    public UUID getOwnerID() {
        return ownerID;
    }

    public boolean isAdminClaim() {
        return ownerID == null;
    }

    /** The owner's name as the server knows it; "administrator" for an admin claim. */
    public String getOwnerName() {
        if (ownerID == null) return "administrator";
        return Bukkit.getOfflinePlayer(ownerID).getName();
    }
}
