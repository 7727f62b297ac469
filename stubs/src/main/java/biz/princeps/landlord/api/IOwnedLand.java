// Stand-in for LandLord's API (the LandLord plugin is not available here): one claimed chunk with
// its name, owner, members and greeting/farewell messages.
package biz.princeps.landlord.api;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;

public class IOwnedLand {
    private final String name;
    private final Chunk chunk;
    private final UUID owner;
    private final List<UUID> members = new ArrayList<>();
    private String greetMessage;
    private String farewellMessage;

    public IOwnedLand(String name, Chunk chunk, UUID owner) {
        this.name = name;
        this.chunk = chunk;
        this.owner = owner;
    }

    public String getName() {
        return name;
    }

    public Chunk getChunk() {
        return chunk;
    }

    public UUID getOwner() {
        return owner;
    }

    public void addMember(UUID member) {
        members.add(member);
    }

    /** The owner's name. */
    public String getOwnersString() {
        return Bukkit.getOfflinePlayer(owner).getName();
    }

    /** The members' names, comma separated. */
    public String getMembersString() {
        List<String> names = new ArrayList<>();
        for (UUID member : members) {
            names.add(Bukkit.getOfflinePlayer(member).getName());
        }
        return String.join(", ", names);
    }

    public void setGreetMessage(String greetMessage) {
        this.greetMessage = greetMessage;
    }

    public String getGreetMessage() {
        return greetMessage;
    }

    public void setFarewellMessage(String farewellMessage) {
        this.farewellMessage = farewellMessage;
    }

    public String getFarewellMessage() {
        return farewellMessage;
    }
}
