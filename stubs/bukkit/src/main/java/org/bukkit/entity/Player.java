// Stand-in for the Bukkit API: not the real thing.
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {

    public Player(PrintStream out, String name) {
        super(out, name);
    }

    /**
     * Prints only the title; the subtitle and fade timings, which Bukkit shows and applies, are
     * ignored.
     */
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        sendMessage("title: " + title);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        sendMessage("sound: " + sound + " " + volume + " " + pitch);
    }

    public Location getLocation() {
        return new Location();
    }
}
