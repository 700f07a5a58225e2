/*
 * Checks that the registration notice appears only with the RegDebug param, and that once shown it
 * turns clicks into a request for the maker's page.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RegistrationTest extends PageTest {

	@Test
	public void checkedOnlyWithRegDebugOnAFilePage() throws Exception {
		open("Script0", "Output Console {started}");
		// This check must come before the second open, because output keeps the text of every page
		// the test opens.
		assertFalse(output().contains("Unregistered version"));
		open("RegDebug", "1", "Copyright", "(c) someone", "SerialNumber", "999", "Reg", "1");
		assertTrue(output().contains("Invalid serial number"));
		assertTrue(output().contains("Unregistered version"));
	}

	@Test
	public void unregisteredNoticeTakesClicksToTheMakersPage() throws Exception {
		RiadaButton applet = open("RegDebug", "1", "Script0", "Button b X 0 Y 0 Width 200 Height 100 Event {Output Console {clicked}}");
		assertTrue(output().contains("Unregistered version"));
		applet.Advertise();
		assertEquals(0x008080, pixel(applet, 20, 50));
		click(applet, 50, 50);
		// w and h come from the 200 by 100 applet tag; serial is null because no SerialNumber
		// param is given.
		assertTrue(output().contains("showDocument http://www.vendor.example/main?prod=012&w=200&h=100&serial=null _top\n"));
		assertFalse(output().contains("clicked"));
	}
}
