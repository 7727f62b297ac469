// Stand-in for the Residence plugin's residence (the plugin is not available here): a name, an
// owner, a creation time, cuboid areas (the first added is the main area), subzones, a bank and
// enter/leave messages. A subzone's name is "<parent name>.<subzone name>".
package com.bekvon.bukkit.residence.protection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.bekvon.bukkit.residence.economy.ResidenceBank;

public class ClaimedResidence {
    private final String name;
    private final String owner;
    private final long createTime;
    private final Map<String, CuboidArea> areas = new LinkedHashMap<>();
    private final Map<String, ClaimedResidence> subzones = new LinkedHashMap<>();
    private final ResidenceBank bank = new ResidenceBank();
    private ClaimedResidence parent;
    private String enterMessage;
    private String leaveMessage;

    public ClaimedResidence(String name, String owner, long createTime) {
        this.name = name;
        this.owner = owner;
        this.createTime = createTime;
    }

    public void addArea(String id, CuboidArea area) {
        areas.put(id, area);
    }

    /** Makes the given residence a subzone of this one. */
    public void addSubzone(ClaimedResidence subzone) {
        subzone.parent = this;
        subzones.put(subzone.name, subzone);
    }

    public String getName() {
        return parent == null ? name : parent.getName() + "." + name;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public boolean isSubzone() {
        return parent != null;
    }

    public Map<String, CuboidArea> getAreaMap() {
        return areas;
    }

    /** The first area added, or null when there is none. */
    public CuboidArea getMainArea() {
        return areas.isEmpty() ? null : areas.values().iterator().next();
    }

    public List<ClaimedResidence> getSubzones() {
        return new ArrayList<>(subzones.values());
    }

    /** The name under which the given residence is a subzone of this one, or null. */
    public String getSubzoneNameByRes(ClaimedResidence res) {
        for (Map.Entry<String, ClaimedResidence> e : subzones.entrySet()) {
            if (e.getValue() == res) return e.getKey();
        }
        return null;
    }

    public ResidenceBank getBank() {
        return bank;
    }

    public String getEnterMessage() {
        return enterMessage;
    }

    public void setEnterMessage(String enterMessage) {
        this.enterMessage = enterMessage;
    }

    public String getLeaveMessage() {
        return leaveMessage;
    }

    public void setLeaveMessage(String leaveMessage) {
        this.leaveMessage = leaveMessage;
    }

    /** This residence and its subzones (at any depth) owned by the named player. */
    int countOwnedBy(String player) {
        int count = owner != null && owner.equalsIgnoreCase(player) ? 1 : 0;
        for (ClaimedResidence sub : subzones.values()) {
            count += sub.countOwnedBy(player);
        }
        return count;
    }
}
