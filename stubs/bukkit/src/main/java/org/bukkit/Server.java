// Stand-in for the Bukkit API's Server and for a Minecraft server: not the real thing. It loads
// plugins/*.jar and hands them the lines typed at standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

    private final CommandSender console;
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, JavaPlugin> commands = new HashMap<>();
    // Runs commands and plugin tasks, one at a time.
    private final ScheduledExecutorService mainThread = Executors.newSingleThreadScheduledExecutor();

    public Server(PrintStream out, String... playerNames) {
        console = new CommandSender(out, null);
        for (String name : playerNames) {
            players.put(name, new Player(out, name));
        }
        Bukkit.setServer(this);
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    /**
     * An exact, case-sensitive lookup here, whereas Bukkit's getPlayer also matches a player whose
     * name starts with the given text, ignoring case.
     */
    public Player getPlayer(String name) {
        return players.get(name);
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public ScheduledExecutorService getMainThread() {
        return mainThread;
    }

    public Logger getLogger() {
        return Logger.getLogger("Server");
    }

    /**
     * Returns nothing in this stub; Bukkit's broadcastMessage returns how many received the
     * message.
     */
    public void broadcastMessage(String message) {
        for (Player player : players.values()) {
            player.sendMessage(message);
        }
        console.sendMessage(message);
    }

    // Creates and enables the main class that the loader's plugin.yml names.
    public void loadPlugin(ClassLoader loader) throws Exception {
        String main = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml")).getString("main");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(main).getDeclaredConstructor().newInstance();
        for (Object command : ((Map<?, ?>) plugin.getDescription().get("commands")).keySet()) {
            commands.put(command.toString(), plugin);
        }
        plugin.onEnable();
    }

    // Hands a typed line to the plugin that declares its first word.
    public void dispatchCommand(CommandSender sender, String line) throws Exception {
        String[] words = line.trim().split("\\s+");
        String name = words[0].toLowerCase();
        mainThread.submit(() -> {
            if (commands.containsKey(name)) {
                // The boolean from onCommand is dropped here, whereas Bukkit sends the command's
                // usage text from plugin.yml when onCommand returns false.
                commands.get(name).onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
            } else {
                sender.sendMessage("Unknown command.");
            }
        }).get();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(System.out, args);
        File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.loadPlugin(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.equals("stop")) {
            // "Steve: /countdown chat 4 2" is typed by Steve, any other line by the console.
            int colon = line.indexOf(": /");
            CommandSender sender = colon < 0 ? server.console : server.getPlayer(line.substring(0, colon));
            if (sender == null) {
                server.console.sendMessage("No such player.");
            } else {
                server.dispatchCommand(sender, colon < 0 ? line : line.substring(colon + 3));
            }
        }
        for (JavaPlugin plugin : server.commands.values()) {
            plugin.onDisable();
        }
        System.exit(0);
    }
}
