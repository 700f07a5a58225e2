import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ScriptTest extends PageTest {

	@Test
	public void variablesCallsAndArithmetic() throws Exception {
		RiadaButton applet = open("Script0", "Set name World; Output Console {Hello ${name}}; Set greet {Output Console hello};"
			+ "Call greet; Set sum {Add 2 3}; Output Console (Call sum); Output Console (Sub 9 4); Output Status {busy}");
		assertTrue(output().contains("Hello World\nhello\n5\n5\nstatus: busy\n"));
		long start = System.currentTimeMillis();
		applet.Script("Pause 200", false);
		assertTrue(System.currentTimeMillis() - start >= 200);
	}

	@Test
	public void readAppendsWithOneAndStartsAfreshWithZero() throws Exception {
		file("page2.txt", "Script0=Button p2 X 100 Y 0 Color 0x00ff00;\n");
		RiadaButton applet = open("Script0", "Button a X 0 Y 0;");
		applet.Script("Read page2.txt 1; PropSet a X 5; PropSet p2 X 105", false);
		assertFalse(output().contains("does not exist"));
		applet.Script("Read page2.txt 0; PropSet p2 X 110; PropSet a X 5", false);
		assertTrue(output().contains("Button 'a' does not exist!"));
	}
}
