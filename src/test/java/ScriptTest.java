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
}
