// Stand-in for the support library's Fragment (not served whole here): the framework's own fragment.
package android.support.v4.app;

/**
 * Unlike the support library's Fragment, this one is a framework Fragment.
 */
public class Fragment extends android.app.Fragment {
}
