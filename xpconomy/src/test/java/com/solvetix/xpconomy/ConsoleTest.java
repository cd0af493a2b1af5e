package com.solvetix.xpconomy;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_20_R1.Console;
import org.bukkit.craftbukkit.v1_20_R1.CraftServer;
import org.junit.jupiter.api.BeforeEach;

/**
 * Runs console sessions on the stand-in server, which loads the plugin from plugin.yml. The working
 * directory (target/test-server) is the server's folder; each test starts with a clean one.
 */
abstract class ConsoleTest {
	/** A step between console lines: a session holds lines and steps. */
	interface Step {
		void run() throws IOException;
	}

	/**
	 * Lets a test start another server class, such as the v1_12_R1 one in RulesTest.
	 */
	interface ServerStart {
		CraftServer start(PrintStream out) throws IOException;
	}

	@BeforeEach
	void cleanServerFolder() throws IOException {
		for (String name : new String[] {"server.properties", "world", "realm", "plugins"}) {
			if (Files.exists(Path.of(name))) {
				try (Stream<Path> paths = Files.walk(Path.of(name))) {
					// Reverse order deletes children before their folders, because File.delete
					// fails on a non-empty directory.
					paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
				}
			}
		}
		// locales is static and outlives the server, so it is emptied between tests.
		XPConomy.locales.clear();
	}

	static String run(Object... session) throws IOException {
		return runOn(CraftServer::new, session);
	}

	/** Starts the server, runs the session and stops; returns all that the console printed. */
	static String runOn(ServerStart server, Object... session) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8);
		List<Object> steps = new ArrayList<>();
		// A string may hold several lines split on "\n". For example, OP_ALICE_500 becomes three
		// commands.
		for (Object step : session) steps.addAll(step instanceof String lines ? List.of(lines.split("\n")) : List.of(step));
		takeSteps(steps); // the steps before the first line run before the start
		// Console reads until readLine returns null. Each read first runs the queued steps, so a
		// step runs after the line before it has been handled.
		new Console(server.start(out)).run(new BufferedReader(Reader.nullReader()) {
			@Override
			public String readLine() throws IOException {
				takeSteps(steps);
				return steps.isEmpty() ? null : (String) steps.remove(0);
			}
		});
		return bytes.toString(StandardCharsets.UTF_8);
	}

	private static void takeSteps(List<Object> steps) throws IOException {
		// Stops at the first String and leaves it for readLine.
		while (!steps.isEmpty() && steps.get(0) instanceof Step step) {
			steps.remove(0);
			step.run();
		}
	}

	static Step write(String path, String text) {
		return () -> {
			Files.createDirectories(Path.of(path).toAbsolutePath().getParent());
			Files.writeString(Path.of(path), text);
		};
	}

	/** A console command run in the tick of the next line, as when two commands come in one tick. */
	static Step inTheSameTick(String command) {
		return () -> {
			CraftServer server = (CraftServer) Bukkit.getServer();
			server.dispatch(new Console(server), command);
		};
	}

	static Path dataFile(String world, String player) {
		// This is the UUID an offline-mode server derives from a name, so "Alice" maps to the same
		// file in every run.
		UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + player).getBytes(StandardCharsets.UTF_8));
		return Path.of(world, "playerdata", uuid + ".dat");
	}

	static CompoundBinaryTag playerData(String player) {
		try {
			// Player data files are GZIP-compressed NBT.
			return BinaryTagIO.reader().read(dataFile("world", player), BinaryTagIO.Compression.GZIP);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static void assertHas(String out, String... lines) {
		for (String line : lines) assertTrue(out.contains(line), "missing \"" + line + "\" in:\n" + out);
	}
}
