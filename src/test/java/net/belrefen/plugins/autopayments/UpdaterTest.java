/*
 * Tests the update check and the dependency download against the local API, where listFile sets
 * the one file a project lists. A newer listed version is logged and shown to players with
 * autopayments.notify, while the listed versions that are not newer are not reported.
 * downloadPlugin fetches a listed jar into plugins, where the plugin manager then finds it.
 */
package net.belrefen.plugins.autopayments;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class UpdaterTest extends ServerTest {

	/**
	 * Writes the project's JSON as a single release entry whose download link points back at the
	 * local API by file name.
	 */
	void listFile(String projectId, String name, String fileName) throws Exception {
		Files.writeString(apiFolder.resolve(projectId + ".json"), "[{\"name\":\"" + name + "\",\"downloadUrl\":\""
				+ System.getProperty("autopayments.api") + "/" + fileName + "\",\"fileName\":\"" + fileName
				+ "\",\"releaseType\":\"release\",\"gameVersion\":\"CB 1.7.10\"}]");
	}

	@Test
	void newerVersionIsReported() throws Exception {
		listFile("50450", "v6.3.10", "AutoPayments.jar");
		AutoPayments plugin = start();
		assertTrue(log.contains("[Auto Payments] New plugin version is available"));
		List<String> inbox = new ArrayList<>();
		Player alex = player("Alex", inbox);
		alex.addPermission("autopayments.notify");
		join(plugin, alex);
		assertEquals(List.of("\u00a7b[Autopayments] Plugin update is available for download"), inbox);

		// Each of these versions must not count as newer, so neither the flag nor the log line
		// appears.
		for (String version : new String[] {"v6.3.1", "v6.2.9"}) {
			listFile("50450", version, "AutoPayments.jar");
			log.clear();
			assertFalse(start().needsUpdate);
			assertFalse(log.contains("[Auto Payments] New plugin version is available"));
		}
	}

	@Test
	void dependencyIsDownloadedAndLoaded() throws Exception {
		// Builds a minimal jar whose plugin.yml names SQLibrary, for the API to serve from its
		// folder.
		Path jar = apiFolder.resolve("SQLibrary.jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar.toFile()))) {
			out.putNextEntry(new ZipEntry("plugin.yml"));
			out.write("name: SQLibrary\nversion: 7.1\nmain: lib.PatPeter.SQLibrary.SQLibrary\n".getBytes());
		}
		listFile("31036", "SQLibrary v7.1", "SQLibrary.jar");
		// SQLibrary is missing at start, so the plugin found afterwards must come from the
		// download.
		AutoPayments plugin = start(false, true, true);

		assertTrue(plugin.downloadPlugin("31036"));
		// The saved file must match the served jar byte for byte.
		assertArrayEquals(Files.readAllBytes(jar), Files.readAllBytes(Path.of("plugins/SQLibrary.jar")));
		assertNotNull(plugin.getServer().getPluginManager().getPlugin("SQLibrary"));
	}
}
