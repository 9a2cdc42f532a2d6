/*
 * Keeps each player's named homes in memory as a map from player UUID to home name to Location,
 * and exposes them through the sethome, home, delhome, homelist and rehome commands handled in
 * onCommand. The map is filled from config.yml when the plugin is enabled and written back only
 * when it is disabled, so every command edits memory alone until saveHomes runs. Each home is
 * stored under homes.<uuid>.<name> with x, y, z and world keys, which is why names containing a
 * dot are refused.
 */
package com.mirimex.sethome.jp.sethomeyottaka;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

public final class Sethome_Mirimex extends JavaPlugin {

    /**
     * Outer key is the player's UUID and inner key the home name. An inner map is created on first
     * use by computeIfAbsent and may become empty after deletes, a case homelist reports the same
     * as having no entry at all.
     */
    private Map<UUID, Map<String, Location>> homes;

    @Override
    public void onEnable() {
        // The map must exist before loadHomes fills it, and every command handler assumes it is
        // non-null.
        homes = new HashMap<>();
        loadHomes(); // サーバー起動時にホームをロードする
    }

    @Override
    public void onDisable() {
        saveHomes(); // サーバー停止時にホームを保存する
    }
    /**
     * Succeeds only when the old name exists and the new one is free, printing its own error
     * otherwise, so the caller prints just the success message. Renaming a home to its own name
     * fails as already existing, because the new key is then present.
     */
    private boolean renameHome(Player player, String oldHomeName, String newHomeName) {
        UUID uuid = player.getUniqueId();
        if (homes.containsKey(uuid)) {
            Map<String, Location> playerHomes = homes.get(uuid);
            if (playerHomes.containsKey(oldHomeName)) {
                if (playerHomes.containsKey(newHomeName)) {
                    player.sendMessage(ChatColor.RED + "Home '" + newHomeName + "' already exists!");
                    return false;
                }
                // The same Location object moves to the new key; nothing else about the home
                // changes.
                Location location = playerHomes.remove(oldHomeName); // 古いホーム名を取得し、削除
                playerHomes.put(newHomeName, location); // 新しいホーム名でホーム情報を追加
                return true;
            } else {
                // 古いホーム名が存在しない場合の処理
                player.sendMessage(ChatColor.RED + "Home '" + oldHomeName + "' does not exist!");
            }
        } else {
            // プレイヤーのホームが存在しない場合の処理
            player.sendMessage(ChatColor.RED + "You have not yet set up your home! Please set it up at /sethome!");
        }
        return false;
    }
    /**
     * Rebuilds the map from the homes.<uuid>.<name> layout that saveHomes writes. Yaw and pitch
     * are not stored, so a loaded home keeps the Location constructor's default facing.
     */
    private void loadHomes() {
        FileConfiguration config = getConfig();
        if (config.contains("homes")) {
            for (String playerUUID : Objects.requireNonNull(config.getConfigurationSection("homes")).getKeys(false)) {
                // A top-level key that is not a valid UUID string makes fromString throw, ending
                // the load for the remaining entries.
                UUID uuid = UUID.fromString(playerUUID);
                Map<String, Location> playerHomes = new HashMap<>();
                for (String homeName : Objects.requireNonNull(config.getConfigurationSection("homes." + playerUUID)).getKeys(false)) {
                    // getDouble yields 0 for a missing coordinate, so a partial entry still loads,
                    // at coordinate 0 on that axis.
                    double x = config.getDouble("homes." + playerUUID + "." + homeName + ".x");
                    double y = config.getDouble("homes." + playerUUID + "." + homeName + ".y");
                    double z = config.getDouble("homes." + playerUUID + "." + homeName + ".z");
                    String worldName = config.getString("homes." + playerUUID + "." + homeName + ".world", ""); // 世界名が存在しない場合は空文字列を指定
                    // getWorld returns null when no loaded world has that name, and the home is
                    // kept with a null world rather than skipped.
                    Location location = new Location(getServer().getWorld(worldName), x, y, z);
                    playerHomes.put(homeName, location);
                }
                homes.put(uuid, playerHomes);
            }
        }
    }

