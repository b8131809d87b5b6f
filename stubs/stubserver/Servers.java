package stubserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.codehaus.jackson.node.ObjectNode;

/**
 * Starts the stand-ins for the app's servers on 127.0.0.1 over one Store: the HTTP API (HttpApi) and
 * the device server (DeviceServer). Servers [httpPort [devicePort [seed.json]]], 0 = any free port;
 * prints both ports, then takes operator lines on stdin: gps DEVICE LAT LNG, exercise DEVICE JSON,
 * power DEVICE PERCENT, lost|dismantle|motionless|lowpower DEVICE.
 */
public final class Servers {
	public final Store store;
	public final HttpApi http;
	public final DeviceServer device;

	public Servers(int httpPort, int devicePort, File seed) throws IOException {
		store = new Store(seed);
		http = new HttpApi(store, httpPort);
		device = new DeviceServer(store, devicePort);
	}

	public void stop() throws IOException {
		http.stop();
		device.stop();
	}

	public static void main(String[] args) throws IOException {
		System.setProperty("java.awt.headless", "true");
		Servers s = new Servers(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? Integer.parseInt(args[1]) : 0,
				new File(args.length > 2 ? args[2] : "stubs/stubserver/seed.json"));
		System.out.println("http 127.0.0.1:" + s.http.port());
		System.out.println("device 127.0.0.1:" + s.device.port());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null;) {
			String[] a = line.trim().split("\\s+", 3);
			try {
				if (a[0].equals("gps")) {
					String[] ll = a[2].split("\\s+");
					s.store.reportGps(a[1], Double.parseDouble(ll[0]), Double.parseDouble(ll[1]));
				} else if (a[0].equals("exercise")) {
					s.store.reportExercise(a[1], (ObjectNode) Store.M.readTree(a[2]));
				} else if (a[0].equals("power")) {
					s.store.reportPower(a[1], Integer.parseInt(a[2]));
				} else {
					byte cmd = new byte[] {DeviceServer.PET_LOSE, DeviceServer.DISMANTLE, DeviceServer.MOTIONLESS, DeviceServer.LOWER_POWER}[
							Arrays.asList("lost", "dismantle", "motionless", "lowpower").indexOf(a[0])];
					System.out.println("pushed to " + s.device.push(cmd, a[1]) + " phone(s)");
				}
			} catch (RuntimeException e) {
				System.out.println("? " + e);
			}
		}
	}
}
