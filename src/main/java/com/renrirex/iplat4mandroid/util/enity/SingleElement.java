package com.renrirex.iplat4mandroid.util.enity;

/**
 * 引导页上的一个元素（SinglePage.mElementsList 的元素类型）
 */
public class SingleElement {
}
