/*
 * Drives the applet with MouseEvents dispatched through its own event path and checks the pixels
 * drawn and the text printed by Event scripts. Coordinates are in applet space, and each test's
 * button layout fixes which point hits which button. Console checks use contains, so text found
 * once stays found for the rest of a test.
 */
import static java.awt.event.MouseEvent.MOUSE_DRAGGED;
import static java.awt.event.MouseEvent.MOUSE_ENTERED;
import static java.awt.event.MouseEvent.MOUSE_EXITED;
import static java.awt.event.MouseEvent.MOUSE_MOVED;
import static java.awt.event.MouseEvent.MOUSE_PRESSED;
import static java.awt.event.MouseEvent.MOUSE_RELEASED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import org.junit.Test;

public class MouseTest extends PageTest {

	@Test
	public void firstButtonReactsToTheMouse() throws Exception {
		RiadaButton applet = open("Script0", "Button only X 10 Y 10 Width 100 Height 40 Text 'only' Down Color 0xff0000 All Event {Output Console {only clicked}};");
		mouse(applet, MOUSE_PRESSED, 50, 30);
		// Button only spans 10..110 by 10..50, so both 50,30 and 20,30 fall on it.
		assertEquals(0xff0000, pixel(applet, 20, 30));
		mouse(applet, MOUSE_RELEASED, 50, 30);
		assertTrue(output().contains("only clicked"));
	}

	@Test
	public void pushButtonShowsEachStateAndRunsItsEvent() throws Exception {
		RiadaButton applet = open("Script0", "Button panel X 0 Y 0 Width 200 Height 100 Color 0x000080 BorderStyle None;"
			+ "Button b X 10 Y 10 Width 100 Height 40 Color 0x00ff00 Event {Output Console {is up}}"
			+ " Over Color 0xffff00 Event {Output Console {is over}} Down Color 0xff0000 Event {Output Console {is down}};");
		// Panel covers the whole applet and is listed first, yet the test expects b, listed after
		// it, to take the events at 50,30.
		mouse(applet, MOUSE_MOVED, 50, 30);
		assertEquals(0xffff00, pixel(applet, 20, 30));
		assertTrue(output().contains("is over"));
		mouse(applet, MOUSE_PRESSED, 50, 30);
		assertEquals(0xff0000, pixel(applet, 20, 30));
		assertTrue(output().contains("is down"));
		mouse(applet, MOUSE_RELEASED, 50, 30);
		assertEquals(0x00ff00, pixel(applet, 20, 30));
		assertTrue(output().contains("is up"));
	}

	@Test
	public void checkTogglesAndRadioReleasesTheOthers() throws Exception {
		RiadaButton applet = open("Script0", "Button c X 0 Y 0 Width 60 Height 40 Mode Check Down Color 0xff0000;"
			+ "Button r1 X 70 Y 0 Width 60 Height 40 Mode Radio Down Color 0x00ff00; Button r2 X 140 Y 0 Width 60 Height 40 Mode Radio Down Color 0x00ff00;");
		// Buttons lie at x 0..60 (c), 70..130 (r1) and 140..200 (r2); a second click on the Check
		// button is expected to release it, and clicking r2 to release r1.
		click(applet, 30, 20);
		assertEquals(0xff0000, pixel(applet, 10, 20));
		click(applet, 30, 20);
		assertEquals(0xc0c0c0, pixel(applet, 10, 20));
		click(applet, 100, 20);
		assertEquals(0x00ff00, pixel(applet, 80, 20));
		click(applet, 170, 20);
		assertEquals(0xc0c0c0, pixel(applet, 80, 20));
		assertEquals(0x00ff00, pixel(applet, 150, 20));
	}

