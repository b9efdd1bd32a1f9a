package com.velrono.android.module.router.handler;

public class PayRouteHandler {
}
