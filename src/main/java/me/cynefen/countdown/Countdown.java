/*
 * Runs a server-wide countdown started by the countdown command, shown either as titles or as chat
 * broadcasts and paired with configurable sounds. onCommand checks the sender's permission, reads
 * the mode, the count and the pause, clamps the numbers, and starts a repeating task. That task
 * calls the title, chat and sound helpers once per step until the count reaches zero. The fields
 * countdown, pause, server and active are shared between the command handler, the repeating task
 * and the helpers.
 */
package me.cynefen.countdown;

import java.util.Timer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Countdown extends JavaPlugin {

    /**
     * Steps left. It is set by onCommand and decremented by the running task after each step, and
     * titleCount reads it, so it always holds the number currently being shown.
     */
    private int countdown = 0;
    private int pause = 0;
    private Server server;
    /**
     * Lets only one countdown run at a time. It is set before the arguments are parsed and cleared
     * when the task finishes or parsing fails.
     */
    private boolean active = false;
    private Timer tm = new Timer();

    //Config Messages
    public final String prefix = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.Prefix"));
    /**
     * These strings are read from config when the plugin instance is created, with '&' colour
     * codes translated into section-sign codes.
     */
    public final String started = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.Started"));
    public final String alreadyactive = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.Active"));
    public final String usage = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.Usage"));
    public final String permission = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.Permission"));
    public final String chatcountprefix = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.ChatCountPrefix"));
    public final String chatend = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.ChatEnd"));
    public final String chatcountsuffix = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.ChatCountSuffix"));
    public final String titlecountprefix = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.TitleCountPrefix"));
    public final String titleend = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.TitleEnd"));
    public final String titlecountsuffix = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Messages.TitleCountSuffix"));


    @Override
    public void onEnable() {
        System.out.println("[Countdown] " + this.getDescription().getVersion() + " enabled");
        //Create != Overwrite config
        this.saveDefaultConfig();
    }

    @Override
    public void onDisable() {
        System.out.println("[Countdown] " + this.getDescription().getVersion() + " disabled");
        tm.cancel();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // A sender without countdown.use gets the permission message. A command with any name
        // other than countdown falls through to that same message.
        if (cmd.getName().equalsIgnoreCase("countdown") && sender.hasPermission("countdown.use")) {
            server = Bukkit.getServer();
            //Check args length
            if (args.length == 3) {
                // A first argument other than title or chat matches neither branch, so the sender
                // gets no reply.
                if (args[0].equalsIgnoreCase("title")) {
                    if (!active) {
                        active = true;
                        //Check if argument is integrer
                        try {
                            countdown = Integer.valueOf(args[1]);
                            // The count is clamped to 3..10, so an argument of 15 becomes 10 and
                            // an argument of 1 becomes 3.
                            if (countdown < 3) {
                                countdown = 3;
                            }
                            if (countdown > 10) {
                                countdown = 10;
                            }
                            //Check pause
                            pause = Integer.valueOf(args[2]);
                            // The pause is clamped to 1..3 seconds, so 5 becomes 3. With a count
                            // of 5 and a pause of 2, steps fire at 0, 2, 4, 6 and 8 seconds, and
                            // the end fires at 10 seconds.
                            if (pause < 1) {
                                pause = 1;
                            }
                            if (pause > 3) {
                                pause = 3;
                            }
                            sender.sendMessage(prefix + started);
                            // Runs on the server's main thread, every pause seconds (20 ticks each).
                            new BukkitRunnable() {
                                // The first run shows the full count, then one number per period.
                                // A count of 3 displays 3, 2 and 1, and the fourth run shows the
                                // end title, plays the end sound and cancels the task.
                                public void run() {
                                    if (countdown > 0) {
                                        titleCount();
                                        soundCount();
                                        countdown--;
                                    } else {
                                        titleGo();
                                        soundGo();
                                        active = false;
                                        cancel();
                                    }
                                }
                            }.runTaskTimer(this, 0, pause * 20);
                        } catch (Exception e) {
                            // A non-numeric count or pause such as "abc" lands here. Clearing
                            // active lets a later command start a new countdown, and only the
                            // server log is told.
                            tm.cancel();
                            active = false;
                            server.getLogger().warning("[Countdown] An error has occurred.");
                        }
                    } else {
                        sender.sendMessage(prefix + alreadyactive);
                    }
                } else if (args[0].equalsIgnoreCase("chat")) {
                    // Same parsing, clamping and timing as the title branch, but each step is
                    // broadcast to chat instead of shown as a title.
                    if (!active) {
                        active = true;
                        try {
                            countdown = Integer.valueOf(args[1]);
                            if (countdown < 3) {
                                countdown = 3;
                            }
                            if (countdown > 10) {
                                countdown = 10;
                            }
                            //Check pause
                            pause = Integer.valueOf(args[2]);
                            if (pause < 1) {
                                pause = 1;
                            }
                            if (pause > 3) {
                                pause = 3;
                            }
                            sender.sendMessage(prefix + started);
                            new BukkitRunnable() {
                                public void run() {
                                    if (countdown > 0) {
                                        // With count 4, this prints prefix + chatcountprefix + "4"
                                        // + chatcountsuffix to every player and the console.
                                        server.broadcastMessage(prefix + chatcountprefix + countdown + chatcountsuffix);
                                        soundCount();
                                        countdown--;
                                    } else {
                                        server.broadcastMessage(prefix + chatend);
                                        soundGo();
                                        active = false;
                                        cancel();
                                    }
                                }
                            }.runTaskTimer(this, 0, pause * 20);
                        } catch (Exception e) {
                            tm.cancel();
                            active = false;
                            server.getLogger().warning("[Countdown] An error has occurred.");
                        }
                    } else {
                        sender.sendMessage(prefix + alreadyactive);
                    }
                }
            } else {
                sender.sendMessage(prefix + usage);
            }
            // Returning true in every path stops Bukkit from printing the command's usage text
            // from plugin.yml.
            return true;
        }
        sender.sendMessage(prefix + permission);
        return true;
    }

    /**
     * Called before countdown is decremented, so players see the value for the current step.
     */
    public void titleCount() {
        for (Player player : server.getOnlinePlayers()) {
            // The subtitle is empty, and the fade-in, stay and fade-out times are 10 ticks each.
            player.sendTitle(titlecountprefix + countdown + titlecountsuffix,"", 10, 10, 10);
        }
    }

    public void titleGo() {
        for (Player player : server.getOnlinePlayers()) {
            player.sendTitle(titleend,"", 10, 10, 10);
        }
    }

    /**
     * The config is read again for every player on every step, so edits to the loaded config take
     * effect mid-countdown.
     */
    public void soundCount(){
        for (Player player: server.getOnlinePlayers()) {
            if(this.getConfig().getBoolean("SoundCount.enabled")) {
                try {
                    // The sound name is upper-cased to match Sound enum constants, so a lowercase
                    // name in config works. An unknown name throws IllegalArgumentException, which
                    // is logged once per online player. Volume and pitch are read as ints.
                    player.playSound(player.getLocation(), Sound.valueOf(this.getConfig().getString("SoundCount.sound").toUpperCase()), this.getConfig().getInt("SoundCount.volume"), this.getConfig().getInt("SoundCount.pitch"));
                } catch (IllegalArgumentException e) {
                    server.getLogger().warning("[Countdown] Unknown sound.");
                }
            }
        }
    }

    /**
     * Mirrors soundCount, but uses the SoundEnd keys and is played once, when the countdown
     * reaches zero.
     */
    public void soundGo(){
        for (Player player: server.getOnlinePlayers()) {
            if(this.getConfig().getBoolean("SoundEnd.enabled")) {
                try {
                    player.playSound(player.getLocation(), Sound.valueOf(this.getConfig().getString("SoundEnd.sound").toUpperCase()), this.getConfig().getInt("SoundEnd.volume"), this.getConfig().getInt("SoundEnd.pitch"));
                } catch (IllegalArgumentException e) {
                    server.getLogger().warning("[Countdown] Unknown sound.");
                }
            }
        }
    }
}
