/* Stand-in for the old Android support library's FragmentActivity: Glide 3.7.0's Glide.with() has an overload that names
 * it, so javac needs the type to resolve with(Context) and the other overloads. Nothing in the app uses it. It extends
 * Activity as the real one does, or the JVM's verifier rejects Glide's RequestManagerRetriever. */
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
