/*
 * Checks that PropSet changes a named button or every button matching b*, that PropGet reads a
 * property back, and that unknown names or property numbers are reported.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PropTest extends PageTest {

	@Test
	public void propSetChangesNamedOrPrefixedButtonsAndPropGetReadsThem() throws Exception {
		RiadaButton applet = open("Script0", "Button ba X 0 Y 0 Width 50 Height 50; Button bb X 50 Y 0 Width 50 Height 50;"
			+ "Button c X 100 Y 0 Width 50 Height 50; PropSet b* Color 0xff0000; PropSet c X 150;"
			+ "Output Console (PropGet c 0 X)");
		assertEquals(0xff0000, pixel(applet, 25, 25));
		assertEquals(0xff0000, pixel(applet, 75, 25));
		// PropSet c X 150 moves c to 150..200, so 175,25 shows its grey.
		assertEquals(0xc0c0c0, pixel(applet, 175, 25));
		assertTrue(output().contains("150"));
		assertEquals("150", applet.Script("PropGet c All X", false));
		applet.Script("PropSet nosuch X 1", false);
		assertTrue(output().contains("Button 'nosuch' does not exist!"));
	}

	@Test
	public void propertyOutsideTheSlotsIsAScriptError() throws Exception {
		RiadaButton applet = open("Script0", "Button b X 10 Y 10 Text 'b'; PropSet b 36 1;");
		assertTrue(output().contains("Script Error"));
		// Button b, made before the failing PropSet, is still expected to be drawn.
		assertEquals(0xc0c0c0, pixel(applet, 60, 30));
	}
}
