/*
 * Runs each player-facing job end to end. Each test hands run a script of steps and checks the
 * captured output with assertHas, or checks the files left on disk. Plain strings act as console
 * lines, such as join, op, exp, vault, info and tab. Step lambdas run code between those lines,
 * and write entries place a file that later steps then read. Two run calls in one test let the
 * second session see what the first one stored.
 */
package com.solvetix.xpconomy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_20_R1.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

/** One session a job, from the start of the stand-in server. */
class JobsTest extends ConsoleTest {
	/**
	 * Three steps in one string: Alice comes online, becomes an operator and holds 500 XP, so that
	 * player-only and permissioned commands can be issued as her.
	 */
	static final String OP_ALICE_500 = "join Alice\nop Alice\nexp set Alice 500";

	@Test
	void enableInstallsFilesReadsTheLevelNameAndRegistersEverything() throws IOException {
		// Alice quits before the add, so the 40 XP is applied to an offline player and must end up
		// in her data file under the realm folder named by level-name. The trailing space in the
		// tab step asks for the first argument's completions.
		String out = run(write("server.properties", "level-name=realm\n"), "join Alice", "quit Alice", "exp add Alice 40",
				"exp balance Alice", "vault format 5", "tab console xpconomy ");
		assertHas(out, "Using NMS version v1_20_R1", "The balance of Alice is 40 XP.", "5 XP", "Completions: reload, test");
		assertTrue(Files.exists(dataFile("realm", "Alice")));
		assertTrue(Files.exists(Path.of("plugins/XPConomy/en_us.json")));
		// The installed default config must already carry configVersion 6.
		assertTrue(Files.readString(Path.of("plugins/XPConomy/config.yml")).contains("configVersion: 6"));
	}

	@Test
	void ownBalance() throws IOException {
		String out = run("join Alice", "op Alice", "exp set Alice 12345", "as Alice exp", "as Alice exp balance", "exp balance");
		// Splitting with limit -1 and subtracting one counts the matches. Both the bare exp and
		// exp balance show Alice her own balance, while the console's bare exp balance gets the
		// player-only message instead.
		assertEquals(2, out.split("\\[Alice] Your balance is 12,345 XP.", -1).length - 1, out);
		assertHas(out, "Only a player can use this command.");
	}

	@Test
	void balanceOfAnotherOnlineAndOffline() throws IOException {
		// Bob is not joined again in the second session, so adding 5 works on his stored 70 and
		// Alice sees 75.
		String out = run("join Bob", "exp set Bob 70", "exp balance Bob")
				+ run("exp add Bob 5", "join Alice", "op Alice", "as Alice exp balance Bob");
		assertHas(out, "The balance of Bob is 70 XP.", "[Alice] The balance of Bob is 75 XP.");
	}

	@Test
	void give() throws IOException {
		// Alice's 500 minus the 30 she gives leaves 470, and Bob goes from 0 to 30.
		String out = run(OP_ALICE_500, "join Bob", "as Alice exp give Bob 30", "exp balance Alice", "exp balance Bob");
		assertHas(out, "[Alice] You gave 30 XP to Bob.", "[Bob] You received 30 XP from Alice.", "The balance of Alice is 470 XP.",
				"The balance of Bob is 30 XP.");
	}

	@Test
	void add() throws IOException {
		String out = run("join Bob", "exp add Bob 25", "exp balance Bob");
		assertHas(out, "You gave 25 XP to Bob.", "[Bob] 25 XP was added to your balance.", "The balance of Bob is 25 XP.");
	}

	@Test
	void remove() throws IOException {
		// The balance goes from 50 to 30 and then to 10. The second removal runs through
		// inTheSameTick, and the following balance read must still see 10.
		String out = run("join Bob", "exp set Bob 50", "exp remove Bob 20", "exp balance Bob", inTheSameTick("exp remove Bob 20"),
				"exp balance Bob");
		assertHas(out, "You removed 20 XP from Bob.", "[Bob] 20 XP was removed from your balance.", "The balance of Bob is 30 XP.",
				"The balance of Bob is 10 XP.");
	}

	@Test
	void setMovesLevelAndProgress() throws IOException {
		// 400 XP sits past level 17's total of 394 (352 + 42), and the 6 remaining of the 47
		// needed for level 18 give 0.128.
		String out = run("join Bob", "exp set Bob 400", "info Bob", inTheSameTick("exp set Bob 100"), "exp balance Bob");
		assertHas(out, "You set the balance of Bob to 400 XP.", "[Bob] Your balance was set to 400 XP.",
				"Bob: level 17, progress 0.128, total 400", "The balance of Bob is 100 XP.");
	}

	@Test
	void bottle() throws IOException {
		// Bottling 100 of 500 leaves 400, which is level 17 at 0.128. The item gets a name, a lore
		// line and an Exp tag of 100.
		String out = run(OP_ALICE_500, "as Alice exp bottle 100", "info Alice");
		assertHas(out, "[Alice] You filled a bottle with 100 XP.",
				"level 17, progress 0.128, total 400; hand EXPERIENCE_BOTTLE x1, name §eExperience Bottle, lore [§d100 §7XP], Exp tag 100");
	}

