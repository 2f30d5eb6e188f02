package android.support.v4.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SparseMapTest {

	@Test
	public void keysPutOutOfOrderComeBackSorted() {
		g<String> map = new g<String>();
		map.a(5, "e");
		map.a(1, "a");
		map.a(3, "c");
		map.a(3, "C");
		assertEquals(3, map.a());
		assertEquals(1, map.d(0));
		assertEquals(5, map.d(2));
		assertEquals("C", map.e(1));
		assertEquals(2, map.f(5));
		assertEquals(~1, map.f(2));
		assertEquals("{1=a, 3=C, 5=e}", map.toString());
	}

	@Test
	public void removalMarksThenCompactsAndReusesTheSlot() {
		g<String> map = new g<String>();
		map.a(1, "a");
		map.a(3, "c");
		map.a(5, "e");
		map.b(3);
		map.b(4);
		assertNull(map.a(3));
		assertNull(map.a(4));
		map.a(3, "again");
		assertEquals(3, map.a());
		assertEquals("again", map.a(3));

		map.c(0);
		assertEquals(2, map.a());
		assertEquals(3, map.d(0));
		assertEquals("{3=again, 5=e}", map.toString());
		map.b();
		assertEquals("{}", map.toString());
	}

	@Test
	public void growthKeepsEveryEntryAndACloneChangesAlone() throws Exception {
		g<Integer> map = new g<Integer>();
		for (int key = 99; key >= 0; key--) {
			map.a(key * 2, key);
		}
		assertEquals(100, map.a());
		for (int index = 0; index < 100; index++) {
			assertEquals(index * 2, map.d(index));
			assertEquals(Integer.valueOf(index), map.e(index));
		}
		@SuppressWarnings("unchecked")
		g<Integer> copy = (g<Integer>) map.clone();
		copy.b(0);
		copy.a(1, -1);
		assertEquals(Integer.valueOf(0), map.a(0));
		assertNull(map.a(1));
		assertEquals(100, copy.a());
	}
}
