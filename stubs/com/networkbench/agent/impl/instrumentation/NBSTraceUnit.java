// Stand-in for the NBS tracing agent's trace record held in instrumented classes' fields.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
