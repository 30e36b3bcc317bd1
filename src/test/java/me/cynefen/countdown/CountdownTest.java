/*
 * Starts the Countdown plugin in a Server that prints each message, title and sound as a line into
 * one captured buffer, runs console or player commands, and checks those lines. seen filters the
 * buffer by a sender prefix such as "[Steve] " and strips that prefix. Countdown steps run later
 * on the server's scheduled main thread, so await polls until an expected last line appears. The
 * config test writes plugins/Countdown/config.yml under the working directory and deletes it at
 * the end.
 */
package me.cynefen.countdown;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;

// Loads Countdown into the stand-in server as its main does, and reads what was shown.
class CountdownTest {

    /**
     * PLING and LEVELUP are what Player.playSound prints for a sound at volume 1 and pitch 1;
     * player lines carry PREFIX after their "[name] ".
     */
    static final String PREFIX = "§6[Countdown] §r", PLING = "sound: BLOCK_NOTE_BLOCK_PLING 1.0 1.0",
            LEVELUP = "sound: ENTITY_PLAYER_LEVELUP 1.0 1.0";
    /**
     * The buffer is never cleared, so after a second enable in one test seen still returns the
     * earlier lines too.
     */
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    Server server;

    void enable() throws Exception {
        PrintStream stream = new PrintStream(out, true, UTF_8);
        System.setOut(stream);
        server = new Server(stream, "Steve", "Alex");
        server.loadPlugin(getClass().getClassLoader());
    }

    void console(String line) throws Exception {
        // Returns once the command has run on the main thread, so its direct replies are already
        // in out, but later countdown steps are not.
        server.dispatchCommand(server.getConsoleSender(), line);
    }

    // The lines that start with who, without it, once last is among them.
    List<String> await(String who, String last) throws InterruptedException {
        // Waits at most 300 times for 100 ms each, about 30 seconds; if last never shows up, the
        // lines seen so far are returned for the caller's assertion to fail on.
        for (int i = 0; i < 300 && !seen(who).contains(last); i++) {
            Thread.sleep(100);
        }
        return seen(who);
    }

    List<String> seen(String who) {
        return out.toString(UTF_8).lines().filter(line -> line.startsWith(who))
                .map(line -> line.substring(who.length())).toList();
    }

    @Test
    void enableSavesConfigAndKeepsAnEditedOne() throws Exception {
        Path config = Path.of("plugins/Countdown/config.yml");
        Files.deleteIfExists(config);
        enable();
        assertEquals(List.of("1.0 enabled"), seen("[Countdown] "));
        assertTrue(Files.exists(config));
        // &L becomes §l, while "& " and "&z" are left as they are, so Started reads "§lgo &
        // run&z".
        String edited = "Messages:\n  Started: '&Lgo & run&z'\nSoundCount:\n  enabled: false\nSoundEnd:\n  sound: nope\n";
        Files.writeString(config, edited);
        enable();
        console("countdown title 3 1");
        assertEquals(List.of("title: §e3", "title: §e2", "title: §e1", "title: §aGo!"), await("[Alex] ", "title: §aGo!"));
        console("countdown title 3 1");
        assertEquals(List.of("§lgo & run&z", "§lgo & run&z"), seen(PREFIX));
        assertEquals(edited, Files.readString(config));
        Files.delete(config);
    }

    @Test
    void titleCountdownShowsEveryPlayerTheCountAndEnd() throws Exception {
        enable();
        console("countdown title 3 1");
        assertEquals(List.of("§aCountdown started."), seen(PREFIX));
        // While the main thread is busy, the countdown waits.
        assertEquals(2, server.getMainThread().submit(() -> { Thread.sleep(1500); return seen("[Steve] ").size(); }).get());
        assertEquals(List.of("title: §e3", PLING, "title: §e2", PLING, "title: §e1", PLING, "title: §aGo!", LEVELUP),
                await("[Steve] ", LEVELUP));
        assertEquals(seen("[Steve] "), await("[Alex] ", LEVELUP));
    }

    @Test
    void guardsAnswerUsagePermissionAndActive() throws Exception {
        enable();
        console("countdown title 3");
        server.dispatchCommand(server.getPlayer("Steve"), "countdown chat 3 1");
        console("countdown chat x 1");
        assertEquals(List.of(PREFIX + "§cYou do not have permission."), seen("[Steve] "));
        console("countdown chat 3 1");
        console("countdown title 3 1");
        assertEquals(List.of("§cUsage: /countdown <title|chat> <count> <pause>", "§aCountdown started.", "§e3...",
                "§cA countdown is already running."), seen(PREFIX));
    }

    @Test
    void chatCountdownBroadcastsAndClampsCountToThreeToTenAndPauseToOneOrMore() throws Exception {
        enable();
        console("countdown chat 1 0");
        assertEquals(List.of("§aCountdown started.", "§e3...", "§e2...", "§e1...", "§aGo!"), await(PREFIX, "§aGo!"));
        assertEquals(seen(PREFIX).subList(1, 5), seen("[Steve] " + PREFIX));
        console("countdown chat 20 1");
        // Index 6 holds the count because five lines come from the first countdown and one from
        // the second one's started line; 20 is cut to 10.
        assertEquals("§e10...", await(PREFIX, "§e10...").get(6));
    }
}
