// Stand-in backend (stubs/server): the stand-in's data store. Tables of records (string maps),
// kept in memory and saved after each change to stubs/run/store, one record a line:
// table<TAB>key=value<TAB>... with URL-encoded keys and values. Not part of the app.
package stubserver;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

	private final File file;
	private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<String, List<Map<String, String>>>();

	public Store(File file) throws Exception {
		this.file = file;
		if (file.exists()) {
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				if (line.isEmpty())
					continue;
				String[] parts = line.split("\t");
				Map<String, String> rec = new LinkedHashMap<String, String>();
				for (int i = 1; i < parts.length; i++) {
					int eq = parts[i].indexOf('=');
					rec.put(dec(parts[i].substring(0, eq)), dec(parts[i].substring(eq + 1)));
				}
				list(dec(parts[0])).add(rec);
			}
		}
	}

	public List<Map<String, String>> list(String table) {
		List<Map<String, String>> l = tables.get(table);
		if (l == null) {
			l = new ArrayList<Map<String, String>>();
			tables.put(table, l);
		}
		return l;
	}

	/** Adds the record with the next free numeric "id" of its table and saves. */
	public Map<String, String> add(String table, Map<String, String> rec) {
		int max = 0;
		for (Map<String, String> r : list(table))
			max = Math.max(max, Integer.parseInt(r.get("id")));
		Map<String, String> withId = new LinkedHashMap<String, String>();
		withId.put("id", String.valueOf(max + 1));
		withId.putAll(rec);
		list(table).add(withId);
		save();
		return withId;
	}

	public Map<String, String> find(String table, String key, String value) {
		if (value == null)
			return null;
		for (Map<String, String> r : list(table))
			if (value.equals(r.get(key)))
				return r;
		return null;
	}

	public List<Map<String, String>> findAll(String table, String key, String value) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : list(table))
			if (value != null && value.equals(r.get(key)))
				out.add(r);
		return out;
	}

	public void save() {
		try {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, List<Map<String, String>>> t : tables.entrySet()) {
				for (Map<String, String> r : t.getValue()) {
					sb.append(enc(t.getKey()));
					for (Map.Entry<String, String> e : r.entrySet())
						sb.append('\t').append(enc(e.getKey())).append('=').append(enc(e.getValue()));
					sb.append('\n');
				}
			}
			File tmp = new File(file.getPath() + ".tmp");
			Files.write(tmp.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
			Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static String enc(String s) {
		return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
	}

	static String dec(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}
}
