package net.belrefen.plugins.autopayments;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

/**
 * Records a joined player in the payments table on login and tells holders of the "notify"
 * permission about a pending update or a logged error.
 */
public class PlayerListener implements Listener {

	public AutoPayments plugin;

	public SimpleDateFormat sdf = new SimpleDateFormat("D");

	public Calendar cal = Calendar.getInstance();

	public PlayerListener(AutoPayments instance) {
		plugin = instance;
	}

	@EventHandler
	public void onPlayerLogin(PlayerLoginEvent event) {

		// the day of the year of this login, e.g. "45" for the 45th day
		cal = Calendar.getInstance();
		String today = sdf.format(cal.getTime());

		//if player is not in the database, add them.
		if(!onList(event.getPlayer())){
			// New players start with the plugin's default payment and default group.
			plugin.WriteSQL.addPlayer(event.getPlayer().getName(), plugin.defaultPayment, plugin.defaultGroup);
		}

		//if player is on list update lastOn
		if(onList(event.getPlayer())){
			// Checked again after the insert so a freshly added player also gets lastOn set; if
			// the insert failed this step is skipped.
			plugin.WriteSQL.updateLastOn(event.getPlayer().getName(), today);
		}

		// notify about an available update
		if(plugin.notifyMethod.equalsIgnoreCase("both") || plugin.notifyMethod.equalsIgnoreCase("chat")){
			if(plugin.perms.checkPerms(event.getPlayer(), "notify") && plugin.needsUpdate == true && plugin.checkForUpdates == true){
				event.getPlayer().sendMessage(ChatColor.AQUA + "[Autopayments] Plugin update is available for download");
			}
		}
		
		//check for error in the log
		
		if(plugin.needsAttention == true && plugin.perms.checkPerms(event.getPlayer(), "notify")){
			event.getPlayer().sendMessage(ChatColor.RED + "[AutoPayments] Warning their has been an error with the plugin please check the logs");
		}
	}

	public boolean onList(Player player){
		String playerName = player.getName();
		// True only when the name is already stored, per the checks helper.
		if(plugin.checks.checkPlayer(playerName)){
			return true;
		}
		else
			return false;
	}

}
