package stubs;

import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the vendor's page-converting proxy: reads the app's binary request envelope, hands
 * each record to the service its command id (and, for commands 0 and 3, the inner frame's service
 * number) names, and answers the reply envelope, each record under the request's record number.
 * The services that keep state between starts, as the vendor's servers do (Bookmarks, Rss), are
 * read from the stand-ins' folder at the start and written back there after each call.
 */
public class Proxy {
	/** One record of a request, the inner frame's head already read for commands 0 and 3. */
	public static class Call {
		public int userId, recordNo, cmdId, pageId, service = -1;
		public byte[] payload;
		public DataInputStream in;
	}

	/** A service answers one record's payload, or null for no reply record. */
	public interface Service {
		byte[] answer(Call call) throws Exception;
	}

	/** Services of the inner frame (commands 0 and 3), by service number. */
	final Map<Integer, Service> services = new HashMap<>();
	/** Services of the other commands, by command id. */
	final Map<Integer, Service> commands = new HashMap<>();

	/** The stand-ins' folder, where the kept services are written (as Bookmarks.ser, Rss.ser). */
	final File dir;

	public Proxy(File dir) throws Exception {
		this.dir = dir;
		commands.put(1, load(new Bookmarks()));
		commands.put(2, load(new Rss()));
		Jiglets.register(services);
		Pages pages = new Pages();
		services.put(0, pages);
		services.put(1, pages);
		Settings.register(this);
	}

	/** The service as the last start left it in dir, or the fresh one when none was written. */
	Service load(Service fresh) throws Exception {
		File f = file(fresh);
		if (!f.exists()) {
			return fresh;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
			return (Service) in.readObject();
		}
	}

	File file(Service s) {
		return new File(dir, s.getClass().getSimpleName() + ".ser");
	}

	/** Writes a kept service to dir, while no call changes it. */
	void save(Service s) throws Exception {
		synchronized (s) {
			try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(s)))) {
				out.writeObject(s);
			}
		}
	}

	byte[] answer(byte[] body) throws Exception {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
		int userId = in.readInt();
		in.readInt();
		int count = in.readUnsignedByte();
		Wire.Out out = new Wire.Out();
		int replies = 0;
		Wire.Out records = new Wire.Out();
		for (int i = 0; i < count; i++) {
			Call call = new Call();
			call.userId = userId;
			call.recordNo = in.readUnsignedShort();
			call.cmdId = in.readUnsignedShort();
			in.readUnsignedByte();
			call.payload = new byte[in.readInt()];
			in.readFully(call.payload);
			call.in = new DataInputStream(new ByteArrayInputStream(call.payload));
			Service s;
			if (call.cmdId == 0 || call.cmdId == 3) {
				call.in.readUnsignedShort();
				call.userId = call.in.readInt();
				call.pageId = call.in.readUnsignedShort();
				call.service = call.in.readUnsignedByte();
				s = services.get(call.service);
			} else {
				s = commands.get(call.cmdId);
			}
			byte[] data = null;
			try {
				data = s == null ? null : s.answer(call);
				if (s instanceof Serializable) {
					save(s);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println("proxy: user " + userId + " record " + call.recordNo + " cmd " + call.cmdId
					+ " service " + call.service + " -> " + (data == null ? "none" : data.length + " bytes"));
			if (data != null) {
				records.writeShort(call.recordNo);
				records.writeInt(data.length);
				records.write(data);
				replies++;
			}
		}
		out.writeShort(replies);
		out.write(records.bytes());
		return out.bytes();
	}

	void handle(HttpExchange ex) throws Exception {
		Stubs.send(ex, 200, "application/octet-stream", answer(Wire.readAll(ex.getRequestBody())));
	}
}
