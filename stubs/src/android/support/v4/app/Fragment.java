/* Stand-in for the old Android support library's Fragment: Glide 3.7.0's Glide.with() has an overload that names
 * it, so javac needs the type to resolve with(Context) and the other overloads. Nothing in the app uses it. */
package android.support.v4.app;

public class Fragment {
}
