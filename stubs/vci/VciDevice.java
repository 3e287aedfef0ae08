/*
 * Stand-in for the VCI, the vehicle communication interface at the far end of the Bluetooth socket.
 * It answers in the framing of core/BluetoothIoThread ([type][len16 BE total][...][sum8]): the version
 * handshake (C4), the firmware update (05 commands + YModem with CRC16), the demo-bin flash on an
 * emulated flash (C7-CC), the VCI reset (C1), and the diagnosis requests of the libmain stand-in
 * (type 0x10 in, type 0x00 out). Run it on its own thread over the socket's two streams.
 */
package vci;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.zip.CRC32;

public class VciDevice extends Thread {
	static final int SECTION = 4 << 20, FLASH = 8 * SECTION, ERASE_UNIT = 4096;
	static final byte[] ACK = {5, 0, 6, 'O', 'K', (byte) 0xA5}, OK = {0, 0, 5, 0, 5}, FAIL = {0, 0, 5, 1, 6};

	public String pcb = "PCB_V1.0", bootloader = "BL_V1.0", sdk = "SDK_V1.0.0100", app = "APP_V1.0.0100", built = "2017-06-01";
	public String vin = "LFV2A21K6F3123456";
	/** True: the ECU activates only with a 17-character VIN among the parameters (status 3 otherwise), and takes it as its VIN. */
	public volatile boolean vinRequired;
	/** VCI resets (C1) received. */
	public volatile int resets;
	public final Map<String, String> dtcs = new LinkedHashMap<>();
	public final Map<String, String> ecuInfo = new LinkedHashMap<>();
	/** Freeze frame per stored code: rpm, coolant; the form's controls (control id -> value); service resets done. */
	public final Map<String, String[]> freeze = new LinkedHashMap<>();
	public final Map<String, String> controls = new LinkedHashMap<>();
	public final List<String> services = new ArrayList<>();
	/** Firmware images installed by the last YModem transfers. */
	public volatile byte[] sdkImage, appImage;
	/** Diagnosis functions by name; each gets the request's parameters and returns the reply frame. */
	public final Map<String, Function<List<String>, byte[]>> functions = new HashMap<>();

	private final InputStream in;
	private final OutputStream out;
	private final byte[] buf = new byte[4096];
	private int pos, lim, reads;
	private volatile boolean closed;
	private final TreeMap<Integer, byte[]> flash = new TreeMap<>(); // 1 KiB pages; absent = erased (FF)
	private String target; // "SDK"/"APP" while a YModem download is open
	private long nextC;    // when to send the next 'C' while waiting for the YModem header
	private ByteArrayOutputStream image;
	private int imageSize, blocks;

	public VciDevice(InputStream fromApp, OutputStream toApp) {
		super("VciDevice");
		setDaemon(true);
		in = fromApp;
		out = toApp;
		dtcs.put("P0300", "DTC_CURRENT");
		dtcs.put("P0171", "DTC_HISTORY");
		dtcs.put("U0100", "DTC_CURRENT");
		freeze.put("P0300", new String[] {"2450", "92"});
		freeze.put("P0171", new String[] {"780", "88"});
		freeze.put("U0100", new String[] {"0", "25"});
		controls.put("cb_mode", "1");
		controls.put("tx_value", "10");
		controls.put("lbl_state", "Ready");
		ecuInfo.put("1", vin);
		ecuInfo.put("2", "H1.00");
		ecuInfo.put("3", "S2.10");
		ecuInfo.put("4", "03C906024");
		functions.put("ActiveEcu", p -> {
			if (!p.contains("VCI_CAN")) return frame(0); // the car speaks CAN
			if (vinRequired) {
				String v = p.stream().filter(s -> s.length() == 17).findFirst().orElse(null);
				if (v == null) return frame(3);
				vin = v;
			}
			return frame(1, "VIN:" + vin);
		});
		functions.put("QuitEcu", p -> frame(1));
		functions.put("ScanSystem", this::scan);
		functions.put("ReadDtc", p -> pairs(dtcs));
		functions.put("ClearDtc", p -> { dtcs.clear(); return frame(1); });
		functions.put("ReadEcuInfo", p -> pairs(ecuInfo));
		functions.put("ReadDataStream", this::liveData);
		functions.put("StopDataStream", p -> frame(1));
		functions.put("ReadFreezeDtc", p -> pairs(dtcs));
		functions.put("ReadFreezeFrame", this::freezeFrame);
		functions.put("ReadMeasured", p -> {
			Map<String, String> m = new LinkedHashMap<>(); // rpm, coolant, speed
			reads++;
			m.put("MVB0001", Integer.toString(800 + reads * 10 % 400));
			m.put("MVB0002", Integer.toString(85 + reads % 5));
			m.put("MVB0003", Integer.toString(reads * 3 % 120));
			return pairs(m);
		});
		functions.put("ReadControls", p -> pairs(controls));
		functions.put("RunSpecial", p -> {
			String[] v = p.isEmpty() ? new String[0] : p.get(0).split(",");
			if (v.length < 2 || !v[0].matches("[01]") || !v[1].matches("\\d+")) return frame(0);
			controls.clear();
			controls.put("cb_mode", v[0]);
			controls.put("tx_value", v[1]);
			controls.put("lbl_state", "SF_DONE");
			return pairs(Map.of("lbl_state", "SF_DONE"));
		});
		functions.put("ActuatorTest", p -> frame(p.size() == 1 && (p.get(0).equals("INJ") || p.get(0).equals("FAN")) ? 1 : 0));
		functions.put("ResetService", p -> {
			if (p.isEmpty() || !p.get(0).matches("\\d+,\\d+")) return frame(0);
			services.add(p.get(0));
			return frame(1);
		});
	}

