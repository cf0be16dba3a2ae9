package com.seltatix.anxinxueche.xueyuanduan.model;

/**
 * A step of a refund, as RefundProgress gives it.
 */
public class ItemRefundDetail extends RefundProgress {
}
