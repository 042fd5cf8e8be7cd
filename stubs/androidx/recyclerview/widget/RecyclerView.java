// Stand-in for the support library's RecyclerView (served only as an AAR, which Maven can't put on a
// class path): its list state and that state's item count.
package androidx.recyclerview.widget;

/**
 * Unlike the library's RecyclerView, which extends ViewGroup, this stub extends only Object.
 */
public class RecyclerView {
    public static class State {
        public int itemCount;

        /** The number of items in the list. */
        public int getItemCount() {
            return itemCount;
        }
    }
}
