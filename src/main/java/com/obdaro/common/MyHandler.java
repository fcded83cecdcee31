/*
 * A base Handler that holds its owner only through a WeakReference. It passes each message to the
 * subclass's init only while the owner is still reachable.
 */
package com.obdaro.common;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 描述:创建一个防止Handler内存泄露的类.
 */
public abstract class MyHandler<T> extends Handler {
    private WeakReference<T> mReference;

    public MyHandler(T object) {
        super();
        mReference = new WeakReference<T>(object);
    }

    @Override
    public void handleMessage(Message msg) {

        T 	object = mReference.get();
        if (object == null) {
            return;
        }
        // Exceptions from init are logged and swallowed here, so they never reach the Looper.
        try{
            init(msg);
        }catch (Exception e){
            UIUtil.i("myhandler","数据异常？");
            e.printStackTrace();
        }
    }

    public abstract void init(Message msg);
}
