/*
 * 收藏 / 取消收藏的返回结果; 调用方只看 status。
 * JSON keys: status, info (boolean)
 */
package com.dordelor.yqpt.common.apiresult;

public class CollectResult extends BaseResult {
}
