package android.support.v4.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SparseMapTest {

	@Test
	public void keysPutOutOfOrderComeBackSorted() {
		SparseArrayCompat<String> map = new SparseArrayCompat<String>();
		map.put(5, "e");
		map.put(1, "a");
		map.put(3, "c");
		map.put(3, "C");
		assertEquals(3, map.size());
		assertEquals(1, map.keyAt(0));
		assertEquals(5, map.keyAt(2));
		assertEquals("C", map.valueAt(1));
		assertEquals(2, map.indexOfKey(5));
		assertEquals(~1, map.indexOfKey(2));
		assertEquals("{1=a, 3=C, 5=e}", map.toString());
	}

	@Test
	public void removalMarksThenCompactsAndReusesTheSlot() {
		SparseArrayCompat<String> map = new SparseArrayCompat<String>();
		map.put(1, "a");
		map.put(3, "c");
		map.put(5, "e");
		map.remove(3);
		map.remove(4);
		assertNull(map.get(3));
		assertNull(map.get(4));
		map.put(3, "again");
		assertEquals(3, map.size());
		assertEquals("again", map.get(3));

		map.removeAt(0);
		assertEquals(2, map.size());
		assertEquals(3, map.keyAt(0));
		assertEquals("{3=again, 5=e}", map.toString());
		map.clear();
		assertEquals("{}", map.toString());
	}

	@Test
	public void growthKeepsEveryEntryAndACloneChangesAlone() throws Exception {
		SparseArrayCompat<Integer> map = new SparseArrayCompat<Integer>();
		for (int key = 99; key >= 0; key--) {
			map.put(key * 2, key);
		}
		assertEquals(100, map.size());
		for (int index = 0; index < 100; index++) {
			assertEquals(index * 2, map.keyAt(index));
			assertEquals(Integer.valueOf(index), map.valueAt(index));
		}
		@SuppressWarnings("unchecked")
		SparseArrayCompat<Integer> copy = (SparseArrayCompat<Integer>) map.clone();
		copy.remove(0);
		copy.put(1, -1);
		assertEquals(Integer.valueOf(0), map.get(0));
		assertNull(map.get(1));
		assertEquals(100, copy.size());
	}
}
