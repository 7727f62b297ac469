// Stand-in for KingdomsX's API (the KingdomsX plugin is not available here): the kingdoms of the
// server, given to it with addKingdom.
package org.kingdoms.data;

import java.util.ArrayList;
import java.util.List;

import org.kingdoms.constants.kingdom.Kingdom;

public class KingdomManager {
    private final List<Kingdom> kingdoms = new ArrayList<>();

    public void addKingdom(Kingdom kingdom) {
        kingdoms.add(kingdom);
    }

    public void removeKingdom(Kingdom kingdom) {
        kingdoms.remove(kingdom);
    }

    public List<Kingdom> getKingdoms() {
        return kingdoms;
    }
}
