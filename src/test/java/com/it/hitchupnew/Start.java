package com.it.hitchupnew;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The app's start on this machine: Robolectric is the host. Starts the manifest's launcher activity,
 * lets its animation and tasks finish, follows each screen it opens and prints the screen and its texts.
 * A file named by -Dstart.script holds a user's steps, one a line:
 *   click ID | type ID TEXT | item ID POSITION | yes | no | back | push | wait MILLIS | browse
 *   | drag ID FROM TO (fractions of the view's width) | pick FILE (the gallery answers with a file, then the crop
 *   where the app asks for one) | crop (the crop the app asked for returns the picture it was handed)
 * (not a test: surefire runs it only when asked with -Dtest=Start, see README).
 */
@RunWith(AppRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		AppDriver d = new AppDriver(System.getProperty("start.device", "device-0001"),
				Double.parseDouble(System.getProperty("start.lat", "51.5074")),
				Double.parseDouble(System.getProperty("start.lon", "-0.1278")), System.out);
		System.out.println("== Screen: Splash");
		d.launch(Splash.class, null);
		d.settle(6000);
		d.show();
		String script = System.getProperty("start.script", "");
		if (script.isEmpty())
			return;
		for (String line : Files.readAllLines(Paths.get(script))) {
			String[] w = line.trim().split(" ", 3);
			if (w[0].isEmpty() || w[0].startsWith("#"))
				continue;
			System.out.println("> " + line.trim());
			switch (w[0]) {
			case "click": d.click(w[1]); break;
			case "type": d.type(w[1], w.length > 2 ? w[2] : ""); break;
			case "item": d.item(w[1], Integer.parseInt(w[2])); break;
			case "yes": d.dialogButton(android.app.AlertDialog.BUTTON_POSITIVE); break;
			case "no": d.dialogButton(android.app.AlertDialog.BUTTON_NEGATIVE); break;
			case "back": d.back(); break;
			case "push": d.deliverLatestPush("stubs/run/pushes.jsonl", new com.it.hitchupnew.utils.AppSession(d.app).getUserNotId()); break;
			case "wait": d.settle(Long.parseLong(w[1])); break;
			case "drag": { String[] f = w[2].split(" "); d.drag(w[1], Float.parseFloat(f[0]), Float.parseFloat(f[1])); break; }
			case "pick": d.pick(line.trim().substring(5)); break;
			case "browse": d.browse(); break;
			case "crop": d.crop(); break;
			default: System.out.println("unknown step: " + w[0]);
			}
			d.show();
		}
	}
}
