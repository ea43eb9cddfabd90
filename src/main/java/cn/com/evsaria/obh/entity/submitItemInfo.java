package cn.com.evsaria.obh.entity;

/**
 * Holder of a submitted item; its users only create it.
 */
public class submitItemInfo {
}
