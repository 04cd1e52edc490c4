// Stand-in for OkGo 3's com.lzy.okgo.model.Progress: how far a download has come.
package com.lzy.okgo.model;

public class Progress {
    /** 0..1 of the bytes received; 0 while the length is unknown. */
    public float fraction;
}
