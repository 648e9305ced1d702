// Stand-in for a Minecraft server with Bukkit, Vault and an economy plug-in: loads one plug-in, ticks 20
// times a second and runs the console commands that README.md lists, read from standard input.
package com.example.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer implements Server, PluginManager, ServicesManager, BukkitScheduler {
    public final StandInEconomy economy = new StandInEconomy();
    public final Map<Class<?>, Object> services = new HashMap<>(Map.of(Economy.class, economy));
    private final File directory;
    private final Consumer<String> out;
    private final Map<String, StandInPlayer> players = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print("CONSOLE", message);
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    public ConsoleServer(File directory, Consumer<String> out) {
        this.directory = directory;
        this.out = out;
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        PrintStream stdout = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        ConsoleServer server = new ConsoleServer(new File("."), stdout::println);
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)).lines().forEach(lines::add);
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        int waiting = 0;
        while (true) {
            Thread.sleep(50);
            server.tick();
            if (waiting > 0 && --waiting > 0) {
                continue;
            }
            for (String line; waiting == 0 && (line = lines.poll()) != null; ) {
                if (line.trim().equals("stop")) {
                    return;
                }
                waiting = server.execute(line);
            }
        }
    }

    /** Loads, as the host does, the plug-in that the loader's plugin.yml names. */
    public void load(ClassLoader loader) throws Exception {
        Map<?, ?> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        Logger logger = new Logger(name, null) {
            @Override
            public void log(LogRecord record) {
                print(name, "[" + record.getLevel() + "] " + record.getMessage());
            }
        };
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.init(this, new File(directory, "plugins/" + name), logger);
        for (Object command : ((Map<?, ?>) description.get("commands")).keySet()) {
            commands.put((String) command, new PluginCommand());
        }
        logger.info("Enabling " + name + " v" + description.get("version"));
        plugin.onEnable();
    }

    /** Runs one console line and gives the ticks to wait before the next one. */
    public int execute(String line) {
        String[] words = line.trim().split("\\s+");
        StandInPlayer player = words.length > 1 ? players.get(words[1].toLowerCase()) : null;
        switch (words[0]) {
            case "join" -> {
                players.put(words[1].toLowerCase(),
                        new StandInPlayer(this, words[1], words.length > 2 ? words[2] : "en_us"));
                print(words[1], "joined");
            }
            case "money" -> {
                if (words.length > 2) {
                    economy.setBalance(words[1], Double.parseDouble(words[2]));
                }
                print(words[1], "balance: " + economy.getBalance(words[1]));
            }
            case "look" -> {
                StandInInventory view = player.getOpenInventory();
                StringBuilder slots = new StringBuilder("looks at " + view.getTitle());
                for (int slot = 0; slot < 27; slot++) {
                    ItemStack item = view.getItem(slot);
                    slots.append(slot % 9 == 0 ? "\n  " : " ").append(item == null ? "empty" : item.getType());
                }
                print(player.getName(), slots.toString());
            }
            case "close" -> player.closeInventory();
            case "click" -> {
                StandInInventory view = player.getOpenInventory();
                int slot = Integer.parseInt(words[2]);
                InventoryClickEvent event = new InventoryClickEvent(view);
                callEvent(event);
                if (!event.isCancelled()) {
                    view.setItem(slot, null); // the item goes onto the cursor
                }
                print(player.getName(), "clicks slot " + slot + ": " + (event.isCancelled() ? "cancelled" : "not cancelled"));
            }
            case "wait" -> {
                return Integer.parseInt(words[1]);
            }
            default -> dispatch(words[0].startsWith("/") ? console : players.get(words[0].replace(":", "").toLowerCase()),
                    line.substring(line.indexOf('/') + 1).trim().split("\\s+"));
        }
        return 0;
    }

    private void dispatch(CommandSender sender, String[] words) {
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    /**
     * Handlers run in registration order, with no event priority or ignoreCancelled, unlike
     * Bukkit.
     */
    private void callEvent(Object event) {
        for (Map.Entry<Listener, Method> handler : new ArrayList<>(handlers)) {
            if (handler.getValue().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.getValue().invoke(handler.getKey(), event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** One server tick: runs the scheduled tasks that are due. */
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (!task.cancelled && task.next <= currentTick) {
                task.runnable.run();
                task.next += task.period;
                // A period of 0 or less runs the task once here, whereas Bukkit's scheduler treats
                // a timer period of 0 as 1 and repeats every tick.
                task.cancelled |= task.period <= 0;
            }
            if (task.cancelled) {
                tasks.remove(task);
            }
        }
    }

    public void print(String who, String text) {
        out.accept(who + " > " + text.replaceAll("§.", ""));
    }

    @Override
    public Player getPlayer(String name) {
        // Only an exact, case-insensitive name matches; Bukkit's getPlayer also accepts the start
        // of a name.
        return players.get(name.toLowerCase());
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // The owner is ignored and any size is accepted, whereas Bukkit throws unless the size is
        // a multiple of 9.
        return new StandInInventory(title, size);
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public ServicesManager getServicesManager() {
        return this;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.add(Map.entry(listener, method));
            }
        }
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        // Only drops the commands and handlers: onDisable is not called and scheduled tasks keep
        // running, whereas Bukkit calls onDisable and cancels the plug-in's tasks.
        commands.clear();
        handlers.clear();
        print("Server", "plug-in disabled");
    }

    @Override
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        Object provider = services.get(service);
        return provider == null ? null : new RegisteredServiceProvider<>(service.cast(provider));
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // The plug-in argument is ignored, so tasks have no owner.
        Task scheduled = new Task(task, currentTick + delay, period);
        tasks.add(scheduled);
        return scheduled;
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return runTaskTimer(plugin, task, delay, 0);
    }

    private static final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long next;
        private boolean cancelled;

        Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }
}
