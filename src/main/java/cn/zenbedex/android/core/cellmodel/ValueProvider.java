package cn.zenbedex.android.core.cellmodel;

/**
 * A report value computed when the report is built.
 */
public interface ValueProvider {
    String getValue();
}
