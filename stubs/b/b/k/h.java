// Stand-in for the support library's activity base class (not served here).
package b.b.k;

public class h extends android.app.Activity {
}
