package cn.zenbedex.android.core.cellmodel;

/**
 * State to send with the next report (cleared once sent).
 */
public class ReportState {
    public static String pendingState = "";
}
