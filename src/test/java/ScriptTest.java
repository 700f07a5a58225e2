/*
 * Runs RiadaScript through Script params and the Script and ScriptNR methods, checking console
 * text, pixels, timers, audio, the cursor and calls across applets. Output Console lines and the
 * stub browser's showDocument, showStatus and JavaScript text all land in the captured standard
 * output.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.applet.AudioClip;
import java.awt.Cursor;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import org.junit.Test;

public class ScriptTest extends PageTest {

	@Test
	public void variablesCallsAndArithmetic() throws Exception {
		RiadaButton applet = open("Script0", "Set name World; Output Console {Hello ${name}}; Set greet {Output Console hello};"
			+ "Call greet; Set sum {Add 2 3}; Output Console (Call sum); Output Console (Sub 9 4); Output Status {busy}");
		// (Call sum) and (Sub 9 4) each yield 5, so two 5 lines appear.
		assertTrue(output().contains("Hello World\nhello\n5\n5\nstatus: busy\n"));
		long start = System.currentTimeMillis();
		applet.Script("Pause 200", false);
		assertTrue(System.currentTimeMillis() - start >= 200);
	}

	@Test
	public void readAppendsWithOneAndStartsAfreshWithZero() throws Exception {
		file("page2.txt", "Script0=Button p2 X 0 Y 50 Width 50 Height 50 Color 0x00ff00;\n");
		RiadaButton applet = open("Script0", "Button a X 0 Y 0 Width 100 Height 50 Up Event {Read page2.txt 0};"
			+ "Button b X 100 Y 50 Width 100 Height 50 Up Event {Read page2.txt 1};");
		// Read page2.txt 1 is expected to keep a and b and add p2 at 0..50 by 50..100; Read with 0
		// to drop them all, so b is later missing.
		click(applet, 150, 75);
		assertEquals(0x00ff00, pixel(applet, 25, 75));
		applet.Script("PropSet a X 0; PropSet b X 100", false);
		// Must run before the Read with 0, which does produce a does not exist message.
		assertFalse(output().contains("does not exist"));
		click(applet, 50, 25);
		assertEquals(0x000000, pixel(applet, 150, 75));
		applet.Script("PropSet p2 X 0; PropSet b X 100", false);
		assertTrue(output().contains("Button 'b' does not exist!"));
	}

	@Test
	public void timerRunsItsScriptAfterTheDelay() throws Exception {
		RiadaButton applet = open("Script0", "Set Timer3 {Output Console {timer fired}}; Timer 3 200; Output Console {timer set}");
		// timer set printed before timer fired shows that Timer only schedules its script.
		waitFor("timer set\ntimer fired\n");
		applet.Script("Timer 3 200", false);
		Thread.sleep(50);
		applet.stop();
		Thread.sleep(400);
		// One occurrence of fired means stop held back the pending timer; the following start is
		// expected to run it, adding a second line, so the output holds fired\ntimer fired\n.
		assertEquals(output().indexOf("fired"), output().lastIndexOf("fired"));
		applet.start();
		waitFor("fired\ntimer fired\n");
	}

	@Test
	public void internetAsksTheBrowserForThePage() throws Exception {
		open("Script0", "Internet other.html _blank");
		assertTrue(output().contains("showDocument " + new File(folder.getRoot(), "other.html").toURI().toURL() + " _blank\n"));
	}

	@Test
	public void audioClipsLoadThroughTheHostAndPlay() throws Exception {
		// The clip is 800 one-byte samples at 8000 Hz, a tenth of a second; playing it by index
		// and looping it by file name are expected to leave two entries in audio.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[800]), new AudioFormat(8000, 8, 1, true, false), 800),
			AudioFileFormat.Type.WAVE, new File(folder.getRoot(), "beep.wav"));
		RiadaButton applet = open("Audio0", "beep.wav", "Script0", "Audio Play 0; Audio Loop beep.wav; Audio Stop 0; Output Console {played}");
		assertTrue(output().contains("played"));
		assertEquals(2, applet.audio.size());
		assertTrue(applet.audio.elementAt(0) instanceof AudioClip);
	}

	@Test
	public void cursorSetsTheWindowsCursor() throws Exception {
		RiadaButton applet = open("Script0", "Cursor HandCursor");
		assertEquals(Cursor.HAND_CURSOR, applet.getParent().getCursor().getType());
	}

	@Test
	public void scriptRunsInAnotherAppletOrInThePage() throws Exception {
		openPage("<applet code=\"RiadaButton.class\" width=\"10\" height=\"10\"></applet>\n"
			+ applet("one", "Script0", "Set x 1") + applet("two", "Script0", "Set x 2"));
		RiadaButton one = (RiadaButton)viewer.getApplet("one");
		// The quoted script runs in applet two, where x is 2, giving 12; the JavaScript text is
		// expanded in applet one first, where x is 1.
		assertEquals("12", one.Script("Script RiadaScript two 'Add x 10'", false));
		one.Script("Script JavaScript {alert(${x})}", false);
		assertTrue(output().contains("javascript: alert(1)\n"));
	}

	@Test
	public void textExpansion() throws Exception {
		// The date codes %Y, %#m, %y, %A, %B and %p are expected to match yyyy, M, yy, EEEE, MMMM
		// and a of SimpleDateFormat.
		String date = new SimpleDateFormat("yyyy/M yy EEEE MMMM a", Locale.ENGLISH).format(new Date());
		// In the script text \t and \x41 are expected to give a tab and A, \\ one backslash, and
		// an unset variable ???.
		open("Script0", "Set v 7; Output Console {a\\tb\\x41\\\\ ${v} ${nope} ${date.%Y/%#m %y %A %B %p}}");
		assertTrue(output(), output().contains("a\tbA\\ 7 ??? " + date + "\n"));
	}

	@Test
	public void refreshRedrawsTextHoldingVariables() throws Exception {
		RiadaButton applet = open("Script0", "Set t ''; Button b X 0 Y 0 Width 200 Height 100 Text '${t}' TextSize 30 TextColor 0xffff00"
			+ " Color 0 BorderStyle None; Set refresh 100");
		// With t empty nothing yellow is drawn; after Set t WWW, Set refresh 100 is expected to
		// redraw the text within the five-second loop.
		assertFalse(rowShows(applet, 50, 0xffff00));
		applet.Script("Set t WWW", false);
		long end = System.currentTimeMillis() + 5000;
		while(!rowShows(applet, 50, 0xffff00) && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertTrue(rowShows(applet, 50, 0xffff00));
	}

	@Test
	public void pageCallsScriptsAndInfo() throws Exception {
		RiadaButton applet = open("Script0", "Set v 5");
		applet.ScriptNR("Output Console {from page ${v}}", false);
		assertTrue(output().contains("from page 5\n"));
		assertEquals("8", applet.Script("Add v 3", false));
		assertTrue(applet.getAppletInfo().startsWith("RiadaButton Copyright"));
	}
}
