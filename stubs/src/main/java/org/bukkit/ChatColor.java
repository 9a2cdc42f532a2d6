/* Stand-in for the Bukkit API: chat colours, each printed as the colour code the client reads. */
package org.bukkit;

public enum ChatColor {
    RED('c'), GREEN('a'), YELLOW('e'), AQUA('b'), WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "§" + code;
    }
}