	public void close() {
		closed = true;
		interrupt();
	}

	@Override
	public void run() {
		try {
			while (!closed) {
				int b = rd();
				if (b == 0x01 || b == 0x02) block(b == 1 ? 128 : 1024);
				else if (b == 0x04) send(new byte[] {6}); // EOT
				else if (b != 0x00) command(b);          // 00: the padding byte after the YModem end frame
			}
		} catch (IOException | InterruptedException e) {
			// stream ended or device closed
		}
	}

	private int rd() throws IOException, InterruptedException {
		while (pos == lim) {
			if (closed) throw new EOFException();
			if (in.available() > 0) {
				lim = in.read(buf);
				pos = 0;
				if (lim < 0) throw new EOFException();
			} else {
				if (target != null && image == null && System.currentTimeMillis() >= nextC) {
					send(new byte[] {'C'});
					nextC = System.currentTimeMillis() + 1000;
				}
				Thread.sleep(5);
			}
		}
		return buf[pos++] & 0xFF;
	}

	private byte[] rd(int n) throws IOException, InterruptedException {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++) b[i] = (byte) rd();
		return b;
	}

	/** Writes one reply; a pipe whose reader thread has just ended gets a few retries. */
	private void send(byte[] b) throws InterruptedException {
		for (int i = 0; i < 20 && !closed; i++) {
			try {
				out.write(b);
				out.flush();
				return;
			} catch (IOException e) {
				Thread.sleep(50);
			}
		}
	}

	/** [cmd][len16 BE = whole frame][payload][sum8 of all earlier bytes] */
	static byte[] framed(int cmd, byte[] payload) {
		byte[] f = new byte[payload.length + 4];
		f[0] = (byte) cmd;
		f[1] = (byte) (f.length >> 8);
		f[2] = (byte) f.length;
		System.arraycopy(payload, 0, f, 3, payload.length);
		for (int i = 0; i < f.length - 1; i++) f[f.length - 1] += f[i];
		return f;
	}

	private void command(int cmd) throws IOException, InterruptedException {
		int len = rd() << 8 | rd();
		if (len < 4) return;
		byte[] p = rd(len - 3);
		int sum = cmd + (len >> 8) + len;
		for (int i = 0; i < p.length - 1; i++) sum += p[i];
		if ((byte) sum != p[p.length - 1] || p.length < (cmd == 0x10 ? 2 + (p[0] & 0xFF) : cmd >= 0xC8 && cmd <= 0xCC ? 5 : 1)) {
			send(FAIL);
			return;
		}
		int addr = p.length >= 5 ? be32(p, 0) : 0, size = p.length >= 9 ? be32(p, 4) : 0;
		switch (cmd) {
			case 0xC4: send(framed(0xC4, versions())); break;
			case 0xC3: target = null; image = null; send(ACK); break;
			case 0x05:
				if (p[0] == 3 || p[0] == 4) {
					target = p[0] == 3 ? "SDK" : "APP";
					image = null;
					nextC = 0;
				} else {
					if (p[0] == 2) install();
					send(ACK);
				}
				break;
			case 0xC1: target = null; image = null; resets++; send(OK); break;
			case 0xC7: send(framed(0xC7, java.nio.ByteBuffer.allocate(8).putInt(FLASH).putInt(ERASE_UNIT).array())); break;
			case 0xCA: {
				byte[] d = addr >= 0 && size >= 0 && size <= 1024 && addr + size <= FLASH ? read(addr, size) : null;
				ByteArrayOutputStream r = new ByteArrayOutputStream();
				r.write(p, 0, 4);
				r.write(d == null ? 1 : 0);
				if (d != null) r.write(d);
				send(framed(0xCA, r.toByteArray()));
				break;
			}
			case 0xC8: {
				long end = addr + (long) size * ERASE_UNIT;
				boolean ok = addr >= 0 && addr % ERASE_UNIT == 0 && end <= FLASH;
				if (ok) flash.subMap(addr >> 10, (int) (end >> 10)).clear();
				send(framed(0xC8, new byte[] {(byte) (ok ? 0 : 1)}));
				break;
			}
			case 0xC9: {
				int n = p.length - 5;
				boolean ok = addr >= 0 && addr + n <= FLASH;
				for (int i = 0; ok && i < n; i++) {
					byte[] page = flash.computeIfAbsent((addr + i) >> 10, k -> erased());
					page[(addr + i) & 1023] &= p[4 + i]; // NOR flash: bits only go from 1 to 0
				}
				send(framed(0xC9, new byte[] {p[0], p[1], p[2], p[3], (byte) (ok ? 0 : 1)}));
				break;
			}
			case 0xCB: send(framed(0xCB, new byte[] {p[0], p[1], p[2], p[3], (byte) (check(addr) == 0 ? 0 : 1)})); break;
			case 0xCC: send(framed(0xCC, new byte[] {(byte) check(addr)})); break;
			case 0x10: diagnosis(p); break;
			default: send(FAIL);
		}
	}

	private byte[] versions() {
		ByteArrayOutputStream r = new ByteArrayOutputStream();
		for (String v : new String[] {pcb, bootloader, sdk, app, built}) {
			byte[] b = v.getBytes(StandardCharsets.ISO_8859_1);
			int n = Math.min(b.length, 23); // the whole reply must stay within the app's 128-byte read
			r.write(n);
			r.write(b, 0, n);
		}
		return r.toByteArray();
	}

	/** One YModem block after its SOH/STX byte: seq, ~seq, data, CRC16 (XMODEM, big-endian). */
	private void block(int size) throws IOException, InterruptedException {
		byte[] b = rd(size + 4);
		int seq = b[0] & 0xFF, rest = image == null ? 0 : imageSize - image.size();
		int n = rest > 0 && rest < size ? rest : size; // the app puts a short last block's CRC right after its data
		byte[] d = java.util.Arrays.copyOfRange(b, 2, 2 + size);
		java.util.Arrays.fill(d, n, size, (byte) 0);
		int crc = crc16(d);
		if ((seq ^ b[1] & 0xFF) != 0xFF || ((b[2 + n] & 0xFF) << 8 | (b[3 + n] & 0xFF)) != crc && ((b[2 + size] & 0xFF) << 8 | (b[3 + size] & 0xFF)) != crc) {
			send(new byte[] {0x15});
			return;
		}
		if (seq == 0 && size == 128) {
			if (d[0] != 0 && target != null && image == null) { // header "name\0size\0"; all zeros ends the batch
				int i = 0, j;
				while (d[i] != 0) i++;
				for (j = ++i; j < size && d[j] != 0 && d[j] != ' '; j++) ;
				imageSize = Integer.parseInt(new String(d, i, j - i, StandardCharsets.ISO_8859_1));
				image = new ByteArrayOutputStream();
				blocks = 0;
			}
		} else if (image != null && seq == ((blocks + 1) & 0xFF)) {
			image.write(d);
			blocks++;
		}
		send(new byte[] {6});
	}

	static int crc16(byte[] d) {
		int crc = 0;
		for (byte b : d) {
			crc ^= (b & 0xFF) << 8;
			for (int k = 0; k < 8; k++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
		}
		return crc & 0xFFFF;
	}

	/** The reboot after a transfer starts the received firmware. */
	private void install() {
		if (image != null && image.size() >= imageSize) {
			byte[] img = java.util.Arrays.copyOf(image.toByteArray(), imageSize);
			if ("SDK".equals(target)) sdkImage = img;
			else appImage = img;
		}
		target = null;
		image = null;
	}

	private static byte[] erased() {
		byte[] b = new byte[1024];
		java.util.Arrays.fill(b, (byte) 0xFF);
		return b;
	}

	private byte[] read(int addr, int n) {
		byte[] d = new byte[n];
		for (int i = 0; i < n; i++) {
			byte[] page = flash.get((addr + i) >> 10);
			d[i] = page == null ? (byte) 0xFF : page[(addr + i) & 1023];
		}
		return d;
	}

	static int be32(byte[] b, int o) {
		return (b[o] & 0xFF) << 24 | (b[o + 1] & 0xFF) << 16 | (b[o + 2] & 0xFF) << 8 | (b[o + 3] & 0xFF);
	}

	/** An image stored as [size BE32][CRC32 BE][data] at addr: 0 sound, 1 size out of range, 2 CRC mismatch. */
	private int check(int addr) {
		if (addr < 0 || addr + 8 > FLASH) return 1;
		int size = be32(read(addr, 4), 0);
		if (size < 0 || size > SECTION - 12 || addr + 8L + size > FLASH) return 1;
		CRC32 crc = new CRC32();
		crc.update(read(addr + 8, size));
		return (int) crc.getValue() == be32(read(addr + 4, 4), 0) ? 0 : 2;
	}

	/** Request [nameLen][name][paramCount LE32 {len LE32, bytes ending in NUL}...][sum]. */
	private void diagnosis(byte[] p) throws InterruptedException {
		String name = new String(p, 1, p[0] & 0xFF, StandardCharsets.UTF_8);
		List<String> params = new ArrayList<>();
		int o = 1 + (p[0] & 0xFF), end = p.length - 1;
		int n = o + 4 <= end ? le32(p, o) : 0;
		for (o += 4; params.size() < n && o + 4 <= end; ) {
			int l = le32(p, o);
			o += 4;
			if (l < 1 || o + l > end) break;
			params.add(new String(p, o, l - 1, StandardCharsets.UTF_8));
			o += l;
		}
		Function<List<String>, byte[]> f = functions.get(name);
		byte[] r = f == null ? frame(1) : f.apply(params);
		send(framed(0x00, r.length + 4 <= 10240 ? r : frame(0)));
	}

	static int le32(byte[] b, int o) {
		return (b[o] & 0xFF) | (b[o + 1] & 0xFF) << 8 | (b[o + 2] & 0xFF) << 16 | (b[o + 3] & 0xFF) << 24;
	}

	/** Reply frame: status, jump 0, tip 0, total BE32, jumpLen 0, tipLen 0, then BE16-length items. */
	public static byte[] frame(int status, String... items) {
		ByteArrayOutputStream r = new ByteArrayOutputStream();
		r.write(status);
		r.writeBytes(new byte[8]);
		r.writeBytes(new byte[2]);
		for (String s : items) {
			byte[] b = s.getBytes(StandardCharsets.UTF_8);
			r.write(b.length >> 8);
			r.write(b.length);
			r.writeBytes(b);
		}
		byte[] f = r.toByteArray();
		f[3] = (byte) (f.length >> 24);
		f[4] = (byte) (f.length >> 16);
		f[5] = (byte) (f.length >> 8);
		f[6] = (byte) f.length;
		return f;
	}

	static byte[] pairs(Map<String, String> m) {
		List<String> items = new ArrayList<>();
		m.forEach((k, v) -> {
			items.add(k);
			items.add(v);
		});
		return frame(1, items.toArray(new String[0]));
	}

	/** Each system key asked for answers "1"; the text is padded with ';' so its length's low byte is ';' (see parseScanGatewayBody). */
	private byte[] scan(List<String> params) {
		StringBuilder t = new StringBuilder();
		for (String p : params)
			for (String k : p.split(","))
				if (!k.trim().isEmpty()) t.append(t.length() > 0 ? ";" : "").append(k.trim()).append(":1");
		while ((t.toString().getBytes(StandardCharsets.UTF_8).length & 0xFF) != ';') t.append(';');
		return frame(1, t.toString());
	}

	/** The frame stored with the n-th stored code (0-based, as the row the user picked). */
	private byte[] freezeFrame(List<String> params) {
		List<String> codes = new ArrayList<>(dtcs.keySet());
		int n = params.isEmpty() || !params.get(0).matches("\\d+") ? -1 : Integer.parseInt(params.get(0));
		String[] f = n >= 0 && n < codes.size() ? freeze.get(codes.get(n)) : null;
		if (f == null) return frame(0);
		Map<String, String> m = new LinkedHashMap<>();
		m.put("0001", f[0]);
		m.put("0002", f[1]);
		return pairs(m);
	}

	/** Values for the ids of a data_stream_id parameter: "0006" "0x%04X"(n), then per id "%04X"(len) id and its 6 format fields. */
	private byte[] liveData(List<String> params) {
		Map<String, String> values = new LinkedHashMap<>();
		reads++;
		for (String p : params) {
			List<String> t = new ArrayList<>();
			try {
				for (int o = 0; o + 4 <= p.length(); ) {
					int l = Integer.parseInt(p.substring(o, o + 4), 16);
					t.add(p.substring(o + 4, o + 4 + l));
					o += 4 + l;
				}
			} catch (RuntimeException e) {
				continue;
			}
			if (t.isEmpty() || !t.get(0).startsWith("0x")) continue;
			int n = Integer.parseInt(t.get(0).substring(2), 16);
			int stride = n > 0 && (t.size() - 1) % n == 0 ? (t.size() - 1) / n : 7;
			for (int i = 0; i < n && 1 + i * stride < t.size(); i++) {
				String id = t.get(1 + i * stride);
				values.put(id, Integer.toString((id.hashCode() & 0xFF) + (reads * (i + 3)) % 50));
			}
		}
		return pairs(values);
	}
}
