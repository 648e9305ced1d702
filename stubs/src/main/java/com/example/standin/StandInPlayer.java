// Stand-in for a player on the server: prints all that is done to them.
package com.example.standin;

import java.util.Locale;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class StandInPlayer implements Player {
    private final ConsoleServer server;
    private final String name;
    private final String locale;
    private final StandInInventory ownInventory = new StandInInventory("Crafting", 36);
    private StandInInventory openInventory = ownInventory;

    public StandInPlayer(ConsoleServer server, String name, String locale) {
        this.server = server;
        this.name = name;
        this.locale = locale;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getLocale() {
        return locale;
    }

    @Override
    public boolean isOnline() {
        return server.getPlayer(name) == this;
    }

    @Override
    public Location getLocation() {
        // A fixed point, unlike Bukkit, which gives the player's current position.
        return new Location(0, 64, 0);
    }

    @Override
    public void sendMessage(String message) {
        server.print(name, message);
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // Fade times are ignored; only the title and subtitle are printed.
        server.print(name, "title: " + title + " | " + subtitle);
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.print(name, String.format(Locale.ROOT, "sound: %s volume %.2f pitch %.2f", sound, volume, pitch));
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count,
            double offsetX, double offsetY, double offsetZ, double extra) {
        // The offsets and extra are ignored.
        server.print(name, "particles: " + count + " " + particle);
    }

    @Override
    public StandInInventory openInventory(Inventory inventory) {
        // Accepts only a StandInInventory; any other Inventory throws ClassCastException.
        openInventory = (StandInInventory) inventory;
        server.print(name, "menu opened: " + openInventory.getTitle());
        return openInventory;
    }

    @Override
    public StandInInventory getOpenInventory() {
        return openInventory;
    }

    @Override
    public void closeInventory() {
        if (openInventory != ownInventory) {
            server.print(name, "menu closed: " + openInventory.getTitle());
        }
        openInventory = ownInventory;
    }
}
