// Stand-in for the Spotify App Remote SDK's com.spotify.protocol.types.Empty (result of commands).
package com.spotify.protocol.types;

public class Empty {
}