	@Test
	void throwingAFilledBottleGivesItsExperienceBack() throws IOException {
		// Then a right click with a filled bottle whose throw is cancelled, and a plain bottle thrown.
		String out = run(OP_ALICE_500, "as Alice exp bottle 100", "throw Alice", "as Alice exp balance", "info Alice",
				"as Alice exp bottle 50", (Step) () -> {
					// Looks Alice up through the server to build the interact event.
					Player alice = ((CraftServer) Bukkit.getServer()).getPlayer("Alice");
					// Fires a right-click with the 50 XP bottle in hand. The later check that no
					// "bottle of 50" line appears shows that this click threw nothing.
					Bukkit.getServer().getPluginManager().callEvent(new PlayerInteractEvent(alice, Action.RIGHT_CLICK_AIR,
							alice.getInventory().getItemInMainHand(), null));
				}, "hand Alice EXPERIENCE_BOTTLE", "throw Alice");
		// Throwing the 100 XP bottle returns her balance to 500 (400 + 100) and leaves her hand
		// empty.
		assertHas(out, "Alice threw a bottle of 100 experience", "[Alice] Your balance is 500 XP.", "hand AIR x0");
		assertFalse(out.contains("Alice threw a bottle of 50 experience"), out);
	}

	@Test
	void help() throws IOException {
		String out = run("exp help");
		assertHas(out, "/exp - shows your balance", "/exp bottle <amount> - stores your XP in the bottle in your hand");
	}

	@Test
	void reloadReadsTheChangedConfig() throws IOException {
		// The new config caps balances at 10 and is read before the add, so adding 25 gives Bob
		// only 10.
		String out = run("join Bob", write("plugins/XPConomy/config.yml", "configVersion: 6\nbalance:\n  maximum: 10\n"),
				"xpconomy reload", "exp add Bob 25", "exp balance Bob");
		assertHas(out, "The configuration has been reloaded.", "You gave 10 XP to Bob.", "The balance of Bob is 10 XP.");
	}

	@Test
	void levelTestRunsFromTheConsoleOnly() throws IOException {
		// The console gets the level 40 total of 2920, while Alice, though an op, only gets the
		// usage line.
		String out = run("xpconomy test", OP_ALICE_500, "as Alice xpconomy test");
		assertHas(out, "level = 40, total = 2920", "[Alice] /xpconomy reload|test");
	}

	@Test
	void tabCompletion() throws IOException {
		// Alice's completions come back in either order. "/exp se" narrows to set, a player name
		// is followed by <amount>, and Bob, who is no operator, gets nothing.
		String out = run("join Alice", "op Alice", "join Bob", "tab Alice /exp se", "tab Alice /exp give ", "tab console exp set Bob ",
				"tab Bob /exp ");
		assertHas(out, "Completions: set\n", "Completions: <amount>\n", "Completions: \n");
		assertTrue(out.contains("Completions: Alice, Bob\n") || out.contains("Completions: Bob, Alice\n"), out);
	}

	@Test
	void deathDropsTheShareAndResets() throws IOException {
		// 30 percent of 1000 gives a 300 drop, and the death then resets Alice to 0.
		String out = run(write("plugins/XPConomy/config.yml", "player:\n  modify_drops: true\n  drop_percentage: 30\n"),
				"join Alice", "exp set Alice 1000", "die Alice", "info Alice");
		assertHas(out, "Alice died and dropped 300 experience", "Alice: level 0, progress 0.000, total 0");
	}

	@Test
	void pickedUpExperienceIsMirroredIntoTheDataFile() throws IOException {
		// Checks the data file while the session is still live. 16 XP is exactly level 2's total
		// (4 + 12).
		run("join Alice", "orb Alice 16", (Step) () -> {
			assertEquals(16, playerData("Alice").getInt("XpTotal"));
			assertEquals(2, playerData("Alice").getInt("XpLevel"));
		});
	}

	@Test
	void vaultEconomyForPlayersAndNamesKeptAcrossRestarts() throws IOException {
		// "has 16" is false because 15 remains after 20 − 5. TownBank has no player behind it, yet
		// its 50 is still there in the next session.
		String out = run("join Alice", "vault deposit Alice 20", "vault withdraw Alice 5", "vault balance Alice", "vault has Alice 16",
				"vault deposit TownBank 50");
		assertHas(out, "SUCCESS amount 20.0 balance 20.0", "SUCCESS amount 5.0 balance 15.0", "Alice: 15.0", "Alice has 16: false");
		assertHas(run("vault balance TownBank"), "TownBank: 50.0");
	}

	@Test
	void localeNamedInTheConfigIsUsed() throws IOException {
		String german = "{\"version\": \"10\", \"language.code\": \"de_de\", \"command.exp\": \"exp\", \"command.balance\": \"konto\","
				+ " \"message.exp.balance.others\": \"%s hat %s XP.\"}";
		// The locale file renames the balance subcommand to konto and rewords the message. The
		// balance appears as 1.234, so the digit grouping follows the locale.
		String out = run(write("plugins/XPConomy/de_de.json", german), write("plugins/XPConomy/config.yml", "locale: de_de\n"),
				"join Bob", "orb Bob 1234", "exp konto Bob");
		assertHas(out, "Bob hat 1.234 XP.");
	}
}
