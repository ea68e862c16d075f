/*
 * STAND-IN for the vendor's FTDI Java driver (com.ftdichip.ftd2xx) and the
 * attention-test device behind it, which no registry serves and which need the
 * USB hardware. Only the members util.USBD calls; the device is simulated in
 * process by SimulatedDevice.
 */
package com.ftdichip.ftd2xx;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.zip.CRC32;

/**
 * The simulated attention-test device. It acts on a line when its CR LF
 * arrives: a blank line is answered "OK"; a command is followed by the data
 * lines util.USBD sends with it and a CRC32 of them, which is checked. An
 * answer is its lines, where USBD checks one a line with the CRC32 of those
 * lines each with CR LF, then "OK"; a fault is answered "Error: ...".
 */
class SimulatedDevice {
	static final String SERIAL = "SIM-0001";

	private final StringBuilder line = new StringBuilder();
	private final Queue<Integer> output = new ArrayDeque<Integer>();
	/** command whose data lines are being received, null between commands */
	private String command;
	private final List<String> data = new ArrayList<String>();

	private long credits = 0;
	private List<String> pteInfo = Arrays.asList("0", "0", "");
	private String state, subject, stimuli, started, sessionType;

	SimulatedDevice() {
		reset();
	}

	private void reset() {
		state = "none";
		subject = "none";
		stimuli = "";
		started = "-";
		sessionType = "-";
	}

	void purgeInput() {
		line.setLength(0);
	}

	void purgeOutput() {
		output.clear();
	}

	int send() {
		Integer b = output.poll();
		return b == null ? 0 : b;
	}

	void receive(int b) {
		if (b != '\n') {
			line.append((char) b);
			return;
		}
		String l = line.toString();
		line.setLength(0);
		if (l.endsWith("\r")) {
			l = l.substring(0, l.length() - 1);
		}
		if (command == null) {
			command(l);
		} else {
			data.add(l);
			int expected = expected(command);
			if (expected < 0) {
				fail("Bad line count " + data.get(0));
			} else if (data.size() == expected) {
				finish(command, data.subList(0, expected - 1), data.get(expected - 1));
			}
		}
	}

	private void println(String s) {
		for (char c : (s + "\r\n").toCharArray()) {
			output.add((int) c);
		}
	}

	private void ok() {
		println("OK");
	}

	private void fail(String message) {
		command = null;
		println("Error: " + message);
	}

	/** the lines of an answer, their CRC32 and OK */
	private void answer(String... lines) {
		CRC32 crc = new CRC32();
		for (String l : lines) {
			println(l);
			crc.update((l + "\r\n").getBytes());
		}
		println(Long.toString(crc.getValue()));
		ok();
	}

	private void command(String l) {
		String[] words = l.trim().split(" +");
		switch (words[0]) {
		case "": ok(); break;
		case "serial": answer(SERIAL); break;
		case "user": answer("clinical"); break;
		case "sessiontypes": answer("pte,visual,auditory"); break;
		case "version": answer("USBD simulator 1.0"); break;
		case "credit": answer(Long.toString(credits)); break;
		case "requestcredits":
			if (words.length == 2 && words[1].matches("\\d+")) {
				answer("REQUEST " + SERIAL + " " + words[1] + " " + credits);
			} else {
				fail("requestcredits takes a number");
			}
			break;
		case "getsession": answer(state, subject, Integer.toString(stimuli.length()), stimuli,
			started + " " + sessionType); break;
		case "getptesession": answer(state, started, sessionType); break;
		case "getpteinfo": answer(pteInfo.toArray(new String[0])); break;
		case "stop":
			if (state.equals("running")) {
				state = "stopped";
				ok();
			} else {
				fail("no session running");
			}
			break;
		case "resume":
			if (state.equals("stopped")) {
				state = "running";
				ok();
			} else {
				fail("no session stopped");
			}
			break;
		case "mux":
			if (words.length == 2 && (words[1].equals("on") || words[1].equals("off"))) {
				ok();
			} else {
				fail("mux on or off");
			}
			break;
		case "reset":
			reset();
			ok();
			break;
		case "storepteinfo":
		case "startsession":
		case "newsession":
		case "updatecredits":
			command = words[0];
			data.clear();
			break;
		default:
			fail("unknown command " + l);
		}
	}

	/**
	 * How many lines, the CRC line included, come with the command; -1 when
	 * the line count it starts with is no number.
	 */
	private int expected(String cmd) {
		switch (cmd) {
		case "startsession": return 3;
		case "updatecredits": return 2;
		default:
			if (!data.get(0).matches("\\d+")) {
				return -1;
			}
			int count = Integer.parseInt(data.get(0));
			// storepteinfo: count, length, the text lines; newsession: count, the subject lines,
			// the schedule and the blank line USBD sends before the checksum
			return cmd.equals("storepteinfo") ? count + 3 : count + 4;
		}
	}

	private void finish(String cmd, List<String> lines, String checksum) {
		command = null;
		CRC32 crc = new CRC32();
		// newsession and updatecredits are checked over the data as USBD joins it, the others over
		// each line with its CR LF
		boolean joined = cmd.equals("newsession") || cmd.equals("updatecredits");
		crc.update((String.join("\r\n", lines) + (joined ? "" : "\r\n")).getBytes());
		if (!checksum.equals(Long.toString(crc.getValue()))) {
			fail("checksum " + checksum + " does not match " + crc.getValue());
			return;
		}
		switch (cmd) {
		case "storepteinfo":
			if (!lines.get(1).equals(Integer.toString(String.join("\r\n", lines.subList(2, lines.size())).length()))) {
				fail("length " + lines.get(1) + " does not match the text");
				return;
			}
			pteInfo = new ArrayList<String>(lines);
			break;
		case "startsession":
			started = lines.get(0);
			sessionType = lines.get(1);
			state = "running";
			break;
		case "updatecredits":
			if (!lines.get(0).matches("\\d+")) {
				fail("credits must be a number");
				return;
			}
			credits = Long.parseLong(lines.get(0));
			break;
		default:
			String schedule = lines.get(lines.size() - 2);
			StringBuilder s = new StringBuilder();
			String[] events = schedule.split(",");
			for (int i = 1; i < events.length; i += 2) {
				switch (events[i]) {
				case "tvt": case "tat": s.append('T'); break;
				case "tvn": case "tan": s.append('N'); break;
				case "tvf": case "tao": case "stop": break;
				default: fail("unknown event " + events[i]); return;
				}
			}
			if (events.length % 2 != 0 || !events[events.length - 1].equals("stop")) {
				fail("the schedule must end with stop");
				return;
			}
			subject = String.join(" ", lines.subList(1, lines.size() - 2));
			stimuli = s.toString();
			state = "ready";
			break;
		}
		ok();
	}
}
