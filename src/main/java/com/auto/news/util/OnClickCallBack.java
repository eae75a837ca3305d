/*
 * Callback interface that reports a button click with a Boolean state.
 */
package com.auto.news.util;

/**
 * 点击button的回调
 */
public interface OnClickCallBack{
    void onClickCallBack(Boolean statu);
}
