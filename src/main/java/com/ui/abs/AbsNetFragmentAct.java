package com.ui.abs;

/**
 * 发起网络请求的 Activity 基类
 */
public abstract class AbsNetFragmentAct extends AbsFragmentAct {
}
