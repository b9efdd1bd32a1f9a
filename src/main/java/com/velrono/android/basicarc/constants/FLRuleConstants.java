package com.velrono.android.basicarc.constants;

/**
 * Rule ids of the server's url rules, reached through Const (none is read through this interface
 * yet).
 */
public interface FLRuleConstants {
}
