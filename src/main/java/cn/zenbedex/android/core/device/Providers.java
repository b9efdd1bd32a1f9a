package cn.zenbedex.android.core.device;

/**
 * The kinds of device value sources.
 */
public final class Providers {

    private Providers() {
    }

    /** Reads one device value when asked. */
    public interface ValueProvider {
        Object get() throws Throwable;
    }
}