    private void saveHomes() {
        FileConfiguration config = getConfig();
        // 削除・名前変更されたホームが残らないよう、一度すべて消してから書き直す
        config.set("homes", null);
        for (Map.Entry<UUID, Map<String, Location>> entry : homes.entrySet()) {
            String playerUUID = entry.getKey().toString();
            for (Map.Entry<String, Location> homeEntry : entry.getValue().entrySet()) {
                String homeName = homeEntry.getKey();
                Location location = homeEntry.getValue();
                config.set("homes." + playerUUID + "." + homeName + ".x", location.getX());
                config.set("homes." + playerUUID + "." + homeName + ".y", location.getY());
                config.set("homes." + playerUUID + "." + homeName + ".z", location.getZ());
                // Writing null for a missing world removes the world key, so on the next load that
                // home falls back to the default world name.
                config.set("homes." + playerUUID + "." + homeName + ".world", location.getWorld() == null ? null : location.getWorld().getName());
            }
        }
        // Nothing reaches disk before this call, which only onDisable triggers.
        saveConfig();
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, Command command, @NotNull String label, String[] args) {
        // Commands are matched by name ignoring case. Each handled branch returns true, even after
        // a usage error, so the server never prints its own usage text; only an unknown name
        // returns false.
        if (command.getName().equalsIgnoreCase("sethome")) {
            if (sender instanceof Player) {
                Player player = (Player) sender;
                // Only args[0] is used; extra words are ignored, so a home name cannot contain
                // spaces. A dot is refused, as config.yml paths split on it.
                if (args.length > 0) {
                    String homeName = args[0];
                    Location location = player.getLocation();

                    // 同じ名前のホームが既にある場合はエラーメッセージを表示
                    if (homeName.contains(".")) {
                        player.sendMessage(ChatColor.RED + "A home name cannot contain '.'!");
                    } else if (setHomeIfAbsent(player, homeName, location)) {
                        player.sendMessage(ChatColor.GREEN + "Home '" + homeName + "' was successfully set!");
                    } else {
                        player.sendMessage(ChatColor.RED + "Home '" + homeName + "' already exists! Use /rehome to rename your existing home.");
                    }
                } else {
                    player.sendMessage(ChatColor.RED + "Usage: /sethome [homeName]");
                }
            } else {
                sender.sendMessage(ChatColor.RED + "This command can only be executed by a player.");
            }
            return true;
        }else if(command.getName().equalsIgnoreCase("home")) {
            if (sender instanceof Player) {
                Player player = (Player) sender;
                if (args.length > 0) {
                    String homeName = args[0];
                    // teleportToHome prints its own error when the player or the home is missing.
                    teleportToHome(player, homeName);
                } else {
                    player.sendMessage(ChatColor.RED + "Usage: /home [homeName]");
                }
            } else {
                sender.sendMessage(ChatColor.RED + "This command can only be executed by the player.");
            }

            return true;
        } else if (command.getName().equalsIgnoreCase("delhome")) {
            if (sender instanceof Player) {
                Player player = (Player) sender;
                if (args.length > 0) {
                    String homeName = args[0];
                    // deleteHome reports failures itself, so only success is announced here.
                    if (deleteHome(player, homeName)) {
                        player.sendMessage(ChatColor.GREEN + "Home '" + homeName + "' was successfully deleted!");
                    }
                } else {
                    player.sendMessage(ChatColor.RED + "Usage： /delhome [homeName]");
                }
            } else {
                sender.sendMessage(ChatColor.RED + "This command can only be executed by the player.");
            }

            return true;
    }else if (command.getName().equalsIgnoreCase("homelist")) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            UUID uuid = player.getUniqueId();
            // A player with no inner map and one whose map is empty after deletes get the same
            // message. Homes are listed in HashMap order, not in the order they were set.
            if (homes.containsKey(uuid)) {
                Map<String, Location> playerHomes = homes.get(uuid);
                if (!playerHomes.isEmpty()) {
                    player.sendMessage(ChatColor.YELLOW + "Your Homes:");
                    for (Map.Entry<String, Location> entry : playerHomes.entrySet()) {
                        String homeName = entry.getKey();
                        Location location = entry.getValue();
                        // Block coordinates are floored, so a home at x = -0.5 is shown as X: -1.
                        String coordinates = "X: " + location.getBlockX() + " Y: " + location.getBlockY() + " Z: " + location.getBlockZ();
                        player.sendMessage(ChatColor.YELLOW + "- " + ChatColor.AQUA + homeName + ChatColor.YELLOW + ": " + ChatColor.WHITE + coordinates);
                    }
                } else {
                    player.sendMessage(ChatColor.RED + "You have not set up any homes yet. Use " + ChatColor.YELLOW + "/sethome" + ChatColor.RED + " to set a home.");
                }
            } else {
                player.sendMessage(ChatColor.RED + "You have not set up any homes yet. Use " + ChatColor.YELLOW + "/sethome" + ChatColor.RED + " to set a home.");
            }
        } else {
            sender.sendMessage(ChatColor.RED + "This command can only be executed by a player.");
        }
        return true;
    }else if (command.getName().equalsIgnoreCase("rehome")) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            // Both names are required; only the new name is checked for a dot, since the old one
            // must already exist as a key.
            if (args.length > 1) {
                String oldHomeName = args[0];
                String newHomeName = args[1];
                if (newHomeName.contains(".")) {
                    player.sendMessage(ChatColor.RED + "A home name cannot contain '.'!");
                } else if (renameHome(player, oldHomeName, newHomeName)) {
                    player.sendMessage(ChatColor.GREEN + "Home " + oldHomeName + " has been renamed to " + newHomeName + "!");
                }
            } else {
                player.sendMessage(ChatColor.RED + "Usage: /rehome [oldHomeName] [newHomeName]");
            }
        } else {
            sender.sendMessage(ChatColor.RED + "This command can only be executed by the player.");
        }
        return true;
    }
        return false;
    }
    /**
     * Unlike setHomeIfAbsent, this overwrites an existing home of the same name without notice.
     */
    private void setHome(Player player, String homeName, Location location) {
        UUID uuid = player.getUniqueId();

        // プレイヤーにホームが存在しない場合は、新しく作成
        Map<String, Location> playerHomes = homes.computeIfAbsent(uuid, k -> new HashMap<>());
        playerHomes.put(homeName, location);
    }


    private void teleportToHome(Player player, String homeName) {
        UUID uuid = player.getUniqueId();
        if (homes.containsKey(uuid)) {
            Map<String, Location> playerHomes = homes.get(uuid);
            if (playerHomes.containsKey(homeName)) {
                Location location = playerHomes.get(homeName);
                player.teleport(location);
                // The sound is played after the teleport, at the player's new position, so it is
                // heard at the home.
                playXPSound(player);
                player.sendMessage(ChatColor.GREEN + "Teleported to the home: " + homeName);
            } else {
                player.sendMessage(ChatColor.RED + "Home '" + homeName + "' does not exist!");
            }
        } else {
            player.sendMessage(ChatColor.RED + "You have not yet set up your home! Please set it up at /sethome!");
        }
    }

    private void playXPSound(Player player) {
        // Volume 1.0 and pitch 1.0 play the level-up sound at its normal level and speed.
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.0f);
    }
    /**
     * Returns true only when the home existed and was removed. The player's inner map stays even
     * when it becomes empty, so homelist then takes its empty-map branch.
     */
    private boolean deleteHome(Player player, String homeName) {
        UUID uuid = player.getUniqueId();
        if (homes.containsKey(uuid)) {
            Map<String, Location> playerHomes = homes.get(uuid);
            if (playerHomes.containsKey(homeName)) {
                playerHomes.remove(homeName);
                return true;
            } else {
                player.sendMessage(ChatColor.RED + "Home '" + homeName + "' does not exist!");
            }
        } else {
            player.sendMessage(ChatColor.RED + "You have not yet set up your home! Please set it up at /sethome!");
        }
        return false;
    }
    private boolean setHomeIfAbsent(Player player, String homeName, Location location) {
        UUID uuid = player.getUniqueId();


        // The inner map is created before the check, so a first-time player always gets one and
        // the put below succeeds.
        Map<String, Location> playerHomes = homes.computeIfAbsent(uuid, k -> new HashMap<>());

        if (playerHomes.containsKey(homeName)) {

            // The existing home keeps its location; onCommand turns this false into the "already
            // exists" message.
            return false;
        }

        playerHomes.put(homeName, location);
        return true;
    }
}
