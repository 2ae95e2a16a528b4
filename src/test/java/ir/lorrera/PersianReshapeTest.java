package ir.lorrera;

import static org.junit.Assert.*;

import org.junit.Test;

public class PersianReshapeTest {

	@Test
	public void letters_take_their_joined_forms() {
		// seen initial, lam-alef final ligature, meem isolated
		assertEquals("\uFEB3\uFEFC\uFEE1", PersianReshape.reshape("سلام"));
		// peh initial, dal final, reh isolated (dal does not join to the next letter)
		assertEquals("\uFB58\uFEAA\uFEAD", PersianReshape.reshape("پدر"));
		// gaf initial, zain final, farsi yeh initial, noon medial, heh final
		assertEquals("\uFB94\uFEB0\uFBFE\uFEE8\uFEEA", PersianReshape.reshape("گزینه"));
	}

	@Test
	public void digits_and_colons_pass_through() {
		assertEquals("1:2:5", PersianReshape.reshape("1:2:5"));
		String mixed = PersianReshape.reshape("زمان 0:10:0");
		assertEquals("\uFEAF\uFEE3\uFE8E\uFEE5 0:10:0", mixed);
		String[] parts = mixed.substring(mixed.indexOf(' ') + 1).split(":");
		assertEquals(10, Integer.parseInt(parts[1]));
	}
}
