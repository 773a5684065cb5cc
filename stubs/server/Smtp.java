// Stand-in for the SMTP server utils.Mail sends through (smtp.mailer.example:2525): a small SMTP
// receiver on 127.0.0.1:2525 (EHLO/HELO, AUTH LOGIN/PLAIN accepting any user, MAIL, RCPT, DATA,
// RSET, NOOP, QUIT, no TLS). Each message is saved as one .eml file in stubs/run/mail/.
package stubserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Smtp {

	static final AtomicInteger count = new AtomicInteger();

	static void start(int port, final File dir) throws Exception {
		final ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(new Runnable() {
			public void run() {
				while (true) {
					try {
						final Socket s = ss.accept();
						new Thread(new Runnable() {
							public void run() {
								session(s, dir);
							}
						}).start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	static void session(Socket s, File dir) {
		try (Socket sock = s) {
			BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream(), StandardCharsets.ISO_8859_1));
			OutputStream out = sock.getOutputStream();
			String user = "", from = "";
			List<String> rcpt = new ArrayList<String>();
			say(out, "220 smtp.mailer.example ESMTP stand-in");
			String line;
			while ((line = in.readLine()) != null) {
				String cmd = line.length() >= 4 ? line.substring(0, 4).toUpperCase() : line.toUpperCase();
				if (cmd.equals("EHLO")) {
					// Advertises SIZE and 8BITMIME but enforces neither, and offers no STARTTLS,
					// unlike a real relay.
					say(out, "250-smtp.mailer.example\r\n250-AUTH LOGIN PLAIN\r\n250-8BITMIME\r\n250 SIZE 52428800");
				} else if (cmd.equals("HELO")) {
					say(out, "250 smtp.mailer.example");
				} else if (cmd.equals("AUTH")) {
					String[] a = line.split(" ");
					if (a.length > 1 && a[1].equalsIgnoreCase("PLAIN")) {
						String cred = a.length > 2 ? a[2] : null;
						if (cred == null) {
							say(out, "334 ");
							cred = in.readLine();
						}
						String[] parts = new String(Base64.getDecoder().decode(cred.trim()), StandardCharsets.UTF_8).split("\0");
						user = parts.length > 1 ? parts[1] : "";
					} else {
						String u = a.length > 2 ? a[2] : null;
						if (u == null) {
							say(out, "334 VXNlcm5hbWU6");
							u = in.readLine();
						}
						user = new String(Base64.getDecoder().decode(u.trim()), StandardCharsets.UTF_8);
						say(out, "334 UGFzc3dvcmQ6");
						// The password line is read and discarded, so any credentials get 235,
						// where a real server answers bad ones with 535.
						in.readLine();
					}
					say(out, "235 2.7.0 Authentication successful");
				} else if (cmd.equals("MAIL")) {
					from = line.substring(line.indexOf(':') + 1).trim();
					rcpt.clear();
					say(out, "250 OK");
				} else if (cmd.equals("RCPT")) {
					rcpt.add(line.substring(line.indexOf(':') + 1).trim());
					say(out, "250 OK");
				} else if (cmd.equals("DATA")) {
					say(out, "354 End data with <CR><LF>.<CR><LF>");
					StringBuilder msg = new StringBuilder();
					msg.append("X-Stub-Auth-User: ").append(user).append("\r\n");
					msg.append("X-Stub-Mail-From: ").append(from).append("\r\n");
					msg.append("X-Stub-Rcpt-To: ").append(String.join(", ", rcpt)).append("\r\n");
					String l;
					while ((l = in.readLine()) != null && !l.equals("."))
						msg.append(l.startsWith("..") ? l.substring(1) : l).append("\r\n");
					String name = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()) + "-"
							+ count.incrementAndGet() + ".eml";
					Files.write(new File(dir, name).toPath(), msg.toString().getBytes(StandardCharsets.ISO_8859_1));
					say(out, "250 OK queued as " + name);
				} else if (cmd.equals("RSET")) {
					from = "";
					rcpt.clear();
					say(out, "250 OK");
				} else if (cmd.equals("NOOP")) {
					say(out, "250 OK");
				} else if (cmd.equals("QUIT")) {
					say(out, "221 Bye");
					break;
				} else {
					say(out, "502 Command not implemented");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void say(OutputStream out, String s) throws Exception {
		out.write((s + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
	}
}
