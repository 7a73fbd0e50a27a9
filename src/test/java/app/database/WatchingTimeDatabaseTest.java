// Stores, reads back and deletes a watch position through WatchingTimeDatabase's own API.
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WatchingTimeDatabaseTest {

    @Test
    public void storesReturnsAndDeletesWatchPosition() {
        WatchingTimeDatabase db = WatchingTimeDatabase.Companion.create(ApplicationProvider.getApplicationContext());
        // A position is keyed by name plus the second number: an unknown key reads 0, setting
        // returns true, another number under the same name still reads 0, and after a delete the
        // key reads 0 again; the apostrophe in the name must survive each step.
        assertEquals(0L, db.getWatchingTime("it's a movie.mp4", 1234L));
        assertTrue(db.setWatchingTime(56789L, "it's a movie.mp4", 1234L));
        assertEquals(56789L, db.getWatchingTime("it's a movie.mp4", 1234L));
        assertEquals(0L, db.getWatchingTime("it's a movie.mp4", 999L));
        assertTrue(db.deleteWatchingTime("it's a movie.mp4", 1234L));
        assertEquals(0L, db.getWatchingTime("it's a movie.mp4", 1234L));
    }
}
