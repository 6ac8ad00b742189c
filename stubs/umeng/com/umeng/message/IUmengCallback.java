// Stand-in for the Umeng push SDK (com.umeng.message), a push service that can't be had here: the
// answer to a switch of the push state.
package com.umeng.message;

public interface IUmengCallback {

    void onSuccess();

    void onFailure(String code, String description);
}
