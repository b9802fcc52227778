package draretor.utils.verysafebox;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
