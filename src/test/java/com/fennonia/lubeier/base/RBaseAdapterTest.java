/*
 * Checks that RBaseAdapter keeps the very list the caller passed. When asked, its row count is
 * capped, and it still follows later changes to that list.
 */
package com.fennonia.lubeier.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.fennonia.lubeier.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The adapter keeps the caller's list, and shows only the first rows when asked (group members). */
@RunWith(RobolectricTestRunner.class)
public class RBaseAdapterTest {

    @Test
    public void showsOnlyTheCountAskedForOnTheCallersList() {
        List<String> rows = new ArrayList<>(Arrays.asList("a", "b", "c", "d", "e"));
        RBaseAdapter<String> adapter = new RBaseAdapter<String>(R.layout.item_tag, rows) {
        };
        assertSame(rows, adapter.getData());
        adapter.setShowOnlyCount(true, 3);
        assertEquals(3, adapter.getItemCount());
        // Three of the five rows are removed. The cap of 3 now exceeds the 2 rows left, so the
        // count is the smaller number.
        rows.remove(0);
        rows.remove(0);
        rows.remove(0);
        assertEquals(2, adapter.getItemCount());
        // With the cap off, the count is the list's full size, which is 3 after "f" is added.
        adapter.setShowOnlyCount(false, 3);
        rows.add("f");
        assertEquals(3, adapter.getItemCount());
    }
}
