package com.it.hitchupnew.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.it.hitchupnew.DAO.UtilityDAO;
import com.it.hitchupnew.DTO.CheckDeviceDTO;
import com.it.hitchupnew.MyPreferences;
import com.it.hitchupnew.NewLocalNotificationClass;
import com.it.hitchupnew.R;
import com.it.hitchupnew.utils.AppSession;
import com.it.hitchupnew.utils.UpdateService;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.EntityBareJid;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Opens the chat connections: logs in on the XMPP server named by R.string.host, port and service
 * as the session's UserChatName (the chat account's password is the same name), keeps it in
 * MyPreferences.xmppConnection, and handles incoming chat messages. A device that holds several
 * accounts (MyPreferences.fakeuserlist) logs in each of them, so each receives its own messages.
 *
 * An incoming message is stored in UtilityDAO's wiink_chat as received (user_name = the receiving
 * account's chat name,
 * from_name = the sender's chat name, both lower case; type "2", status "0", date_time
 * "yyyy-MM-dd HH:mm:ss"), rings and vibrates as the settings say, and is announced by the
 * NewLocalNotificationClass popup while the app is open (UpdateService.isAppOpen), else by
 * UtilityDAO.showNotification.
 *
 * Files in chat (images, audio, video) travel inside the message body:
 *     "file:" + <file name with its extension> + ";" + <the file's bytes in Base64>
 * (standard Base64 alphabet, as android.util.Base64.NO_WRAP writes it). The chat message is of
 * type chat, sent to <partner chat name>@<R.string.service>. On receipt the bytes are written to
 * a new file under the app's files dir (chat/), and the stored message is that file's absolute
 * path, which ChatAdapter shows by its extension. The sender stores its own local path.
 */
public class XMPPConnectionRequestTask extends AsyncTask<Void, Void, Void> {

	public static final String FILE_PREFIX = "file:";

	/** The device's live connections by chat name (lower case). */
	public static final Map<String, XMPPTCPConnection> connections = new HashMap<String, XMPPTCPConnection>();

	private Context context;

	public XMPPConnectionRequestTask(Context context) {
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		String session = new AppSession(context).getUserChatName();
		Set<String> names = new LinkedHashSet<String>();
		names.add(session);
		for (CheckDeviceDTO account : MyPreferences.fakeuserlist) {
			names.add(account.getUserChatName());
		}
		for (String chatName : names) {
			XMPPTCPConnection connection = connect(chatName);
			if (chatName.equals(session) && connection != null) {
				MyPreferences.xmppConnection = connection;
			}
		}
		return null;
	}

	/** The account's connection: the live one, else a new login that listens for its messages; null on failure. */
	private XMPPTCPConnection connect(String chatName) {
		final String myName = chatName.toLowerCase();
		XMPPTCPConnection connection = connections.get(myName);
		if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
			return connection;
		}
		// A connection left over from an earlier attempt would deliver each message twice.
		if (connection != null) {
			connection.disconnect();
		}
		try {
			XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
					.setUsernameAndPassword(chatName, chatName)
					.setXmppDomain(context.getString(R.string.service))
					.setHost(context.getString(R.string.host))
					.setPort(Integer.parseInt(context.getString(R.string.port)))
					.setSecurityMode(SecurityMode.disabled)
					.build();
			connection = new XMPPTCPConnection(config);
			connection.connect();
			connection.login();

			ChatManager.getInstanceFor(connection).addIncomingListener(new IncomingChatMessageListener() {
				@Override
				public void newIncomingMessage(EntityBareJid from, Message message, Chat chat) {
					receive(myName, from.getLocalpart().toString().toLowerCase(), message.getBody());
				}
			});
			connections.put(myName, connection);
			return connection;
		} catch (Exception e) {
			e.printStackTrace();
			if (connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}

	/** Stores, rings and announces one incoming message. */
	private void receive(final String myName, final String fromName, String body) {
		if (body == null) {
			return;
		}
		try {
			final UtilityDAO utilityDAO = new UtilityDAO(context);
			String message = body;
			if (body.startsWith(FILE_PREFIX)) {
				message = saveFile(body.substring(FILE_PREFIX.length()));
				if (message == null) {
					return;
				}
			}
			final String mediaType = mediaType(message, body.startsWith(FILE_PREFIX));
			final String stored = message;
			utilityDAO.addEntry(myName, fromName, message, "2", utilityDAO.getCurrentTime(), "0");

			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					try {
						utilityDAO.playSound();
						utilityDAO.vibrate();
						if (UpdateService.isAppOpen) {
							Intent intent = new Intent(context, NewLocalNotificationClass.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("from", fromName.split("_")[1]);
							intent.putExtra("to", myName.split("_")[1]);
							intent.putExtra("type", mediaType);
							context.startActivity(intent);
						} else {
							utilityDAO.showNotification("HitchUp Message", stored, utilityDAO.getCount(myName),
									fromName, myName, mediaType);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Writes "<name>;<base64>" to a new file under files/chat and returns its path; null if bad. */
	private String saveFile(String nameAndData) {
		int sep = nameAndData.indexOf(';');
		if (sep <= 0) {
			return null;
		}
		try {
			String name = new File(nameAndData.substring(0, sep)).getName();
			byte[] data = Base64.decode(nameAndData.substring(sep + 1), Base64.DEFAULT);
			File dir = new File(context.getFilesDir(), "chat");
			dir.mkdirs();
			File file = new File(dir, System.currentTimeMillis() + "_" + name);
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			Log.e("XMPPConnectionRequestTask", "file not saved", e);
		}
		return null;
	}

	/** "0" text, "1" image, "2" audio, "3" video: the extensions ChatAdapter tells apart. */
	private static String mediaType(String message, boolean isFile) {
		if (!isFile) {
			return "0";
		}
		String m = message.toLowerCase();
		if (m.endsWith(".jpg") || m.endsWith(".png")) {
			return "1";
		}
		if (m.endsWith(".mp3") || m.endsWith(".m4a") || m.endsWith(".amr") || m.endsWith(".aac") || m.endsWith(".wav")) {
			return "2";
		}
		if (m.endsWith(".mp4") || m.endsWith(".avi") || m.endsWith(".3gp")
				|| m.endsWith(".mov") || m.endsWith(".mkv")) {
			return "3";
		}
		return "0";
	}
}
