// Stand-in for the NBS tracing agent's WebViewClient base; it behaves as a plain WebViewClient.
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebViewClient;

public class NBSWebViewClient extends WebViewClient {
}
