// Stand-in for the Taobao trade SDK's (com.alibaba.baichuan) sign-in callback.
package com.alibaba.baichuan.trade.biz.login;

public interface AlibcLoginCallback {
    void onSuccess(int code, String msg, String msg2);

    void onFailure(int code, String msg);
}
