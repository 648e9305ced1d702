// Stand-in for the Bukkit API.
package org.bukkit;

public enum Particle {
    TOTEM_OF_UNDYING
}
