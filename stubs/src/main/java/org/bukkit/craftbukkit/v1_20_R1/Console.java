// Stand-in for the Minecraft server's console, and the program's start: it reads standard input line by line,
// runs each line as the console or as a player's action, and prints what the console and each player are sent.
// After every line the server ticks once.
package org.bukkit.craftbukkit.v1_20_R1;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.minecraft.nbt.NBTTagCompound;

import org.bukkit.Material;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.craftbukkit.v1_20_R1.inventory.CraftItemStack;
import org.bukkit.entity.Player;
import org.bukkit.entity.ThrownExpBottle;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.ExpBottleEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.server.TabCompleteEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;

public class Console implements ConsoleCommandSender {
	private final CraftServer server;
	private final PluginManager events;
	private final Random random = new Random();

	public Console(CraftServer server) {
		this.server = server;
		this.events = server.getPluginManager();
	}

	public static void main(String[] args) throws IOException {
		new Console(new CraftServer(System.out)).run(new BufferedReader(new InputStreamReader(System.in)));
	}

	@Override
	public void sendMessage(String message) { server.out.println(message); }

	/** Runs the lines until stop or the end of the input, then stops the server. */
	public void run(BufferedReader in) throws IOException {
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			try {
				if (!line.isBlank()) handle(line);
			} catch (RuntimeException e) {
				sendMessage("Error: " + e);
			}
			server.tick();
		}
		server.stop();
	}

	private void handle(String line) throws IOException {
		String[] words = line.trim().split(" +");
		Player player = words.length > 1 ? server.getPlayer(words[1]) : null;
		if (player == null && words.length > 1 && words[0].matches("quit|op|as|tab|hand|info|throw|orb|die") && !words[1].equals("console")) {
			sendMessage("No player " + words[1] + " has joined");
			return;
		}
		switch (words[0]) {
			case "join" -> server.join(words[1]);
			case "quit" -> player.quit();
			case "op" -> player.setOp(true);
			case "as" -> server.dispatch(player, line.trim().split(" +", 3)[2]);
			case "tab" -> {
				String buffer = line.split(" ", 3)[2];
				TabCompleteEvent event = new TabCompleteEvent(words[1].equals("console") ? this : player, buffer, new ArrayList<>());
				events.callEvent(event);
				sendMessage("Completions: " + String.join(", ", event.getCompletions()));
			}
			case "hand" -> player.getInventory().setItemInMainHand(new ItemStack(Material.valueOf(words[2]), words.length > 3 ? Integer.parseInt(words[3]) : 1));
			case "info" -> info(player);
			case "throw" -> throwBottle(player);
			case "orb" -> pickUp(player, Integer.parseInt(words[2]));
			case "die" -> die(player);
			case "vault" -> vault(words);
			default -> server.dispatch(this, line);
		}
	}

	private void info(Player player) {
		ItemStack item = player.getInventory().getItemInMainHand();
		ItemMeta meta = item.getItemMeta();
		NBTTagCompound tag = CraftItemStack.asNMSCopy(item).v();
		sendMessage(String.format("%s: level %d, progress %.3f, total %d; hand %s x%d, name %s, lore %s, Exp tag %s",
				player.getName(), player.getLevel(), player.getExp(), player.getTotalExperience(), item.getType(), item.getAmount(),
				meta.getDisplayName(), meta.getLore(), tag != null && tag.b("Exp", 3) ? tag.h("Exp") : "none"));
	}

	/** A right click in the air; a Bottle o' Enchanting is thrown, lands, and its thrower picks up the experience. */
	private void throwBottle(Player player) {
		ItemStack item = player.getInventory().getItemInMainHand();
		events.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, item.getType() == Material.AIR ? null : item, null));
		if (item.getType() != Material.EXPERIENCE_BOTTLE) return;
		// The game keeps the bottle for a player in creative mode; here it is always used up.
		if (item.getAmount() > 1) item.setAmount(item.getAmount() - 1);
		else player.getInventory().setItemInMainHand(null);
		ThrownExpBottle bottle = new ThrownExpBottle(player);
		events.callEvent(new ProjectileLaunchEvent(bottle));
		ExpBottleEvent landed = new ExpBottleEvent(bottle, 3 + random.nextInt(5) + random.nextInt(5));
		events.callEvent(landed);
		sendMessage(player.getName() + " threw a bottle of " + landed.getExperience() + " experience");
		// In the game the experience spawns as orbs where the bottle lands; here it goes straight
		// to the thrower.
		pickUp(player, landed.getExperience());
	}

	private void pickUp(Player player, int amount) {
		PlayerExpChangeEvent event = new PlayerExpChangeEvent(player, amount);
		events.callEvent(event);
		player.giveExp(event.getAmount());
	}

	private void die(Player player) {
		PlayerDeathEvent event = new PlayerDeathEvent(player, Math.min(player.getLevel() * 7, 100));
		events.callEvent(event);
		// The game applies the new level and experience when the player respawns; here they are
		// set at once, at death.
		if (!event.getKeepLevel()) {
			player.setLevel(event.getNewLevel());
			player.setExp(0);
			player.setTotalExperience(event.getNewTotalExp());
			player.giveExp(event.getNewExp());
		}
		sendMessage(player.getName() + " died and dropped " + event.getDroppedExp() + " experience");
	}

	/** Another plugin's calls on the registered Economy. */
	private void vault(String[] words) {
		Economy economy = server.getServicesManager().load(Economy.class);
		if (economy == null) {
			sendMessage("No Economy is registered");
			return;
		}
		switch (words[1]) {
			case "balance" -> sendMessage(words[2] + ": " + economy.getBalance(words[2]));
			case "has" -> sendMessage(words[2] + " has " + words[3] + ": " + economy.has(words[2], Double.parseDouble(words[3])));
			case "withdraw" -> print(economy.withdrawPlayer(words[2], Double.parseDouble(words[3])));
			case "deposit" -> print(economy.depositPlayer(words[2], Double.parseDouble(words[3])));
			case "format" -> sendMessage(economy.format(Double.parseDouble(words[2])));
			default -> sendMessage("vault balance|has|withdraw|deposit NAME [AMOUNT], vault format AMOUNT");
		}
	}

	private void print(EconomyResponse response) {
		sendMessage(String.format("%s amount %s balance %s %s", response.type, response.amount, response.balance, response.errorMessage).trim());
	}
}
