// Stand-in for the Bukkit API: not the real thing. Runs on the stand-in server's main thread.
package org.bukkit.scheduler;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    private Future<?> task;

    // In ticks, 20 a second.
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        task = Bukkit.getServer().getMainThread().scheduleAtFixedRate(this, delay * 50, period * 50, TimeUnit.MILLISECONDS);
    }

    public void cancel() {
        task.cancel(false);
    }
}
