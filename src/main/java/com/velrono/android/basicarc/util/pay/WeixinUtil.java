package com.velrono.android.basicarc.util.pay;

public class WeixinUtil {
}
