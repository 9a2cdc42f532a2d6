/* Stand-in for the Bukkit API: a sound a player can hear. */
package org.bukkit;

public enum Sound {
    ENTITY_PLAYER_LEVELUP
}
