/*
 * Generic callback: an implementer receives the sending object and a typed event value.
 */
package com.seltatix.anxinxueche.xueyuanduan.model;

/**
 *
 * 类名称：IEvent
 * 类描述：自定义接口回调数据
 */
public interface IEvent<T> {
    public void onEvent(Object sender, T event);
}
