/*
 * Checks what the applet paints into its off-screen image for Script params, images and the
 * Animate command, by opening a page through PageTest and reading pixels back. Images load in the
 * background, so each test first waits for a pixel or console text before asserting the rest.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DrawTest extends PageTest {

	@Test
	public void pageStartDrawsShownButtonsAndRunsScript() throws Exception {
		RiadaButton applet = open("Script0", "Button a X 0 Y 0 Width 100 Height 100 Color 0x00ff00 BorderStyle None;",
			"Script1", "Button b X 100 Y 0 Width 100 Height 100 Color 0x0000ff; Output Console {two buttons}",
			"Script2", "Button c X 150 Y 50 Width 50 Height 50 Color 0xff0000 Show 0;");
		waitFor("two buttons");
		// Button c covers 150..200 by 50..100, so 175,75 lies in both b and c; blue there means c,
		// given Show 0, is not drawn over b.
		assertEquals(0x00ff00, pixel(applet, 50, 50));
		assertEquals(0x0000ff, pixel(applet, 175, 75));
	}

	@Test
	public void failedImageHidesOnlyTheButtonsShowingIt() throws Exception {
		image("red.png", 0xff0000);
		RiadaButton applet = open("Images0", "red.png|missing.png",
			"Script0", "Button a X 0 Y 0 Width 100 Height 100 Image 0 ImageStyle Scale; Button b X 100 Y 0 Width 100 Height 100 Image 1;");
		waitFor("Problem loading image 'missing.png'");
		waitForPixel(applet, 50, 50, 0xff0000);
		// Button b shows image 1, which fails to load, and the test expects 0xc0c0c0 there, the
		// grey PropTest sees on a button with no Color.
		assertEquals(0xc0c0c0, pixel(applet, 150, 50));
	}

	@Test
	public void drawingOptions() throws Exception {
		image("red.png", 0xff0000);
		RiadaButton applet = open("Images0", "red.png",
			"Script0", "Button panel X 0 Y 0 Width 200 Height 100 Color 0x0000ff BorderStyle None;"
			+ "Button clear X 0 Y 0 Width 40 Height 40 Style Transparent BorderStyle Flat BorderMid 0xff00ff;"
			+ "Button normal X 50 Y 0 Width 40 Height 40 Image 0 ImageAlignX Left ImageOffsetX 10 BorderStyle None;"
			+ "Button tile X 100 Y 0 Width 40 Height 40 Image 0 ImageStyle Tile FrameThick 2 FrameColor 0x00ff00;"
			+ "Button text X 0 Y 50 Width 200 Height 50 Text 'WWW' TextSize 30 TextColor 0xffff00 Color 0 BorderStyle None;");
		// Waiting for the red tile inside the 2-pixel frame also ensures red.png has loaded before
		// the checks on button normal.
		waitForPixel(applet, 105, 5, 0xff0000);
		assertEquals(0x0000ff, pixel(applet, 20, 20));
		assertEquals(0xff00ff, pixel(applet, 1, 20));
		// Aligned left with offset 10, the 8-pixel image of button normal (X 50) is expected to
		// cover x 64 but not x 58.
		assertEquals(0xff0000, pixel(applet, 64, 20));
		assertEquals(0xc0c0c0, pixel(applet, 58, 20));
		assertEquals(0x00ff00, pixel(applet, 100, 20));
		assertTrue(rowShows(applet, 75, 0xffff00));
	}

	@Test
	public void animateReloadsTheImage() throws Exception {
		image("pic.png", 0xff0000);
		RiadaButton applet = open("Images0", "pic.png", "Script0", "Button a X 0 Y 0 Width 100 Height 100 Image 0 ImageStyle Scale;");
		waitForPixel(applet, 50, 50, 0xff0000);
		image("pic.png", 0x00ff00);
		applet.Script("Animate 0", false);
		waitForPixel(applet, 50, 50, 0x00ff00);
	}
}
