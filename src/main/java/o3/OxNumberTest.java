package o3;

import org.junit.Test;

public class OxNumberTest {

	/**
	 * Only checks that a root can be created. It makes no assertions about addition.
	 */
	@Test
	public void testAdd() {
		OxRoot.newRoot();
	}
}
