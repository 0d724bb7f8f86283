/*
 * Drives the AutoBCM plug-in through a simulated server that is loaded once for the whole class.
 * Tests write config.yml and messages.txt, refresh, send /autobcm lines as a sender that collects
 * its replies, and advance ticks while capturing System.out. Broadcasts and lines run as console
 * commands land in the captured console, and command replies land in the replies list. The server,
 * the console buffer and the plug-in are shared, so each test writes its own files first.
 */
package com.belrevo.rmb;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {

	/**
	 * One-second interval and an empty prefix, so broadcasts print bare lines; each test appends
	 * true or false to finish the run-on-enable entry.
	 */
	private static final String PLAIN = "default-interval: 1\nbroadcast-prefix: ''\nrun-on-enable: ";

	@ClassRule
	public static TemporaryFolder plugins = new TemporaryFolder();
	private static final ByteArrayOutputStream console = new ByteArrayOutputStream();
	private static Server server;
	private final List<String> replies = new ArrayList<>();
	private final CommandSender sender = replies::add;

	@BeforeClass
	public static void load() throws Exception {
		// Using UTF-8 here and in ticks keeps the § colour codes intact when outputs are compared.
		System.setOut(new PrintStream(console, true, StandardCharsets.UTF_8));
		// The constructor also sets Bukkit's static server, which is where the plug-in's calls go.
		server = new Server(plugins.getRoot());
		server.load(MainTest.class.getClassLoader());
	}

	private static File file(String name) {
		return new File(plugins.getRoot(), "AutoBCM/" + name);
	}

	private static void write(String name, String text) throws IOException {
		// The AutoBCM folder must already exist; it is created when the plug-in enables in load.
		Files.writeString(file(name).toPath(), text);
	}

	/** Writes config.yml and messages.txt, then refreshes. */
	private void setUp(String config, String... lines) throws IOException {
		write("config.yml", config);
		write("messages.txt", String.join("\n", lines));
		run("autobcm refresh");
	}

	/** Runs a command line; returns the replies, a line each. */
	private String run(String line) {
		replies.clear();
		server.dispatchCommand(sender, line);
		return String.join("\n", replies);
	}

	/** Runs server ticks; returns what the console showed meanwhile. */
	private static String ticks(int count) {
		// Ticks run on this thread, so after the reset the buffer holds only their output.
		console.reset();
		for (int i = 0; i < count; i++)
			server.tick();
		return console.toString(StandardCharsets.UTF_8);
	}

	@Test
	public void enableWritesDefaultsAndStartsWithMessages() throws Exception {
		// Deleting both files and loading again checks that enabling writes them afresh.
		server.stop();
		file("config.yml").delete();
		file("messages.txt").delete();
		server.load(MainTest.class.getClassLoader());
		assertEquals(new String(Main.class.getResourceAsStream("/config.yml").readAllBytes()), Files.readString(file("config.yml").toPath()));
		assertEquals(0, file("messages.txt").length());

		server.stop();
		write("config.yml", "default-interval: 2");
		write("messages.txt", "a");
		server.load(MainTest.class.getClassLoader());
		// Keys missing from config.yml come from the jar's defaults, so the prefix shows and
		// broadcasting starts on enable; with a 2-second interval the first line prints on the
		// 21st tick.
		assertEquals("§6[AutoBCM]§r a\n", ticks(21));
	}

	@Test
	public void broadcastsEachLineInTurnWithPrefix() throws Exception {
		setUp("default-interval: 2\nrun-on-enable: false", "&ahi", "", "b");
		run("autobcm start");
		assertEquals("", ticks(20));
		assertEquals("§6[AutoBCM]§r §ahi\n", ticks(1));
		assertEquals("", ticks(39));
		// Lines come 40 ticks apart, at ticks 61, 101 and 141, and then the list wraps to its
		// first line; the empty line prints as the prefix alone.
		assertEquals("§6[AutoBCM]§r \n§6[AutoBCM]§r b\n§6[AutoBCM]§r §ahi\n", ticks(81));
	}

	@Test
	public void runsSlashLinesAsConsoleCommands() throws Exception {
		// A line starting with / is run as a console command, so its reply shows on the console.
		setUp(PLAIN + true, "/autobcm interval");
		assertEquals("The current interval is 1 second(s).\n", ticks(1));
	}

	@Test
	public void startBroadcasts() throws Exception {
		setUp(PLAIN + false, "a");
		assertEquals("Started broadcast.", run("autobcm start"));
		assertEquals("a\n", ticks(1));
	}

	@Test
	public void stopEndsBroadcast() throws Exception {
		setUp(PLAIN + true, "a");
		assertEquals("Ended broadcast.", run("autobcm stop"));
		assertEquals("", ticks(100));
	}

	@Test
	public void refreshRereadsFromFirstLineAndRestartsOnlyWhenAsked() throws Exception {
		setUp(PLAIN + true, "a", "b", "c");
		assertEquals("a\nb\n", ticks(21));
		write("messages.txt", "x\ny\nz");
		// Refresh starts again at the new first line, although b was due next and the interval had
		// been changed.
		run("autobcm interval 5");
		assertEquals("Reloaded AutoBCM!", run("autobcm refresh"));
		assertEquals("x\n", ticks(1));

		write("config.yml", PLAIN + false);
		run("autobcm refresh");
		// With run-on-enable false, refresh ends the running broadcast and does not restart it.
		assertEquals("", ticks(100));
	}

	@Test
	public void intervalShowsAndSetsWhileRunning() throws Exception {
		setUp(PLAIN + true, "a", "b");
		assertEquals("a\n", ticks(1));
		assertEquals("Set the message interval to every 3 second(s).", run("autobcm interval 3"));
		assertEquals("The current interval is 3 second(s).", run("autobcm interval"));
		// After the interval is set to 3 seconds, b does not show within 40 ticks but does by the
		// 60th.
		assertEquals("", ticks(40));
		assertEquals("b\n", ticks(20));
	}

	@Test
	public void intervalRefusesAllButPositiveIntegers() throws Exception {
		setUp(PLAIN + false);
		for (String value : new String[] {"0", "-2", "x"})
			assertEquals("Error! The second argument has to be a positive integer!", run("autobcm interval " + value));
		assertEquals("The current interval is 1 second(s).", run("autobcm interval"));
	}

	@Test
	public void showsUsage() {
		assertEquals("§cIncorrect usage! /autobcm <start|stop|refresh|interval>", run("autobcm"));
		assertEquals("/autobcm <start|stop|refresh|interval [seconds]>", run("autobcm foo"));
	}

	@Test
	public void completesSubcommands() {
		assertEquals(List.of("start", "stop", "refresh", "interval"), server.tabComplete(sender, "autobcm "));
		assertEquals(List.of(), server.tabComplete(sender, "autobcm interval "));
	}

	@Test
	public void disableStopsBroadcast() throws Exception {
		setUp(PLAIN + true, "a");
		// The server's stop only calls onDisable, so the silence here shows that the plug-in
		// cancels its own task.
		server.stop();
		assertEquals("", ticks(100));
	}

	@Test
	public void refusesExtraArgumentsRepeatsAndEmptyMessages() throws Exception {
		setUp(PLAIN + false, "a");
		assertEquals("Syntax Error: Too many arguments!", run("autobcm start now"));
		assertEquals("Error: The broadcast is already stopped!", run("autobcm stop"));
		run("autobcm start");
		assertEquals("Error: The broadcast is already running!", run("autobcm start"));
		assertEquals("Syntax Error: Too many arguments!", run("autobcm stop now"));
		assertEquals("Synax Error: Too many arguments!", run("autobcm refresh now"));
		assertEquals("Synax Error: Too many arguments!", run("autobcm interval 2 3"));

		setUp(PLAIN + false);
		// With no messages, start replies nothing and leaves the broadcast stopped, as the next
		// stop shows.
		assertEquals("", run("autobcm start"));
		assertEquals("Error: The broadcast is already stopped!", run("autobcm stop"));
	}
}
