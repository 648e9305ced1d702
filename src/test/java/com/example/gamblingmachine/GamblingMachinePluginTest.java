/*
 * Each test starts a fresh ConsoleServer on a temporary directory and may write config or language
 * files under plugins/GamblingMachine before enabling the plug-in. It then feeds console lines
 * through run, which advances the clock by the ticks each wait line asks for and returns only the
 * output printed since that call began. Assertions compare that joined text, one "name > text"
 * line per message, so their expected strings depend on the exact wording the plug-in and en.yml
 * produce.
 */
package com.example.gamblingmachine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.example.standin.ConsoleServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the plug-in in the stand-in server, enabled from its plugin.yml, and types console lines. */
class GamblingMachinePluginTest {
    /**
     * The slot machine menu's title as printed, after print has removed each § and the character
     * following it.
     */
    private static final String MENU = "[Slots] ✦ Slot Machine ✦";

    @TempDir
    File directory;
    private final List<String> output = new ArrayList<>();
    private ConsoleServer server;

    @BeforeEach
    void startServer() {
        // A new server per test also repoints Bukkit at it, since the constructor replaces the
        // static server.
        server = new ConsoleServer(directory, output::add);
    }

    private void enable() throws Exception {
        // The test class loader finds plugin.yml and the plug-in's main class on the test class
        // path.
        server.load(getClass().getClassLoader());
    }

    private String run(String... lines) {
        output.clear();
        for (String line : lines) {
            // execute gives the count from a wait line and 0 for every other line, so only wait
            // lines advance the scheduler, one tick at a time.
            for (int ticks = server.execute(line); ticks > 0; ticks--) {
                server.tick();
            }
        }
        return String.join("\n", output);
    }

