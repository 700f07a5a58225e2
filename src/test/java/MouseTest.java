import static java.awt.event.MouseEvent.MOUSE_MOVED;
import static java.awt.event.MouseEvent.MOUSE_PRESSED;
import static java.awt.event.MouseEvent.MOUSE_RELEASED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MouseTest extends PageTest {

	@Test
	public void firstButtonReactsToTheMouse() throws Exception {
		RiadaButton applet = open("Script0", "Button only X 10 Y 10 Width 100 Height 40 Text 'only' Down Color 0xff0000 All Event {Output Console {only clicked}};");
		mouse(applet, MOUSE_PRESSED, 50, 30);
		assertEquals(0xff0000, pixel(applet, 20, 30));
		mouse(applet, MOUSE_RELEASED, 50, 30);
		assertTrue(output().contains("only clicked"));
	}

	@Test
	public void pushButtonShowsEachStateAndRunsItsEvent() throws Exception {
		RiadaButton applet = open("Script0", "Button panel X 0 Y 0 Width 200 Height 100 Color 0x000080 BorderStyle None;"
			+ "Button b X 10 Y 10 Width 100 Height 40 Color 0x00ff00 Event {Output Console {is up}}"
			+ " Over Color 0xffff00 Event {Output Console {is over}} Down Color 0xff0000 Event {Output Console {is down}};");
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
}
