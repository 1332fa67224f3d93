package o3;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OxNumberTest {

	/**
	 * Adds two numbers under a fresh root.
	 */
	@Test
	public void testAdd() {
		OxRoot.newRoot();
		new OxNumber();
		OxObject r = new OxNumber(2).send("add", new OxNumber(3));
		assertEquals(5.0, ((OxNumber)r).doubleValue(), 0.0);
	}
}
