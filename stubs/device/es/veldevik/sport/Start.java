package es.veldevik.sport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The start: the device's part under Robolectric. Boots the app from its launcher activity (a
 * phone, or a tablet with -Ddevice=tablet), then follows the actions file named by -Dactions, one
 * action a line, printing what the screen shows after the boot and after each action:
 * tap ID [ROW], tap notification [N], type ID TEXT, back, open URL, link ID URL, swipe ID left|right,
 * scroll ID, end ID, push KEY=VALUE..., wait, shot FILE.png. Lines starting with # are skipped.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		if ("tablet".equals(System.getProperty("device"))) {
			// a 10" tablet's display: 1280x800 dp in landscape
			RuntimeEnvironment.setQualifiers("sw720dp-w1280dp-h800dp-land");
		}
		Device device = Device.boot();
		System.out.println("> (start)\n" + device.screen());
		String actions = System.getProperty("actions");
		List<String> lines = actions == null ? List.of() : Files.readAllLines(Paths.get(actions), StandardCharsets.UTF_8);
		for (String line : lines) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#")) {
				continue;
			}
			String[] words = line.split("\\s+", 3);
			try {
				act(device, words, line);
			} catch (Exception e) {
				System.out.println("! " + e.getMessage());
			}
			System.out.println("> " + line + "\n" + device.screen());
		}
	}

	private void act(Device device, String[] words, String line) throws Exception {
		switch (words[0]) {
		case "tap":
			if (words[1].equals("notification")) {
				device.openNotification(words.length > 2 ? Integer.parseInt(words[2]) : 0);
			} else if (words.length > 2) {
				device.tap(words[1], Integer.parseInt(words[2]));
			} else {
				device.tap(words[1]);
			}
			break;
		case "type":
			device.type(words[1], words.length > 2 ? words[2] : "");
			break;
		case "back":
			device.back();
			break;
		case "open":
			device.open(words[1]);
			break;
		case "link":
			device.link(words[1], words[2]);
			break;
		case "swipe":
			device.swipe(words[1], "left".equals(words[2]));
			break;
		case "scroll":
			device.scroll(words[1]);
			break;
		case "end":
			device.end(words[1]);
			break;
		case "push":
			Map<String, String> values = new LinkedHashMap<String, String>();
			for (String pair : line.substring(4).trim().split("\\s+(?=\\w+=)")) {
				int eq = pair.indexOf('=');
				values.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
			device.push(values);
			break;
		case "wait":
			device.waitFor(Duration.ofSeconds(words.length > 1 ? Integer.parseInt(words[1]) : 5));
			break;
		case "shot":
			device.shot(words[1]);
			System.out.println("saved " + words[1]);
			break;
		default:
			System.out.println("! unknown action " + words[0]);
		}
	}
}
