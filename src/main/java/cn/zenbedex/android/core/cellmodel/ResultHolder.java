package cn.zenbedex.android.core.cellmodel;

import cn.zenbedex.android.core.device.Providers;

/**
 * The outcome of reading one report value: flag set and the value, or flag clear and the error
 * text.
 */
public class ResultHolder {

    public boolean flag;
    public Object value;
    public String text;

    public ResultHolder(Object value) {
        this.flag = true;
        this.value = value;
    }

    public ResultHolder(String errorText, boolean failed) {
        this.flag = !failed;
        this.text = errorText;
    }

    /** Reads the provider now; a failure is kept as the error text. */
    public static ResultHolder of(Providers.ValueProvider provider) {
        try {
            return new ResultHolder(provider.get());
        } catch (Throwable e) {
            return new ResultHolder(e.getClass().getSimpleName() + ": " + e.getMessage(), true);
        }
    }
}
