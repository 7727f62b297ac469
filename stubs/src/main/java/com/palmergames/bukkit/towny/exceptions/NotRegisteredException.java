// Stand-in for Towny's API (the Towny plugin is not available here): thrown when the asked-for
// object (e.g. a town's nation) does not exist.
package com.palmergames.bukkit.towny.exceptions;

public class NotRegisteredException extends TownyException {
    public NotRegisteredException(String message) {
        super(message);
    }
}
