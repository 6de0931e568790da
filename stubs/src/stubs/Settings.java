package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the vendor proxy's settings services, as the app's settings menu sends them
 * (selectBrowserMenu 'SB' and 'SR1'..'SR3'): service 15 keeps the user's backup (the settings
 * blocks of its record store, its RSS channels and its history block); services 2, 3 and 4 are
 * the server resets (2 cookies, 3 cached pages, 4 all of the user's data), handed to every
 * stand-in service that keeps data per user ({@link Kept}). The app only checks that a reply
 * comes, so each answers an empty record; a frame that does not parse gets none.
 */
public class Settings {
	/** A stand-in service that keeps data per user and drops it on a server reset. */
	public interface Kept {
		/** Drops what this service keeps for the user under reset type 2, 3 or 4. */
		void reset(int userId, int type);
	}

	/** One user's backup, split the way the app reads it out of its record store. */
	public static class Backup {
		/** RMS 134120 (100 bytes): the setting bytes. */
		public byte[] settings;
		/** RMS 134220 (100 bytes): cursor speed and acceleration. */
		public byte[] cursor;
		/** RMS 134320 (2048 bytes): home URL, connection URL and lock code, as app strings. */
		public byte[] strings;
		/** RMS 136368 (5120 bytes): the 24 shortcut slots. */
		public byte[] shortcuts;
		/** RMS 141488 (100 bytes): the colour table. */
		public byte[] colours;
		/** RMS 141588 (20 bytes): the packet counter. */
		public byte[] packets;
		/** The RSS channels sent: id, flag, state, name, URL. */
		public final List<Object[]> channels = new ArrayList<>();
		/** RMS 77800 (5120 bytes): the history block. */
		public byte[] history;
	}

	static void register(Proxy proxy) {
		Backups backups = new Backups();
		proxy.services.put(15, backups);
		Reset reset = new Reset(proxy);
		for (int type = 2; type <= 4; type++) {
			proxy.services.put(type, reset);
		}
	}

	/** The backup service of a proxy stand-in. */
	public static Backups backups(Proxy proxy) {
		return (Backups) proxy.services.get(15);
	}

	/** Service 15: u4 total, u1 1, then three blocks (u4 length, bytes): 7488 bytes of settings, the channels, 5120 bytes of history. */
	public static class Backups implements Proxy.Service, Kept {
		final Map<Integer, Backup> users = new HashMap<>();

		public synchronized Backup of(int userId) {
			return users.get(userId);
		}

		public synchronized void reset(int userId, int type) {
			if (type == 4) {
				users.remove(userId);
			}
		}

		public byte[] answer(Proxy.Call call) throws Exception {
			DataInputStream in = call.in;
			int total = in.readInt();
			if (in.readUnsignedByte() != 1) {
				return null;
			}
			byte[] keep = block(in);
			byte[] channels = block(in);
			byte[] history = block(in);
			if (keep.length != 7488 || history.length != 5120
					|| total != keep.length + channels.length + history.length + 13) {
				return null;
			}
			Backup b = new Backup();
			int[] sizes = {100, 100, 2048, 5120, 100, 20};
			byte[][] parts = new byte[sizes.length][];
			for (int i = 0, pos = 0; i < sizes.length; pos += sizes[i++]) {
				parts[i] = Arrays.copyOfRange(keep, pos, pos + sizes[i]);
			}
			b.settings = parts[0];
			b.cursor = parts[1];
			b.strings = parts[2];
			b.shortcuts = parts[3];
			b.colours = parts[4];
			b.packets = parts[5];
			DataInputStream ch = new DataInputStream(new java.io.ByteArrayInputStream(channels));
			for (int n = ch.readUnsignedShort(); n > 0; n--) {
				b.channels.add(new Object[] {ch.readInt(), ch.readUnsignedByte(), ch.readUnsignedByte(),
						Wire.readString(ch), Wire.readString(ch)});
			}
			b.history = history;
			synchronized (this) {
				users.put(call.userId, b);
			}
			return new byte[0];
		}

		static byte[] block(DataInputStream in) throws IOException {
			byte[] b = new byte[in.readInt()];
			in.readFully(b);
			return b;
		}
	}

	/** Services 2, 3 and 4: the frame carries nothing past its head; the service number is the reset type. */
	static class Reset implements Proxy.Service {
		final Proxy proxy;

		Reset(Proxy proxy) {
			this.proxy = proxy;
		}

		public byte[] answer(Proxy.Call call) throws Exception {
			Set<Proxy.Service> all = new LinkedHashSet<>(proxy.services.values());
			all.addAll(proxy.commands.values());
			for (Proxy.Service s : all) {
				if (s instanceof Kept) {
					((Kept) s).reset(call.userId, call.service);
				}
			}
			return new byte[0];
		}
	}
}
