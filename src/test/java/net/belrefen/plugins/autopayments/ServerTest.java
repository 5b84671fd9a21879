/*
 * Gives every test a fresh server. The API server is started once per JVM on a free port, and its
 * address is passed on through the autopayments.api system property. The plugins folder is wiped
 * before each test, and the plugin's log messages are collected in log while the handler is
 * attached. Helpers start the plugin with chosen dependencies, write a config, open the database,
 * fake logins and run console commands.
 */
package net.belrefen.plugins.autopayments;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Stream;

import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.Main;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerLoginEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

import servermods.ServerModsApi;

/**
 * Starts the plug-in the way the host example does, in a fresh plugins folder, with the update
 * check pointed at the ServerMods API stand-in on this machine.
 */
abstract class ServerTest {

	static final Logger pluginLogger = Logger.getLogger("AutoPayments");
	static Path apiFolder;

	final List<String> log = new ArrayList<>();
	final List<String> console = new ArrayList<>();
	/**
	 * Console replies collect in console, where run reads the latest.
	 */
	final CommandSender consoleSender = console::add;
	final Handler logHandler = new Handler() {
		public void publish(LogRecord record) {
			log.add(record.getMessage());
		}
		public void flush() {}
		public void close() {}
	};

	@BeforeAll
	static void startApi() throws IOException {
		// apiFolder is static, so only the first test class starts the API server and later
		// classes reuse it.
		if (apiFolder == null) {
			apiFolder = Files.createTempDirectory("servermods");
			// Port 0 lets the system pick a free port, which is then read back from the server's
			// address.
			int port = ServerModsApi.start(0, apiFolder.toFile()).getAddress().getPort();
			System.setProperty("autopayments.api", "http://127.0.0.1:" + port);
		}
	}

	@BeforeEach
	void freshServer() throws IOException {
		if (new File("plugins").exists())
			try (Stream<Path> files = Files.walk(Path.of("plugins"))) {
				// Deletes in reverse order, so that files go before the folders that hold them.
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		// Resets 50450.json to an empty list, so that an entry listed by an earlier test does not
		// carry over.
		Files.writeString(apiFolder.resolve("50450.json"), "[]");
		// The handler is attached for each test and removed after it, so log holds only that
		// test's messages.
		pluginLogger.addHandler(logHandler);
	}

	@AfterEach
	void removeHandler() {
		pluginLogger.removeHandler(logHandler);
	}

	AutoPayments start(boolean sqlibrary, boolean economy, boolean permissions) throws Exception {
		return (AutoPayments) Main.start(sqlibrary, economy, permissions);
	}

	AutoPayments start() throws Exception {
		return start(true, true, true);
	}

	void writeConfig(String yaml) throws IOException {
		// Creates the plugin folder (with logs) first, since Files.writeString does not create
		// missing parent folders.
		new File("plugins/AutoPayments/logs").mkdirs();
		Files.writeString(Path.of("plugins/AutoPayments/config.yml"), yaml);
	}

	Connection database() throws SQLException {
		return DriverManager.getConnection("jdbc:sqlite:plugins/AutoPayments/Payments.db");
	}

	// A player whose messages land in inbox.
	Player player(String name, List<String> inbox) {
		return new Player(name) {
			@Override
			public void sendMessage(String message) {
				inbox.add(message);
			}
		};
	}

	Player join(AutoPayments plugin, Player player) {
		plugin.getServer().getPluginManager().callEvent(new PlayerLoginEvent(player));
		return player;
	}

	String run(AutoPayments plugin, String commandLine) {
		plugin.getServer().dispatchCommand(consoleSender, commandLine);
		// Returns the latest console reply, which for a refused command is the usage text.
		return console.get(console.size() - 1);
	}
}
