// Stand-in for Towny's API (the Towny plugin is not available here): thrown by a getter whose
// value is not set.
package com.palmergames.bukkit.towny.exceptions;

public class TownyException extends Exception {
    public TownyException(String message) {
        super(message);
    }
}
