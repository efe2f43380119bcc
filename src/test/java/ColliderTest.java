/*
 * Spans that share only an end point do not overlap, while boxes that share only an edge still
 * intersect.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ColliderTest {
    @Test
    public void spansThatOnlyTouchDoNotOverlapButBoxesThatTouchIntersect() {
        assertFalse(Collider.overlaps(0, 10, 10, 5));
        assertTrue(Collider.overlaps(0, 10, 9, 5));
        assertTrue("touching boxes count as contact", Collider.intersects(0, 0, 16, 36, 16, 36, 16, 32));
        assertFalse(Collider.intersects(0, 0, 16, 36, 17, 0, 16, 32));
    }
}
