package com.mirimex.sethome.jp.sethomeyottaka;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

class Sethome_MirimexTest {
    /** The offline-mode UUID of the player Alex. */
    private static final String ALEX_UUID = "36532b5e-c442-3dbb-a24c-c7e55d0f979a";

    /**
     * JUnit gives each test a fresh empty folder, so no config.yml carries over from another test.
     */
    @TempDir
    File folder;

    /** Starts the server on the folder with the plugin of plugin.yml, types the lines, returns what it printed. */
    private String run(String... lines) throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The constructor loads plugin.yml through the test class loader and calls onEnable before
        // any line is handled.
        Server server = new Server(getClass().getClassLoader(), folder, new PrintStream(printed, true, StandardCharsets.UTF_8));
        for (String line : lines) {
            server.handle(line);
        }
        // Printing goes through an autoflushing stream, so everything printed is already in the
        // buffer here.
        return printed.toString(StandardCharsets.UTF_8);
    }

    private static String lines(String... lines) {
        // Each println ends with a newline, so the expected text needs one after its last line
        // too.
        return String.join("\n", lines) + "\n";
    }

    @Test
    void sethomeSavesWhereThePlayerStandsAndNeverOverwrites() throws Exception {
        // The second /sethome at 9 64 9 is refused, and /homelist still shows 3 70 2, so the home
        // was not moved. The 3 is 3.5 rounded down to its block.
        assertEquals(lines(
                "[Alex] §aHome 'base' was successfully set!",
                "[Alex] §cHome 'base' already exists! Use /rehome to rename your existing home.",
                "[Alex] §cUsage: /sethome [homeName]",
                "[Alex] §cA home name cannot contain '.'!",
                "§cThis command can only be executed by a player.",
                "[Alex] §eYour Homes:",
                "[Alex] §e- §bbase§e: §fX: 3 Y: 70 Z: 2"),
            run("tp Alex 3.5 70 2", "Alex /sethome base", "tp Alex 9 64 9", "Alex /sethome base", "Alex /sethome", "Alex /sethome v1.2",
                "sethome base", "Alex /homelist"));
    }

    @Test
    void homeTeleportsToTheHomeAndPlaysTheSoundThere() throws Exception {
        // The sound is reported at the stored place, world_nether 3.5 70.0 -2.0, not where Alex
        // stood before /home. Steve, who has no homes at all, gets a different message from Alex's
        // unknown name.
        assertEquals(lines(
                "[Alex] §aHome 'base' was successfully set!",
                "[Alex] sound ENTITY_PLAYER_LEVELUP at world_nether 3.5 70.0 -2.0",
                "[Alex] §aTeleported to the home: base",
                "[Alex] §cHome 'nowhere' does not exist!",
                "[Steve] §cYou have not yet set up your home! Please set it up at /sethome!"),
            run("tp Alex 3.5 70 -2 world_nether", "Alex /sethome base", "tp Alex 0 64 0", "Alex /home base",
                "Alex /home nowhere", "Steve /home base"));
    }

    @Test
    void homelistShowsOwnHomesInBlockCoordinates() throws Exception {
        // The listing rounds down, so -5.5 shows as -6 and 2.5 as 2. Steve's home stays out of
        // Alex's list.
        assertEquals(lines(
                "[Alex] §aHome 'base' was successfully set!",
                "[Steve] §aHome 'mine' was successfully set!",
                "[Alex] §eYour Homes:",
                "[Alex] §e- §bbase§e: §fX: -6 Y: 64 Z: 2"),
            run("tp Alex -5.5 64 2.5", "Alex /sethome base", "Steve /sethome mine", "Alex /homelist"));
    }

    @Test
    void rehomeMovesTheHomeToTheNewName() throws Exception {
        // After the refused renames onto 'cave' and onto a name with '.', /home cave still lands
        // at 5.0, so neither refusal touched 'cave'. A single argument gives the usage line.
        assertEquals(lines(
                "[Alex] §aHome 'base' was successfully set!",
                "[Alex] §aHome base has been renamed to house!",
                "[Alex] §cHome 'base' does not exist!",
                "[Alex] sound ENTITY_PLAYER_LEVELUP at world 0.0 64.0 0.0",
                "[Alex] §aTeleported to the home: house",
                "[Alex] §aHome 'cave' was successfully set!",
                "[Alex] §cHome 'cave' already exists!",
                "[Alex] §cA home name cannot contain '.'!",
                "[Alex] sound ENTITY_PLAYER_LEVELUP at world 5.0 64.0 0.0",
                "[Alex] §aTeleported to the home: cave",
                "[Alex] §cUsage: /rehome [oldHomeName] [newHomeName]",
                "[Alex] §cHome 'base' does not exist!",
                "[Steve] §cYou have not yet set up your home! Please set it up at /sethome!"),
            run("Alex /sethome base", "Alex /rehome base house", "Alex /home base", "Alex /home house",
                "tp Alex 5 64 0", "Alex /sethome cave", "Alex /rehome house cave", "Alex /rehome house v1.2", "Alex /home cave",
                "Alex /rehome house", "Alex /rehome base cave", "Steve /rehome base cave"));
    }

    @Test
    void delhomeRemovesTheHomeFromHomeAndHomelist() throws Exception {
        // Once the last home is deleted, /homelist prints the no-homes message instead of an empty
        // list.
        assertEquals(lines(
                "[Alex] §aHome 'a' was successfully set!",
                "[Alex] §aHome 'b' was successfully set!",
                "[Alex] §aHome 'a' was successfully deleted!",
                "[Alex] §cHome 'a' does not exist!",
                "[Alex] §eYour Homes:",
                "[Alex] §e- §bb§e: §fX: 0 Y: 64 Z: 0",
                "[Alex] §aHome 'b' was successfully deleted!",
                "[Alex] §cYou have not set up any homes yet. Use §e/sethome§c to set a home."),
            run("Alex /sethome a", "Alex /sethome b", "Alex /delhome a", "Alex /home a", "Alex /homelist",
                "Alex /delhome b", "Alex /homelist"));
    }

    @Test
    void homesAreSavedOnStopAndLoadedOnStart() throws Exception {
        // A home in a world the server has not loaded must not stop the save.
        Path configFile = Files.createDirectories(folder.toPath().resolve("plugins/Sethome_Mirimex")).resolve("config.yml");
        Files.writeString(configFile,
            "homes: {" + ALEX_UUID + ": {sky: {x: 1.0, y: 2.0, z: 3.0, world: skyland}}}");
        // "stop" runs the plugin's onDisable, and the file is read back only after that.
        run("tp Alex 3.5 70 -2 world_nether", "Alex /sethome base", "tp Steve 8 65 9", "Steve /sethome base", "stop");
        Map<String, Map<String, Map<String, Map<String, Object>>>> config =
            new Yaml().load(Files.readString(configFile));
        // SnakeYAML reads the coordinates as Double, and Map equality ignores key order, so this
        // compares against the stored place exactly.
        assertEquals(Map.of("x", 3.5, "y", 70.0, "z", -2.0, "world", "world_nether"), config.get("homes").get(ALEX_UUID).get("base"));

        // A new Server and plugin over the same folder can only know these homes from config.yml.
        // Steve's home, set at 8 65 9 in world, comes back as 8.0 65.0 9.0.
        assertEquals(lines(
                "[Alex] sound ENTITY_PLAYER_LEVELUP at world_nether 3.5 70.0 -2.0",
                "[Alex] §aTeleported to the home: base",
                "[Steve] sound ENTITY_PLAYER_LEVELUP at world 8.0 65.0 9.0",
                "[Steve] §aTeleported to the home: base"),
            run("Alex /home base", "Steve /home base"));
    }
}
