/* Stand-in for the Bukkit API: a player on the stand-in Server, printing what reaches them. */
package org.bukkit.entity;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final String name;
    private final PrintStream out;
    private Location location;

    public Player(String name, Location location, PrintStream out) {
        this.name = name;
        this.location = location;
        this.out = out;
    }

    /** The offline-mode UUID, derived from the name, so it is the same after a restart. */
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public Location getLocation() {
        return location;
    }

    public void teleport(Location location) {
        this.location = location;
    }

    public void playSound(Location at, Sound sound, float volume, float pitch) {
        sendMessage("sound " + sound + " at " + at.getWorld().getName() + " " + at.getX() + " " + at.getY() + " " + at.getZ());
    }

    @Override
    public void sendMessage(String message) {
        out.println("[" + name + "] " + message);
    }
}
