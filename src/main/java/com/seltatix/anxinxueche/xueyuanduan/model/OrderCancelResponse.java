/*
 * Has no fields, so an instance carries nothing beyond its type.
 */
package com.seltatix.anxinxueche.xueyuanduan.model;

public class OrderCancelResponse {
}