	@Test
	public void draggedButtonFollowsAndHidesWhenDropped() throws Exception {
		RiadaButton applet = open("Script0", "Button target X 100 Y 0 Width 100 Height 100;"
			+ "Button d X 0 Y 0 Width 40 Height 40 Drag 1 Color 0xffff00 Up Event {Output Console {dropped}};");
		mouse(applet, MOUSE_PRESSED, 10, 10);
		mouse(applet, MOUSE_DRAGGED, 50, 60);
		// Dragging by 40,50 from the press point is expected to move d to 40..80 by 50..90,
		// leaving black where it stood.
		assertEquals(0xffff00, pixel(applet, 60, 70));
		assertEquals(0x000000, pixel(applet, 20, 20));
		mouse(applet, MOUSE_DRAGGED, 150, 50);
		mouse(applet, MOUSE_RELEASED, 150, 50);
		assertTrue(output().contains("dropped"));
		// After the second drag d would cover 140..180 by 40..80; the test expects the target's
		// grey at 160,60, so d is not drawn after the drop.
		assertEquals(0xc0c0c0, pixel(applet, 160, 60));
	}

	@Test
	public void tipShowsAfterDelayAndGoesOnAnotherButton() throws Exception {
		RiadaButton applet = open("Script0", "Button a X 0 Y 0 Width 90 Height 40 Tip 'tip'; Button b X 100 Y 0 Width 90 Height 40;");
		mouse(applet, MOUSE_MOVED, 20, 38);
		// Just after the move the area below button a is still black; the tip is expected only
		// after a delay, within the five seconds waitForPixel allows.
		assertEquals(0x000000, pixel(applet, 25, 50));
		waitForPixel(applet, 25, 50, 0xffff00);
		mouse(applet, MOUSE_MOVED, 150, 20);
		assertEquals(0x000000, pixel(applet, 25, 50));
	}

	@Test
	public void stateSetReplaysTheMouse() throws Exception {
		RiadaButton applet = open("Script0", "Button b X 10 Y 10 Width 100 Height 40 Over Color 0xffff00"
			+ " Down Event {Output Console {is down}} Up Event {Output Console {is up}}; StateSet b 1");
		assertEquals(0xffff00, pixel(applet, 20, 30));
		// State 1 is expected to show the Over colour without any mouse event, and state 2 to run
		// the Down event and then the Up event, in that order.
		applet.Script("StateSet b 2", false);
		assertTrue(output().contains("is down\nis up\n"));
	}

	@Test
	public void pageAndMouseEventsRunTheirScripts() throws Exception {
		RiadaButton applet = open("Script0", "Set PageEnter {Output Console {page enter}}; Set PageExit {Output Console {page exit}};"
			+ "Set MouseEnter {Output Console {mouse enter ${mouseX},${mouseY}}}; Set MouseMove {Output Console {mouse move ${mouseX}}};"
			+ "Set MouseDown {Output Console {mouse down ${mouseX}}}; Set MouseDrag {Output Console {mouse drag ${mouseX}}};"
			+ "Set MouseUp {Output Console {mouse up ${mouseX}}}; Set MouseExit {Output Console {mouse exit ${mouseX}}};"
			+ "Set MouseDblClick {Output Console {double click}}");
		mouse(applet, MOUSE_ENTERED, 1, 2);
		mouse(applet, MOUSE_MOVED, 3, 4);
		// A press with click count 2 is expected to run MouseDblClick right after MouseDown.
		applet.dispatchEvent(new MouseEvent(applet, MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 6, 2, false));
		mouse(applet, MOUSE_DRAGGED, 7, 8);
		mouse(applet, MOUSE_RELEASED, 9, 10);
		mouse(applet, MOUSE_EXITED, 11, 12);
		// Closing stops and destroys the applet, which prints page exit; viewer is cleared so the
		// @After method does not close it a second time.
		viewer.close();
		viewer = null;
		assertTrue(output(), output().contains("page enter\nmouse enter 1,2\nmouse move 3\nmouse down 5\ndouble click\n"
			+ "mouse drag 7\nmouse up 9\nmouse exit 11\npage exit\n"));
	}
}
