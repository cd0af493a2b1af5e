/*
 * Pins down the rules behind the jobs. These cover the vanilla level curve at its formula seams,
 * caps set in config, refused commands that change nothing, and bottle limits. They also cover
 * Vault accounts without players, config and locale upgrades and fallbacks, offline writes into
 * player NBT files, each item adapter, and refusal to enable on an unlisted server revision. Most
 * tests compare session output, while a few inspect files or adapter objects directly.
 */
package com.solvetix.xpconomy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvetix.xpconomy.nms.NMS;
import com.solvetix.xpconomy.nms.v1_13_R1;
import com.solvetix.xpconomy.nms.v1_13_R2;
import com.solvetix.xpconomy.nms.v1_14_R1;
import com.solvetix.xpconomy.nms.v1_15_R1;
import com.solvetix.xpconomy.nms.v1_16_R1;
import com.solvetix.xpconomy.nms.v1_16_R2;
import com.solvetix.xpconomy.nms.v1_20_R1;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

/** The rules, branches and error paths that the jobs rest on. */
class RulesTest extends ConsoleTest {
	/**
	 * Path both written before a session and read back after one.
	 */
	static final String CONFIG = "plugins/XPConomy/config.yml";

	@Test
	void totalsGiveTheLevelAndProgressOfTheVanillaCostsUpAndDown() throws IOException {
		// The totals straddle the curve's seams. Level 15 is 315 and needs 37 more, so 351 gives
		// 36/37 = 0.973. 1507 is exactly level 31, and 1628 (1507 + 121) is exactly level 32. 373
		// is 352 plus 21 of the 42 needed, which gives 0.500.
		String out = run("join Bob", "exp set Bob 351", "info Bob", "exp set Bob 352", "info Bob", "exp set Bob 1507", "info Bob",
				"exp set Bob 1628", "info Bob", "exp set Bob 373", "info Bob");
		assertHas(out, "level 15, progress 0.973, total 351", "level 16, progress 0.000, total 352", "level 31, progress 0.000, total 1507",
				"level 32, progress 0.000, total 1628", "level 16, progress 0.500, total 373");
	}

	@Test
	void balanceMaximumCapsSetGiveAddAndDeposit() throws IOException {
		// With a cap of 100, setting 150 stops at 100. Bob at 90 can only receive 10 of the 30
		// given, and adding 5 at the cap adds nothing. Carl's deposit of 20 succeeds but stops at
		// 100, while a further 5 fails.
		String out = run(write(CONFIG, "balance:\n  maximum: 100\n"), "join Alice", "op Alice", "join Bob", "join Carl",
				"exp set Alice 150", "exp set Bob 90", "as Alice exp give Bob 30", "exp add Bob 5", "exp set Carl 90",
				"vault deposit Carl 20", "exp balance Carl", "vault deposit Carl 5");
		assertHas(out, "You set the balance of Alice to 100 XP.\n[Alice] Your balance was set to 100 XP.\n[Alice] Your balance has reached the maximum.",
				"[Alice] You gave 10 XP to Bob.\n[Bob] You received 10 XP from Alice.\n[Bob] Your balance has reached the maximum.",
				"No XP was added.", "SUCCESS amount 20.0 balance 100.0", "The balance of Carl is 100 XP.",
				"FAILURE amount 5.0 balance 100.0 No XP was added.");
	}

	@Test
	void refusedCommandsChangeNothing() throws IOException {
		// Alice has 20, so 50 is too much. Bob is no operator, "lots" is not a number, Nobody is
		// not a player, and Bob has nothing to remove.
		String out = run("join Alice", "op Alice", "join Bob", "exp set Alice 20", "as Alice exp give Bob 50", "as Alice exp give Alice 5",
				"as Bob exp give Alice 5", "as Alice exp give Bob lots", "as Alice exp give Nobody 5", "exp remove Bob 5",
				"exp balance Alice", "exp balance Bob");
		assertHas(out, "[Alice] Not enough XP.\n[Alice] No XP was transferred.", "[Alice] You cannot give XP to yourself.",
				"[Bob] /exp [give|", "No XP was removed.", "The balance of Alice is 20 XP.", "The balance of Bob is 0 XP.");
		// Limit -1 keeps the trailing piece, so 3 pieces mean exactly two usage lines for Alice:
		// the non-number and the unknown name.
		assertEquals(3, out.split("\\[Alice] /exp \\[give\\|", -1).length, out);
	}

	@Test
	void bottleRules() throws IOException {
		// The plain bottle already counts for an amount that is not fixed, so only 53 to 60 is
		// accepted for what it holds, while the balance must drop by exactly 50. Adding 80
		// overflows the 100 cap and fills the bottle to 100. After that, 5 is refused, two glass
		// bottles are refused, and stone is refused.
		String out = run(write(CONFIG, "bottle:\n  maximum: 100\n"), "join Alice", "op Alice", "exp set Alice 500",
				"hand Alice EXPERIENCE_BOTTLE", "as Alice exp bottle 50", "as Alice exp balance", "as Alice exp bottle 80",
				"as Alice exp bottle 5", "hand Alice GLASS_BOTTLE 2", "as Alice exp bottle 5", "hand Alice STONE", "as Alice exp bottle 5");
		assertTrue(out.matches("(?s).*\\[Alice] Your bottle now holds (5[3-9]|60) XP\\.\n\\[Alice] Your balance is 450 XP\\..*"), out);
		assertHas(out, "The bottle cannot hold that much; it was filled to its maximum.\n[Alice] Your bottle now holds 100 XP.",
				"[Alice] The bottle is already full.", "[Alice] Hold a single glass bottle", "[Alice] Your main hand must be empty or hold a bottle.");
		// With bottle.required set, an empty hand is refused and the balance stays at 50.
		out = run(write(CONFIG, "bottle:\n  required: true\n"), "join Alice", "op Alice", "exp set Alice 50", "as Alice exp bottle 5",
				"as Alice exp balance");
		assertHas(out, "[Alice] Hold a single glass bottle", "[Alice] Your balance is 50 XP.");
	}