    private void write(String path, String text) throws Exception {
        // The plug-in's data folder is plugins/<name>, where load takes the name GamblingMachine
        // from plugin.yml.
        File file = new File(directory, "plugins/GamblingMachine/" + path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    @Test
    void enablesAndSavesItsDefaults() throws Exception {
        enable();
        // load logs this line itself before it calls onEnable.
        assertEquals("GamblingMachine > [INFO] Enabling GamblingMachine v1.0", output.get(0));
        // The file exists because loadLanguages copies en.yml out when the data folder lacks it.
        assertTrue(new File(directory, "plugins/GamblingMachine/lang/en.yml").isFile());
    }

    @Test
    void rewardsTableComesFromTheConfig() throws Exception {
        // The written config sets only diamond and the maximum bet, so the table mixes these
        // (7.0x, and 2500 shown as 2.5K) with values the file does not set, such as gold's 50.0x
        // and the minimum of 100.
        write("config.yml", "multipliers:\n  diamond: 7\nmaximum-bet: 2500\n");
        enable();
        run("join Steve");
        // Both a bare /slots and /slots help must print the same table.
        for (String command : List.of("Steve: /slots", "Steve: /slots help")) {
            String table = run(command);
            assertTrue(table.contains("Steve > ◆ Diamond: 7.0x\nSteve > ◆ Gold: 50.0x"), table);
            assertTrue(table.contains("Steve > Bets from 100 to 2.5K"), table);
        }
    }

    @Test
    void playerSpinPaysTheBetTimesTheMultiplier() throws Exception {
        // With every weight but emerald's at 0 the reels can only land on emerald, which fixes the
        // outcome.
        write("config.yml", "multipliers: {emerald: 25}\n"
                + "weights: {diamond: 0, gold: 0, emerald: 1, iron: 0, copper: 0, coal: 0, redstone: 0}\n");
        enable();
        // The bet is taken as the menu opens: 5000 - 500 = 4500.
        assertTrue(run("join Steve", "money Steve 5000", "Steve: /slots 500", "money Steve")
                .endsWith("Steve > menu opened: " + MENU + "\nSteve > balance: 4500.0"));
        // 130 ticks let the spin end; it pays 500 × 25 = 12,500, printed as 12.5K, so the balance
        // goes from 4500 to 17,000.
        String result = run("wait 130", "look Steve", "money Steve");
        assertTrue(result.contains("sound: BLOCK_NOTE_BLOCK_PLING volume 0.50 pitch 0.55"));
        assertTrue(result.contains("title: ✦ YOU WIN! ✦ | +12.5K\nSteve > \nSteve > [Slots] You won 12.5K!"
                + "\nSteve > [Slots] Three of a kind: Emerald"), result);
        assertTrue(result.contains(" EMERALD YELLOW_STAINED_GLASS_PANE EMERALD YELLOW_STAINED_GLASS_PANE EMERALD "));
        assertTrue(result.endsWith("balance: 17000.0"));
        // The menu then closes on its own within 80 more ticks, and that is the only output.
        assertEquals("Steve > menu closed: " + MENU, run("wait 80"));
    }

    @Test
    void consoleSpinsForANamedPlayer() throws Exception {
        enable();
        // The console names the player and the bet; "steve" finds Steve because the server looks
        // players up in lower case.
        assertTrue(run("join Steve", "money Steve 5000", "/slots steve 100", "money Steve")
                .endsWith("Steve > menu opened: " + MENU + "\nSteve > balance: 4900.0"));
        assertTrue(run("wait 130").contains("Steve > title: "));
    }

    @Test
    void betsMustBeNumbersWithinTheInclusiveLimitsAndTheBalance() throws Exception {
        enable();
        run("join Steve", "money Steve 10100");
        // NaN must be refused as well, even though Double.parseDouble accepts it.
        for (String bet : List.of("ten", "NaN")) {
            assertTrue(run("Steve: /slots " + bet).startsWith("Steve > That is not a valid bet.\nSteve > \nSteve > Slot"));
        }
        // Both limits are inclusive: 99.9 falls below the minimum of 100 and 10000.01 above the
        // maximum of 10000.
        assertTrue(run("Steve: /slots 99.9").startsWith("Steve > The minimum bet is 100.\nSteve > \nSteve > Slot"));
        assertTrue(run("Steve: /slots 10000.01").startsWith("Steve > The maximum bet is 10000.\nSteve > \nSteve > Slot"));
        // Bets of exactly 100 and 10000 both pass: 10100 - 100 - 10000 = 0, so the next bet of 100
        // fails the balance check.
        assertTrue(run("Steve: /slots 100", "Steve: /slots 10000", "money Steve").endsWith("balance: 0.0"));
        assertEquals("Steve > Not enough money to bet 100.\nSteve > balance: 0.0", run("Steve: /slots 100", "money Steve"));
    }

    @Test
    void consoleRepliesToBadCommands() throws Exception {
        enable();
        run("join Steve");
        // From the console, a player name and an amount are both needed.
        assertEquals("CONSOLE > Usage: /slots <player> <amount>", run("/slots Steve"));
        assertEquals("CONSOLE > Player not found or not online!", run("/slots Alex 500"));
        assertEquals("CONSOLE > Invalid bet amount!", run("/slots Steve NaN"));
    }

    @Test
    void withoutWeightsAnySymbolComesUpAndClosingTheMenuStillSettlesTheSpin() throws Exception {
        // An empty config gives no weights at all.
        write("config.yml", "{}");
        enable();
        String reels = run("join Steve", "money Steve 5000", "Steve: /slots 500", "wait 9", "look Steve", "wait 9",
                "look Steve", "close Steve");
        // With no DIAMOND at the end of the text, fewer than seven pieces means at most five
        // diamonds across the two looks of 27 slots each, so other symbols must come up.
        assertTrue(reels.split("DIAMOND").length < 7, reels);
        // Closing the menu mid-spin does not stop the spin: its title still arrives within 200
        // ticks.
        assertTrue(run("wait 200").contains("Steve > title: "));
    }

    @Test
    void withoutAnEconomyItDisablesItself() throws Exception {
        // With the economy service removed, getRegistration returns null during onEnable.
        server.services.clear();
        enable();
        assertTrue(output.contains("GamblingMachine > [SEVERE] No Vault economy provider found; disabling."));
        // Disabling cleared the registered commands, so /slots is unknown.
        assertTrue(run("join Steve", "Steve: /slots 500").endsWith("Steve > Unknown command. Type \"/help\" for help."));
    }

    @Test
    void eachPlayerReadsTheirOwnLanguage() throws Exception {
        // de.yml sets only these two keys; every other message falls back to English.
        write("lang/de.yml", "help: {slot_rewards: Spielautomat}\nslots: {bet_too_low: 'Mindestens {amount}'}\n");
        enable();
        // fr_fr has no language file, so Pierre gets English.
        run("join Hans de_de", "join Steve en_us", "join Pierre fr_fr");
        assertTrue(run("Hans: /slots").contains("Hans > Spielautomat\nHans > Match three symbols to win:"));
        assertTrue(run("Hans: /slots 5").startsWith("Hans > Mindestens 100\n"));
        for (String player : List.of("Steve", "Pierre")) {
            assertTrue(run(player + ": /slots 5").startsWith(player + " > The minimum bet is 100.\n" + player + " > \n"
                    + player + " > Slot Machine Rewards"));
        }
    }

    @Test
    void clicksInTheSlotMachineMenuAreCancelled() throws Exception {
        enable();
        run("join Steve", "money Steve 5000", "Steve: /slots 500", "wait 20");
        assertEquals("Steve > clicks slot 13: cancelled", run("click Steve 13"));
        run("close Steve");
        // After the close, the player's own inventory is in view, so the listener leaves the click
        // alone.
        assertEquals("Steve > clicks slot 13: not cancelled", run("click Steve 13"));
    }
}
