// Stand-in for the Spotify App Remote SDK's com.spotify.protocol.types.Types (RequestId, SubscriptionId).
package com.spotify.protocol.types;

public final class Types {

    private Types() {
    }

    /** Id of one call or subscribe request; NONE marks a request that was never sent. */
    public static final class RequestId {
        public static final RequestId NONE = new RequestId(-1);

        private final int id;

        private RequestId(int id) {
            this.id = id;
        }

        public static RequestId from(int id) {
            return new RequestId(id);
        }

        public int getRaw() {
            return id;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof RequestId && ((RequestId) o).id == id;
        }

        @Override
        public int hashCode() {
            return id;
        }

        @Override
        public String toString() {
            return "RequestId{" + id + "}";
        }
    }

    /** Id the Spotify app gives a subscription; NONE until the app has answered. */
    public static final class SubscriptionId {
        public static final SubscriptionId NONE = new SubscriptionId(-1);

        private final int id;

        private SubscriptionId(int id) {
            this.id = id;
        }

        public static SubscriptionId from(int id) {
            return new SubscriptionId(id);
        }

        public int getRaw() {
            return id;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof SubscriptionId && ((SubscriptionId) o).id == id;
        }

        @Override
        public int hashCode() {
            return id;
        }

        @Override
        public String toString() {
            return "SubscriptionId{" + id + "}";
        }
    }
}
