// Stand-in for the Bukkit API: not the real thing. Prints what the sender sees; unnamed, it is the console.
package org.bukkit.command;

import java.io.PrintStream;

public class CommandSender {

    private final PrintStream out;
    private final String name;

    public CommandSender(PrintStream out, String name) {
        this.out = out;
        this.name = name;
    }

    public void sendMessage(String message) {
        out.println(name == null ? message : "[" + name + "] " + message);
    }

    // The console holds every permission; players are not operators and hold none.
    public boolean hasPermission(String permission) {
        return name == null;
    }
}
