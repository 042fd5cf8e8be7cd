// Stand-in for the support library's list (recycler view) classes: s.z is its list state.
package b.l.c;

public class s {
    public static class z {
        public int itemCount;

        /** The number of items in the list. */
        public int c() {
            return itemCount;
        }
    }
}
