// Stand-in for a CMI jail (the CMI plugin is not available here): a name, its area and its cells
// by id.
package com.Zrips.CMI.Modules.Jail;

import java.util.HashMap;

import com.Zrips.CMI.Containers.CuboidArea;

public class CMIJail {
    private final String name;
    private final CuboidArea area;
    private final HashMap<Integer, CMIJailCell> cells = new HashMap<>();

    public CMIJail(String name, CuboidArea area) {
        this.name = name;
        this.area = area;
    }

    public void addCell(CMIJailCell cell) {
        cells.put(cell.getId(), cell);
    }

    public String getName() {
        return name;
    }

    public CuboidArea getArea() {
        return area;
    }

    public HashMap<Integer, CMIJailCell> getCells() {
        return cells;
    }
}