	@Test
	void fakeAccountRefusals() throws IOException {
		// Bank has no player behind it. Before any deposit, even "has 0" is false, and negative
		// amounts are refused either way.
		String out = run("vault has Bank 0", "vault deposit Bank 10", "vault withdraw Bank 20", "vault withdraw Bank -1",
				"vault deposit Bank -1", "vault has Bank 10");
		assertHas(out, "Bank has 0: false", "SUCCESS amount 10.0 balance 10.0", "FAILURE amount 20.0 balance 10.0 Not enough XP.",
				"FAILURE amount -1.0 balance 10.0 Cannot withdraw a negative amount.",
				"FAILURE amount -1.0 balance 10.0 Cannot deposit a negative amount.", "Bank has 10: true");
	}

	@Test
	void configUpgradeClampAndDecimalFormat() throws IOException {
		// A drop_percentage of 150 is clamped, so all 30 XP are dropped. The two-decimal format
		// applies until a config carrying only configVersion 6 is reloaded, which brings back
		// "1,234 XP".
		String out = run(write(CONFIG, "balance:\n  maximum: 40\nplayer:\n  modify_drops: true\n  drop_percentage: 150\ndecimal_format: '#,##0.00'\n"),
				"join Alice", "exp set Alice 30", "vault format 1234", "die Alice", write(CONFIG, "configVersion: 6\n"), "xpconomy reload",
				"vault format 1234");
		assertHas(out, "You set the balance of Alice to 30.00 XP.", "1,234.00 XP", "Alice died and dropped 30 experience", "1,234 XP");
		// A session on a config without configVersion upgrades the file. It keeps the maximum of
		// 40 and fills in defaults such as en_us and 50.
		run(write(CONFIG, "balance:\n  maximum: 40\n"));
		assertHas(Files.readString(Path.of(CONFIG)), "configVersion: 6", "maximum: 40", "locale: en_us", "drop_percentage: 50");
	}

	@Test
	void localeFallbacks() throws IOException {
		// The en_us file at version 9 gets updated and its old copy kept as a backup. de.json
		// declares de_de, but de_de is still reported missing and en_us is used instead.
		String out = run(write("plugins/XPConomy/en_us.json", "{\"version\": \"9\", \"language.code\": \"en_us\"}"),
				write("plugins/XPConomy/de.json", "{\"version\": \"10\", \"language.code\": \"de_de\", \"console.command.player_only\": \"Nur\"}"),
				write(CONFIG, "locale: de_de\n"), "exp balance");
		assertHas(out, "Locale file en_us.json has been updated!", "Missing locale de_de, falling back to en_us",
				"Only a player can use this command.");
		assertHas(Files.readString(Path.of("plugins/XPConomy/en_us.json.backup")), "\"9\"");
	}

	@Test
	void offlineChangeIsWrittenToTheDataFileKeepingItsOtherTags() throws IOException {
		Path file = dataFile("world", "Alice");
		// After Alice quits, the Step adds a Health tag to her file. The offline add must then
		// write XP without dropping that tag.
		run("join Alice", "quit Alice", (Step) () -> BinaryTagIO.writer().write(playerData("Alice").putFloat("Health", 20),
				file, BinaryTagIO.Compression.GZIP), "exp add Alice 40");
		CompoundBinaryTag data = playerData("Alice");
		assertEquals(40, data.getInt("XpTotal"));
		// 40 XP is exactly level 4 (16 + 24).
		assertEquals(4, data.getInt("XpLevel"));
		assertEquals(20, data.getFloat("Health"));
	}

	@Test
	void everyAdapterStoresExpOnAnItemWithMetaOnly() {
		// The same checks run on every adapter revision.
		for (NMS nms : new NMS[] {new v1_13_R1(), new v1_13_R2(), new v1_14_R1(), new v1_15_R1(), new v1_16_R1(), new v1_16_R2(), new v1_20_R1()}) {
			ItemStack named = new ItemStack(Material.EXPERIENCE_BOTTLE, 1);
			ItemMeta meta = named.getItemMeta();
			// Setting a display name gives the item metadata to store the tag in.
			meta.setDisplayName("Bottle");
			named.setItemMeta(meta);
			// An item without a stored value reads as -1.
			assertEquals(-1, nms.getExp(named));
			assertEquals(42, nms.getExp(nms.setExp(named, 42)));
			// A fresh stack without metadata still reads -1 after setExp.
			assertEquals(-1, nms.getExp(nms.setExp(new ItemStack(Material.EXPERIENCE_BOTTLE, 1), 42)));
		}
	}

	@Test
	void unlistedRevisionDisablesThePluginAndRegistersNothing() throws IOException {
		// Builds the server through the v1_12_R1 constructor, a revision that none of the adapters
		// above covers.
		String out = runOn(org.bukkit.craftbukkit.v1_12_R1.CraftServer::new, "exp balance Alice", "vault format 1", "tab console exp ");
		// The plugin refuses to enable there, so exp is an unknown command, no Economy is
		// registered and no completions are offered.
		assertHas(out, "Using NMS version v1_12_R1", "This plugin only supports Spigot versions 1.13+!",
				"Unknown command. Type \"/help\" for help.", "No Economy is registered", "Completions: \n");
	}
}
