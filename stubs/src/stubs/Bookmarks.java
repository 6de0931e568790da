package stubs;

import java.io.DataInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the vendor's bookmark sync (proxy command 1): keeps each user's bookmarks and
 * folders, applies the add, edit, move and delete records an install sends (the app's Bookmark
 * layout: version 0, a 6-byte cursor, user id, install id, count, records), and answers first an
 * ack with a server id for each new entry, then the entries and deletions other installs made
 * since the install's cursor. Titles and URLs are kept as the bytes the app sent.
 */
public class Bookmarks implements Proxy.Service, Serializable {
	static class Entry implements Serializable {
		int sid, parent;
		boolean folder, deleted;
		byte[] title, url;
		long changed;
		int changedBy;
	}

	static class Account implements Serializable {
		final List<Entry> entries = new ArrayList<>();
		/** Per install: client id -> server id. */
		final Map<Integer, Map<Integer, Integer>> clientIds = new HashMap<>();
		long seq;
	}

	final Map<Integer, Account> accounts = new HashMap<>();
	int lastSid, lastInstall;

	static class Rec {
		int state, sid, cid, fsid, fcid;
		boolean folder;
		byte[] title, url;
	}

	public synchronized byte[] answer(Proxy.Call call) throws Exception {
		DataInputStream in = call.in;
		if (in.readUnsignedByte() != 0) {
			return null;
		}
		long cursor = (long) in.readUnsignedShort() << 32 | in.readInt() & 0xffffffffL;
		in.readInt();
		int install = in.readInt();
		Rec[] recs = new Rec[in.readUnsignedShort()];
		for (int i = 0; i < recs.length; i++) {
			Rec r = recs[i] = new Rec();
			r.state = in.readUnsignedByte();
			r.sid = in.readInt();
			r.cid = in.readInt();
			if (r.state == 0) {
				r.fsid = in.readInt();
				r.fcid = in.readInt();
				r.folder = in.readUnsignedByte() == 1;
				r.title = bytes(in);
				r.url = bytes(in);
			}
		}
		Account a = accounts.computeIfAbsent(call.userId, k -> new Account());
		if (install == 0) {
			install = ++lastInstall;
		}
		Map<Integer, Integer> cids = a.clientIds.computeIfAbsent(install, k -> new HashMap<>());
		long seq = ++a.seq;
		Wire.Out acks = new Wire.Out();
		int count = 0;
		// server ids for the new entries first, so parents named by client id resolve whatever
		// their order in the request
		for (Rec r : recs) {
			if (r.state == 0 && r.sid == 0) {
				Entry e = r.cid == 0 ? null : find(a, cids.getOrDefault(r.cid, 0));
				if (e == null) {
					e = new Entry();
					e.sid = ++lastSid;
					a.entries.add(e);
					cids.put(r.cid, e.sid);
				}
				acks.writeByte(3);
				acks.writeInt(e.sid);
				acks.writeInt(r.cid);
				count++;
			}
		}
		for (Rec r : recs) {
			int sid = r.sid != 0 ? r.sid : cids.getOrDefault(r.cid, 0);
			Entry e = find(a, sid);
			if (e == null) {
				continue;
			}
			if (r.state == 0) {
				e.folder = r.folder;
				e.title = r.title;
				e.url = r.url;
				e.parent = r.fsid != 0 ? r.fsid : cids.getOrDefault(r.fcid, 0);
				touch(e, seq, install);
				if (r.cid != 0) {
					cids.put(r.cid, e.sid);
				}
			} else if (r.state == 1) {
				delete(a, e, seq, install);
			}
		}
		Wire.Out out = new Wire.Out();
		out.writeByte(0);
		out.writeShort((int) (seq >> 32));
		out.writeInt((int) seq);
		out.writeInt(call.userId);
		out.writeInt(install);
		Wire.Out rest = new Wire.Out();
		for (Entry e : a.entries) {
			if (e.changed > cursor && e.changedBy != install) {
				count++;
				if (e.deleted) {
					rest.writeByte(1);
					rest.writeInt(e.sid);
					rest.writeInt(0);
				} else {
					rest.writeByte(0);
					rest.writeInt(e.sid);
					rest.writeInt(0);
					rest.writeInt(e.parent);
					rest.writeInt(0);
					rest.writeByte(e.folder ? 1 : 0);
					rest.writeShort(e.title.length);
					rest.write(e.title);
					rest.writeShort(e.url.length);
					rest.write(e.url);
				}
			}
		}
		out.writeShort(count);
		out.write(acks.bytes());
		out.write(rest.bytes());
		return out.bytes();
	}

	static byte[] bytes(DataInputStream in) throws Exception {
		byte[] b = new byte[in.readUnsignedShort()];
		in.readFully(b);
		return b;
	}

	static Entry find(Account a, int sid) {
		for (Entry e : a.entries) {
			if (e.sid == sid && sid != 0 && !e.deleted) {
				return e;
			}
		}
		return null;
	}

	static void touch(Entry e, long seq, int install) {
		e.changed = seq;
		e.changedBy = install;
	}

	/** Deletes the entry and what a folder holds. */
	static void delete(Account a, Entry e, long seq, int install) {
		e.deleted = true;
		touch(e, seq, install);
		for (Entry c : a.entries) {
			if (c.parent == e.sid && !c.deleted) {
				delete(a, c, seq, install);
			}
		}
	}
}
