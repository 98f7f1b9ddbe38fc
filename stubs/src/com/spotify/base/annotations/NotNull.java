// Stand-in for the Spotify App Remote SDK's com.spotify.base.annotations.NotNull (SDK not served by any registry).
package com.spotify.base.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface NotNull {
}
