package m.client.android.library.core.managers;

/**
 * The web view's interface manager. MPWebView only holds it; the library calls none of its
 * members yet.
 */
public class WNInterfaceManager {
}
