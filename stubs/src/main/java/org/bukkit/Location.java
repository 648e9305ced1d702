// Stand-in for the Bukkit API's location.
package org.bukkit;

public class Location {
    private double x;
    private double y;
    private double z;

    /**
     * Takes no world, unlike Bukkit's Location.
     */
    public Location(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Location add(double x, double y, double z) {
        this.x += x;
        this.y += y;
        this.z += z;
        return this;
    }
}
