package ads;

/*
 * How long an in-screen message stays.
 */
public class AdConfig {

    final int duration;

    private AdConfig(int duration) {
        this.duration = duration;
    }

    public static class AdRequestBuilder {
        private int duration = 2000;

        public AdRequestBuilder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public AdConfig build() {
            return new AdConfig(duration);
        }
    }
}
