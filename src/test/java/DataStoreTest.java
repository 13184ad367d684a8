/*
 * Checks DataStore's keyed values and PairQueue.push's fixed-size rows directly, with no emulator
 * or server.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;

import org.junit.Test;

public class DataStoreTest {

    @Test
    public void putKeepsOrderReplacesInPlaceAndGrows() throws Exception {
        DataStore store = new DataStore();
        // With 20 keys in order, replacing k3 keeps it at index 3 and the size at 21, and the new
        // key b goes to index 20.
        for (int i = 0; i < 20; i++) {
            store.put("k" + i, new Short((short) i));
        }
        store.put("k3", "three");
        store.put("b", new Byte((byte) -2));

        assertEquals(21, store.size());
        // keys is private, so it is read by reflection to check the slot order.
        Field keys = DataStore.class.getDeclaredField("keys");
        keys.setAccessible(true);
        assertEquals(3, store.indexOf("k3", (String[]) keys.get(store)));
        assertEquals(20, store.indexOf("b", (String[]) keys.get(store)));
        assertEquals("three", store.getString("k3"));
        assertEquals(19, store.getShort("k19"));
        assertEquals(0, store.getShort("k0"));
        assertEquals(-2, store.getByte("b"));
        assertNull(store.get("missing"));
    }

    @Test
    public void pushFillsFirstEmptyRowThenDropsOldest() {
        String[][] queue = new String[3][2];
        PairQueue.push(queue, "a", "1");
        PairQueue.push(queue, "b", "2");
        assertEquals("b", queue[1][0]);
        assertNull(queue[2][0]);

        // Rows are a, b, then c fills the empty row 2. Pushing d onto the full queue shifts every
        // row up, dropping a and leaving b, c, d.
        PairQueue.push(queue, "c", "3");
        PairQueue.push(queue, "d", "4");
        assertEquals("b", queue[0][0]);
        assertEquals("c", queue[1][0]);
        assertEquals("d", queue[2][0]);
        assertEquals("4", queue[2][1]);
    }
}
