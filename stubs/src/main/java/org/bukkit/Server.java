/*
 * Stand-in for a Bukkit server, not the real one: loads one plugin by its plugin.yml, runs the
 * lines typed on standard input and prints what players and the console see.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    private final PrintStream out;
    private final JavaPlugin plugin;
    private final Set<String> commands;

    /** Loads the plugin that plugin.yml in the loader names, with its data folder in folder/plugins. */
    @SuppressWarnings("unchecked")
    public Server(ClassLoader loader, File folder, PrintStream out) throws Exception {
        this.out = out;
        for (String name : new String[] {"world", "world_nether", "world_the_end"}) {
            worlds.put(name, new World(name));
        }
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        commands = ((Map<String, Object>) description.get("commands")).keySet();
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + description.get("name")));
        plugin.onEnable();
    }

    /** May be null for a world this server does not have. */
    public World getWorld(String name) {
        return worlds.get(name);
    }

    private Player player(String name) {
        return players.computeIfAbsent(name, key -> new Player(key, new Location(worlds.get("world"), 0, 64, 0), out));
    }

    /** Runs one typed line; false once the server has stopped. */
    public boolean handle(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].equals("stop")) {
            plugin.onDisable();
            return false;
        } else if (words[0].equals("tp")) {
            World world = worlds.get(words.length > 5 ? words[5] : "world");
            player(words[1]).teleport(new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
        } else if (!line.isBlank()) {
            boolean typedByPlayer = words.length > 1 && words[1].startsWith("/");
            CommandSender sender = typedByPlayer ? player(words[0]) : out::println;
            int at = typedByPlayer ? 1 : 0;
            String label = words[at].replaceFirst("^/", "");
            if (commands.contains(label)) {
                plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, at + 1, words.length));
            } else {
                sender.sendMessage("Unknown command: " + label);
            }
        }
        return true;
    }

    /** Takes the path of the plugin's jar; the data folder is plugins/ in the current folder. */
    public static void main(String[] args) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Server.class.getClassLoader());
        Server server = new Server(loader, new File("."), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        do {
            line = in.readLine();
        } while (server.handle(line == null ? "stop" : line));
    }
}
