/*
 * Compares an old list, grid0, with a new list, grid1, using equals-based membership and returns
 * the entries that were added or removed, logging the counts and items through Logger.
 */
package com.project.mocha_patient.common;

import java.util.Vector;

public class GroupDiff {

    // Items present in grid1 but not in grid0
    public static Vector<String> diffAdded(Vector<String> grid0, Vector<String> grid1) {
        Vector<String> vadd = new Vector<>();
        // The result keeps grid1 order, and an entry that is missing from grid0 is added once for
        // each time it occurs.
        for (String g1 : grid1) {
            if (!grid0.contains(g1)) {
                vadd.add(g1);
            }
        }
        Logger.log("add->" + vadd.size());
        return vadd;
    }

    // Items present in grid0 but not in grid1
    public static Vector<String> diffRemoved(Vector<String> grid0, Vector<String> grid1) {
        Vector<String> vremove = new Vector<>();
        // Both lists are logged in full before the comparison.
        Logger.log("remove, oldgourp->" + grid0.size());
        logItems(grid0);

        Logger.log("remove, newgourp->" + grid1.size());
        logItems(grid1);

        // contains scans the whole list, so the cost grows with the size of grid0 times the size
        // of grid1.
        for (String g0 : grid0) {
            if (!grid1.contains(g0)) {
                vremove.add(g0);
            }
        }

        Logger.log("remove->" + vremove.size());
        return vremove;
    }

    private static void logItems(Vector<String> grid) {
        for (String g0 : grid) {
            Logger.log(">>>" + g0);
        }
    }
}
