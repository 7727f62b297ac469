// Stand-in for UltimateClaims' API (the UltimateClaims plugin is not available here): a claim with
// its name, owner, members, chunks and the power cell time left.
package com.songoda.ultimateclaims.claim;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Chunk;
import org.bukkit.OfflinePlayer;

import com.songoda.ultimateclaims.member.ClaimMember;

public class Claim {
    private final String name;
    private final ClaimMember owner;
    private final List<ClaimMember> members = new ArrayList<>();
    private final List<Chunk> chunks = new ArrayList<>();
    private String powercellTimeRemaining;

    public Claim(String name, OfflinePlayer owner) {
        this.name = name;
        this.owner = new ClaimMember(owner);
    }

    public String getName() {
        return name;
    }

    public ClaimMember getOwner() {
        return owner;
    }

    public void addMember(OfflinePlayer player) {
        members.add(new ClaimMember(player));
    }

    public List<ClaimMember> getMembers() {
        return members;
    }

    public void addChunk(Chunk chunk) {
        chunks.add(chunk);
    }

    public void removeChunk(Chunk chunk) {
        chunks.removeIf(c -> sameChunk(c, chunk));
    }

    /** Whether the claim holds the chunk of that world and x/z. */
    public boolean containsChunk(Chunk chunk) {
        for (Chunk c : chunks) {
            if (sameChunk(c, chunk)) return true;
        }
        return false;
    }

    private static boolean sameChunk(Chunk a, Chunk b) {
        return a.getX() == b.getX() && a.getZ() == b.getZ() && a.getWorld().getName().equals(b.getWorld().getName());
    }

    public void setPowercellTimeRemaining(String powercellTimeRemaining) {
        this.powercellTimeRemaining = powercellTimeRemaining;
    }

    public String getPowercellTimeRemaining() {
        return powercellTimeRemaining;
    }
}
